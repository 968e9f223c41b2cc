/*
 * Decodes the metadata record at a chunk's metadata offset: the producer descriptors, the chunk's
 * start and end times, and the tick base and tick rate. It then uses the tick values to turn event
 * tick counts into nanosecond timestamps.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import shadow.jrockit.mc.flightrecorder.internal.parser.model.ProducerDescriptor;

public class ChunkMetadata {

	private final ProducerDescriptor[] producers;
	private final long startTimeNanos;
	private final long endTimeNanos;
	private final long startTicks;
	private final int previousCheckPoint;
	private final double ticsPerNano;

	private static final TypedArrayParser<ProducerDescriptor> PRODUCERS_PARSER = new TypedArrayParser<>(
			new ProducerParser());

	public ChunkMetadata(byte[] data, int metaDataOffset) throws InvalidFlrFileException {
		Offset offset = new Offset(data, metaDataOffset);
		// size
		offset.increase(Integer.BYTES);
		producers = PRODUCERS_PARSER.read(data, offset);
		// Both times are multiplied by one million to get nanoseconds, so a stored 1500 becomes
		// 1500000000.
		startTimeNanos = LongParser.readLong(data, offset) * 1000 * 1000;
		endTimeNanos = LongParser.readLong(data, offset) * 1000 * 1000;
		startTicks = LongParser.readLong(data, offset);
		// The stored rate is divided by 1e9 to give ticks per nanosecond; a stored 2000000000
		// gives 2.0.
		ticsPerNano = LongParser.readLong(data, offset) / 1e9;
		previousCheckPoint = (int) LongParser.readLong(data, offset);
	}

	public ProducerDescriptor[] getProducers() {
		return producers;
	}
	
	public long getStartTimeNanos() {
		return startTimeNanos;
	}
	
	public long getEndTimeNanos() {
		return endTimeNanos;
	}
	
	public long getStartTicks() {
		return startTicks;
	}
	
	public double getTicsPerNano() {
		return ticsPerNano;
	}
	
	public int getPreviousCheckPoint() {
		return previousCheckPoint;
	}
	
	/**
	 * @param relativeTicks
	 *            a tick count
	 * @return {@link #getStartTimeNanos()} plus the ticks elapsed since
	 *         {@link #getStartTicks()}, divided by {@link #getTicsPerNano()}
	 */
	public long asNanoTimestamp(long relativeTicks) {
		// Example: start 1000000000 ns, start ticks 500, rate 2.0 and relative ticks 2500 give
		// 1000000000 + 2000 / 2.0 = 1000001000.
		return startTimeNanos + (long) ((relativeTicks - startTicks) / ticsPerNano);
	}

}
