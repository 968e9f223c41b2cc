/*
 * Contract for a node in a tree of track groups. Each group knows its parent and its subgroups,
 * lists tracks at its own level or below, and carries a time range and keyed properties.
 */
package shadow.jrockit.mc.flightrecorder.spi;

import java.util.Collection;
import java.util.List;

/**
 * A node in the tree of track groups, holding subgroups and tracks.
 */
public interface ITrackGroup {

	/**
	 * @return the parent group, or null for the root
	 */
	ITrackGroup getParent();

	String getName();

	String getIdentifier();

	/**
	 * @return the identifiers from the root down, joined with '/'
	 */
	String getPath();

	Collection<? extends ITrackGroup> getGroups();

	/**
	 * @return the subgroup with the identifier, or null if there is none
	 */
	ITrackGroup getGroup(String identifier);

	/**
	 * @return all groups below this one
	 */
	List<ITrackGroup> getAllGroups();

	Collection<? extends ITrack> getTracks();

	/**
	 * @return the tracks of this group and of all groups below it
	 */
	Collection<ITrack> getAllTracks();

	/**
	 * Returns an arbitrary object for the key; the interface does not fix which keys exist.
	 */
	Object getProperty(String key);

	ITimeRange getRange();
}
