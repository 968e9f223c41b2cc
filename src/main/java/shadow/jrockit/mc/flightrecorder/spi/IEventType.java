/*
 * Contract for an event type: identity and display data, its producer, and its fields, looked up
 * by identifier or listed whole.
 */
package shadow.jrockit.mc.flightrecorder.spi;

import java.awt.Color;
import java.util.Collection;

/**
 * A type of events, with the fields that its events have values for.
 */
public interface IEventType {

	Integer getId();

	String getName();

	String getDescription();

	/**
	 * @return the path, for example "java/thread_start"
	 */
	String getPath();

	Color getColor();

	IProducer getProducer();

	/**
	 * @return the field with the identifier, or null if there is none
	 */
	IField getField(String identifier);

	Collection<IField> getFields();

	Collection<String> getFieldIdentifiers();

	/**
	 * A spare int of flag bits, like the one on IEvent, that callers set and read.
	 */
	int getBitField();

	void setBitField(int bitField);
}
