/*
 * Decodes one content type descriptor: its pool index, name, description and data type, plus an
 * index into the data structures given at construction, whose value descriptors are attached to
 * the result. createArray supplies a ContentType array of the requested length.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import shadow.jrockit.mc.flightrecorder.internal.parser.model.ContentType;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.DataStructure;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType;

final class ContentTypeParser implements ITypedParser<ContentType> {

	private final UTFStringParser NAME_PARSER = new UTFStringParser();
	private final UTFStringParser DESCRIPTION_PARSER = new UTFStringParser();
	private final DataTypeParser DATA_TYPE = new DataTypeParser();
	
	private final DataStructure[] dataStructures;

	public ContentTypeParser(DataStructure[] dataStructures) {
		this.dataStructures = dataStructures;
	}

	@Override
	public ContentType read(byte[] data, Offset offset) throws InvalidFlrFileException {
		int constantPoolIndex = IntegerParser.readInt(data, offset);
		String name = NAME_PARSER.read(data, offset);
		String description = DESCRIPTION_PARSER.read(data, offset);
		DataType dataType = DATA_TYPE.read(data, offset);
		int structIndex = IntegerParser.readInt(data, offset);
		// The struct index is not range-checked here, so an out-of-range value throws
		// ArrayIndexOutOfBoundsException rather than InvalidFlrFileException.
		return new ContentType(constantPoolIndex, name, description, dataType,
				dataStructures[structIndex].getValueDescriptors());
	}

	@Override
	public ContentType[] createArray(int length) {
		return new ContentType[length];
	}

}
