/*
 * Builds FLRType objects from class pool entries and interns them, so equal types share one
 * instance. The name column's position is found once from the descriptors, and each call reads the
 * name from that slot of the pooled array.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories;

import java.util.HashMap;

import shadow.jrockit.mc.common.IMCType;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRType;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;

final class TypeFactory implements IPoolFactory {

	private final int m_nameIndex;
	private final HashMap<EqualityProxy<FLRType>, EqualityProxy<FLRType>> m_map = new HashMap<EqualityProxy<FLRType>, EqualityProxy<FLRType>>();

	public TypeFactory(ValueDescriptor[] descriptors) {
		m_nameIndex = ValueDescriptorToolkit.getIndex(descriptors, "name");
	}

	public synchronized Object createObject(long primaryIdentifier, Object pooledData) {
		Object[] values = (Object[]) pooledData;

		// Identifier 0 with no data stands for the bootstrap class loader.
		if (primaryIdentifier == 0 && pooledData == null) {
			return IMCType.BOOTSTRAP_CLASS_LOADER;
		}
		if (m_nameIndex == -1 || values == null) {
			return null;
		}
		String name = (String) values[m_nameIndex];
		if (name != null) {
			FLRType t = new FLRType(name);
			EqualityProxy<FLRType> newType = new EqualityProxy<FLRType>(t);
			// The lookup goes through EqualityProxy, so it uses FLRType's own hash and isEqual
			// rather than identity.
			EqualityProxy<FLRType> oldType = m_map.get(newType);
			if (oldType == null) {
				m_map.put(newType, newType);
				return t;
			} else {
				return oldType.getObject();
			}
		}
		return null;
	}

}
