/*
 * Contract for a configurable event query. Setters pick the event types, tracks, range, filter,
 * order and expansion. Iteration or getValues then reads the matching events.
 */
package shadow.jrockit.mc.flightrecorder.spi;

import java.util.Collection;

/**
 * A query over the events of a repository. Iteration gives the events of the chosen event types
 * and tracks that overlap the range and pass the filter.
 */
public interface IView extends Iterable<IEvent> {

	Collection<IEventType> getEventTypes();

	void setEventTypes(Collection<IEventType> eventTypes);

	Collection<ITrack> getTracks();

	void setTracks(Collection<ITrack> tracks);

	ITimeRange getRange();

	void setRange(ITimeRange range);

	IEventFilter getFilter();

	void setFilter(IEventFilter filter);

	EventOrder getOrder();

	void setOrder(EventOrder order);

	/**
	 * Write-only here: no getter pairs with this setter.
	 */
	void setExpansion(Expansion expansion);

	/**
	 * @return the values of chosen fields over the events of this view
	 */
	IValues<Object> getValues();

	/**
	 * @return a new view with the same settings
	 */
	IView copy();
}
