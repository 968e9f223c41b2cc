/*
 * Reads eight-byte big-endian longs, either boxed through the shared IParser instance or
 * statically at an Offset that advances by eight.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

/**
 * Reads longs from a data array.
 */
public final class LongParser implements IParser {

	public static final int SIZE = 8;
	public static final LongParser INSTANCE = new LongParser();

	public Long read(byte[] data, Offset offset) throws InvalidFlrFileException {
		return readLong(data, offset);
	}

	/**
	 * Reads a long. Uses and updates the offset.
	 */
	public static long readLong(byte[] bytes, Offset offset) throws InvalidFlrFileException {
		int index = offset.get();
		// The offset is advanced before the bytes are read, and an InvalidFlrFileException can
		// come only from that step.
		offset.increase(SIZE);
		return readLong(bytes, index);
	}

	/**
	 * Reads a big-endian long without updating the index.
	 */
	public static long readLong(byte[] bytes, int index) {
		// The low half is masked so its sign does not spill into the high half. A high half of 1
		// and a low half of -1 give 0x1FFFFFFFF rather than 0xFFFFFFFF.
		return ((long) IntegerParser.readInt(bytes, index) << 32) + (IntegerParser.readInt(bytes, index + 4) & 0xffffffffL);
	}
}
