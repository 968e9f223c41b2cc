package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType;

/**
 * Parser for the numerical enumerator controlling the data type.
 */
final class DataTypeParser implements IParser {

	public static final int SIZE = 1;

	// Note that this implementation relies on the values within DATA_TYPES
	// matching the ordinal.
	private static final DataType[] DATA_TYPES = DataType.values();

	@Override
	public DataType read(byte[] data, Offset offset) throws InvalidFlrFileException {
		try {
			int index = offset.get();
			offset.increase(SIZE);
			// The byte is used as an ordinal, so the DataType constants must keep their order. A
			// negative or too large byte becomes InvalidFlrFileException, after the offset has
			// already moved.
			return DATA_TYPES[data[index]];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new InvalidFlrFileException();
		}
	}

}
