/*
 * Builds an FLRMethod from a pooled method entry. Package and class name come from the pooled
 * IMCType; the name, descriptor and hidden flag come from columns whose positions are looked up
 * once. Methods equal under FLRMethod's equals are interned in a map, so one object serves all of
 * them. Calls and the map are guarded by the factory's lock.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories;

import java.util.HashMap;

import shadow.jrockit.mc.common.IMCType;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRMethod;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;

/**
 * Makes methods from the pooled "class", "name", "signature" and "hidden" values. Equal methods
 * share one object.
 */
final class MethodFactory implements IPoolFactory {

	private final int m_classIndex;
	private final int m_nameIndex;
	private final int m_signatureIndex;
	private final int m_hiddenIndex;
	private final HashMap<FLRMethod, FLRMethod> m_methods = new HashMap<FLRMethod, FLRMethod>();

	public MethodFactory(ValueDescriptor[] descriptors) {
		m_classIndex = ValueDescriptorToolkit.getIndex(descriptors, "class");
		m_nameIndex = ValueDescriptorToolkit.getIndex(descriptors, "name");
		m_signatureIndex = ValueDescriptorToolkit.getIndex(descriptors, "signature");
		m_hiddenIndex = ValueDescriptorToolkit.getIndex(descriptors, "hidden");
	}

	public synchronized Object createObject(long primaryIdentifier, Object pooledData) {
		Object[] values = (Object[]) pooledData;
		// An entry with no data gives null and adds nothing to the map.
		if (values == null) {
			return null;
		}
		FLRMethod method = new FLRMethod();
		IMCType type = (IMCType) values[m_classIndex];
		// Without a class, the type, package and class name all stay unset.
		if (type != null) {
			method.setType(type);
			method.setPackageName(type.getPackageName());
			method.setClassName(type.getTypeName());
		}
		method.setMethodName((String) values[m_nameIndex]);
		method.setFormalDescriptor((String) values[m_signatureIndex]);
		// Only Boolean.TRUE counts as hidden; null or any other value gives false.
		method.setHidden(Boolean.TRUE.equals(values[m_hiddenIndex]));
		// putIfAbsent returns the earlier equal method, or null when this one was stored. The
		// first method made is kept, and a later duplicate is dropped.
		FLRMethod oldMethod = m_methods.putIfAbsent(method, method);
		return oldMethod == null ? method : oldMethod;
	}
}
