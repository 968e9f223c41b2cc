package shadow.jrockit.mc.flightrecorder.spi;

/**
 * Creates events.
 */
public interface IEventFactory {

	/**
	 * @param values
	 *            the values of the event's value fields, in field order
	 */
	IEvent createEvent(long startTime, long endTime, IEventType eventType, Object... values);
}
