package shadow.jrockit.mc.flightrecorder.provider;

import java.util.Iterator;
import java.util.NoSuchElementException;

import shadow.jrockit.mc.flightrecorder.spi.Expansion;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventFilter;
import shadow.jrockit.mc.flightrecorder.util.AlwaysTrueFilter;

/**
 * An iterator that iterates over a section of a sorted array holding events.
 */
final class RangeIterator implements Iterator<IEvent> {
	private final IEvent[] events;
	private final IEventFilter filter;
	private int index;
	private final int firstIndexOutsideRange;
	private int eventsAfterRange;

	/**
	 * Creates an iterator over the events within a time range.
	 * 
	 * @param events
	 *            - the sorted array containing events
	 * @param filter
	 *            - the filter that events must pass
	 * @param expansion
	 *            - how many extra events to include before and after the range
	 * @param startTime
	 *            - the start of the range
	 * @param endTime
	 *            - the end of the range
	 */
	RangeIterator(IEvent[] events, IEventFilter filter, Expansion expansion, long startTime, long endTime) {
		this.events = events;
		// AlwaysTrueFilter is replaced by null so that hasNext can skip calling it.
		this.filter = (filter == AlwaysTrueFilter.getInstance()) ? null : filter;
		// Number of extra events still allowed after the range end.
		eventsAfterRange = expansion.getEndIndexDelta();
		// First index whose end timestamp is not before startTime, or the insertion point when no
		// end timestamp equals it.
		index = binarySearch(startTime, true);
		// Index just past every event whose start timestamp is at or before endTime.
		firstIndexOutsideRange = binarySearch(endTime, false);
		// Step back to get the events before the range start.
		for (int i = 0; index > 0 && i > expansion.getStartIndexDelta(); i--) {
			while (--index > 0 && filter != null && !filter.accept(events[index])) {
				// Skip events rejected by the filter
			}
		}
	}

	@Override
	public IEvent next() {
		if (hasNext()) {
			// Events at or beyond the range end use up the after-range budget.
			if (index >= firstIndexOutsideRange) {
				eventsAfterRange--;
			}
			return events[index++];
		} else {
			throw new NoSuchElementException();
		}
	}

	@Override
	public boolean hasNext() {
		// Continues inside the range, or past it while budget remains and the array is not
		// exhausted; rejected events are skipped without using budget.
		while (index < firstIndexOutsideRange || (eventsAfterRange > 0 && index < events.length)) {
			if (filter == null || filter.accept(events[index])) {
				return true;
			} else {
				index++;
			}
		}
		return false;
	}

	/**
	 * A range start is matched against end timestamps and a range end against start timestamps, so
	 * events that overlap a boundary are included. Without an exact hit it returns the insertion
	 * point low.
	 */
	private int binarySearch(long boundaryTimestamp, boolean beginning) {
		int low = 0;
		int high = events.length - 1;

		while (low <= high) {
			// The unsigned shift halves the sum correctly even when the sum exceeds
			// Integer.MAX_VALUE.
			int middle = (low + high) >>> 1; // Avoids overflow
			long eventTimestamp = beginning ? events[middle].getEndTimestamp() : events[middle].getStartTimestamp();
			if (eventTimestamp == boundaryTimestamp) {
				// For start timestamps 10, 20, 20, 30 and end 20, this advances to index 3
				// whichever 20 was hit.
				if (!beginning) {
					// Make sure to go beyond events with the same timestamp for
					// the end of range.
					while (middle < events.length && events[middle].getStartTimestamp() == boundaryTimestamp) {
						middle++;
					}
				}
				return middle;
			} else if (eventTimestamp < boundaryTimestamp) {
				low = middle + 1;
			} else {
				high = middle - 1;
			}
		}
		return low;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("Can not remove events from range.");
	}

}
