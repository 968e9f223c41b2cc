/*
 * Enumerates content kinds. Each kind carries the string that fields receive as their content type
 * through getIdentifier, as the derived fields do.
 */
package shadow.jrockit.mc.common.unit;

/**
 * The kinds of content a value can have. The identifier is the content type string given to
 * fields.
 */
public enum UnitLookup {
	THREAD("thread"), //$NON-NLS-1$
	MEMORY("memory"), //$NON-NLS-1$
	ADDRESS("address"), //$NON-NLS-1$
	TIMESPAN("timespan"), //$NON-NLS-1$
	TIMESTAMP("timestamp"), //$NON-NLS-1$
	PERCENTAGE("percentage"), //$NON-NLS-1$
	CLASS("class"), //$NON-NLS-1$
	METHOD("method"), //$NON-NLS-1$
	/**
	 * Here the identifier differs from the constant name: PLAIN_TEXT gives "text".
	 */
	PLAIN_TEXT("text"), //$NON-NLS-1$
	COUNT("count"), //$NON-NLS-1$
	FLAG("flag"), //$NON-NLS-1$
	/**
	 * The frame fields use UNKNOWN for values that have no specific content kind.
	 */
	UNKNOWN("unknown"); //$NON-NLS-1$

	private final String m_identifier;

	private UnitLookup(String identifier) {
		m_identifier = identifier;
	}

	public String getIdentifier() {
		return m_identifier;
	}
}
