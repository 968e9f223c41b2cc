package shadow.jrockit.mc.common.util;

import java.util.Iterator;

/**
 * Filtered iterator.
 * 
 * @param <T>
 */
public final class FilteredIterator<T> implements Iterator<T> {
	private final Iterator<T> m_iterator;
	private final Filter<? super T> m_filter;
	/**
	 * This holds a one-element lookahead, and null marks the end. An accepted null element would
	 * therefore end the iteration.
	 */
	private T m_next;

	/**
	 * Constructor.
	 * 
	 * @param i
	 *            base iterator
	 * @param f
	 *            filter to apply
	 */
	public FilteredIterator(Iterator<T> i, Filter<? super T> f) {
		m_iterator = i;
		m_filter = f;
		// Reading ahead here means the base iterator and the filter are already consumed during
		// construction.
		skipToNext();
	}

	private void skipToNext() {
		while (true) {
			if (!m_iterator.hasNext()) {
				m_next = null;
				break;
			}

			T object = m_iterator.next();
			// The filter is called exactly once per base element, in base order.
			if (m_filter.accept(object)) {
				m_next = object;
				break;
			}
		}
	}

	/**
	 * @see Iterator#hasNext()
	 */
	public boolean hasNext() {
		if (m_next != null) {
			return true;
		}
		return false;
	}

	/**
	 * @see Iterator#next()
	 */
	public T next() {
		T event = m_next;
		skipToNext();
		return event;
	}

	/**
	 * Not supported.
	 * 
	 * @throws UnsupportedOperationException always
	 * @see Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException("");
	}

}
