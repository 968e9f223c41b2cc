/*
 * Mutable holder describing a garbage collection strategy by a description and three Boolean
 * traits: generational, concurrent mark and concurrent sweep. Every field starts null and is
 * filled only through its setter. toString returns the description, which stays null until set.
 */
package shadow.jrockit.mc.flightrecorder.internal.model;

public final class GCStrategy {
	private Boolean m_generational;
	private Boolean m_concurrentMark;
	private Boolean m_concurrentSweep;
	private String m_description;

	public void setDescription(String description) {
		this.m_description = description;
	}

	public String getDescription() {
		return this.m_description;
	}

	public void setGenerational(Boolean generational) {
		this.m_generational = generational;
	}

	public void setConcurrentMark(Boolean concurrent) {
		this.m_concurrentMark = concurrent;
	}

	/**
	 * Shares its parameter name with setConcurrentMark but writes only the sweep field.
	 */
	public void setConcurrentSweep(Boolean concurrent) {
		this.m_concurrentSweep = concurrent;
	}

	public Boolean getGenerational() {
		return this.m_generational;
	}

	public Boolean getConcurrentMark() {
		return this.m_concurrentMark;
	}

	public Boolean getConcurrentSweep() {
		return this.m_concurrentSweep;
	}

	@Override
	public String toString() {
		return getDescription();
	}
}
