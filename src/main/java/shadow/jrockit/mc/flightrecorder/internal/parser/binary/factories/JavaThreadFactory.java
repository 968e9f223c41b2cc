/*
 * Turns a pooled Java thread entry into its FLRThread. The positions of the "thread" and "group"
 * columns are found once from the descriptors. Each call then sets the key as Java id and the
 * group name on the OS thread object in that entry, and returns that same object.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories;

import shadow.jrockit.mc.flightrecorder.internal.model.FLRThread;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;

/**
 * Completes the pooled OS thread ("thread") with its Java id, the key, and the name of its
 * thread group ("group"), and gives that thread.
 */
final class JavaThreadFactory implements IPoolFactory {

	private final int m_threadIndex;
	private final int m_groupIndex;

	public JavaThreadFactory(ValueDescriptor[] descriptors) {
		m_threadIndex = ValueDescriptorToolkit.getIndex(descriptors, "thread");
		m_groupIndex = ValueDescriptorToolkit.getIndex(descriptors, "group");
	}

	public synchronized Object createObject(long primaryIdentifier, Object pooledData) {
		Object[] values = (Object[]) pooledData;
		// An entry with no data or no thread resolves to null.
		if (values == null || values[m_threadIndex] == null) {
			return null;
		}
		FLRThread thread = (FLRThread) values[m_threadIndex];
		// The pooled thread object is changed in place, so every holder of it sees the Java id.
		thread.setJavaId(primaryIdentifier);
		// A null group keeps any group name set earlier.
		if (values[m_groupIndex] != null) {
			thread.setThreadGroupName((String) values[m_groupIndex]);
		}
		return thread;
	}
}
