package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

/**
 * Generic interface for a parser.
 */
public interface IParser {

	/**
	 * Reads a value from the data at the specified offset and progresses the
	 * offset to the position after the read value.
	 *
	 * @param data data buffer to read from
	 * @param offset offset in bytes to read from
	 * @return the read value
	 * @throws InvalidFlrFileException may be thrown
	 */
	Object read(byte[] data, Offset offset) throws InvalidFlrFileException;
}
