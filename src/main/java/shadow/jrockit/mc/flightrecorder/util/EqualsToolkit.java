/*
 * Static helpers that combine hashes and compare objects that may be null.
 */
package shadow.jrockit.mc.flightrecorder.util;

/**
 * Tools for writing equals and hashCode.
 */
public final class EqualsToolkit {

	private EqualsToolkit() {
		throw new UnsupportedOperationException("Do not instantiate toolkit");
	}

	/**
	 * @return the hash so far combined with the hash of the object, 0 for null
	 */
	public static int hash(int hash, Object object) {
		// Example: hash(hash(1, "a"), null) is 31 * (31 * 1 + 97) + 0 = 3968; multiplying by 31
		// makes the order of objects matter.
		return 31 * hash + (object == null ? 0 : object.hashCode());
	}

	/**
	 * @return true if both are null or they are equal
	 */
	public static boolean nullSafeEquals(Object o1, Object o2) {
		return (o1 == null) ? (o2 == null) : o1.equals(o2);
	}
}
