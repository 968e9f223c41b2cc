/*
 * An event container built on DisjointBuilder, with a shared factory that creates IEvent arrays of
 * a requested size.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.util.DisjointBuilder;

public class EventCollection extends DisjointBuilder<IEvent> {
	public static final ArrayFactory<IEvent> ARRAY_FACTORY = new ArrayFactory<IEvent>() {

		@Override
		public IEvent[] createArray(int size) {
			return new IEvent[size];
		}

	};
}
