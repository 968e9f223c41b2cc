/*
 * Immutable ITimeRange that stores its bounds unchecked. getDuration asks TimeRangeToolkit on each
 * call, so unbounded ranges follow that toolkit's rule.
 */
package shadow.jrockit.mc.flightrecorder.util;

import shadow.jrockit.mc.flightrecorder.spi.ITimeRange;

/**
 * An immutable time range.
 */
public final class TimeRange implements ITimeRange {
	private final long m_startTimestamp;
	private final long m_endTimestamp;

	public TimeRange(long startTimestamp, long endTimestamp) {
		m_startTimestamp = startTimestamp;
		m_endTimestamp = endTimestamp;
	}

	@Override
	public long getStartTimestamp() {
		return m_startTimestamp;
	}

	@Override
	public long getEndTimestamp() {
		return m_endTimestamp;
	}

	@Override
	public long getDuration() {
		return TimeRangeToolkit.calculateDuration(m_startTimestamp, m_endTimestamp);
	}
}
