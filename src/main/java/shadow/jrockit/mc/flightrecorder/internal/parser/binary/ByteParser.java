/*
 * Reads one signed byte, either at a fixed index or at the current Offset, which is moved one byte
 * forward before the saved index is read.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

final class ByteParser implements IParser {

	public static final int SIZE = 1;
	public static final ByteParser INSTANCE = new ByteParser();

	@Override
	public Byte read(byte[] data, Offset offset) throws InvalidFlrFileException {
		return readByte(data, offset);
	}
	
	public static byte readByte(byte[] data, Offset offset) throws InvalidFlrFileException {
		int index = offset.get();
		offset.increase(SIZE);
		return readByte(data, index);
	}

	public static byte readByte(byte[] data, int offset) {

		return data[offset];
	}
	

}
