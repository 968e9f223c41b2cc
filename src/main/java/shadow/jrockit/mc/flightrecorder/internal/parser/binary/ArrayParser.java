/*
 * Reads a length-prefixed array: a count checked to lie between zero and ten million, then that
 * many elements, each decoded by the wrapped element parser, which moves the shared offset forward
 * itself.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

final class ArrayParser implements IParser {
	private final IParser m_elementType;
	private static final int UNREASONABLE_ARRAY_LENGTH = 10000000;

	ArrayParser(IParser elementType) {
		m_elementType = elementType;
	}

	@Override
	public Object[] read(byte[] data, Offset offset) throws InvalidFlrFileException {
		int arraySize = readArraySize(data, offset.get());
		// The count was read at a raw position, so the offset must be moved past it by hand before
		// the elements are read.
		offset.increase(IntegerParser.SIZE);
		Object[] array = new Object[arraySize];
		for (int n = 0; n < arraySize; n++) {
			array[n] = m_elementType.read(data, offset);
		}
		return array;
	}

	private static int readArraySize(byte[] data, int offset) throws InvalidFlrFileException {
		int length = IntegerParser.readInt(data, offset);
		if ((length >= 0) && (length <= UNREASONABLE_ARRAY_LENGTH)) {
			return length;
		}
		throw new InvalidFlrFileException();
	}
}
