package shadow.jrockit.mc.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Array that consists of circular buffer. Once an object has been removed from the beginning of the array, its position in the array could be reused
 * by subsequent {@link #add} calls. Also could be useful when limited amount of data needs to be stored.
 * 
 * @param <T>
 */
public class CircularArray<T> implements Collection<T>, Iterable<T> {
	/*
	 * This class uses a one element bigger array than what the client decides
	 * (contrary to how ArrayList works). This is done to make for easier
	 * handling when the array is full.
	 */

	/** Callback interface. */
	public interface CircularArrayFullCallback<T> {
		/** Known issue: do NOT modify the array from within the callback. */
		public abstract void onCircularArrayFull(CircularArray<T> a);
	}

	/**
	 * One slot more than the capacity is allocated, so start == end always means empty and never
	 * full. Elements occupy slots start up to end-1, wrapping at the array end.
	 */
	private final T[] m_array;
	private int m_startIndex;
	private int m_endIndex;
	private CircularArrayFullCallback<T> m_callback;

	/**
	 * A generic array cannot be created directly, so an Object array is cast. It is only ever read
	 * back as T inside this class.
	 */
	private static <T> T[] createArray(int maxSize) {
		/*
		 * Go one element bigger to be able to test if the array is full when
		 * startIndex is inconveniently equal to endIndex.
		 */
		@SuppressWarnings("unchecked")
		T[] cast = (T[]) new Object[maxSize + 1];
		return cast;
	}

	/**
	 * Class constructor with maximum size.
	 * 
	 * @param maxSize
	 *            maximum size for the array
	 */
	public CircularArray(int maxSize) {
		// Zero is rejected as well, because a capacity of 0 would leave only the spare slot.
		if (maxSize <= 0) {
			throw new IllegalArgumentException("The max size " + maxSize + " isn't allowed!");
		}
		m_array = createArray(maxSize);
	}

	/**
	 * @see Collection#add(Object)
	 */
	public boolean add(T object) {

		// The next end is computed before writing, so the overflow case can be told apart while
		// the oldest element is still present.
		int newEnd = inc(m_endIndex);

		// This runs when the buffer already holds getCapacity() elements, so this add will drop
		// the oldest one. The callback sees the contents before that drop.
		if (newEnd == m_startIndex && m_callback != null) { // array is full
			m_callback.onCircularArrayFull(this);
		}
		// The end slot is always the spare one, so this write never overwrites a live element.
		m_array[m_endIndex] = object;
		m_endIndex = newEnd;
		// If end has caught up with start, advancing start drops the oldest element. For example,
		// with maxSize 2 and a, b stored, adding c leaves b, c.
		if (m_endIndex == m_startIndex) { // array is full, remove first shard
			m_startIndex = inc(m_startIndex);
		}
		return true;
	}

	/**
	 * Wraps at the array length. For example, with length 3, inc(2) returns 0.
	 */
	private int inc(int index) {
		index++;
		return index % m_array.length;
	}

	/**
	 * Get the object at a specified index. To be in line with the Java tradition of functions with similar functionality that throws a runtime
	 * exception, this exception should be allowed to move upwards in the call stack. The user of this class is then free to catch runtime exceptions.
	 * 
	 * @param index
	 *            index of the object to retrieve
	 * @return object at the specified index
	 * @throws IndexOutOfBoundsException
	 *             if index is out of bound. The exception is thrown at an attempt to get elements outside the array bounds
	 */
	public T get(int index) throws IndexOutOfBoundsException {

		int size = size();
		if (index >= size) {
			throw new IndexOutOfBoundsException("Index was: " + index + ", but size was: " + size);
		}
		// The index counts from the oldest element. For example, with length 5, start 3 and index
		// 2, the slot is (3+2)%5 = 0.
		return m_array[(m_startIndex + index) % m_array.length];
	}

	/**
	 * @see Collection#size()
	 */
	public int size() {

		if (m_startIndex == m_endIndex) { // empty
			return 0;
		} else if (m_endIndex > m_startIndex) { // filled in a continuos block
			return m_endIndex - m_startIndex;
		} else { // filled from start to end, continues at index 0
			// Wrapped case. For example, with length 5, start 3 and end 1, the size is 5-3+1 = 3,
			// using slots 3, 4 and 0.
			return m_array.length - m_startIndex + m_endIndex; // = length +
																// (end -
																// start)
		}
	}

	/**
	 * Removes the first element in the array (the element at the first index). Does nothing if the array is empty.
	 */
	public void removeFirst() {
		if (!isEmpty()) {
			// The slot is nulled so the removed object is no longer referenced by the array.
			m_array[m_startIndex] = null;
			m_startIndex = inc(m_startIndex);
		}
	}

	/**
	 * Removes the last element in the array (the element at the last index). Does nothing if the array is empty.
	 */
	public void removeLast() {
		if (!isEmpty()) {
			if (m_endIndex > 0) {
				m_array[m_endIndex--] = null;
			} else {
				m_array[0] = null;
				// When end is 0 the last element sits in the final slot, so end wraps back to
				// length-1.
				m_endIndex = m_array.length - 1;
			}
		}
	}

	/**
	 * @return the maximum size of the array (the number of elements that it could keep in memory at the same time before dropping the oldest one at a
	 *         call to {@link #add add})
	 */
	public int getCapacity() {
		return m_array.length - 1; // -1, as we always keep one element in reserve.
	}

	/**
	 * Sets the callback.
	 * 
	 * @param c
	 *            callback
	 */
	public void setCallback(CircularArrayFullCallback<T> c) {
		m_callback = c;
	}

	/**
	 * @return callback
	 */
	public CircularArrayFullCallback<T> getCallback() {
		return m_callback;
	}

	/*
	 * Collection interface implementation
	 */

	/**
	 * @return true if empty
	 */
	public boolean isEmpty() {
		if (m_startIndex == m_endIndex) { // empty
			return true;
		}
		return false;
	}

	/**
	 * @return Returns the object which was added last (implies that such object exists). Returns null if empty.
	 */
	public T getLast() {
		if (isEmpty()) {
			return null;
		}

		int lastElement;
		// An end of 0 means the most recent element was written to the final slot.
		if (m_endIndex == 0) {
			lastElement = m_array.length - 1;
		} else {
			lastElement = m_endIndex - 1;
		}

		return m_array[lastElement];
	}

	/**
	 * @return the object which was added first (implies such object exists). Returns null if empty.
	 */
	public T getFirst() {
		if (isEmpty()) {
			return null;
		}
		return m_array[m_startIndex];
	}

	/**
	 * @see Collection#clear()
	 */
	public void clear() {
		// Removing one element at a time nulls every occupied slot, not just the indices.
		while (!isEmpty()) {
			removeFirst();
		}
	}

	/**
	 * @see Collection#addAll(Collection)
	 */
	public boolean addAll(Collection<? extends T> c) {
		// A batch that does not fit the free space is rejected before anything is added. This
		// means addAll never drops existing elements. For example, with capacity 5 and size 3, at
		// most 2 elements are accepted.
		if (c.size() > getCapacity() - size()) {
			throw new IllegalArgumentException(
					"This array isn't big enough, or too full, to accept the elements from the specified array");
		}
		for (T t : c) {
			add(t);
		}
		return true;
	}

	/**
	 * @see Collection#contains(Object)
	 */
	public boolean contains(Object object) {

		Iterator<T> i = iterator();
		while (i.hasNext()) {
			T t = i.next();
			if (t == null) {
				if (object == null) {
					return true;
				}
			} else if (t.equals(object)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Not implemented.
	 * 
	 * @throws UnsupportedOperationException
	 *             if invoked
	 * @see Collection#containsAll(Collection)
	 */
	public boolean containsAll(Collection<?> c) {
		throw new UnsupportedOperationException("containsAll not supported");
	}

	/**
	 * @see Collection#iterator()
	 */
	public Iterator<T> iterator() {
		return new CircularArrayIterator();
	}

	/**
	 * Not implemented.
	 * 
	 * @throws UnsupportedOperationException
	 *             if invoked
	 * @see Collection#remove(Object)
	 */
	public boolean remove(Object o) {
		throw new UnsupportedOperationException("remove not supported");
	}

	/**
	 * Not implemented.
	 * 
	 * @throws UnsupportedOperationException
	 *             if invoked
	 * @see Collection#removeAll(Collection)
	 */
	public boolean removeAll(Collection<?> c) {
		throw new UnsupportedOperationException("removeAll not supported");
	}

	/**
	 * Not implemented.
	 * 
	 * @throws UnsupportedOperationException
	 *             if invoked
	 * @see Collection#retainAll(Collection)
	 */
	public boolean retainAll(Collection<?> c) {
		throw new UnsupportedOperationException("retainAll not supported");
	}

	/**
	 * Iterator class.
	 */
	private class CircularArrayIterator implements Iterator<T> {

		/**
		 * @see Iterator#hasNext()
		 */
		public boolean hasNext() {
			if (m_index < CircularArray.this.size()) {
				return true;
			}
			return false;

		}

		private final int m_startIndex;
		private final int m_endIndex;
		private int m_index;

		/**
		 * Creates an iterator for this list.
		 */
		public CircularArrayIterator() {
			// The indices are snapshotted here, and next() throws ConcurrentModificationException
			// once any add or remove has moved them.
			m_startIndex = CircularArray.this.m_startIndex;
			m_endIndex = CircularArray.this.m_endIndex;
		}

		/**
		 * @see Iterator#next()
		 */
		public T next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			if (m_startIndex != CircularArray.this.m_startIndex || m_endIndex != CircularArray.this.m_endIndex) {
				throw new ConcurrentModificationException("The circular array has been modified since the iterator was created!");
			}
			// m_index is a logical position counted from the oldest element, not a slot number.
			T result = CircularArray.this.get(m_index);
			++m_index;
			return result;
		}

		/**
		 * Not implemented.
		 * 
		 * @throws UnsupportedOperationException
		 *             if invoked
		 * @see Iterator#remove()
		 */
		public void remove() {
			throw new UnsupportedOperationException("remove not supported");
		}
	}

	/**
	 * @return a list with the elements that are in this circular array
	 */
	public List<T> toList() {
		List<T> list = new ArrayList<T>(size());
		for (T t : this) {
			list.add(t);
		}
		return list;
	}

	/**
	 * @see java.util.AbstractCollection#toArray()
	 */
	public Object[] toArray() {
		return toList().toArray();
	}

	/**
	 * @param a
	 *            array into which the elements of this list are to be stored, if it is big enough; otherwise, a new array of the same runtime type is
	 *            allocated for this purpose.
	 * @return array containing the elements of this list
	 * @see java.util.AbstractCollection#toArray(java.lang.Object[])
	 * @throws ArrayStoreException
	 *             if runtime type of a is not a supertype of the runtime type of every element in this list.
	 * @throws NullPointerException
	 *             if the specified array is null.
	 */
	public <R> R[] toArray(R[] a) {
		return toList().toArray(a);
	}

}
