/*
 * Hidden synthetic field under the identifier "(eventType)" that returns, for every event, the
 * event type instance it was constructed with. It does not look at the event.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;

public final class EventTypeField extends Field {

	private final IEventType m_eventType;

	public EventTypeField(IEventType eventType) {
		super(eventType, "(eventType)");
		m_eventType = eventType;
		setName("Event Type");
		setDescription("The type of the event.");
		setContentType("metadata");
		setFieldType(FieldType.OBJECT);
		// Hidden and synthetic, since the value is metadata rather than recorded event data.
		setVisible(false);
		setSynthetic(true);
	}

	@Override
	public Object getValue(IEvent event) {
		return m_eventType;
	}

}
