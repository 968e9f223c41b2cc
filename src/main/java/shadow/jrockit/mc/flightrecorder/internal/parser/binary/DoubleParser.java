/*
 * Reads eight bytes as a long through LongParser and reinterprets its bits as a double, so the
 * offset advances just as it does for a long.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

/**
 * @see Double
 */
final class DoubleParser implements IParser {

	public static final DoubleParser INSTANCE = new DoubleParser();

	@Override
	public Object read(byte[] data, Offset offset) throws InvalidFlrFileException {
		return Double.longBitsToDouble(LongParser.INSTANCE.read(data, offset));
	}
}
