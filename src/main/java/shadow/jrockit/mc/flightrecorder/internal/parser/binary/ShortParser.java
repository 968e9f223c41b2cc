/*
 * Decodes two-byte big-endian signed values from a struct buffer, either as an IParser or through
 * static helpers.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

/**
 * Parser for two byte signed quantities.
 */
final class ShortParser implements IParser {
	public final static int SIZE = 2;
	public static final ShortParser INSTANCE = new ShortParser();

	@Override
	public Short read(byte[] data, Offset offset)
			throws InvalidFlrFileException {
		return readShort(data, offset);
	}

	public static short readShort(byte[] bytes, Offset offset)
			throws InvalidFlrFileException {
		int index = offset.get();
		// Advancing first makes the struct bound check throw before any byte is read.
		offset.increase(SIZE);
		return readShort(bytes, index);
	}

	public static short readShort(byte[] bytes, int offset) {
		int ch1 = 0xFF & bytes[offset];
		int ch2 = 0xFF & bytes[offset + 1];
		// The high byte comes first: bytes 0x01 0x02 give 258, and 0xFF 0xFF give 65535, which the
		// cast turns into -1.
		return (short) ((ch1 << 8) + (ch2 << 0));
	}
}
