/*
 * Chains the filtered events of several storages into one sequence, one storage after another and
 * with no merging by time. Storages that yield nothing are skipped, and the next non-empty one is
 * always set up in advance. This way hasNext is answered from the current event iterator alone.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import java.util.Collection;
import java.util.Iterator;

import shadow.jrockit.mc.flightrecorder.spi.Expansion;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventFilter;
import shadow.jrockit.mc.flightrecorder.spi.ITimeRange;
import shadow.jrockit.mc.flightrecorder.util.EmptyIterator;

final class TrackIterator implements Iterator<IEvent> {
	private static final EmptyIterator<IEvent> EMPTY_ITERATOR = new EmptyIterator<IEvent>();
	private final ITimeRange m_range;
	private final IEventFilter m_filter;

	private final Iterator<EventStorage> m_trackIterator;
	/**
	 * Starts empty so the first internalNext call in the constructor moves on to the first
	 * storage.
	 */
	private Iterator<IEvent> m_eventIterator = new EmptyIterator<IEvent>();

	private EventStorage m_currentTrack;
	private final Expansion m_expansion;

	public TrackIterator(Collection<EventStorage> tracks, ITimeRange range, IEventFilter filter, Expansion expansion) {
		for (EventStorage track : tracks) {
			track.iterator();
		}

		m_trackIterator = tracks.iterator();
		m_range = range;
		m_filter = filter;
		m_expansion = expansion;
		// Positions on the first storage that has events, or on the empty iterator if none do.
		internalNext();
	}

	public boolean hasNext() {
		return m_eventIterator.hasNext();
	}

	public IEvent next() {
		IEvent event = m_eventIterator.next();
		// Re-checks after each event, so the iterator moves to the next storage as soon as the
		// current one runs out.
		internalNext();
		return event;
	}

	public void remove() {
		throw new UnsupportedOperationException(
				"Remove is not supported by the iterator.");
	}

	// Advances to the next storage that has events once the current one is exhausted
	private void internalNext() {
		// Example: storages A (2 events), B (0), C (1). The constructor picks A. After the second
		// event, the loop opens B, finds it empty and moves on to C. After C's event, no storages
		// remain, so the shared empty iterator is set and hasNext turns false.
		if (!m_eventIterator.hasNext()) {
			while (true) {
				if (!m_trackIterator.hasNext()) {
					m_eventIterator = EMPTY_ITERATOR;
					break;
				}
				m_currentTrack = m_trackIterator.next();
				m_eventIterator = m_currentTrack.iterator(m_filter, m_range, m_expansion);
				if (m_eventIterator.hasNext()) {
					break;
				}
			}
		}
	}
}
