/*
 * Entry point to a loaded recording: it lists types and producers, gives the covered time range
 * and the track tree, and makes views that query events.
 */
package shadow.jrockit.mc.flightrecorder.spi;

import java.util.Collection;

/**
 * The loaded events of a recording, with their types, producers and tracks.
 */
public interface IRepository {

	Collection<IEventType> getEventTypes();

	Collection<? extends IProducer> getProducers();

	ITimeRange getTimeRange();

	/**
	 * @return a new view over all events
	 */
	IView createView();

	ITrackGroup getRootGroup();
}
