/*
 * Numeric field under the identifier "(endTime)" that reports each event's end timestamp, tagged
 * with the timestamp content type. The event type adds it to every type at construction.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import shadow.jrockit.mc.common.unit.UnitLookup;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;

/**
 * Defines the field for event time
 */

public final class EndTimeField extends Field {

	public static final String IDENTIFIER = "(endTime)";

	public EndTimeField(IEventType type) {
		super(type, IDENTIFIER);
		setName("End Time");
		setDescription("The end time of the event, when it was committed");
		setContentType(UnitLookup.TIMESTAMP.getIdentifier());
		setFieldType(FieldType.NUMERIC);
	}

	@Override
	public Object getValue(IEvent event) {
		// The value is read from the event on each call, so there is no per-field state beyond the
		// metadata set in the constructor.
		return event.getEndTimestamp();
	}

}
