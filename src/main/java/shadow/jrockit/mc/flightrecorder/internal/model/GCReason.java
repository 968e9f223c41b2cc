/*
 * Mutable holder for a garbage collection reason: a description plus artificial and system GC
 * flags, each null until its setter runs. toString returns the description, so it gives null
 * before setDescription.
 */
package shadow.jrockit.mc.flightrecorder.internal.model;

public final class GCReason {
	private String m_description;
	private Boolean m_artificial;
	private Boolean m_systemGc;

	public void setDescription(String description) {
		this.m_description = description;
	}

	public String getDescription() {
		return this.m_description;
	}

	public void setArtificial(Boolean artificial) {
		this.m_artificial = artificial;
	}

	public void setSystemGc(Boolean systemGc) {
		this.m_systemGc = systemGc;
	}

	public Boolean getArtificial() {
		return this.m_artificial;
	}

	public Boolean getSystemGc() {
		return this.m_systemGc;
	}

	@Override
	public String toString() {
		return this.m_description;
	}
}
