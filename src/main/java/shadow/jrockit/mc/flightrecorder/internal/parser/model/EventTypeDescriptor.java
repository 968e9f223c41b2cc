/*
 * Keeps the metadata of one event type as given: identity and display text, flags saying whether
 * its events carry a start time, a thread or a stack trace, and the descriptors of their values.
 * isRequestable is taken but not stored, so no getter returns it.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.model;

/**
 * Describes an event type as a chunk's metadata gives it.
 */
public final class EventTypeDescriptor {
	private final int m_identifier;
	private final String m_name;
	private final boolean m_hasStartTime;
	private final boolean m_hasThread;
	private final boolean m_canHaveStacktrace;
	private final ValueDescriptor[] m_dataStructure;
	private final String m_description;
	private final String m_path;

	/**
	 * @param isRequestable
	 *            whether events of the type can be requested; not used by the parser
	 */
	public EventTypeDescriptor(int identifier, String name, boolean hasStartTime, boolean hasThread,
			boolean canHaveStacktrace, boolean isRequestable, ValueDescriptor[] dataStructure, String description,
			String path) {
		m_identifier = identifier;
		m_name = name;
		m_hasStartTime = hasStartTime;
		m_hasThread = hasThread;
		m_canHaveStacktrace = canHaveStacktrace;
		// Kept by reference, not copied, so the caller must not change the array afterwards.
		m_dataStructure = dataStructure;
		m_description = description;
		m_path = path;
	}

	public int getIdentifier() {
		return m_identifier;
	}

	public String getName() {
		return m_name;
	}

	public String getDescription() {
		return m_description;
	}

	public String getPath() {
		return m_path;
	}

	public boolean hasStartTime() {
		return m_hasStartTime;
	}

	public boolean hasThread() {
		return m_hasThread;
	}

	public boolean canHaveStacktrace() {
		return m_canHaveStacktrace;
	}

	/**
	 * Returns the array itself, so changes to it change this descriptor.
	 */
	public ValueDescriptor[] getDataStructure() {
		return m_dataStructure;
	}
}
