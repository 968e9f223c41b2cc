/*
 * Contract for an event source that gives its name, description, URI text and color.
 */
package shadow.jrockit.mc.flightrecorder.spi;

import java.awt.Color;

/**
 * A producer of events.
 */
public interface IProducer {

	String getName();

	String getDescription();

	String getURIString();

	Color getColor();
}
