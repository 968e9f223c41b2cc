/*
 * Wraps an IHashable so hash maps use its calculateHashCode and isEqual; the hash is cached at
 * construction, so later changes to the wrapped object are not reflected.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories;

final class EqualityProxy<T extends IHashable<T>> {

	private final T m_t;
	private final int m_hashCode;

	EqualityProxy(T t) {
		m_t = t;
		m_hashCode = m_t.calculateHashCode();
	}

	public int hashCode() {
		return m_hashCode;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		@SuppressWarnings("unchecked")
		EqualityProxy<T> proxy = (EqualityProxy<T>) o;
		return m_t.isEqual(proxy.getObject());
	}

	public T getObject() {
		return m_t;
	}

}
