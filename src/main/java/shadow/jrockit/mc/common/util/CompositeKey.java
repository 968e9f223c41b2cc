package shadow.jrockit.mc.common.util;

import java.util.Arrays;

/**
 * This class can be used to form composite keys in a convenient way. Or be used by other classes for a similar purpose. We only support immutable
 * objects as key elements.
 * 
 */
public final class CompositeKey {
	private final int m_hashCode;
	private final Object[] m_keys;

	/**
	 * Keeps a reference to the provided arguments array; the array must not be modified afterwards.
	 * 
	 * @param keys
	 */
	public CompositeKey(Object... keys) {
		// The hash is computed once, so the array and its elements must not change afterwards, or
		// hash lookups will miss.
		m_hashCode = Arrays.hashCode(keys);
		m_keys = keys;
	}

	@Override
	public int hashCode() {
		return m_hashCode;
	}

	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		} else if (that instanceof CompositeKey) {
			// Elements are compared pairwise in order, so (a, b) does not equal (b, a).
			return Arrays.equals(m_keys, ((CompositeKey) that).m_keys);
		} else {
			return false;
		}
	}
}
