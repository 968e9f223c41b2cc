/*
 * Stateless singleton comparator that orders events by start timestamp only.
 */
package shadow.jrockit.mc.flightrecorder.util;

import java.util.Comparator;

import shadow.jrockit.mc.flightrecorder.spi.IEvent;

/**
 * Orders events by their start time.
 */
public final class OrderByStartTime implements Comparator<IEvent> {
	private static final OrderByStartTime INSTANCE = new OrderByStartTime();

	private OrderByStartTime() {
	}

	public static OrderByStartTime getInstance() {
		return INSTANCE;
	}

	@Override
	public int compare(IEvent e1, IEvent e2) {
		// Long.compare avoids the overflow that subtracting timestamps could cause; equal starts
		// compare as 0, so end times do not break ties.
		return Long.compare(e1.getStartTimestamp(), e2.getStartTimestamp());
	}
}
