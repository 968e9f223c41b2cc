package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

/**
 * Reads integers from a data array.
 */
public final class IntegerParser implements IParser {

	public static final int SIZE = 4;
	public static final IntegerParser INSTANCE = new IntegerParser();
	
	/*
	 * Caches the previously read value so that a repeated value reuses
	 * the same boxed instance.
	 */
	private Integer cache = 0;
	
	/**
	 * A repeated value returns the previous boxed Integer. The cache is an instance field, so
	 * every user of INSTANCE shares it.
	 */
	public Integer read(byte[] data, Offset offset) throws InvalidFlrFileException {
		int value = readInt(data, offset);
		Integer cached = cache;
		if (value == cached) {
			return cached;
		}
		else {
			cached = value;
			cache = cached;
			return cached;
		}
	}
	
	/**
	 * Reads an int. Uses and updates the offset.
	 * @param bytes the bytes from which the int is extracted.
	 * @param offset a pointer to where to start reading.
	 * @return the int found in the bytes at the index found at offset.
	 * @throws InvalidFlrFileException If the size is less than SIZE bytes.
	 */
	public static int readInt(byte[] bytes, Offset offset) throws InvalidFlrFileException {
		int index = offset.get();
		// The offset moves past the four bytes before they are read.
		offset.increase(SIZE);
		return readInt(bytes, index);
	}
	
	/**
	 * Reads an int without updating the index.
	 * @param bytes the bytes from which the int is extracted.
	 * @param index the index to where to start reading.
	 * @return the int found in the bytes at the index.
	 */
	public static int readInt(byte[] bytes, int index) {
        // Big-endian: bytes 00 00 01 02 give 258. Masking with 0xff stops negative bytes from
        // sign-extending. An index within three bytes of the end throws
        // ArrayIndexOutOfBoundsException.
        int ch1 = bytes[index] & 0xff;
        int ch2 = bytes[index + 1] & 0xff;
        int ch3 = bytes[index + 2] & 0xff;
        int ch4 = bytes[index + 3] & 0xff;
        return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }
}
