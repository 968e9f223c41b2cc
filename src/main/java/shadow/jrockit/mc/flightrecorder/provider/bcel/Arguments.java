/*
 * Bundles what an event constructor reads: the type, the start and end times, and the values.
 */
package shadow.jrockit.mc.flightrecorder.provider.bcel;

import shadow.jrockit.mc.flightrecorder.spi.IEventType;

public final class Arguments
{
	public IEventType type;
	public long startTime;
	public long endTime;
	public Object[] values;
}
