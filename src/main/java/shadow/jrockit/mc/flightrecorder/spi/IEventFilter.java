package shadow.jrockit.mc.flightrecorder.spi;

import shadow.jrockit.mc.common.util.Filter;

/**
 * A filter of events.
 */
public interface IEventFilter extends Filter<IEvent> {
}
