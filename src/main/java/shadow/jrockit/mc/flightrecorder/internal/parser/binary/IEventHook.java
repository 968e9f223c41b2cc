package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import java.util.List;

import shadow.jrockit.mc.flightrecorder.internal.model.FLRThread;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;

/**
 * Called for each parsed event; returns events, each paired with its thread.
 */
public interface IEventHook {

	public interface IEventThreadPair {

		public IEvent getEvent();

		public FLRThread getThread();
	}

	/**
	 * Handles an event.
	 * 
	 * @param event
	 *            filled with values
	 * @param thread
	 *            returned as a value from the event or null if the event has no thread value
	 */
	List<IEventThreadPair> handleEvent(IEvent event, FLRThread thread);
}
