package shadow.jrockit.mc.flightrecorder.provider.bcel;

import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;
import shadow.jrockit.mc.flightrecorder.spi.ITimeRange;
import shadow.jrockit.mc.flightrecorder.util.TimeRangeToolkit;

/**
 * An event with a type, a start time and an end time. The EventTemplate class
 * serves as the template for the dynamically generated event classes, which
 * are copies of it with added value fields.
 */
public final class EventTemplate
		implements IEvent
{
	/**
	 * Package-private so FieldTemplate can read it directly. In generated classes these references
	 * are retargeted to the new class.
	 */
	final IEventType eventType;
	final long startTime;
	final long endTime;
	private int bitField;

	/**
	 * Generated copies of this constructor also fill value0 to value<n-1> from arguments.values.
	 */
	public EventTemplate(Arguments arguments)
	{
		eventType = arguments.type;
		startTime = arguments.startTime;
		endTime = arguments.endTime;
	}

	public long getDuration(ITimeRange cropRange)
	{
		return TimeRangeToolkit.cropRange(cropRange, this);
	}

	public IEventType getEventType()
	{
		return eventType;
	}

	public int getBitField()
	{
		return bitField;
	}

	public void setBitField(int i)
	{
		bitField = i;
	}

	public long getDuration()
	{
		// Uses the same units as the timestamps.
		return endTime - startTime;
	}

	public long getEndTimestamp()
	{
		return endTime;
	}

	public long getStartTimestamp()
	{
		return startTime;
	}

	/**
	 * Returns null when the event type has no field with this identifier.
	 */
	public Object getValue(String value)
	{
		IField field = eventType.getField(value);
		if (field != null) {
			return field.getValue(this);
		}
		return null;
	}
}
