/*
 * Named track that collects event storages in the order they are added. getStorages hands out the
 * live list, so later additions show in lists callers already hold.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import java.util.ArrayList;
import java.util.List;

import shadow.jrockit.mc.flightrecorder.spi.ITrack;

public final class Track implements ITrack {
	private final List<EventStorage> allStorages = new ArrayList<EventStorage>();
	private final String name;

	public Track(String name) {
		this.name = name;
	}
	

	public String getName() {
		return this.name;
	}
	
	public void addStorage(EventStorage storage) {
		allStorages.add(storage);
	}
	
	public List<EventStorage> getStorages() {
		return allStorages;
	}
}
