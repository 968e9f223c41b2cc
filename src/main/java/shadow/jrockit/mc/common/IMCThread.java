/*
 * Exposes a thread's id, name, state, deadlock flag and group name.
 */
package shadow.jrockit.mc.common;

/**
 * A Java thread. Values that are not known are null.
 */
public interface IMCThread {

	Long getThreadId();

	String getThreadName();

	String getThreadState();

	Boolean isDeadlocked();

	String getThreadGroup();
}
