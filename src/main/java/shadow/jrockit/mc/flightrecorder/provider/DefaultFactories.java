/*
 * Builds the factories that turn parsed data into events and fields, both backed by classes from
 * BCELUtilities that are chosen by the event type's field count. BCELEventFactory fills one reused
 * Arguments object with the times, type and values, and passes it to a constructor looked up once
 * per factory. BCELFieldFactory creates fields in call order, sets their metadata and registers
 * each one on its event type. Both factories keep state between calls: the event factory holds the
 * shared Arguments, and the field factory holds a running field index.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import java.lang.reflect.Constructor;

import shadow.jrockit.mc.flightrecorder.provider.bcel.Arguments;
import shadow.jrockit.mc.flightrecorder.provider.bcel.BCELUtilities;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventFactory;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IFieldFactory;

public class DefaultFactories {

	private static class BCELEventFactory implements IEventFactory {

		private final Constructor<?> constructor;
		/**
		 * One Arguments instance and one argument array serve every createEvent call, so each call
		 * overwrites the previous call's values before the constructor reads them.
		 */
		private final Arguments arguments = new Arguments();
		private final Object[] reflectionArgument = { arguments };

		private BCELEventFactory(int fieldCount) {
			this.constructor = BCELUtilities.getEventConstructor(fieldCount);
		}

		@Override
		public IEvent createEvent(long startTime, long endTime, IEventType eventType, Object... values) {
			try {
				arguments.startTime = startTime;
				arguments.endTime = endTime;
				arguments.type = eventType;
				arguments.values = values;
				// The array is passed as the varargs of newInstance, so the constructor receives
				// the single Arguments object. Any reflective failure is printed and rethrown
				// unchecked.
				return (IEvent) constructor.newInstance(reflectionArgument);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}

	}

	private static class BCELFieldFactory implements IFieldFactory {

		private final EventType eventType;
		private final int fieldCount;
		/**
		 * Index given to the next created field. It starts at 0 and rises by one per
		 * createValueField call, so the third field created gets index 2.
		 */
		private int fieldIndex;

		private BCELFieldFactory(EventType eventType, int fieldCount) {
			this.fieldCount = fieldCount;
			this.eventType = eventType;
		}

		@Override
		public Field createValueField(String identifier, String path, String contentType, String name, String desc,
				String relationalKey, FieldType fieldType, String... additionalProperties) {
			// The post-increment hands out the current index first, so the first call uses 0.
			Field f = BCELUtilities.createField(eventType, fieldIndex++, fieldCount, identifier);
			f.setFieldType(fieldType);
			f.setPath(path);
			f.setContentType(contentType);
			f.setName(name);
			f.setDescription(desc);
			f.setRelationalKey(relationalKey);
			// Guards against an explicitly null varargs array. An omitted varargs list arrives as
			// an empty array and simply skips the loop.
			if (additionalProperties != null) {
				for (String prop : additionalProperties) {
					f.addProperty(prop);
				}
			}
			// Registration is keyed by identifier, so a second field with the same identifier
			// replaces the earlier one on the event type.
			eventType.addField(f);
			return f;
		}
	}

	private DefaultFactories() {
		// Not used
	}

	public static IEventFactory createEventFactory(int fieldCount) {
		return new BCELEventFactory(fieldCount);
	}

	public static IFieldFactory createFieldFactory(EventType eventType, int fieldCount) {
		return new BCELFieldFactory(eventType, fieldCount);
	}

}
