/*
 * Maps a key to a display colour through ColorToolkit, so events that share a type path or
 * producer URI share a colour.
 */
package shadow.jrockit.mc.flightrecorder;

import java.awt.Color;

import shadow.jrockit.mc.common.util.ColorToolkit;

/**
 * How events are shown.
 */
public final class EventAppearance {

	private EventAppearance() {
		throw new UnsupportedOperationException("Do not instantiate toolkit");
	}

	/**
	 * @param key
	 *            an event type path or a producer URI
	 * @return a colour that is always the same for the same key
	 */
	public static Color getColor(String key) {
		return ColorToolkit.getDistinguishableColor(key);
	}
}
