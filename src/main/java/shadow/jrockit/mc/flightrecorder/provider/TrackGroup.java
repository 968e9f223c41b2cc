/*
 * Builds a tree of named groups that hold tracks, with free-form properties and a time range on
 * each group. Subgroups and tracks are created on first request by identifier or name and reused
 * afterwards. Each group keeps its parent, which getPath uses to give a slash-joined location. The
 * collecting methods walk the tree recursively.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shadow.jrockit.mc.flightrecorder.spi.ITimeRange;
import shadow.jrockit.mc.flightrecorder.spi.ITrack;
import shadow.jrockit.mc.flightrecorder.spi.ITrackGroup;
import shadow.jrockit.mc.flightrecorder.util.TimeRange;

public class TrackGroup implements ITrackGroup {

	/**
	 * Direct children only, keyed by identifier; deeper groups live in the children's own maps.
	 */
	private final Map<String, TrackGroup> trackGroups = new HashMap<String, TrackGroup>();
	private final Map<String, Track> tracks = new HashMap<String, Track>();

	private String m_name;
	private final String m_identifier;
	private final Map<String, Object> m_properties = new HashMap<String, Object>();
	/**
	 * Until setRange is called, a group reports the infinite range.
	 */
	private ITimeRange m_range = TimeRange.INFINITE_RANGE;
	private final TrackGroup m_parent;

	public TrackGroup(TrackGroup parent, String identifier) {
		m_parent = parent;
		m_identifier = identifier;
		// The display name starts equal to the identifier and is changed only through setName.
		m_name = identifier;
	}

	public ITrackGroup getParent() {
		return m_parent;
	}

	public String getName() {
		return m_name;
	}
	
	public Collection<? extends ITrackGroup> getGroups() {
		return trackGroups.values();
	}

	public void setName(String name) {
		m_name = name;
	}

	public Collection<? extends ITrack> getTracks() {
		return tracks.values();
	}

	/**
	 * Depth-first: all tracks of the subgroups come first, then this group's own. Map order
	 * decides the order among siblings.
	 */
	public Collection<ITrack> getAllTracks() {
		Collection<ITrack> allChildren = new ArrayList<ITrack>();
		for (ITrackGroup d : getGroups()) {
			allChildren.addAll(d.getAllTracks());
		}
		allChildren.addAll(getTracks());
		return allChildren;
	}


	public String getIdentifier() {
		return m_identifier;
	}

	/**
	 * Get-or-create, so repeated calls with one identifier return the same group. getGroup, by
	 * contrast, returns null for an unknown identifier.
	 */
	public TrackGroup getSubGroup(String identifier) {
		TrackGroup trackGroup = trackGroups.get(identifier);
		if (trackGroup == null) {
			trackGroup = new TrackGroup(this, identifier);
			trackGroups.put(identifier, trackGroup);
		}
		return trackGroup;
		
	}
	
	/**
	 * Get-or-create by name, so each name maps to exactly one Track in this group.
	 */
	public Track getTrack(String name) {
		Track track = tracks.get(name); 
		if (track == null) {
			track = new Track(name);
			tracks.put(name, track);
		}
		return track;
	}

	public ITrackGroup getGroup(String identifier) {
		return trackGroups.get(identifier);
	}

	public Object getProperty(String key) {
		return m_properties.get(key);
	}

	
	/**
	 * Holds every descendant group but not this group itself.
	 */
	public List<ITrackGroup> getAllGroups() {
		List<ITrackGroup> children = new ArrayList<ITrackGroup>();
		children.addAll(getSubGroups());
		return children;
	}
	
	/**
	 * Pre-order: each child is followed at once by all of its own descendants.
	 */
	private List<TrackGroup> getSubGroups() {
		List<TrackGroup> children = new ArrayList<TrackGroup>();
		for (TrackGroup g : trackGroups.values()) {
			children.add(g);
			children.addAll(g.getSubGroups());
		}
		return children;
	}

	public void setProperty(String key, Object value) {
		m_properties.put(key, value);
	}

	public ITimeRange getRange() {
		return m_range;
	}

	public void setRange(ITimeRange range) {
		m_range = range;
	}

	/**
	 * Joins identifiers from the root down. For example, root "a" with child "b" gives
	 * "b".getPath() = "a/b", and a group with no parent returns just its identifier.
	 */
	public String getPath() {
		String path = getIdentifier();
		ITrackGroup parent = getParent();
		if (parent != null) {
			path = parent.getPath() + '/' + path;
		}
		return path;
	}
}
