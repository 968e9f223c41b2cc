/*
 * Reference type model that hashes and compares, through IHashable, on the type string, with null
 * replaced by an empty string, so a null type and an empty type are equal.
 */
package shadow.jrockit.mc.flightrecorder.internal.model;

import shadow.jrockit.mc.common.internal.RefTypeMCType;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories.IHashable;

public final class FLRType extends RefTypeMCType implements IHashable<FLRType> {
	private final String m_refType;

	public FLRType(String refType) {
		super(refType);
		this.m_refType = (refType == null ? "" : refType);
	}

	@Override
	public int calculateHashCode() {
		return this.m_refType.hashCode();
	}

	@Override
	public boolean isEqual(FLRType other) {
		// other must not be null.
		return this.m_refType.equals(other.m_refType);
	}

	@Override
	public String toString() {
		return this.m_refType;
	}
}
