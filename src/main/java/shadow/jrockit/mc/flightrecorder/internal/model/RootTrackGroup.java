/*
 * Root of a track tree that files event storages into tracks. Storages without a thread go under
 * "globalEvents" by the full event path. Storages with a thread go under "threadEvents", then the
 * thread group name, then the platform id, by the event path minus its last segment. The last
 * thread, event type and track are kept, so consecutive storages for the same pair reuse the
 * resolved track.
 */
package shadow.jrockit.mc.flightrecorder.internal.model;

import shadow.jrockit.mc.flightrecorder.provider.EventStorage;
import shadow.jrockit.mc.flightrecorder.provider.Track;
import shadow.jrockit.mc.flightrecorder.provider.TrackGroup;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;

public final class RootTrackGroup extends TrackGroup {
	/**
	 * Field initializers run after super(null, null), so getSubGroup can be called here.
	 */
	private final TrackGroup globalGroup = getSubGroup("globalEvents");
	private final TrackGroup threadSystem;
	private FLRThread lastThread;
	private IEventType lastEventType;
	private Track track;

	public RootTrackGroup() {
		super(null, null);
		this.globalGroup.setName("Global Events");
		this.threadSystem = getSubGroup("threadEvents");
		this.threadSystem.setName("Threads");
	}

	public void addEventStorage(FLRThread thread, IEventType eventType, EventStorage storage) {
		if (thread == null) {
			this.globalGroup.getTrack(eventType.getPath()).addStorage(storage);
		} else {
			// Identity comparisons: a distinct but equal thread object still rebuilds the lookup
			// and resets the subgroup's name, range and property.
			if ((this.lastThread != thread) || (eventType != this.lastEventType)) {
				TrackGroup trackGroup = this.threadSystem.getSubGroup(thread.getThreadGroup()).getSubGroup(
						String.valueOf(thread.getPlatformId()));
				trackGroup.setProperty("thread", thread);
				trackGroup.setName(thread.getThreadName());
				trackGroup.setRange(thread);
				this.track = trackGroup.getTrack(removeLastSegment(eventType.getPath()));
				this.lastThread = thread;
				this.lastEventType = eventType;
			}

			this.track.addStorage(storage);
		}
	}

	private static String removeLastSegment(String path) {
		if ((path == null) || (path.length() == 0)) {
			return "";
		}

		// Example: "a/b/c" gives "a/b"; a path with no slash gives "".
		int index = path.lastIndexOf("/");
		if (index == -1) {
			return "";
		}
		return path.substring(0, index);
	}
}
