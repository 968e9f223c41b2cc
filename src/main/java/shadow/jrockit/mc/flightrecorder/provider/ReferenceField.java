/*
 * Visible synthetic field that follows a reference: one field yields another event, and a second
 * field reads its value from that event.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;

public final class ReferenceField extends Field {

	private final IField m_valueField;
	private final IField m_eventField;

	public ReferenceField(IEventType type, String id, IField valueField, IField eventField) {
		super(type, id);
		m_valueField = valueField;
		m_eventField = eventField;
		setVisible(true);
		setSynthetic(true);
	}

	@Override
	public Object getValue(IEvent event) {
		// The event field's value must be an IEvent, or the cast throws. A null result is passed
		// on to the value field as is.
		IEvent e = (IEvent) m_eventField.getValue(event);
		return m_valueField.getValue(e);
	}

}
