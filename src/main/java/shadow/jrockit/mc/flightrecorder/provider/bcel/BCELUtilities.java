/*
 * Names, loads and instantiates the runtime-generated event and field classes through one shared
 * EventClassLoader. An event class name is the event prefix plus a field count. A field class name
 * extends that with the field prefix and an index. The loader parses these names back to decide
 * what bytecode to generate. Every lookup goes through loadClass, so a name is generated once and
 * later calls reuse the defined class.
 */
package shadow.jrockit.mc.flightrecorder.provider.bcel;

import java.lang.reflect.Constructor;

import shadow.jrockit.mc.flightrecorder.provider.EventType;
import shadow.jrockit.mc.flightrecorder.provider.Field;

/**
 * Utility methods for creating event and field classes that are generated at
 * runtime from template classes. The generated classes are copies of the
 * templates, not sub classes of them.
 */
public class BCELUtilities
{
	/**
	 * Created during class initialization, so a failure here surfaces as an initialization error
	 * of this class.
	 */
	private static final ClassLoader CLASS_LOADER = createEventClassLoader();

	final static String EVENT_CLASS_PREFIX = "shadow.jrockit.mc.flightrecorder.provider.bcel.BCELEvent";
	final static String FIELD_CLASS_PREFIX = "Field";
	final static String VALUE_FIELD_PREFIX = "value";
	final static String ARGUMENTS_VALUES_FIELD_NAME = "values";
	final static String FIELD_GET_VALUE_METHOD_NAME = "getValue";
	final static String CONSTRUCTOR_METHOD_NAME = "<init>";

	public static String createEventClassName(int fieldCount)
	{
		return EVENT_CLASS_PREFIX + fieldCount;
	}

	public static String createFieldClassName(int fieldCount, int fieldIndex)
	{
		if (fieldIndex >= fieldCount) {
			throw new IllegalArgumentException("Field index must be less than the field count.");
		}
		// For count 3 and index 1 this gives the event class name followed by Field1.
		return createEventClassName(fieldCount) + FIELD_CLASS_PREFIX + fieldIndex;
	}

	/**
	 * Get the constructor of the dynamically generated event class with the
	 * given number of value fields.
	 * 
	 * @return a dynamically generated event constructor.
	 */
	public static Constructor<?> getEventConstructor(
			int fieldCount)
	{
		try {
			String eventClassName = createEventClassName(fieldCount);
			Class clazz = CLASS_LOADER.loadClass(eventClassName);
			// Takes the first public constructor; the generated event class is a copy of
			// EventTemplate, which declares one taking Arguments.
			return clazz.getConstructors()[0];
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static Field createField(EventType eventType, int fieldIndex,
			int fieldCount, String fieldId)
	{
		try {
			if (fieldId == null || fieldId.equals("")) {
				throw new IllegalArgumentException("Field identifier can't be "
						+ (fieldId == null ? "null" : "empty"));
			}
			String fieldClassName = createFieldClassName(fieldCount, fieldIndex);
			Class clazz = CLASS_LOADER.loadClass(fieldClassName);
			// The arguments match the template field constructor: the event type and the
			// identifier.
			return (Field) clazz.getConstructors()[0].newInstance(eventType, fieldId);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static ClassLoader createEventClassLoader()
	{
		try {
			// Looked up by name through the class loader of EventType and created with its
			// no-argument constructor.
			Class bcel = EventType.class.getClassLoader().loadClass(
					"shadow.jrockit.mc.flightrecorder.provider.bcel.EventClassLoader");
			return (ClassLoader) bcel.newInstance();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Can't find BCEL class loader");
		} catch (InstantiationException e) {
			throw new RuntimeException("Can't instantiate event class loader");
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Can't access event class loader class");
		}
	}
}
