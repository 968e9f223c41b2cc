/*
 * Gives an iterable sequence of attribute values over a view's events. At each iteration, every
 * event type of the view is paired with every chosen attribute in an EventValueLookup limited to
 * the chosen field types. The number of event types that end up in the lookup picks the iterator:
 * an empty one, a single-field one over a narrowed view, or a per-event lookup.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IValues;
import shadow.jrockit.mc.flightrecorder.spi.IView;
import shadow.jrockit.mc.flightrecorder.util.EmptyIterator;
import shadow.jrockit.mc.flightrecorder.util.EventValueLookup;

public final class Values implements IValues<Object> {

	private final IView m_view;
	private Collection<FieldType> m_fieldTypes;
	private Collection<String> m_attributes;

	public Values(IView view) {
		m_view = view;
		m_attributes = new ArrayList<String>();
		// By default every field type is allowed and no attributes are chosen.
		m_fieldTypes = Arrays.asList(FieldType.values()); 
	}

	public void setAttribute(Collection<String> attributes) {
		m_attributes = attributes;
	}

	public Collection<String> getAttributes() {
		return m_attributes;
	}

	public void setFieldTypes(Collection<FieldType> fieldTypes) {
		m_fieldTypes = fieldTypes;
	}

	public Collection<FieldType> getFieldTypes() {
		return m_fieldTypes;
	}

	public Iterator<Object> iterator() {
		// The lookup is rebuilt on each call, so changes to the attributes, field types or view
		// apply to the next iterator.
		EventValueLookup evl = new EventValueLookup(m_fieldTypes);
		for (IEventType type : m_view.getEventTypes()) {
			for (String attribute : getAttributes()) {
				evl.add(type, attribute);
			}
		}
		Collection<IEventType> types = evl.getEventTypes();
		if (types.size() == 0) {
			// No event type matched, so the iterator wraps an empty event iterator and its null
			// field is never read through hasNext.
			return new SingleFieldIterator(null, new EmptyIterator<IEvent>());
		}
		// With one type, a single field serves every event, so no lookup per event is needed.
		if (types.size() == 1) {
			IEventType theType = types.iterator().next();
			IView view = m_view.copy();
			view.setEventTypes(types);
			return new SingleFieldIterator(evl.getField(theType), view.iterator());
		}
		// Several types: the field is looked up per event by its type.
		return new SimpleFieldValueIterator(evl, m_view);
	}

}
