/*
 * Does a k-way merge. Each source iterator is wrapped with its current element, and a priority
 * queue keyed on those elements always yields the smallest. The order among equal elements from
 * different sources is not fixed.
 */
package shadow.jrockit.mc.flightrecorder.util;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.PriorityQueue;

/**
 * Merges iterators that are each in the order of a comparator into one iteration in that order.
 */
public final class PriorityIterator<T> implements Iterator<T> {

	/**
	 * An iterator and the element it gave last, which is the next one to hand out from it.
	 */
	private static final class Head<T> {
		final Iterator<T> m_iterator;
		T m_element;

		Head(Iterator<T> iterator) {
			m_iterator = iterator;
			// Reads one element ahead, so only iterators that still have an element may be
			// wrapped.
			m_element = iterator.next();
		}
	}

	private final PriorityQueue<Head<T>> m_heads;

	public PriorityIterator(List<Iterator<T>> iterators, final Comparator<? super T> comparator) {
		// Math.max keeps the initial capacity at least 1, since PriorityQueue rejects a capacity
		// below 1 when the list is empty.
		m_heads = new PriorityQueue<>(Math.max(1, iterators.size()),
				(h1, h2) -> comparator.compare(h1.m_element, h2.m_element));
		for (Iterator<T> iterator : iterators) {
			if (iterator.hasNext()) {
				m_heads.add(new Head<>(iterator));
			}
		}
	}

	@Override
	public boolean hasNext() {
		return !m_heads.isEmpty();
	}

	@Override
	public T next() {
		Head<T> head = m_heads.poll();
		if (head == null) {
			throw new NoSuchElementException();
		}
		T element = head.m_element;
		if (head.m_iterator.hasNext()) {
			head.m_element = head.m_iterator.next();
			// Re-added only after its element changed, so the queue orders it by the new element;
			// drained iterators are dropped.
			m_heads.add(head);
		}
		return element;
	}
}
