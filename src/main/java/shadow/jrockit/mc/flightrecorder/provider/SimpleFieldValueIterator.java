/*
 * Produces one field value per event of a view whose events may be of several types. The view is
 * copied and narrowed to the lookup's event types, and the next event is always fetched ahead.
 * next takes the field the lookup holds for that event's type, reads the value, then fetches
 * again.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import java.util.Iterator;
import java.util.NoSuchElementException;

import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IField;
import shadow.jrockit.mc.flightrecorder.spi.IView;
import shadow.jrockit.mc.flightrecorder.util.EventValueLookup;

class SimpleFieldValueIterator implements Iterator<Object> {

	private final Iterator<IEvent> m_iterator;
	private final EventValueLookup m_lookup;

	/**
	 * Event whose value next returns. It is null once the narrowed view is exhausted, which is the
	 * only thing hasNext checks.
	 */
	private IEvent m_event;

	SimpleFieldValueIterator(EventValueLookup evl, IView view) {
		IView newView = view.copy();
		newView.setEventTypes(evl.getEventTypes());
		m_iterator = newView.iterator();
		m_lookup = evl;
		skipForward();
	}

	private void skipForward() {
		if (m_iterator.hasNext()) {
			m_event = m_iterator.next();
		} else {
			m_event = null;
		}
	}

	public boolean hasNext() {
		if (m_event != null) {
			return true;
		}
		return false;
	}

	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();	
		}
		IField field = m_lookup.getField(m_event.getEventType());
		Object o = field.getValue(m_event);
		skipForward();
		return o;
	}

	public void remove() {
		throw new UnsupportedOperationException("");
	}
}
