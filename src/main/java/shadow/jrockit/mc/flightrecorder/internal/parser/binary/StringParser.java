/*
 * Decodes length-prefixed UTF-16 strings, where an int count of 16-bit units precedes the bytes.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import java.io.UnsupportedEncodingException;

/**
 * Parser for UTF-16 encoded strings.
 */
final class StringParser implements IParser {
	public static final StringParser INSTANCE = new StringParser();
	private static final String CHARSET = "UTF-16";
	private static final int UNREASONABLE_STRING_LENGTH = 10000000;

	@Override
	public Object read(byte[] data, Offset offset)
			throws InvalidFlrFileException {
		int index = offset.get();
		int byteCount = readStringByteCount(data, index);
		// Advancing before decoding makes the struct bound check reject a string that runs past
		// the struct; a count of 3 means 6 bytes plus the prefix.
		offset.increase(IntegerParser.SIZE + byteCount);
		try {
			// Java's UTF-16 decoder reads big-endian unless a byte-order mark says otherwise.
			return new String(data, index + IntegerParser.SIZE, byteCount, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static int readStringByteCount(byte[] data, int offset)
			throws InvalidFlrFileException {
		int stringLength = IntegerParser.readInt(data, offset);
		// The cap keeps the doubled byte count far below int overflow.
		if (stringLength < 0 || stringLength > UNREASONABLE_STRING_LENGTH) {
			throw new InvalidFlrFileException();
		}
		return stringLength * 2;
	}
}
