/*
 * Iterator whose hasNext is always false and whose next always throws NoSuchElementException.
 */
package shadow.jrockit.mc.flightrecorder.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator without elements.
 */
public final class EmptyIterator<T> implements Iterator<T> {

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public T next() {
		throw new NoSuchElementException();
	}
}
