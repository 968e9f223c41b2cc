/*
 * Builders gather time ranges, and toArrays then packs every range from all builders into arrays
 * whose members follow one another without overlap. A greedy sweep by start time assigns each
 * range to an open list or starts a new one.
 */
package shadow.jrockit.mc.flightrecorder.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import shadow.jrockit.mc.flightrecorder.spi.ITimeRange;

/**
 * Collects time ranges and splits them into arrays that each hold ranges in time order with no
 * two of them overlapping.
 */
public class DisjointBuilder<T extends ITimeRange> {

	/**
	 * Creates arrays of the element type.
	 */
	public interface ArrayFactory<T> {
		T[] createArray(int size);
	}

	/**
	 * Ranges in the order added; toArrays reads this list directly and leaves it unchanged.
	 */
	private final List<T> m_elements = new ArrayList<>();

	public void add(T element) {
		m_elements.add(element);
	}

	/**
	 * Puts every element of the builders in exactly one array. In each array the start times
	 * never decrease and each element starts at or after the end of the one before and ends after
	 * it, so both start and end times can be binary searched. The builders may come in any order.
	 */
	public static <T extends ITimeRange> Iterable<T[]> toArrays(Collection<? extends DisjointBuilder<T>> builders,
			ArrayFactory<T> factory) {
		List<T> all = new ArrayList<>();
		for (DisjointBuilder<T> builder : builders) {
			all.addAll(builder.m_elements);
		}
		// Sorting by start, then by end, lets each range be placed by looking only at list ends;
		// for equal starts the shorter range comes first.
		all.sort(Comparator.comparingLong(ITimeRange::getStartTimestamp).thenComparingLong(
				ITimeRange::getEndTimestamp));
		// Each element goes to the list whose last element ends first, if it may follow that one.
		PriorityQueue<List<T>> byLastEnd = new PriorityQueue<>(
				Comparator.comparingLong((List<T> list) -> list.get(list.size() - 1).getEndTimestamp()));
		List<List<T>> lists = new ArrayList<>();
		for (T element : all) {
			// Only the list that ends earliest is tried. If a range cannot follow that list, it
			// cannot follow any other, given each range starts no later than it ends.
			List<T> list = byLastEnd.peek();
			if (list != null) {
				long lastEnd = list.get(list.size() - 1).getEndTimestamp();
				// The second test keeps end times strictly increasing. For example, after [5,10) a
				// zero-length [10,10) starts a new list, while [10,12) joins.
				if (element.getStartTimestamp() >= lastEnd && element.getEndTimestamp() > lastEnd) {
					// Polled and re-added because the list's end changed, and the queue only
					// places an element when it is inserted.
					byLastEnd.poll();
					list.add(element);
					byLastEnd.add(list);
					continue;
				}
			}
			list = new ArrayList<>();
			list.add(element);
			lists.add(list);
			byLastEnd.add(list);
		}
		// An empty builders collection gives an empty result.
		List<T[]> arrays = new ArrayList<>(lists.size());
		for (List<T> list : lists) {
			arrays.add(list.toArray(factory.createArray(list.size())));
		}
		return arrays;
	}
}
