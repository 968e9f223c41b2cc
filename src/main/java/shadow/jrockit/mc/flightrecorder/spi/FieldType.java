/*
 * Classifies the values a field gives as numbers, strings or other objects.
 */
package shadow.jrockit.mc.flightrecorder.spi;

/**
 * The kind of value a field gives.
 */
public enum FieldType {
	OBJECT, NUMERIC, STRING
}
