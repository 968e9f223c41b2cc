/*
 * Method model that adds a type reference and a hidden flag to MCMethod and marks each new
 * instance as non-native. Its hash is built from the same four name fields that equals compares,
 * so the hidden flag and the type never affect set or map membership.
 */
package shadow.jrockit.mc.flightrecorder.internal.model;

import shadow.jrockit.mc.common.IMCType;
import shadow.jrockit.mc.common.internal.MCMethod;
import shadow.jrockit.mc.flightrecorder.util.EqualsToolkit;

public final class FLRMethod extends MCMethod {
	/**
	 * Cached hash where zero means not yet computed, so a hash that really comes out as zero is
	 * recomputed on every call.
	 */
	private int m_hashCode;
	private boolean m_hidden;
	public IMCType m_type;

	public FLRMethod() {
		super();
		setIsNativeMethod(Boolean.FALSE);
	}

	public void setType(IMCType type) {
		this.m_type = type;
	}

	public IMCType getType() {
		return this.m_type;
	}

	public boolean isHidden() {
		return this.m_hidden;
	}

	public void setHidden(boolean hidden) {
		this.m_hidden = hidden;
	}

	@Override
	public int hashCode() {
		// The cache is filled on the first call, so the descriptor, package, class and method
		// names must be set before the method goes into a hash-based collection; changing them
		// later leaves the stored hash stale.
		if (this.m_hashCode == 0) {
			int result = 23;
			result = EqualsToolkit.hash(result, getFormalDescriptor());
			result = EqualsToolkit.hash(result, getPackageName());
			result = EqualsToolkit.hash(result, getClassName());
			result = EqualsToolkit.hash(result, getMethodName());
			this.m_hashCode = result;
		}
		return this.m_hashCode;
	}

	/**
	 * Compare two instances for equality.
	 * <p>
	 * <strong>Note</strong> that only the method name, formal descriptor, package
	 * name and class name are compared; the hidden flag and the type are not.
	 * </p>
	 */
	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		} else if (object instanceof FLRMethod) {
			FLRMethod thatMethod = (FLRMethod) object;
			if (!EqualsToolkit.nullSafeEquals(thatMethod.getMethodName(),
					getMethodName())) {
				return false;
			}
			if (!EqualsToolkit.nullSafeEquals(thatMethod.getFormalDescriptor(),
					getFormalDescriptor())) {
				return false;
			}
			if (!EqualsToolkit.nullSafeEquals(thatMethod.getPackageName(), getPackageName())) {
				return false;
			}
			if (!EqualsToolkit.nullSafeEquals(thatMethod.getClassName(), getClassName())) {
				return false;
			}

			return true;
		}

		return false;
	}
}
