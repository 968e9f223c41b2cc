/*
 * Turns each event of a wrapped iterator into the value of one fixed field. hasNext and remove go
 * straight to the wrapped iterator, so removal works only where that iterator allows it.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import java.util.Iterator;

import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IField;

final class SingleFieldIterator implements Iterator<Object> {
	
	private final IField m_field;
	private final Iterator<IEvent> m_iterator;
	
	SingleFieldIterator(IField field, Iterator<IEvent> iterator) {
		m_field = field;
		m_iterator = iterator;
	}

	public boolean hasNext() {
		return m_iterator.hasNext();
	}

	public Object next() {
		return m_field.getValue(m_iterator.next());
	}

	public void remove() {
		m_iterator.remove();
	}
}
