/*
 * Immutable pair of index offsets that widen a view's results past its time range; NORMAL adds
 * nothing.
 */
package shadow.jrockit.mc.flightrecorder.spi;

/**
 * How many events outside its range a view gives, before and after the range.
 */
public final class Expansion {

	/**
	 * No events outside the range.
	 */
	public static final Expansion NORMAL = new Expansion(0, 0);

	private final int m_startIndexDelta;
	private final int m_endIndexDelta;

	/**
	 * @param startIndexDelta
	 *            zero or less: minus the number of events before the range
	 * @param endIndexDelta
	 *            zero or more: the number of events after the range
	 */
	public Expansion(int startIndexDelta, int endIndexDelta) {
		// Stored without checks; for example Expansion(-2, 3) asks for two events before the range
		// and three after it.
		m_startIndexDelta = startIndexDelta;
		m_endIndexDelta = endIndexDelta;
	}

	public int getStartIndexDelta() {
		return m_startIndexDelta;
	}

	public int getEndIndexDelta() {
		return m_endIndexDelta;
	}
}
