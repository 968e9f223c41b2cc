/*
 * Reads a length-prefixed array: an int count, then that many elements parsed in order by the
 * element parser, all sharing one advancing offset.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

public class TypedArrayParser<T> {
	private final ITypedParser<T> elementParser;

	public TypedArrayParser(ITypedParser<T> elementParser) {
		this.elementParser = elementParser;
	}

	public T[] read(byte[] data, Offset offset) throws InvalidFlrFileException {
		int arraySize = IntegerParser.readInt(data, offset);
		T[] array = elementParser.createArray(arraySize);
		for (int n = 0; n < arraySize; n++) {
			array[n] = elementParser.read(data, offset);
		}
		return array;
	}
}
