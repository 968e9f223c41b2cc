/*
 * Collects the events of every chunk it is given, grouped by event type and then by thread, and
 * widens the recording's time span to cover each chunk's start and end. Chunks may be added in any
 * order, but addChunk must be called for all of them before buildRepository. buildRepository turns
 * each group into event storages and registers them with their event type and a new track
 * hierarchy. It then wraps everything, together with the producers and the time range, in a
 * Repository.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shadow.jrockit.mc.flightrecorder.internal.model.FLRThread;
import shadow.jrockit.mc.flightrecorder.internal.model.RootTrackGroup;
import shadow.jrockit.mc.flightrecorder.provider.EventStorage;
import shadow.jrockit.mc.flightrecorder.provider.EventType;
import shadow.jrockit.mc.flightrecorder.provider.Producer;
import shadow.jrockit.mc.flightrecorder.provider.Repository;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IRepository;
import shadow.jrockit.mc.flightrecorder.util.DisjointBuilder;
import shadow.jrockit.mc.flightrecorder.util.TimeRange;

/**
 * Assembles chunks and creates a repository.
 */
public class RepositoryBuilder {
	/**
	 * Sentinels for a running min and max: if no chunk is added, the range stays at Long.MAX_VALUE
	 * to 0.
	 */
	private long recordingStart = Long.MAX_VALUE;
	private long recordingEnd = 0;
	/**
	 * One list per type and thread, holding that pair's collections from each chunk in the order
	 * the chunks were added.
	 */
	private final Map<IEventType, Map<FLRThread, List<EventCollection>>> eventsMap = new HashMap<IEventType, Map<FLRThread, List<EventCollection>>>();

	public void addChunk(Chunk chunk) {
		for (Chunk.EventEntry eventEntry : chunk.getEvents()) {
			addEventCollection(eventEntry.getThread(),
					eventEntry.getEventType(), eventEntry.getEvents());
		}
		recordingStart = Math.min(recordingStart, chunk.getStartTime());
		recordingEnd = Math.max(recordingEnd, chunk.getEndTime());
	}

	private void addEventCollection(FLRThread thread, IEventType eventType,
			EventCollection eventCollection) {
		Map<FLRThread, List<EventCollection>> eventTypeMap = eventsMap
				.get(eventType);
		if (eventTypeMap == null) {
			eventTypeMap = new HashMap<FLRThread, List<EventCollection>>();
			eventsMap.put(eventType, eventTypeMap);
		}
		List<EventCollection> eventsList = eventTypeMap.get(thread);
		if (eventsList == null) {
			eventsList = new ArrayList<EventCollection>();
			eventTypeMap.put(thread, eventsList);
		}
		eventsList.add(eventCollection);
	}

	public IRepository buildRepository(Collection<Producer> producers) {
		RootTrackGroup trackSystem = new RootTrackGroup();
		// 100 is only an initial capacity; the list grows as needed.
		List<EventStorage> allEventStorages = new ArrayList<EventStorage>(100);
		for (Map.Entry<IEventType, Map<FLRThread, List<EventCollection>>> typeEntry : eventsMap
				.entrySet()) {
			// The cast requires every event type supplied by chunks to be an EventType; any other
			// implementation throws ClassCastException here.
			EventType eventType = (EventType) typeEntry.getKey();
			for (Map.Entry<FLRThread, List<EventCollection>> threadEntry : typeEntry
					.getValue().entrySet()) {
				FLRThread thread = threadEntry.getKey();
				List<EventCollection> eventCollections = threadEntry.getValue();
				// Each array that DisjointBuilder.toArrays returns for this thread's collections
				// becomes its own EventStorage. That storage is added to the event type, to the
				// track group under this thread, and to the overall list.
				Iterable<IEvent[]> eventArrays = DisjointBuilder.toArrays(
						eventCollections, EventCollection.ARRAY_FACTORY);
				for (IEvent[] events : eventArrays) {
					EventStorage storage = new EventStorage(events);
					eventType.addEventStorage(storage);
					trackSystem.addEventStorage(thread, eventType, storage);
					allEventStorages.add(storage);
				}
			}
		}
		return new Repository(producers, allEventStorages, trackSystem,
				new TimeRange(recordingStart, recordingEnd));
	}
}
