/*
 * JUnit 5 tests for the common util classes: message lookup, the fixed-size circular array,
 * combining and filtering iterators, composite keys, class base names, color encoding, per-thread
 * format copies and the class white list. Each test checks normal results and also the errors
 * thrown on bad input.
 */
package shadow.jrockit.mc.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class CommonUtilTest {

	/**
	 * Drains the iterator into a new list so results can be compared with assertEquals.
	 */
	private static <T> List<T> list(Iterator<T> iterator) {
		List<T> list = new ArrayList<>();
		iterator.forEachRemaining(list::add);
		return list;
	}

	@Test
	void messagesComeFromTheBundle() throws Exception {
		assertEquals("ms", Messages.getString(Messages.TimeRangeToolkit_MILLIS));
		// A missing key comes back wrapped in exclamation marks instead of throwing; the loop
		// below relies on that mark to find any key constant without a bundle entry.
		assertEquals("!NoSuchKey!", Messages.getString("NoSuchKey"));
		assertEquals("default", Messages.getString("NoSuchKey", "default"));
		assertEquals("ms", Messages.getString(Messages.TimeRangeToolkit_MILLIS, "default"));
		// key.get(null) reads each public static field, so every public field of Messages must be
		// a String key or the cast fails.
		for (Field key : Messages.class.getFields()) {
			assertFalse(Messages.getString((String) key.get(null)).startsWith("!"), key.getName());
		}
	}

	@Test
	void circularArrayDropsTheOldestWhenFull() {
		CircularArray<String> array = new CircularArray<>(3);
		List<List<String>> seenWhenFull = new ArrayList<>();
		// The callback gets the array while it is still full, before the oldest element is
		// dropped, so it records the old content.
		array.setCallback(a -> seenWhenFull.add(a.toList()));
		array.addAll(Arrays.asList("a", "b", "c"));
		assertTrue(seenWhenFull.isEmpty());
		// A fourth element in a capacity-3 array drops "a" and fires the callback exactly once.
		array.add("d");
		assertEquals(Collections.singletonList(Arrays.asList("a", "b", "c")), seenWhenFull);
		assertEquals(Arrays.asList("b", "c", "d"), list(array.iterator()));
		assertEquals("c", array.get(1));
		assertThrows(IndexOutOfBoundsException.class, () -> array.get(3));
		assertEquals("b", array.getFirst());
		assertEquals("d", array.getLast());

		// After one element is removed from each end, only "c" remains.
		array.removeLast();
		assertEquals(Arrays.asList("b", "c"), array.toList());
		array.removeFirst();
		assertEquals(Arrays.asList("c"), array.toList());
		array.add("e");
		assertEquals("e", array.getLast());
		// Unlike add, addAll does not drop the oldest: two more in a three-slot array holding two
		// is rejected, and the size check shows nothing was added.
		assertThrows(IllegalArgumentException.class, () -> array.addAll(Arrays.asList("x", "y")));
		assertEquals(2, array.size());

		Iterator<String> iterator = array.iterator();
		iterator.next();
		// Changing the array after the iterator was made makes that iterator's next call fail
		// fast.
		array.add("f");
		assertThrows(ConcurrentModificationException.class, iterator::next);
		// A capacity of 0 is rejected.
		assertThrows(IllegalArgumentException.class, () -> new CircularArray<String>(0));
	}

	@Test
	void iteratorsSkipEmptyPartsAndRejectedElements() {
		// Empty iterators at the start and in the middle check that CombinedIterator moves past
		// them.
		List<Iterator<Integer>> parts = Arrays.asList(Collections.<Integer> emptyIterator(), Arrays.asList(1, 2)
				.iterator(), Collections.<Integer> emptyIterator(), Arrays.asList(3).iterator());
		assertEquals(Arrays.asList(1, 2, 3), list(new CombinedIterator<>(parts)));
		assertEquals(Arrays.asList(2, 4), list(new FilteredIterator<>(Arrays.asList(1, 2, 3, 4, 5).iterator(),
				i -> i % 2 == 0)));
	}

	@Test
	void compositeKeysFollowTheirElementsInOrder() {
		assertEquals(new CompositeKey("a", 1), new CompositeKey("a", 1));
		assertEquals(new CompositeKey("a", 1).hashCode(), new CompositeKey("a", 1).hashCode());
		// Order matters: the same elements in another order make a different key.
		assertNotEquals(new CompositeKey("a", 1), new CompositeKey(1, "a"));
		// The base name drops the package but keeps the outer class before "$".
		assertEquals("Map$Entry", ClassIdentifier.getBaseClassName(Map.Entry.class));
		// A name without a dot comes back unchanged.
		assertEquals("NoPackage", ClassIdentifier.getBaseClassName("NoPackage"));
	}

	@Test
	void colorsRoundTripAndStayDistinguishable() {
		Color blue = new Color(0, 0, 255);
		// Leading zeros are dropped: blue is 0x0000ff, so only "ff" follows "#".
		assertEquals("#ff", ColorToolkit.encode(blue));
		assertEquals(blue, ColorToolkit.decode(ColorToolkit.encode(blue)));
		// Distinct channel values check that each byte returns to its place after a round trip.
		Color color = new Color(0x12, 0x34, 0x56);
		assertEquals(color, ColorToolkit.decode(ColorToolkit.encode(color)));
		assertEquals(ColorToolkit.getDistinguishableColor("java/thread_start"), ColorToolkit.getDistinguishableColor(
				"java/thread_start"));
		// A null name gives the same color as the text "null".
		assertEquals(ColorToolkit.getDistinguishableColor("null"), ColorToolkit.getDistinguishableColor(null));
	}

	@Test
	void formatThreadLocalGivesEachThreadItsOwnCopy() throws Exception {
		SimpleDateFormat prototype = new SimpleDateFormat("yyyy");
		FormatThreadLocal<SimpleDateFormat> local = new FormatThreadLocal<>(prototype);
		SimpleDateFormat mine = local.get();
		// Repeated get calls on one thread return the same copy, and that copy is never the
		// prototype.
		assertSame(mine, local.get());
		assertNotSame(prototype, mine);
		AtomicReference<SimpleDateFormat> theirs = new AtomicReference<>();
		Thread thread = new Thread(() -> theirs.set(local.get()));
		thread.start();
		// join makes the other thread's write visible before the assertions read it.
		thread.join();
		assertNotSame(mine, theirs.get());
		// The other thread gets its own copy that keeps the prototype's pattern.
		assertEquals("yyyy", theirs.get().toPattern());
	}

	@Test
	void whiteListAcceptsListedClassesAndTheirArrays() {
		assertTrue(DefaultWhiteList.isWhiteListed("java.lang.String"));
		// Array descriptors of any depth are accepted when their element class is listed.
		assertTrue(DefaultWhiteList.isWhiteListed("[[Ljava.util.HashMap;"));
		assertFalse(DefaultWhiteList.isWhiteListed("java.util.TreeMap"));
		assertFalse(DefaultWhiteList.isWhiteListed("[Ljava.util.TreeMap;"));
		// A primitive array descriptor has no element class name and is rejected with an exception
		// rather than false.
		assertThrows(IllegalArgumentException.class, () -> DefaultWhiteList.isWhiteListed("[I"));
	}
}
