/*
 * Maps numeric keys to decoded constants for one content type. insertValue reads a key and then a
 * value, using a parser built from the content type's data structure, and stores the value with a
 * timestamp. read consumes only a key and looks it up at the owner's current event timestamp. The
 * width of each key follows the content type's numeric data type.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories.IPoolFactory;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ContentType;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType;

/**
 * This class represents a constant pool.
 */
class ConstantPool implements IParser {

	/**
	 * Supplies the timestamp passed to the map on every lookup made by read.
	 */
	interface IPoolUser {
		long getCurrentEventTimestamp();
	}

	private final ConstantMap map;
	private final ContentType contentType;
	private final IPoolUser user;
	private final ParserFactory parserFactory;
	private IParser valueParser;

	public ConstantPool(ParserFactory parserFactory, IPoolFactory objectFactory, IPoolUser user,
			ContentType contentType) {
		this.map = new ConstantMap(objectFactory);
		this.contentType = contentType;
		this.parserFactory = parserFactory;
		this.user = user;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public void insertValue(byte[] data, Offset offset, long timestamp) throws InvalidFlrFileException {

		// The value parser is built on first insert, so a pool that never receives a value never
		// builds one.
		if (valueParser == null) {
			valueParser = parserFactory.createParser(contentType.getDataStructure());
		}
		long key = readKey(data, offset);
		map.put(key, valueParser.read(data, offset), timestamp);
	}

	public void setLoadDone() {
		map.setLoadDone();
	}

	public void touchAll() {
		map.touchAll();
	}

	@Override
	public Object read(byte[] data, Offset offset) throws InvalidFlrFileException {
		long key = readKey(data, offset);
		return map.get(key, user.getCurrentEventTimestamp());
	}

	public long readKey(byte[] data, Offset offset) throws InvalidFlrFileException {
		DataType dataType = contentType.getDataType();
		switch (dataType) {
		case BYTE:
		case U1:
			// Narrow keys are sign-extended when widened to long, so a U1 byte 0xFF becomes -1.
			return ByteParser.readByte(data, offset);
		case SHORT:
		case U2:
			return ShortParser.readShort(data, offset);
		case INTEGER:
		// FLOAT and DOUBLE keys are taken as their raw integer bits and are not converted to
		// numbers.
		case FLOAT:
		case U4:
			return IntegerParser.readInt(data, offset);
		case LONG:
		case U8:
		case DOUBLE:
			return LongParser.readLong(data, offset);
		default:
			throw new IllegalStateException("Not a valid data type for the constant pool. Must be numeric");
		}
	}
}
