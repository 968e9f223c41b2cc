/*
 * Singleton filter that accepts every event.
 */
package shadow.jrockit.mc.flightrecorder.util;

import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventFilter;

/**
 * A filter that accepts every event. Views and iterators recognize the one instance and skip
 * filtering.
 */
public final class AlwaysTrueFilter implements IEventFilter {
	private static final AlwaysTrueFilter INSTANCE = new AlwaysTrueFilter();

	/**
	 * Private so that getInstance is the only source of instances and an identity check against it
	 * stays correct.
	 */
	private AlwaysTrueFilter() {
	}

	public static AlwaysTrueFilter getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean accept(IEvent event) {
		return true;
	}
}
