/*
 * Base for synthetic fields computed from another field of the same event type. The constructor
 * builds the identifier and display name from the value field. getValue reads the value field and
 * passes any non-null result to the subclass's derive.
 */
package shadow.jrockit.mc.flightrecorder.internal.fields;

import shadow.jrockit.mc.flightrecorder.provider.Field;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;

/**
 * A synthetic field whose value is computed from the value of another field of the same event.
 * Its identifier is the value field's identifier, ':' and a word of its own.
 */
abstract class DerivedField extends Field {

	private final IField m_valueField;

	DerivedField(IEventType type, String valueFieldIdentifier, IField valueField, String word, String name,
			String contentType, FieldType fieldType) {
		// For a value field "stackTrace" and the word "topFrame", the identifier becomes
		// "stackTrace:topFrame".
		super(type, valueFieldIdentifier + ":" + word);
		m_valueField = valueField;
		// The display name joins the two names with " : ", for example "Stack Trace : Top Frame".
		setName(valueField.getName() + " : " + name);
		setContentType(contentType);
		setFieldType(fieldType);
		setSynthetic(true);
	}

	/**
	 * @return null where the value field gives null, else the value computed from that value
	 */
	@Override
	public final Object getValue(IEvent event) {
		// getValue is final, so no subclass can skip this null check.
		Object value = m_valueField.getValue(event);
		return value == null ? null : derive(value);
	}

	/**
	 * @param value
	 *            the value field's value, never null
	 * @return the part asked for, which may be null
	 */
	abstract Object derive(Object value);
}
