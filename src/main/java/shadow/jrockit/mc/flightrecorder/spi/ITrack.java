/*
 * Contract for one named track, as listed by a track group.
 */
package shadow.jrockit.mc.flightrecorder.spi;

/**
 * A track of events in a track group.
 */
public interface ITrack {

	String getName();
}
