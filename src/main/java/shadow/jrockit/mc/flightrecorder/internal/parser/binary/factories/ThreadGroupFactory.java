/*
 * Maps a pooled thread group record to only its "name" value, found by a position located once in
 * the constructor; null pooled data gives null.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories;

import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;

/**
 * Gives the pooled "name" of a thread group.
 */
final class ThreadGroupFactory implements IPoolFactory {

	private final int m_nameIndex;

	public ThreadGroupFactory(ValueDescriptor[] descriptors) {
		m_nameIndex = ValueDescriptorToolkit.getIndex(descriptors, "name");
	}

	/**
	 * Only reads the final index, so the lock guards no shared state here.
	 */
	public synchronized Object createObject(long primaryIdentifier, Object pooledData) {
		Object[] values = (Object[]) pooledData;
		return values == null ? null : values[m_nameIndex];
	}
}
