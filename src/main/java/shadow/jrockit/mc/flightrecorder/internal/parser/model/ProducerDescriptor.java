/*
 * Holds one producer's name, description, URI string and numeric identifier, plus the event types
 * and content types it declares; GlobalObjectPool.createProducer reads the first four to build or
 * reuse a Producer.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.model;

public class ProducerDescriptor {

	private final String name;
	private final String description;
	private final String uriString;
	private final int identifier;
	private final EventTypeDescriptor[] eventTypeDescriptors;
	private final ContentType[] contentTypes;

	public ProducerDescriptor(String name, String description, String uriString, int identifier,
			EventTypeDescriptor[] eventTypeDescriptors, ContentType[] contentTypes) {
		this.name = name;
		this.description = description;
		this.uriString = uriString;
		this.identifier = identifier;
		// The arrays are stored and returned as given, without copying.
		this.eventTypeDescriptors = eventTypeDescriptors;
		this.contentTypes = contentTypes;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getURIString() {
		return uriString;
	}

	public int getIdentifier() {
		return identifier;
	}

	public EventTypeDescriptor[] getEventTypeDescriptors() {
		return eventTypeDescriptors;
	}

	public ContentType[] getContentTypes() {
		return contentTypes;
	}
}
