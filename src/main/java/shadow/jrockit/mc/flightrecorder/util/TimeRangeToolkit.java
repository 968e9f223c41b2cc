package shadow.jrockit.mc.flightrecorder.util;

import java.util.Date;

import shadow.jrockit.mc.flightrecorder.spi.ITimeRange;

/**
 * INTERNAL! Tools for dealing with time ranges.
 */
public final class TimeRangeToolkit {

	private TimeRangeToolkit() {
		// no objects of this class
		throw new Error("Don't instantiate"); //$NON-NLS-1$
	}

	/**
	 * Given a range to crop within and a range to crop, returns the length of
	 * the overlap between the two ranges. Returns 0 if no overlap exists.
	 * Returns Long.MAX_VALUE if the range to crop is unbounded.
	 */
	public static long cropRange(final ITimeRange cropRange, final ITimeRange range) {
		// Only range's ends are checked for the unbounded sentinels; an unbounded end of cropRange
		// is simply clamped by max/min.
		if (range.getStartTimestamp() == -4611686018427387904L) {
			return Long.MAX_VALUE;
		}
		if (range.getEndTimestamp() == 4611686018427387903L) {
			return Long.MAX_VALUE;
		}
		long maxStart = Math.max(range.getStartTimestamp(), cropRange.getStartTimestamp());
		long minEnd = Math.min(range.getEndTimestamp(), cropRange.getEndTimestamp());
		// Disjoint ranges give a negative difference, clamped to 0. For example, [10,20) and
		// [15,30) overlap by 5.
		long duration = minEnd - maxStart;
		return (duration < 0) ? 0 : duration;
	}

	/**
	 * Returns a formatted representation of a range. Ignores the duration
	 * timestamp.
	 * 
	 * @return String a formatted representation of a time range
	 */
	public static String formatRange(ITimeRange timeRange) {
		return '[' + getTimeAsString(timeRange.getStartTimestamp()) + ", " + getTimeAsString(timeRange.getEndTimestamp()) + ']'; //$NON-NLS-1$
	}

	/**
	 * Get a time range duration that handles infinite intervals.
	 * 
	 * @param startTimestamp
	 *            intervals are always representing a semi-open interval,
	 *            includes startTimestamp
	 * @param endTimestamp
	 *            intervals are always representing a semi-open interval,
	 *            excludes endTimestamp
	 * @return the duration
	 */
	public static long calculateDuration(long startTimestamp, long endTimestamp) {
		if ((startTimestamp == -4611686018427387904L) || (endTimestamp == 4611686018427387903L)) {
			return Long.MAX_VALUE;
		}
		// Not clamped, so an end before the start yields a negative duration.
		return endTimestamp - startTimestamp;
	}

	private static String getTimeAsString(long time) {
		if (time == -4611686018427387904L) {
			return "-Infinity"; //$NON-NLS-1$
		} else if (time == 4611686018427387903L) {
			return "+Infinity"; //$NON-NLS-1$
		} else {
			// Timestamps are split at 1000000: the quotient goes to Date as milliseconds and the
			// remainder is scaled by 1000. For example, 123456789 gives 123 and 456789 / 1000.0 =
			// 456.789.
			return new Date(time / 1000000) + " " + (time % 1000000) / 1000.0 + " ms"; //$NON-NLS-1$
		}
	}
}
