/*
 * Mutable thread record filled through setters, exposing its name, group, ids and lifetime range
 * through IMCThread and ITimeRange. Until set, the group is "Unknown Group", the platform id is
 * -1, the Java id is null and the timestamps keep their default values. getThreadName substitutes
 * "Unknown Thread Name" for a null name. Thread state and deadlock status always return null.
 */
package shadow.jrockit.mc.flightrecorder.internal.model;

import shadow.jrockit.mc.common.IMCThread;
import shadow.jrockit.mc.flightrecorder.spi.ITimeRange;
import shadow.jrockit.mc.flightrecorder.util.TimeRangeToolkit;

public final class FLRThread implements IMCThread, ITimeRange {
	private String m_name;

	private String m_threadGroupName = "Unknown Group";
	private long m_startTimestamp = -4611686018427387904L;
	private long m_endTimestamp = 4611686018427387903L;
	/**
	 * RootTrackGroup keys thread subgroups by the string form of this value, so threads of one
	 * group that never had it set all share the key "-1".
	 */
	private Integer m_platformId = -1;
	private Long m_javaId;
	private static final Boolean DEAD_LOCKED = null;

	public void setEndTimeStamp(long endTime) {
		this.m_endTimestamp = endTime;
	}

	public Long getJavaId() {
		return this.m_javaId;
	}

	/**
	 * The value is boxed, so getJavaId and getThreadId are non-null once this has run.
	 */
	public void setJavaId(long javaId) {
		this.m_javaId = javaId;
	}

	public String getName() {
		return this.m_name;
	}

	public void setName(String name) {
		this.m_name = name;
	}

	public Integer getPlatformId() {
		return this.m_platformId;
	}

	public void setPlatformId(Integer platformId) {
		this.m_platformId = platformId;
	}

	public void setStartTimeStamp(long startTime) {
		this.m_startTimestamp = startTime;
	}

	@Override
	public String toString() {
		return getThreadName();
	}

	@Override
	public Long getThreadId() {
		return getJavaId();
	}

	@Override
	public String getThreadName() {
		return this.m_name == null ? "Unknown Thread Name" : this.m_name;
	}

	@Override
	public String getThreadState() {

		return null;
	}

	/**
	 * @return Returns <code>null</code>, it can't be known!
	 */
	@Override
	public Boolean isDeadlocked() {

		return DEAD_LOCKED;
	}

	@Override
	public String getThreadGroup() {
		return this.m_threadGroupName;
	}

	public void setThreadGroupName(String threadGroupName) {
		this.m_threadGroupName = threadGroupName;
	}

	@Override
	public long getDuration() {
		// Recomputed from the two stored timestamps on each call, so later setter calls change the
		// result.
		return TimeRangeToolkit.calculateDuration(this.m_startTimestamp, this.m_endTimestamp);
	}

	@Override
	public long getEndTimestamp() {
		return this.m_endTimestamp;
	}

	@Override
	public long getStartTimestamp() {
		return this.m_startTimestamp;
	}
}
