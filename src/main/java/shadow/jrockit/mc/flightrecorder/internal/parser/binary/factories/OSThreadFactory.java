/*
 * Keeps one FLRThread per nonzero OS thread id, named from the pooled string; identifier 0 yields
 * null.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories;

import java.util.HashMap;

import shadow.jrockit.mc.flightrecorder.internal.model.FLRThread;

public final class OSThreadFactory implements IPoolFactory {

	private final HashMap<Integer, FLRThread> m_threads = new HashMap<Integer, FLRThread>();

	public synchronized Object createObject(long primaryIdentifier, Object pooledData) {
		int osThreadId = (int) primaryIdentifier;
		if (osThreadId == 0) {
			return null;
		}
		String name = (String) pooledData;
		FLRThread thread = m_threads.get(osThreadId);
		if (thread == null) {
			thread = new FLRThread();
			m_threads.put(osThreadId, thread);
			thread.setPlatformId(osThreadId);
			thread.setName(name);
		} else {
			String oldName = thread.getName();
			// Replaces the stored name when it is null, or when the new name is non-null and sorts
			// at or after it; for example, old "a" and new "b" gives "b".
			if (oldName == null || name != null && oldName.compareTo(name) < 1) {
				thread.setName(name);
			}
		}
		return thread;
	}
}
