/*
 * Describes an event's start time as a numeric field of a given event type. It has timestamp
 * content and the fixed identifier "(startTime)", and its value is the event's own start
 * timestamp.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import shadow.jrockit.mc.common.unit.UnitLookup;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;

public final class StartTimeField extends Field {
	public final static String IDENTIFIER = "(startTime)";

	public StartTimeField(IEventType type) {
		super(type, IDENTIFIER);
		setName("Start Time");
		setDescription("The start time of the event");
		setContentType(UnitLookup.TIMESTAMP.getIdentifier());
		setFieldType(FieldType.NUMERIC);
	}

	public Object getValue(IEvent event) {
		return event.getStartTimestamp();
	}

}
