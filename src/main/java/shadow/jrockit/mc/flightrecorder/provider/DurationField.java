/*
 * Synthetic numeric field under the identifier "(duration)" that reports each event's own
 * duration, tagged with the timespan content type. Its event type path is copied from the type
 * when the field is constructed.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import shadow.jrockit.mc.common.unit.UnitLookup;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;

/**
 * Defines the field for event duration
 */
public final class DurationField extends Field {

	public static final String IDENTIFIER = "(duration)"; //$NON-NLS-1$

	public DurationField(IEventType type) {
		super(type, IDENTIFIER);
		setFieldType(FieldType.NUMERIC);
		setName("Duration");
		setContentType(UnitLookup.TIMESPAN.getIdentifier());
		setDescription("The time the event took");
	}

	@Override
	public Object getValue(IEvent event) {
		// The value comes from the event itself, not from stored field values, so it is available
		// for every event type.
		return event.getDuration();
	}
}
