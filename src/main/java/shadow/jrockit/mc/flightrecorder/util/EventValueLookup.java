/*
 * For one identifier, chooses one value field per event type, keeping only fields whose FieldType
 * is allowed; callers then read values through getField. A LinkedHashMap keeps the types in the
 * order they were first kept.
 */
package shadow.jrockit.mc.flightrecorder.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;

/**
 * Finds, for each event type, the field to take values from.
 */
public final class EventValueLookup {
	/**
	 * Held as given, so later changes to the collection affect add calls made after them.
	 */
	private final Collection<FieldType> m_fieldTypes;
	private final Map<IEventType, IField> m_fields = new LinkedHashMap<>();

	/**
	 * @param fieldTypes
	 *            the field types that are allowed
	 */
	public EventValueLookup(Collection<FieldType> fieldTypes) {
		m_fieldTypes = fieldTypes;
	}

	/**
	 * Keeps the type's field with the identifier if the type has one and its field type is
	 * allowed. The first field kept for a type stays.
	 */
	public void add(IEventType type, String identifier) {
		IField field = type.getField(identifier);
		if (field != null && m_fieldTypes.contains(field.getType())) {
			m_fields.putIfAbsent(type, field);
		}
	}

	/**
	 * @return the event types that have a field kept, in the order they were added
	 */
	public Collection<IEventType> getEventTypes() {
		return m_fields.keySet();
	}

	/**
	 * Returns null for a type that was never kept.
	 */
	public IField getField(IEventType type) {
		return m_fields.get(type);
	}
}
