/*
 * Supplies the fixed indices, content type codes, event paths and event type ids used while
 * parsing, and builds the synthetic value and event type descriptors. A static initializer
 * registers hooks per event path in two shared concurrent maps. Event hooks widen a thread's start
 * or end timestamp, and event type hooks swap chosen fields for synthetic thread and stack trace
 * descriptors. modifyEventTypeDescriptor runs the type hooks for a descriptor's path, and
 * createTopDescriptors puts the synthetic descriptors in front of the parsed values.
 * createContentTypeString turns a content type code and data type into a unit identifier.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import shadow.jrockit.mc.common.unit.UnitLookup;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRThread;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.Transition;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;

/**
 * When parsing, a number of pseudo types are created on the fly. This class
 * contains all these magic numbers and the logic around them.
 */
public class Synthetics {
	public static final int HOTSPOT_PRODUCER_ID = 1;
	// The synthetic event descriptors, used for structural event types.
	public static final int METADATA_EVENT_TYPE_INDEX = 0;
	public static final int CHECK_POINT_EVENT_TYPE_INDEX = 1;
	/**
	 * Used as the type index of the event type that getBufferLostEventType builds.
	 */
	public static final int LOST_EVENT_TYPE_INDEX = 2;

	// Content types that do not map directly to data types.
	public static final int CONTENT_TYPE_POOL_NONE = 0;
	/**
	 * These codes are matched in createContentTypeString. Any code not listed there gets a unit
	 * chosen from the data type.
	 */
	public static final int CONTENT_TYPE_MEMORY = 1;
	public static final int CONTENT_TYPE_EPOCHMILLIS = 2;
	public static final int CONTENT_TYPE_MILLIS = 3;
	public static final int CONTENT_TYPE_NANOS = 4;
	public static final int CONTENT_TYPE_TICKS = 5;
	public static final int CONTENT_TYPE_ADDRESS = 6;
	public static final int CONTENT_TYPE_THREADID = 7;
	public static final int CONTENT_TYPE_JAVATHREADID = 8;
	public static final int CONTENT_TYPE_STACKTRACEID = 9;
	public static final int CONTENT_TYPE_CLASSID = 10;
	public static final int CONTENT_TYPE_PERCENTAGE = 11;
	public static final int CONTENT_TYPE_VMTHREAD = 30;
	public static final int CONTENT_TYPE_METHOD = 32;

	// Names of things
	static final String EVENT_THREAD_ID = "(thread)";
	/**
	 * These parenthesized identifiers mark the synthetic descriptors built below. The execution
	 * sample hook instead matches the plain identifiers "stackTrace" and "sampledThread" in parsed
	 * fields.
	 */
	static final String STACKTRACE_ID = "(stackTrace)";
	/**
	 * createContentTypeString also returns this for CONTENT_TYPE_STACKTRACEID, so synthetic and
	 * parsed stack trace fields share one content type string.
	 */
	static final String CONTENT_TYPE_STRING_STACKTRACE = "stacktrace";

	// Event paths
	public static final String THREAD_ALLOCATION_PATH = "java/statistics/thread_allocation"; //$NON-NLS-1$
	public static final String EXECUTION_SAMPLE_PATH = "vm/prof/execution_sample"; //$NON-NLS-1$
	public static final String GC_PATH = "vm/gc/garbage_collection"; //$NON-NLS-1$
	public static final String JAVA_THREAD_START_PATH = "java/thread_start"; //$NON-NLS-1$
	public static final String JAVA_THREAD_END_PATH = "java/thread_end"; //$NON-NLS-1$
	public static final String VM_LOCK_PROFILE_PATH = "vm/sync/lock_profile"; //$NON-NLS-1$
	public static final String JAVA_LOCK_PROFILE_PATH = "java/statistics/lock_profile"; //$NON-NLS-1$
	public static final String BUFFER_LOST_EVENT_PATH = "recordings/buffer_lost"; //$NON-NLS-1$
	// Event type ids
	public static final int HEAP_USAGE_EVENT_TYPE_ID = 3978;
	public static final int LIVE_SET_EVENT_TYPE_ID = 3979;
	public static final int INITIAL_SYSTEM_PROPERTY_EVENT_TYPE_ID = 3980;
	public static final int INITIAL_ENVIRONMENT_VARIABLE_EVENT_TYPE_ID = 3981;
	public static final int RECORDING_SETTING_EVENT_TYPE_ID = 3982;
	public static final int PROCESS_EVENT_TYPE_ID = 3983;
	public static final int RECORDING_EVENT_TYPE_ID = 3984;

	public static final String TRANSITION_TO = "transitionTo";
	public static final String TRANSITION_FROM = "transitionFrom";

	// Event timestamp hooks
	// Map from event type path to array of hooks.
	private static final Map<String, IEventHook[]> eventHooks = new ConcurrentHashMap<>(1);
	/**
	 * Both maps are keyed by event type path. The setters replace the whole array for a path, so
	 * registering again drops the earlier hooks, and a null path or array makes ConcurrentHashMap
	 * throw.
	 */
	private static final Map<String, IEventTypeDescriptorHook[]> eventTypeHooks = new ConcurrentHashMap<>(1);

	static {
		// Set thread start and end event timestamps from java.thread_start/end events.
		setEventHooks(JAVA_THREAD_START_PATH, new IEventHook() {
			@Override
			public List<IEventThreadPair> handleEvent(IEvent event, FLRThread t) {
				long oldSt = t.getStartTimestamp();
				long eventSt = event.getStartTimestamp();
				// A stored start of 0 or less counts as unset, and then the event's start is taken
				// as is. Otherwise the earlier value wins: stored 500 and event 300 gives 300.
				t.setStartTimeStamp(oldSt > 0 ? Math.min(oldSt, eventSt) : eventSt);
				return null;
			}
		});
		setEventHooks(JAVA_THREAD_END_PATH, new IEventHook() {
			@Override
			public List<IEventThreadPair> handleEvent(IEvent event, FLRThread t) {
				long oldEt = t.getEndTimestamp();
				long eventEt = event.getEndTimestamp();
				// A stored end at or above Long.MAX_VALUE / 2 counts as unset, and then the
				// event's end is taken directly. Otherwise the later value is kept: stored 900 and
				// event 1200 gives 1200.
				t.setEndTimeStamp(oldEt < Long.MAX_VALUE / 2 ? Math.max(oldEt, eventEt) : eventEt);
				return null;
			}
		});

		setEventTypeHooks(Synthetics.EXECUTION_SAMPLE_PATH, new IEventTypeDescriptorHook() {
			@Override
			public EventTypeDescriptor modifyEventTypeDescriptor(EventTypeDescriptor etd) {
				// Special case - replace the stack trace and sampled thread values with the synthetic descriptors.
				ValueDescriptor[] values = etd.getDataStructure();
				// A slot is replaced only when both its content type and its identifier match, so
				// other thread or stack trace fields stay as parsed. Every index is kept, so field
				// positions do not change.
				for (int i = 0; i < values.length; i++) {
					String id = values[i].getIdentifier();
					if ((values[i].getContentType() == Synthetics.CONTENT_TYPE_STACKTRACEID) &&
							"stackTrace".equals(id)) {
						values[i] = createStacktraceValueDescriptor();
					} else if ((values[i].getContentType() == Synthetics.CONTENT_TYPE_THREADID) &&
							"sampledThread".equals(id)) {
						values[i] = createEventThreadValueDescriptor();
					}
				}
				return etd;
			}
		});
		setEventTypeHooks(Synthetics.THREAD_ALLOCATION_PATH, new IEventTypeDescriptorHook() {
			@Override
			public EventTypeDescriptor modifyEventTypeDescriptor(EventTypeDescriptor etd) {
				// Special case - replace the thread value with the synthetic event thread descriptor.
				ValueDescriptor[] values = etd.getDataStructure();
				for (int i = 0; i < values.length; i++) {
					String id = values[i].getIdentifier();
					// Only a THREADID field named "thread" is swapped. Any other thread id fields
					// keep their parsed descriptors.
					if ((values[i].getContentType() == Synthetics.CONTENT_TYPE_THREADID) && "thread".equals(id)) {
						values[i] = createEventThreadValueDescriptor();
					}
				}
				return etd;
			}
		});
	}

	/**
	 * Takes a parsed event type descriptor and returns the one to use. modifyEventTypeDescriptor
	 * passes each hook's result on to the next hook.
	 */
	public static interface IEventTypeDescriptorHook {
		public EventTypeDescriptor modifyEventTypeDescriptor(EventTypeDescriptor etd);
	}

	/**
	 * Modifies the event type descriptor when creating the event types
	 */
	public static EventTypeDescriptor modifyEventTypeDescriptor(EventTypeDescriptor etd) {
		// Hooks run in array order, each one getting the result of the one before. A path with no
		// registered hooks returns etd unchanged.
		IEventTypeDescriptorHook[] hooks = eventTypeHooks.get(etd.getPath());
		if (hooks != null) {
            for (IEventTypeDescriptorHook hook : hooks) {
                etd = hook.modifyEventTypeDescriptor(etd);
            }
			return etd;
		}
		return etd;
	}

	/**
	 * Creates the top level descriptors, i.e. the synthetic descriptors that appear in front of the other values when iterating the
	 * data structure.
	 */
	public static ValueDescriptor[] createTopDescriptors(EventTypeDescriptor etd, ValueDescriptor[] vd) {
		// The capacity 2 + vd.length covers at most two synthetic entries. The order is thread,
		// then stack trace, then the given values: with both flags set and three values, the
		// result has five entries and the thread at index 0.
		ArrayList<ValueDescriptor> topDescriptors = new ArrayList<>(2 + vd.length);
		if (etd.hasThread()) {
			topDescriptors.add(createEventThreadValueDescriptor());
		}
		if (etd.canHaveStacktrace()) {
			topDescriptors.add(createStacktraceValueDescriptor());
		}
		topDescriptors.addAll(Arrays.asList(vd));
		return topDescriptors.toArray(new ValueDescriptor[topDescriptors.size()]);
	}

	public static void setEventHooks(String eventPath, IEventHook... hook) {
		// An empty varargs call stores an empty array, which getEventHooks then returns instead of
		// null.
		eventHooks.put(eventPath, hook);
	}

	public static IEventHook[] getEventHooks(String eventPath) {
		// Returns null when no hooks were registered for the path.
		return eventHooks.get(eventPath);
	}

	public static void setEventTypeHooks(String eventPath, IEventTypeDescriptorHook... hook) {
		eventTypeHooks.put(eventPath, hook);
	}

	/**
	 * Creates the synthetic top level stack trace value descriptor.
	 */
	private static ValueDescriptor createStacktraceValueDescriptor() {
		// The content type string matches what createContentTypeString gives for
		// CONTENT_TYPE_STACKTRACEID, so this descriptor looks like a parsed stack trace field.
		return new ValueDescriptor(
				Synthetics.STACKTRACE_ID, "Stack Trace", "", Transition.None, DataType.LONG, Synthetics.CONTENT_TYPE_STRING_STACKTRACE,
						null, // no default value
						Synthetics.CONTENT_TYPE_STACKTRACEID, null, -1 // not part of data structure
				);
	}

	/**
	 * Creates the synthetic top level event thread value descriptor.
	 */
	private static ValueDescriptor createEventThreadValueDescriptor() {
		// The value is read as DataType.U4 and given the thread unit, which is the same unit
		// CONTENT_TYPE_THREADID maps to. A new instance is made on every call, so the hooks and
		// createTopDescriptors never share one object.
		return new ValueDescriptor(
				Synthetics.EVENT_THREAD_ID, "Event Thread", "", Transition.None, DataType.U4,
				UnitLookup.THREAD.getIdentifier(),
				null, // no default
				CONTENT_TYPE_THREADID, null, -1 // not part of data structure
				);
	}

	/**
	 * Converts a magic number into a unit.
	 */
	public static String createContentTypeString(int contentType, DataType dataType) {
		// Listed codes map straight to a unit whatever the dataType is. For CONTENT_TYPE_POOL_NONE
		// or an unlisted code such as 12, the unit comes from dataType, so 12 with DataType.U8
		// yields the count unit.
		switch (contentType) {
			case Synthetics.CONTENT_TYPE_MEMORY:
				return UnitLookup.MEMORY.getIdentifier();
			case Synthetics.CONTENT_TYPE_ADDRESS:
				return UnitLookup.ADDRESS.getIdentifier();
			case Synthetics.CONTENT_TYPE_STACKTRACEID:
				return Synthetics.CONTENT_TYPE_STRING_STACKTRACE;
			case Synthetics.CONTENT_TYPE_MILLIS:
			case Synthetics.CONTENT_TYPE_NANOS:
			case Synthetics.CONTENT_TYPE_TICKS:
				return UnitLookup.TIMESPAN.getIdentifier();
			case Synthetics.CONTENT_TYPE_THREADID:
			case Synthetics.CONTENT_TYPE_JAVATHREADID:
			case Synthetics.CONTENT_TYPE_VMTHREAD:
				return UnitLookup.THREAD.getIdentifier();
			case Synthetics.CONTENT_TYPE_EPOCHMILLIS:
				return UnitLookup.TIMESTAMP.getIdentifier();
			case Synthetics.CONTENT_TYPE_PERCENTAGE:
				return UnitLookup.PERCENTAGE.getIdentifier();
			case Synthetics.CONTENT_TYPE_CLASSID:
				return UnitLookup.CLASS.getIdentifier();
			case Synthetics.CONTENT_TYPE_METHOD:
				return UnitLookup.METHOD.getIdentifier();
			case Synthetics.CONTENT_TYPE_POOL_NONE:
			default:
				// Strings become plain text, integers of every width and sign become counts, and
				// booleans become a flag. Any other type is unknown, and a null dataType makes
				// this switch throw NullPointerException.
				switch (dataType) {
					case STRING:
					case UTF8:
						return UnitLookup.PLAIN_TEXT.getIdentifier();
					case INTEGER:
					case LONG:
					case SHORT:
					case BYTE:
					case U2:
					case U4:
					case U8:
					case U1:
						return UnitLookup.COUNT.getIdentifier();
					case BOOLEAN:
						return UnitLookup.FLAG.getIdentifier();
					default:
						return UnitLookup.UNKNOWN.getIdentifier();
				}
		}
	}

	// The deduction expects that we've previously read a field.
	public static int deduceRelationIndex(DataType dataType, int dataStructureIndex) {
		// Relates a primitive field to the field read just before it, so a primitive at index 3
		// gives 2. Index 0 or a non-primitive type gives -1, because there is no earlier field to
		// relate to.
		if (dataType.isPrimitive() && dataStructureIndex > 0) {
			return dataStructureIndex - 1;
		} else {
			return -1; // Not primitive data or no relation.
		}
	}

	public static EventTypeDescriptor getBufferLostEventType() {
		// Builds the lost event type anew on each call, with the synthetic event thread at slot 0
		// and an INTEGER memory amount at slot 1.
		ValueDescriptor[] vd = new ValueDescriptor[2];

		vd[0] = createEventThreadValueDescriptor();

		vd[1] = new ValueDescriptor(
				"memoryDropped", "Memory Dropped", "The amount of data that was dropped from the thread local buffer.", Transition.None,
				DataType.INTEGER, UnitLookup.MEMORY.getIdentifier(), null, -1, null, -1);
		// Uses LOST_EVENT_TYPE_INDEX as its index and BUFFER_LOST_EVENT_PATH as its path, so its
		// path matches the constant.
		return new EventTypeDescriptor(
				Synthetics.LOST_EVENT_TYPE_INDEX, "Lost Events",
				false, true, false, false, vd, "Event emitted when thread local buffers can't be written fast enough to disk.",
				BUFFER_LOST_EVENT_PATH);
	}
}
