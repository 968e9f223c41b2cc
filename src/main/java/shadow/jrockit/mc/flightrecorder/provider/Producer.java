/*
 * Represents an event producer with an id, name, description, optional URI and display color. It
 * also owns the event types created for it, keyed by integer id. createEventType acts as
 * get-or-create, so each id maps to one EventType instance.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import shadow.jrockit.mc.flightrecorder.EventAppearance;
import shadow.jrockit.mc.flightrecorder.spi.IProducer;

/**
 * A representation of an event producer.
 */
public final class Producer implements IProducer {

	private final Map<Integer, EventType> m_eventTypes = new HashMap<>();
	private final Integer m_identifier;
	private final String m_uriString;
	private String m_description = ""; //$NON-NLS-1$
	private String m_name = ""; //$NON-NLS-1$
	/**
	 * Green is used when no URI is given. Otherwise the color comes from EventAppearance for that
	 * URI.
	 */
	private Color m_color = Color.GREEN;

	public Producer(int id, String name, String description, String uri) {
		m_identifier = id;
		m_name = name;
		m_description = description;
		m_uriString = uri;
		if (uri != null) {
			m_color = EventAppearance.getColor(uri);
		} else {
			m_color = Color.GREEN;
		}
	}

	@Override
	public String getDescription() {
		return m_description;
	}

	public int getId() {
		return m_identifier;
	}

	@Override
	public String getName() {
		return m_name;
	}

	@Override
	public String getURIString() {
		return m_uriString;
	}

	@Override
	public Color getColor() {
		return m_color;
	}

	/**
	 * Live view of the map's values, with no defined order since the map is a HashMap.
	 */
	public Collection<EventType> getEventTypes() {
		return m_eventTypes.values();
	}

	public boolean hasEventType(int identifier) {
		return m_eventTypes.containsKey(identifier);
	}

	/**
	 * Repeated calls with the same identifier return the same instance. For example,
	 * createEventType(5) twice yields one EventType, and the second call leaves its fields
	 * untouched.
	 */
	public EventType createEventType(int identifier) {
		EventType eventType = m_eventTypes.get(identifier);
		if (eventType == null) {
			eventType = new EventType(this, identifier);
			m_eventTypes.put(identifier, eventType);
		}
		return eventType;
	}

}
