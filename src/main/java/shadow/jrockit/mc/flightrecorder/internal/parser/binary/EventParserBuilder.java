/*
 * Turns an event type descriptor into an EventParser. The descriptor's value tree is flattened
 * into an ordered list of leaf value fields, and one value parser is made per leaf. The same list
 * later defines the event type's fields. Struct values are walked recursively, with names joined
 * by " : " and identifiers by ":", but a struct with exactly one child adds nothing to the
 * prefixes. Event type creation and setup run while holding the producer's monitor, so only the
 * first descriptor for an identifier sets up fields and metadata.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import java.util.ArrayList;
import java.util.List;

import shadow.jrockit.mc.flightrecorder.EventAppearance;
import shadow.jrockit.mc.flightrecorder.internal.fields.AlmostThreadRootFrameField;
import shadow.jrockit.mc.flightrecorder.internal.fields.ClassPackageField;
import shadow.jrockit.mc.flightrecorder.internal.fields.JavaThreadIdField;
import shadow.jrockit.mc.flightrecorder.internal.fields.MethodClassField;
import shadow.jrockit.mc.flightrecorder.internal.fields.MethodPackageField;
import shadow.jrockit.mc.flightrecorder.internal.fields.OsThreadIdField;
import shadow.jrockit.mc.flightrecorder.internal.fields.TopFrameClassField;
import shadow.jrockit.mc.flightrecorder.internal.fields.TopFrameField;
import shadow.jrockit.mc.flightrecorder.internal.fields.TopFrameMethodField;
import shadow.jrockit.mc.flightrecorder.internal.fields.TopFramePackageField;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.Transition;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import shadow.jrockit.mc.flightrecorder.provider.DefaultFactories;
import shadow.jrockit.mc.flightrecorder.provider.EventType;
import shadow.jrockit.mc.flightrecorder.provider.Producer;
import shadow.jrockit.mc.flightrecorder.spi.IEventFactory;
import shadow.jrockit.mc.flightrecorder.spi.IField;
import shadow.jrockit.mc.flightrecorder.spi.IFieldFactory;

@SuppressWarnings("deprecation")
public class EventParserBuilder {

	/**
	 * Holds one flattened leaf: its descriptor, its joined display name and its joined identifier,
	 * which becomes the field id.
	 */
	private static class ValueField {
		ValueDescriptor desc;
		String name;
		String id;
		
		public ValueField(ValueDescriptor desc, String name, String id) {
			this.desc = desc;
			this.name = name;
			this.id = id;
		}
	}
	
	/**
	 * Builds the leaf list and parsers outside the lock, since they depend only on the descriptor
	 * and factory; only event type lookup, creation and parser construction are locked.
	 */
	public static EventParser createEventParser(EventTypeDescriptor etd, Producer producer, ParserFactory parserFactory) {
		// The descriptor is replaced by the adjusted one, so the identifier, path and data
		// structure used below all come from it.
		etd = Synthetics.modifyEventTypeDescriptor(etd);
		ValueDescriptor[] dataStructure = Synthetics.createTopDescriptors(etd, etd.getDataStructure());
		
		List<ValueField> valueFields = createEventValueFields(dataStructure);
		int valueFieldCount = valueFields.size();
		
		IParser[] valueParsers = new IParser[valueFieldCount];
		for (int n = 0; n < valueFieldCount; n++) {
			// Parser n reads leaf n, so this array order must match the order initEventType walks
			// to count valueFieldIndex.
			valueParsers[n] = parserFactory.createParser(valueFields.get(n).desc);
		}
		
		EventParser ep; 
		// Only one event type in a producer can be created at the time
		// (but other threads can be reading from the event type...)
		synchronized (producer) {
			// Checked before createEventType so it reports whether the type existed before this
			// call; fields are then added only once, even if a second descriptor shares the
			// identifier.
			boolean isNewEventType = !producer.hasEventType(etd.getIdentifier());
			EventType eventType = producer.createEventType(etd.getIdentifier());
			if (isNewEventType) {
				initEventType(eventType, etd, valueFields, parserFactory);
			}
			// Each parser gets its own event factory sized to the leaf count, even when the event
			// type was already set up.
			IEventFactory eventFactory = DefaultFactories.createEventFactory(valueFieldCount);
			ep = new EventParser(eventType, eventFactory, valueParsers);
			ep.setEventHooks(Synthetics.getEventHooks(eventType.getPath()));
		}
		return ep;
	}
	
	/**
	 * Adds one value field per flattened leaf, in the same order as the value parsers, plus
	 * derived fields for thread, stack trace, method and class content types. valueFieldIndex is
	 * the position in that order.
	 */
	private static void initEventType(EventType type, EventTypeDescriptor etd, List<ValueField> eventValueFields, ParserFactory parserFactory) {
		IFieldFactory fieldFactory = DefaultFactories.createFieldFactory(type, eventValueFields.size());
		int valueFieldIndex = 0;
		for (ValueField vf : eventValueFields) {
			String fieldId = vf.id;
			
			IField valueField = fieldFactory.createValueField(fieldId, etd.getPath(), vf.desc.getContentTypeString(), 
					vf.name, vf.desc.getDescription(), vf.desc.getRelationalKey(), 
					parserFactory.getFieldType(vf.desc), getProperties(vf.desc));
			// The content type selects derived fields built over this value field: two for thread
			// ids, five for stack traces, two for methods and one for class ids; other content
			// types get none.
			int contentType = vf.desc.getContentType();
			switch (contentType) {
			case Synthetics.CONTENT_TYPE_THREADID:
				type.addField(new JavaThreadIdField(type, fieldId, valueField));
				type.addField(new OsThreadIdField(type, fieldId, valueField));
				break;
			case Synthetics.CONTENT_TYPE_STACKTRACEID:
				type.addField(new TopFrameField(type, fieldId, valueField));
				type.addField(new TopFramePackageField(type, fieldId, valueField));
				type.addField(new TopFrameClassField(type, fieldId, valueField));
				type.addField(new TopFrameMethodField(type, fieldId, valueField));
				type.addField(new AlmostThreadRootFrameField(type, fieldId, valueField));
				break;
			case Synthetics.CONTENT_TYPE_METHOD:
				type.addField(new MethodClassField(type, fieldId, valueField));
				type.addField(new MethodPackageField(type, fieldId, valueField));
				break;
			case Synthetics.CONTENT_TYPE_CLASSID:
				type.addField(new ClassPackageField(type, fieldId, valueField));
				break;
			}
			// Records the position of the event thread leaf among the flattened values; if no leaf
			// has that id, the index is not set here.
			if (Synthetics.EVENT_THREAD_ID.equals(fieldId)) {
				type.setThreadValueIndex(valueFieldIndex);
			}
			valueFieldIndex++;
		}
		type.setPath(etd.getPath());
		type.setHasStartTime(etd.hasStartTime());
		type.setColor(EventAppearance.getColor(etd.getPath()));
		type.setName(etd.getName());
		type.setDescription(etd.getDescription());
	}
	
	/**
	 * Maps the transition to a one-element property array for To or From, and to an empty array
	 * for any other value, including null.
	 */
	private static String[] getProperties(ValueDescriptor desc) {
		Transition transition = desc.getTransition();
		if (transition == Transition.To) {
			return new String[] {Synthetics.TRANSITION_TO};
		}
		else if (transition == Transition.From) {
			return new String[] {Synthetics.TRANSITION_FROM};
		}
		else {
			return new String[0];
		}
	}

	private static List<ValueField> createEventValueFields(ValueDescriptor[] dataStructure) {
		List<ValueField> valueFields = new ArrayList<ValueField>();
		createEventValueFields(dataStructure, "", "", valueFields);
		return valueFields;
	}

	/**
	 * Example: at top level a struct with identifier a and children b and c yields leaves a:b and
	 * a:c; if a had only the child b, the leaf would be just b, because the single-child case
	 * reuses the outer prefixes.
	 */
	private static void createEventValueFields(ValueDescriptor[] dataStructure, String namePrefix, String identifierPrefix, List<ValueField> valueFields) {
		for (ValueDescriptor vd : dataStructure) {
			String name = makeName(namePrefix, vd);
			String identifier = makeIdentifier(identifierPrefix, vd);
			if (vd.getDataType() == DataType.STRUCT) {
				ValueDescriptor[] children = vd.getChildren();
				if (children.length == 1) {
					createEventValueFields(children, namePrefix, identifierPrefix, valueFields);
				}
				else {
					createEventValueFields(children, name, identifier, valueFields);
				}
			}
			else {
				valueFields.add(new ValueField(vd, name, identifier));
			}
		}
	}

	private static String makeName(String namePrefix, ValueDescriptor desc) {
		// An empty prefix means top level, so no separator is added; prefix Thread and name Id
		// give Thread : Id.
		return (namePrefix.length() > 0) ? namePrefix + " : " + desc.getName() : desc.getName();
	}

	private static String makeIdentifier(String identifierPrefix, ValueDescriptor desc) {
		return (identifierPrefix.length() > 0) ? identifierPrefix + ":" + desc.getIdentifier() : desc.getIdentifier();
	}
	
}
