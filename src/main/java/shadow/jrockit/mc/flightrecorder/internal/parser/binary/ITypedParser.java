package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

/**
 * Interface for a parser that can create arrays of the read type.
 */
public interface ITypedParser<T> {
	
	/**
	 * Reads a value from the data at the specified offset and progresses the
	 * offset to the position after the read value.
	 *
	 * @param data data buffer to read from
	 * @param offset offset in bytes to read from
	 * @return the read value
	 * @throws InvalidFlrFileException may be thrown
	 */
	T read(byte[] data, Offset offset) throws InvalidFlrFileException;
	
	/**
	 * Constructs an array of the specified type with the specified length.
	 * @param length length of the array
	 * @return the new array
	 */
	T[] createArray(int length);
}
