/*
 * Keeps the values recorded for each pool key at each checkpoint and turns them lazily into
 * objects through an optional IPoolFactory. put is called while reading and setLoadDone once
 * everything is in. get then resolves a key at an event time to the first checkpoint at or after
 * that time. touchAll builds every object at once, and since objects are cached per entry, each
 * pooled value is built at most once.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories.IPoolFactory;

/**
 * The entries of one constant pool in a chunk. A key can have entries from several checkpoints;
 * a checkpoint holds the constants used before it.
 */
class ConstantMap {

	private static class Entry {
		final long timestamp;
		final Object value;
		Object object;
		/**
		 * created tells an object not yet made apart from one the factory made as null.
		 */
		boolean created;

		Entry(long timestamp, Object value) {
			this.timestamp = timestamp;
			this.value = value;
		}
	}

	private final IPoolFactory factory;
	/**
	 * The entries of each key, sorted by timestamp.
	 */
	private final Map<Long, ArrayList<Entry>> entries = new HashMap<>();

	/**
	 * @param factory
	 *            makes the objects of the pooled values, or null to give the values themselves
	 */
	ConstantMap(IPoolFactory factory) {
		this.factory = factory;
	}

	public void put(long key, Object value, long timestamp) {
		ArrayList<Entry> list = entries.get(key);
		if (list == null) {
			list = new ArrayList<>(1);
			entries.put(key, list);
		}
		// For timestamps [10, 30], inserting 20 moves index from 2 to 1 and gives [10, 20, 30]. An
		// equal timestamp goes after the existing ones.
		int index = list.size();
		// Checkpoints are read from the last one, so an entry mostly goes first.
		while (index > 0 && list.get(index - 1).timestamp > timestamp) {
			index--;
		}
		list.add(index, new Entry(timestamp, value));
	}

	/**
	 * Gives the entry with the smallest timestamp not before the given one, else the latest. A key
	 * without entries gives the factory's object for no data.
	 */
	public Object get(long key, long timestamp) {
		ArrayList<Entry> list = entries.get(key);
		if (list == null) {
			// This result is not cached, so each get of an unknown key calls the factory again
			// with null data.
			return factory == null ? null : factory.createObject(key, null);
		}
		// The latest entry is the default for a time after all checkpoints. With entries at 10 and
		// 30, times 5 and 10 give 10, 20 gives 30, and 40 also gives 30.
		Entry entry = list.get(list.size() - 1);
		for (Entry e : list) {
			if (e.timestamp >= timestamp) {
				entry = e;
				break;
			}
		}
		return getObject(key, entry);
	}

	/**
	 * The object is made once and kept.
	 */
	private Object getObject(long key, Entry entry) {
		if (factory == null) {
			// Without a factory the raw value is returned, and nothing is cached.
			return entry.value;
		}
		if (!entry.created) {
			entry.object = factory.createObject(key, entry.value);
			entry.created = true;
		}
		return entry.object;
	}

	/**
	 * All entries are in: the lists shrink to their size.
	 */
	public void setLoadDone() {
		for (ArrayList<Entry> list : entries.values()) {
			list.trimToSize();
		}
	}

	/**
	 * Makes the objects of all entries now.
	 */
	public void touchAll() {
		// After this, later gets only read the cached objects.
		for (Map.Entry<Long, ArrayList<Entry>> keyEntries : entries.entrySet()) {
			for (Entry entry : keyEntries.getValue()) {
				getObject(keyEntries.getKey(), entry);
			}
		}
	}
}
