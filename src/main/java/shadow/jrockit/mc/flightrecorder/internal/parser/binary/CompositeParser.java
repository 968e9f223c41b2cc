/*
 * Reads a fixed sequence of values by running each parser in turn on the same advancing offset,
 * one result slot per parser; an empty parser array returns an empty array and consumes no bytes.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

final class CompositeParser implements IParser {

	public final IParser[] PARSERS;

	public CompositeParser(IParser[] parsers) {
		PARSERS = parsers;
	}

	@Override
	public Object[] read(byte[] bytes, Offset offset) throws InvalidFlrFileException {
		Object[] objects = new Object[PARSERS.length];
		for (int n = 0; n < PARSERS.length; n++) {
			objects[n] = PARSERS[n].read(bytes, offset);
		}
		return objects;
	}
}
