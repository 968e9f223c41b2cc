/*
 * Describes a query over a repository's events: which event types and tracks, a filter, a time
 * range, an order and an expansion. Setting event types or tracks recomputes the set of event
 * storages to read from. iterator turns those storages into one event sequence, either merged by
 * start time or chained one storage after another. copy carries the settings over to an
 * independent view.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import shadow.jrockit.mc.flightrecorder.spi.EventOrder;
import shadow.jrockit.mc.flightrecorder.spi.Expansion;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventFilter;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.ITimeRange;
import shadow.jrockit.mc.flightrecorder.spi.ITrack;
import shadow.jrockit.mc.flightrecorder.spi.IValues;
import shadow.jrockit.mc.flightrecorder.spi.IView;
import shadow.jrockit.mc.flightrecorder.util.AlwaysTrueFilter;
import shadow.jrockit.mc.flightrecorder.util.OrderByStartTime;
import shadow.jrockit.mc.flightrecorder.util.PriorityIterator;
import shadow.jrockit.mc.flightrecorder.util.TimeRange;

public final class View implements IView {

	private final Values m_values;

	private final Repository repo;
	private ITimeRange m_range = TimeRange.INFINITE_RANGE;
	private IEventFilter m_filter = AlwaysTrueFilter.getInstance();
	private EventOrder m_eventOrder = EventOrder.ANY;
	private Expansion expansion = Expansion.NORMAL;

	/**
	 * Null means not set. The getters then fall back to all of the repository's tracks or event
	 * types.
	 */
	private Collection<ITrack> m_tracks;
	private Collection<IEventType> m_eventTypes;
	/**
	 * The storages iterator reads from. They are set by the constructor and replaced whenever
	 * event types or tracks are set.
	 */
	private Collection<EventStorage> storages;

	public View(Repository repo, Collection<EventStorage> storages) {
		this.repo = repo;
		this.storages = storages;
		m_values = new Values(this);
	}


	public Collection<IEventType> getEventTypes() {
		return Collections.unmodifiableCollection(m_eventTypes == null ? repo.getEventTypes() : m_eventTypes);
	}


	public Collection<ITrack> getTracks() {
		return Collections.unmodifiableCollection(m_tracks == null ? repo.getTracks() : m_tracks);
	}


	/**
	 * The storages become those of the given types. If tracks are set as well, only the storages
	 * shared with those tracks are kept.
	 */
	public void setEventTypes(Collection<IEventType> eventTypes) {
		this.m_eventTypes = eventTypes;
		Collection<EventStorage> etStorages = createEventTypeStorages(eventTypes);
		storages = m_tracks == null ? etStorages : intersect(etStorages, createTrackStorages(m_tracks));
	}

	public void setTracks(Collection<ITrack> tracks) {
		m_tracks = tracks;
		Collection<EventStorage> trStorages = createTrackStorages(tracks);
		storages = m_eventTypes == null ? trStorages : intersect(createEventTypeStorages(m_eventTypes), trStorages);
	}

	/**
	 * Each element must be an EventType, otherwise the cast fails. Storages are gathered in list
	 * order, and duplicates are kept.
	 */
	private static Collection<EventStorage> createEventTypeStorages(Collection<IEventType> list) {
		List<EventStorage> storages = new ArrayList<EventStorage>();
		for (IEventType t : list) {
			storages.addAll(((EventType) t).getStorages());
		}
		return storages;
	}

	/**
	 * Each element must be a Track, otherwise the cast fails.
	 */
	private static Collection<EventStorage> createTrackStorages(Collection<ITrack> list) {
		List<EventStorage> storages = new ArrayList<EventStorage>();
		for (ITrack t : list) {
			storages.addAll(((Track) t).getStorages());
		}
		return storages;
	}

	public ITimeRange getRange() {
		return m_range;
	}

	public void setOrder(EventOrder order) {
		m_eventOrder  = order;
	}

	public void setFilter(IEventFilter filter) {
		m_filter = filter;
	}

	public void setRange(ITimeRange range) {
		m_range = range;
	}

	/**
	 * Keeps the order of eventStorages and drops any storage not found in trackStorages.
	 */
	private List<EventStorage> intersect(Collection<EventStorage> eventStorages, Collection<EventStorage> trackStorages) {
		HashSet<EventStorage> trackSet = new HashSet<EventStorage>(trackStorages);
		List<EventStorage> list = new ArrayList<EventStorage>();
		for (EventStorage es : eventStorages) {
			if (trackSet.contains(es)) {
				list.add(es);
			}
		}
		return list;
	}

	public Iterator<IEvent> iterator() {
		switch (m_eventOrder) {
		// Opens one filtered iterator per storage and merges them by start time. A single storage
		// is returned directly because it needs no merging.
		case ASCENDING:
			List<Iterator<IEvent>> iterators = new ArrayList<Iterator<IEvent>>(storages.size());
			for (EventStorage storage: storages) {
				iterators.add(storage.iterator(m_filter, m_range, expansion));
			}
			if (iterators.size() == 1) {
				return iterators.get(0);
			}
			return new PriorityIterator<IEvent>(iterators, OrderByStartTime.getInstance());
		// Order does not matter, so storages are read one after another, or directly when there is
		// only one.
		case ANY:
			if (storages.size() == 1) {
				return storages.iterator().next().iterator(m_filter, m_range, expansion);
			}
			return new TrackIterator(storages, m_range, m_filter, expansion);
		default:
			// Any order other than ASCENDING and ANY is rejected.
			throw new UnsupportedOperationException("Order " + m_eventOrder + " currently not supported");
		}

	}

	public IEventFilter getFilter() {
		return m_filter;
	}


	public EventOrder getOrder() {
		return m_eventOrder;
	}


	public void setExpansion(Expansion expansion) {
		this.expansion = expansion;
	}


	public IValues<Object> getValues() {
		return m_values;
	}


	/**
	 * The copy shares the same event-type, track and storage collections. Because the setters
	 * replace these fields rather than change the collections, later settings on either view do
	 * not affect the other. The copy gets a new Values with default attributes and field types.
	 */
	public IView copy() {
		View view = new View(repo, storages);
		view.m_tracks = m_tracks;
		view.m_eventTypes = m_eventTypes;
		view.expansion = expansion;
		view.m_eventOrder = m_eventOrder;
		view.m_filter = m_filter;
		view.m_range = m_range;
		return view;
	}
}
