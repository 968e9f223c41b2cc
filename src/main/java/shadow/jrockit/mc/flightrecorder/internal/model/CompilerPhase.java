/*
 * Immutable value pairing a compiler phase name with a description; the constructor builds the
 * combined string once, so hashCode returns a stored field and toString shows only the name.
 */
package shadow.jrockit.mc.flightrecorder.internal.model;

/**
 * Equality and the hash both use the combined full name string, name(description), built in the
 * constructor.
 */
public final class CompilerPhase {
	private final String m_name;
	private final String m_description;
	private final int m_hashCode;
	private final String m_fullName;

	public CompilerPhase(String name, String description) {
		this.m_name = name;
		this.m_description = description;
		// Example: name "opt" and description "inline" give "opt(inline)"; a null part is written
		// as the text "null".
		this.m_fullName = this.m_name + "(" + this.m_description + ")";
		this.m_hashCode = this.m_fullName.hashCode();
	}

	@Override
	public int hashCode() {
		return this.m_hashCode;
	}

	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		} else if (object instanceof CompilerPhase) {
			CompilerPhase that = (CompilerPhase) object;
			return this.m_fullName.equals(that.m_fullName);
		}

		return false;
	}

	public String getName() {
		return this.m_name;
	}

	public String getDescription() {
		return this.m_description;
	}

	@Override
	public String toString() {
		return this.m_name;
	}
}
