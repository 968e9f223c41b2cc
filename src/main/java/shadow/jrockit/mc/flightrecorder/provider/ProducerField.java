/*
 * Hidden synthetic field under the identifier "(producer)" that returns, for every event, the
 * producer of the event type it was built for. It does not look at the event.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IProducer;

public final class ProducerField extends Field {

	private final IProducer m_producer;

	public ProducerField(IEventType type) {
		super(type, "(producer)");
		// The producer is captured once here. This requires the type's producer to be set before
		// this field is constructed, which EventType ensures.
		m_producer = type.getProducer();
		setName("Producer");
		setDescription("The producer that created the event.");
		setContentType("metadata");
		setFieldType(FieldType.OBJECT);
		setVisible(false);
		setSynthetic(true);
	}

	@Override
	public Object getValue(IEvent event) {
		return m_producer;
	}

}
