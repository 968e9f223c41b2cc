/*
 * Read-only view of a parsed recording: producers, their event types, the tracks under a root
 * group, the event storages and the overall time range. Each call to createView builds a new View
 * over the same storages.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import java.util.ArrayList;
import java.util.Collection;

import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IProducer;
import shadow.jrockit.mc.flightrecorder.spi.IRepository;
import shadow.jrockit.mc.flightrecorder.spi.ITimeRange;
import shadow.jrockit.mc.flightrecorder.spi.ITrack;
import shadow.jrockit.mc.flightrecorder.spi.ITrackGroup;
import shadow.jrockit.mc.flightrecorder.spi.IView;

public final class Repository implements IRepository {

	private final TrackGroup root;
	private final Collection<ITrack> allTracks;
	private final Collection<IEventType> allEventTypes;
	private final Collection<EventStorage> allEventStorages;
	private final Collection<Producer> allProducers;
	private final ITimeRange range;

	public Repository(Collection<Producer> producers, Collection<EventStorage> eventStorages, TrackGroup rootTrackGroup,
			ITimeRange range) {
		this.root = rootTrackGroup;
		allEventStorages = eventStorages;
		this.range = range;
		// Tracks are collected once from the root group here, not re-read on each getTracks call.
		allTracks = rootTrackGroup.getAllTracks();
		// Event types are copied from the producers at construction, so types created on a
		// producer afterwards are missing from getEventTypes.
		allEventTypes = new ArrayList<>();
		for (Producer p : producers) {
			allEventTypes.addAll(p.getEventTypes());
		}
		// The producer collection itself is kept as passed, unlike the event types, which were
		// copied.
		allProducers = producers;
	}

	@Override
	public Collection<IEventType> getEventTypes() {
		return allEventTypes;
	}

	public Collection<ITrack> getTracks() {
		return allTracks;
	}

	@Override
	public Collection<? extends IProducer> getProducers() {
		return allProducers;
	}

	@Override
	public ITimeRange getTimeRange() {
		return range;
	}

	@Override
	public IView createView() {
		// Every view shares the same storage collection. No events are copied.
		return new View(this, allEventStorages);
	}

	@Override
	public ITrackGroup getRootGroup() {
		return this.root;
	}

}
