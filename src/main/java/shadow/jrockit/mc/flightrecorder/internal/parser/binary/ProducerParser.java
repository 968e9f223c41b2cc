/*
 * Reads one producer by calling, in stored order, the int, string, structure, event type and
 * content type parsers on a shared offset. Each call advances the offset past what it consumed.
 * Relations feed the structure parser, and the structures feed the event and content type parsers.
 * Relations and structures do not go into the returned descriptor.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import shadow.jrockit.mc.flightrecorder.internal.parser.model.ContentType;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.DataStructure;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ProducerDescriptor;

/**
 * Reads a producer from a chunk's metadata: int id, UTF name, description and URI, the relations,
 * the data structures, the event types and the content types. The parsers that depend on the
 * producer's relations and structures are made for each read, so one instance serves all threads.
 */
final class ProducerParser implements ITypedParser<ProducerDescriptor> {

	@Override
	public ProducerDescriptor read(byte[] data, Offset offset) throws InvalidFlrFileException {
		// The order of these reads must match the stored layout exactly; reordering any of them
		// shifts every later field.
		int id = IntegerParser.readInt(data, offset);
		String name = UTFStringParser.INSTANCE.read(data, offset);
		String description = UTFStringParser.INSTANCE.read(data, offset);
		String uri = UTFStringParser.INSTANCE.read(data, offset);
		// A relation count of zero gives an empty array, while a negative count makes the array
		// creation throw.
		String[] relations = new String[IntegerParser.readInt(data, offset)];
		for (int n = 0; n < relations.length; n++) {
			relations[n] = UTFStringParser.INSTANCE.read(data, offset);
		}
		// Structures are read before the types because the type parsers resolve them from this
		// array.
		DataStructure[] dataStructures = new DataStructureParser(relations).read(data, offset);
		EventTypeDescriptor[] eventTypes = new TypedArrayParser<>(new EventTypeParser(dataStructures)).read(data,
				offset);
		ContentType[] contentTypes = new TypedArrayParser<>(new ContentTypeParser(dataStructures)).read(data, offset);
		// The id is passed after the strings here, not in its read order.
		return new ProducerDescriptor(name, description, uri, id, eventTypes, contentTypes);
	}

	@Override
	public ProducerDescriptor[] createArray(int length) {
		return new ProducerDescriptor[length];
	}
}
