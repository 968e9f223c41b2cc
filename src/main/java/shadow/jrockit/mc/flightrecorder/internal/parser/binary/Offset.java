package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

/**
 * Holds the current offset within a buffer containing a struct - along with the
 * endpoint of the struct.
 */
class Offset {
	private int offset;
	private final int offsetLimit;

	Offset(byte[] data, int startOffset) throws InvalidFlrFileException {
		int structSize = IntegerParser.readInt(data, startOffset);
		int structEnd = startOffset + structSize;
		// The size field counts its own 4 bytes, so a size below 4 is invalid, and the struct must
		// end inside data.
		if (structSize < IntegerParser.SIZE || structEnd > data.length) {
			throw new InvalidFlrFileException();
		}
		offset = startOffset + IntegerParser.SIZE;
		offsetLimit = structEnd;
	}

	/**
	 * Increase the offset by {@code amount} bytes, not reading past the end.
	 */
	void increase(int amount) throws InvalidFlrFileException {
		if (amount < 0) {
			throw new InvalidFlrFileException();
		}
		int newOffset = offset + amount;
		// Stopping exactly at offsetLimit is allowed; only going past it fails.
		if (newOffset > offsetLimit) {
			throw new InvalidFlrFileException();
		}
		offset = newOffset;
	}

	/** Get the current offset. */
	int get() {
		return offset;
	}

	/** Get the end offset, just outside the struct. */
	int getEnd() {
		return offsetLimit;
	}
}
