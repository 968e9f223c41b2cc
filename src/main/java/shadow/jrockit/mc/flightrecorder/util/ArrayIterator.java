/*
 * Read-only iterator over an array held by reference, so writes to the array during iteration are
 * seen.
 */
package shadow.jrockit.mc.flightrecorder.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the elements of an array, in index order.
 */
public final class ArrayIterator<T> implements Iterator<T> {
	private final T[] m_array;
	/**
	 * Index of the next element to return; it starts at 0 and iteration ends at the array length.
	 */
	private int m_index;

	public ArrayIterator(T[] array) {
		m_array = array;
	}

	@Override
	public boolean hasNext() {
		return m_index < m_array.length;
	}

	@Override
	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return m_array[m_index++];
	}
}
