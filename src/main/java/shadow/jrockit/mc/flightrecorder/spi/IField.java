/*
 * Contract for one field of an event type: reads that field's value from an event and describes it
 * by identifier, names, content type, field type and flags.
 */
package shadow.jrockit.mc.flightrecorder.spi;

/**
 * A field of an event type, giving one value for each event.
 */
public interface IField {

	Object getValue(IEvent event);

	String getIdentifier();

	String getName();

	String getDescription();

	/**
	 * @return the content type, for example "timestamp"
	 */
	String getContentType();

	FieldType getType();

	String getEventTypePath();

	boolean hasProperty(String property);

	boolean isVisible();

	boolean isSynthetic();

	boolean isRelational();

	String getRelationalKey();
}
