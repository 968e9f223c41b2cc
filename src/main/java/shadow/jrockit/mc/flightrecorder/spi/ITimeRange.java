/*
 * Contract for a range of nanosecond timestamps. TimeRange implements it and also supplies the
 * shared unbounded instance, so loading this interface needs that class.
 */
package shadow.jrockit.mc.flightrecorder.spi;

import shadow.jrockit.mc.flightrecorder.util.TimeRange;

/**
 * A semi-open time range in nanoseconds: it includes the start and excludes the end.
 */
public interface ITimeRange {

	/**
	 * The range without bounds. Its ends are the sentinels that TimeRangeToolkit takes for
	 * infinity. Compared by identity, so there is only this instance.
	 */
	ITimeRange INFINITE_RANGE = new TimeRange(-4611686018427387904L, 4611686018427387903L);

	long getStartTimestamp();

	long getEndTimestamp();

	/**
	 * @return the length of the range, Long.MAX_VALUE if it is unbounded
	 */
	long getDuration();
}
