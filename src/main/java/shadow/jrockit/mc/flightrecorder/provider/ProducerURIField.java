/*
 * Hidden synthetic string field under the identifier "(producerURI)" that returns the producer's
 * URI for every event. The URI is captured when the field is constructed.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;

public final class ProducerURIField extends Field {

	private final String m_uri;

	public ProducerURIField(IEventType eventType) {
		super(eventType, "(producerURI)");
		// Dereferences the producer, so the type must already have one. The URI itself may be
		// null.
		m_uri = eventType.getProducer().getURIString();
		setName("Producer URI");
		setDescription("A unique URI that defines the namespace for the producer");
		setContentType("metadata");
		setFieldType(FieldType.STRING);
		setVisible(false);
		setSynthetic(true);
	}

	@Override
	public Object getValue(IEvent event) {
		return m_uri;
	}

}
