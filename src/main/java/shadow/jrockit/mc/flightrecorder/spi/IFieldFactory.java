/*
 * Builds IField objects from a value's descriptive data; extra properties come as trailing
 * strings.
 */
package shadow.jrockit.mc.flightrecorder.spi;

/**
 * Creates the value fields of an event type, one for each value of its events.
 */
public interface IFieldFactory {

	IField createValueField(String identifier, String path, String contentType, String name, String desc,
			String relationalKey, FieldType fieldType, String ... additionalProperties);
}
