/*
 * Contract for one recorded event: its time range, its type and one value per field identifier,
 * plus an int of flag bits that callers set and read.
 */
package shadow.jrockit.mc.flightrecorder.spi;

/**
 * An event of a recording: a time range with values for the fields of its type.
 */
public interface IEvent extends ITimeRange {

	IEventType getEventType();

	/**
	 * @return how long the event lasted within the given range
	 */
	long getDuration(ITimeRange cropRange);

	/**
	 * @param identifier
	 *            a field identifier of the event's type
	 * @return the field's value for this event, or null if the type has no such field
	 */
	Object getValue(String identifier);

	int getBitField();

	void setBitField(int bitField);
}
