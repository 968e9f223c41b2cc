/*
 * Wraps an array of events that callers must keep sorted by time, and hands out iterators over it.
 * An unrestricted request gets a plain array iterator. Any filter, range or expansion is handled
 * by RangeIterator, which depends on the sort order.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import java.util.Iterator;

import shadow.jrockit.mc.flightrecorder.spi.Expansion;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventFilter;
import shadow.jrockit.mc.flightrecorder.spi.ITimeRange;
import shadow.jrockit.mc.flightrecorder.util.AlwaysTrueFilter;
import shadow.jrockit.mc.flightrecorder.util.ArrayIterator;

/**
 * Holds an array of events sorted by time and provides iterators over it.
 */
public final class EventStorage {

	/**
	 * The array is held as given, not copied.
	 */
	private final IEvent[] m_rangeArray;

	public EventStorage(IEvent[] events) {
		m_rangeArray = events;
	}

	public Iterator<IEvent> iterator(IEventFilter filter, ITimeRange range, Expansion rs) {
		// These are identity comparisons against the shared singletons, so only the exact
		// INFINITE_RANGE, AlwaysTrueFilter instance and NORMAL expansion take the fast path. An
		// equivalent but distinct filter still goes through RangeIterator.
		if (range == ITimeRange.INFINITE_RANGE && filter == AlwaysTrueFilter.getInstance()
				&& rs == Expansion.NORMAL) {
			return new ArrayIterator<>(m_rangeArray);
		} else {
			return new RangeIterator(m_rangeArray, filter, rs, range.getStartTimestamp(), range.getEndTimestamp());
		}
	}

	/**
	 * Ignores filters and ranges and walks every stored event in array order.
	 */
	public Iterator<IEvent> iterator() {
		return new ArrayIterator<>(m_rangeArray);
	}

}
