package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shadow.jrockit.mc.flightrecorder.internal.model.FLRThread;
import shadow.jrockit.mc.flightrecorder.provider.EventType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventFactory;

/**
 * This class handles the reading of events, given the data from a binary flight
 * recording format.
 */
final class EventParser {

	/**
	 * This array is reused for every event and overwritten by the next one. createEvent receives
	 * this same array each time, so anything keeping it sees later values.
	 */
	private final Object[] values;
	private final IEventFactory eventBuilder;
	private final IParser[] parsers;

	private final Map<FLRThread, EventCollection> events = new HashMap<>();
	private IEventHook[] eventHooks;
	private final EventType eventType;

	public EventParser(EventType eventType, IEventFactory eventBuilder, IParser[] valueParsers) {
		this.parsers = valueParsers;
		this.values = new Object[valueParsers.length];
		this.eventBuilder = eventBuilder;
		this.eventType = eventType;
	}

	/**
	 * Handles the loading of one event. The {@link Offset} is moved forward
	 * past the values read by the parsers.
	 * <p>
	 * Note that this method is not entirely safe - it assumes that the parser
	 * set up by the constructor matches the offset.
	 * 
	 * @param data
	 *            The data buffer.
	 * @param offset
	 *            The offset where the event values start within the byte
	 *            buffer.
	 * @param startTime
	 *            The start time of the event.
	 * @param endTime
	 *            The end time of the event.
	 * @throws InvalidFlrFileException
	 */
	void loadEvent(byte[] data, Offset offset, long startTime, long endTime) throws InvalidFlrFileException {
		for (int n = 0; n < parsers.length; n++) {
			values[n] = parsers[n].read(data, offset);
		}

		IEvent event = eventBuilder.createEvent(startTime, endTime, eventType, values);
		Integer threadValueIndex = getEventType().getThreadValueIndex();
		// Types without a thread value give null. HashMap accepts a null key, so such events group
		// together.
		FLRThread thread = threadValueIndex != null ? (FLRThread) values[threadValueIndex] : null;
		if (eventHooks != null) {
			// Hooks run in order before the event itself is registered, so their extra events go
			// in first. A null list from a hook adds nothing.
			for (IEventHook hook : eventHooks) {
				List<IEventHook.IEventThreadPair> additionalEvents = hook.handleEvent(event, thread);
				if (additionalEvents != null) {
					for (IEventHook.IEventThreadPair pair : additionalEvents) {
						registerEvent(pair.getEvent(), pair.getThread());
					}
				}
			}
		}
		registerEvent(event, thread);
	}

	/**
	 * Keeps one collection per thread, created on first use.
	 */
	private void registerEvent(final IEvent event, final FLRThread thread) {
		EventCollection eventCollection = events.get(thread);
		if (eventCollection == null) {
			eventCollection = new EventCollection();
			events.put(thread, eventCollection);
		}
		eventCollection.add(event);
	}

	EventType getEventType() {
		return eventType;
	}

	Iterable<Map.Entry<FLRThread, EventCollection>> getLoadedEvents() {
		return events.entrySet();
	}

	void setEventHooks(IEventHook... eventHooks) {
		this.eventHooks = eventHooks;
	}
}
