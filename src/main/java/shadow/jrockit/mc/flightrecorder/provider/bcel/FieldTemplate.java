package shadow.jrockit.mc.flightrecorder.provider.bcel;

import shadow.jrockit.mc.flightrecorder.provider.Field;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;

/**
 * A field with a type and an identifier. It serves as the template for the
 * dynamically generated field classes, in which the getValue method is
 * replaced.
 */
public final class FieldTemplate extends Field
{
	public FieldTemplate(IEventType type, String identifier)
	{
		super(type, identifier);
	}

	/**
	 * Generated field classes replace this body with a read of the event's value field. Generated
	 * events are not EventTemplate instances.
	 */
	public Object getValue(IEvent event)
	{
		return ((EventTemplate) event).eventType;
	}
}
