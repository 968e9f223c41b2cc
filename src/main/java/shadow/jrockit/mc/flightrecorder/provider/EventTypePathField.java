/*
 * Hidden synthetic string field under the identifier "(eventTypePath)" that reports the path of
 * its event type. The same path is returned for every event.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;

public final class EventTypePathField extends Field {

	private final IEventType m_eventType;

	public EventTypePathField(IEventType eventType) {
		super(eventType, "(eventTypePath)");
		setName("Event Type Path");
		setDescription("The path that defines the namespace for the event type");
		setContentType("metadata");
		setFieldType(FieldType.STRING);
		setVisible(false);
		setSynthetic(true);
		m_eventType = eventType;
	}

	@Override
	public Object getValue(IEvent event) {
		// The path is read on each call rather than cached, so a later setPath on the type is
		// reflected here.
		return m_eventType.getPath();
	}

}
