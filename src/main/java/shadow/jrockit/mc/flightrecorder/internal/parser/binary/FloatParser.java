package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

/**
 * Reads floating point numbers from a data array.
 */
final class FloatParser implements IParser {

	public static final FloatParser INSTANCE = new FloatParser();

	/**
	 * Reinterprets the bits of a 4-byte big-endian int as an IEEE 754 float.
	 */
	public Float read(byte[] data, Offset offset) throws InvalidFlrFileException {
		return Float.intBitsToFloat(IntegerParser.readInt(data, offset));
	}
}
