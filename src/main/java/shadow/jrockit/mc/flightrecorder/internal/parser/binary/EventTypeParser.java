/*
 * Reads one event type record and pairs it with an already parsed data structure, chosen by the
 * index stored in the record.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import shadow.jrockit.mc.flightrecorder.internal.parser.model.DataStructure;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;

/**
 * Reads an event type descriptor from a chunk.
 */
final class EventTypeParser implements ITypedParser<EventTypeDescriptor> {

	private final UTFStringParser NAME = new UTFStringParser();
	private final UTFStringParser DESCRIPTION = new UTFStringParser();
	private final UTFStringParser PATH = new UTFStringParser();

	private final DataStructure[] dataStructures;

	public EventTypeParser(DataStructure[] dataStructures) {
		this.dataStructures = dataStructures;
	}

	/**
	 * Field order is fixed: int id, then the name, description and path strings, four booleans,
	 * the struct index, and four skipped bytes. A struct index outside dataStructures throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public EventTypeDescriptor read(byte[] data, Offset offset) throws InvalidFlrFileException {
		int id = IntegerParser.readInt(data, offset);
		String name = NAME.read(data, offset);
		String description = DESCRIPTION.read(data, offset);
		String path = PATH.read(data, offset);
		boolean hasStartTime = BooleanParser.readBoolean(data, offset);
		boolean hasThread = BooleanParser.readBoolean(data, offset);
		boolean canHaveStacktrace = BooleanParser.readBoolean(data, offset);
		boolean isRequestable = BooleanParser.readBoolean(data, offset);

		int structIndex = IntegerParser.readInt(data, offset);
		offset.increase(IntegerParser.SIZE); // Unused
		return new EventTypeDescriptor(id, name, hasStartTime, hasThread, canHaveStacktrace, isRequestable,
				dataStructures[structIndex].getValueDescriptors(), description, path);
	}

	public EventTypeDescriptor[] createArray(int length) {
		return new EventTypeDescriptor[length];
	}
}
