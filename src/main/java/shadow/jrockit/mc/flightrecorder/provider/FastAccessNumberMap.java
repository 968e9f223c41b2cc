package shadow.jrockit.mc.flightrecorder.provider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * An optimized Map implementation, where the keys are non-negative integers. Objects with indexes
 * lower than fastAccessSize are stored in a fixed size array, and can be accessed using constant
 * time O(1), otherwise a HashMap is used, with all it's runtime implications.
 */
public class FastAccessNumberMap<T> implements Iterable<T> {
	private final T[] fastAccess;
	private final Map<Number, T> other = new HashMap<>();

	public FastAccessNumberMap(int fastAccessSize) {
		// Generic arrays cannot be created directly. The Object array is cast, and only single
		// elements ever leave this class.
		fastAccess = (T[]) new Object[fastAccessSize];
	}

	public T get(int index) {
		// A negative index reaches the array and throws ArrayIndexOutOfBoundsException.
		if (index >= fastAccess.length) {
			return other.get(index);
		} else {
			return fastAccess[index];
		}
	}

	public void put(int index, T object) {
		if (index >= fastAccess.length) {
			// Integer keys are boxed the same way in get and put, so lookups match.
			other.put(index, object);
		} else {
			fastAccess[index] = object;
		}
	}

	@Override
	public Iterator<T> iterator() {
		return new Iterator<T>() {
			int index = 0;
			T next;
			Iterator<T> mapIterator = other.values().iterator();

			// Yields non-null array slots in index order first, then the map values in HashMap
			// order; the value found is cached in next until next() takes it.
			@Override
			public boolean hasNext() {
				if (next != null) {
					return true;
				}
				while (index < fastAccess.length) {
					if (fastAccess[index] != null) {
						next = fastAccess[index++];
						return true;
					}
					index++;
				}
				if (mapIterator.hasNext()) {
					next = mapIterator.next();
					return true;
				}
				return false;
			}

			@Override
			public T next() {
				// hasNext prefetches, so next works without a prior hasNext call.
				if (hasNext()) {
					T tmp = next;
					next = null;
					return tmp;
				} else {
					throw new NoSuchElementException();
				}
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException("Cannot remove objects from FastAccessNumberMap");
			}
		};
	}
}
