package shadow.jrockit.mc.flightrecorder.spi;

/**
 * The order in which a view gives its events.
 */
public enum EventOrder {
	/** No order between the storages of events. */
	ANY,
	/** By start time. */
	ASCENDING
}
