/*
 * Decodes one byte as a boolean, true for any non-zero value; the Offset form saves the current
 * position, advances one byte, then reads at the saved index.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

final class BooleanParser implements IParser {
	public static final int SIZE = 1;
	public static final BooleanParser INSTANCE = new BooleanParser();

	@Override
	public Boolean read(byte[] data, Offset offset) throws InvalidFlrFileException {
		return readBoolean(data, offset);
	}

	public static boolean readBoolean(byte[] bytes, Offset offset) throws InvalidFlrFileException {
		int index = offset.get();
		offset.increase(SIZE);
		return readBoolean(bytes, index);
	}
	
	public static boolean readBoolean(byte[] bytes, int offset) {
		return bytes[offset] != 0;
	}
}
