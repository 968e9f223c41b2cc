package shadow.jrockit.mc.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Combines several iterators to make a super iterator looping over them in order.
 * 
 * @param <T>
 */
public final class CombinedIterator<T> implements Iterator<T> {
	private final Iterator<Iterator<T>> m_iteratorIterator;
	private Iterator<T> m_iterator;
	/**
	 * This holds a one-element lookahead, and null marks the end. Elements must therefore be
	 * non-null, because a null would be taken as the end.
	 */
	private T m_next;

	/**
	 * Constructor.
	 * 
	 * @param c
	 *            collection of iterators
	 */
	public CombinedIterator(Collection<Iterator<T>> c) {
		this(c.iterator());
	}

	/**
	 * Constructor.
	 * 
	 * @param i
	 *            iterator over iterators
	 */
	public CombinedIterator(Iterator<Iterator<T>> i) {
		m_iteratorIterator = i;
		// Starting from an empty iterator makes skipToNext pull from the first inner iterator.
		m_iterator = new ArrayList<T>().iterator();
		skipToNext();
	}

	private void skipToNext() {
		if (m_iterator.hasNext()) {
			m_next = m_iterator.next();
		} else {
			// Empty inner iterators are skipped until an element is found or none remain.
			while (true) {
				if (m_iteratorIterator.hasNext()) {
					m_iterator = m_iteratorIterator.next();
					if (m_iterator.hasNext()) {
						m_next = m_iterator.next();
						break;
					}
				} else {
					m_next = null;
					break;
				}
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
		T next = m_next;
		// The following element is fetched before returning, so inner iterators run one step ahead
		// of the caller.
		skipToNext();
		return next;
	}

	/**
	 * Not supported.
	 * 
	 * @throws UnsupportedOperationException
	 *             if accessed
	 * @see Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException("");
	}

}
