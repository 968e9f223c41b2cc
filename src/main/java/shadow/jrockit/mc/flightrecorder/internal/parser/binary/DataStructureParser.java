/*
 * Reads the table of data structures: a count, then for each structure a count of value
 * descriptors. Each descriptor holds an identifier, name, description, transition, data type,
 * content type number and structure index, followed by four skipped bytes. Each descriptor also
 * gets a content type string and, where one applies, a relation name looked up in the relations
 * array given at construction.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import shadow.jrockit.mc.flightrecorder.internal.parser.model.DataStructure;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.Transition;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptor;

/**
 * Loads data structures from a flr file.
 */
final class DataStructureParser {

	private final UTFStringParser IDENTIFIER = new UTFStringParser();
	private final UTFStringParser NAME = new UTFStringParser();
	private final UTFStringParser DESCRIPTION = new UTFStringParser();
	private final DataTypeParser DATATYPE = new DataTypeParser();
	private final TransitionParser TRANSITION = new TransitionParser();
	/**
	 * Any count outside 0 to 10000000 is rejected as a corrupt file before an array of that size
	 * is allocated.
	 */
	private static final int UNREASONABLE_ARRAY_LENGTH = 10000000;

	private final String[] relations;

	/**
	 * Instantiates a data structure parser.
	 * 
	 * @param relations
	 *            The array of relations, referred to by index from the value
	 *            descriptors.
	 */
	DataStructureParser(String[] relations) {
		this.relations = relations;
	}

	public DataStructure[] read(byte[] data, Offset offset) throws InvalidFlrFileException {
		int noDataStructures = readArraySize(data, offset);
		DataStructure[] dataStructures = new DataStructure[noDataStructures];
		for (int i = 0; i < noDataStructures; i++) {
			int arraySize = readArraySize(data, offset);
			ValueDescriptor[] valueDescriptors = new ValueDescriptor[arraySize];
			for (int valueIndex = 0; valueIndex < arraySize; valueIndex++) {
				// The fields are read in stream order; moving any of these calls would shift every
				// field after it.
				String id = IDENTIFIER.read(data, offset);
				String name = NAME.read(data, offset);
				String description = DESCRIPTION.read(data, offset);
				Transition transition = TRANSITION.read(data, offset);
				DataType dataType = DATATYPE.read(data, offset);
				int contentType = IntegerParser.readInt(data, offset);
				int dataStructureIndex = IntegerParser.readInt(data, offset);
				offset.increase(Integer.BYTES); // skip four bytes

				String contentTypeString = Synthetics.createContentTypeString(contentType, dataType);
				// A negative index means no relation applies, so relation stays null.
				int relationsIndex = Synthetics.deduceRelationIndex(dataType, dataStructureIndex);
				
				String relation = null;
				if (relationsIndex >= 0) {
					relation = relations[relationsIndex];
				}
				
				// The dataStructures array is passed while it is still being filled, so a
				// descriptor may point at a later structure whose slot is null now but is set
				// before read returns.
				valueDescriptors[valueIndex] = new ValueDescriptor(id, name, description, transition, dataType,
						contentTypeString, relation, contentType, dataStructures, dataStructureIndex);
			}
			dataStructures[i] = new DataStructure(valueDescriptors);
		}

		return dataStructures;
	}

	private static int readArraySize(byte[] data, Offset offset) throws InvalidFlrFileException {
		int length = IntegerParser.readInt(data, offset);
		if ((length >= 0) && (length <= UNREASONABLE_ARRAY_LENGTH)) {
			return length;
		}
		throw new InvalidFlrFileException();
	}

}
