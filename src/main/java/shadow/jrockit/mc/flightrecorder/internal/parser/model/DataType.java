/*
 * Lists the recorded value types and sorts them into numeric, textual and primitive groups.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.model;

/**
 * The data types of recorded values. The data type byte in a recording is the ordinal, so the
 * order of the constants must stay.
 */
public enum DataType {
	BOOLEAN, BYTE, U1, SHORT, U2, INTEGER, U4, LONG, U8, FLOAT, DOUBLE, UTF8, STRING, ARRAY, STRUCT, STRUCTARRAY;

	/**
	 * BOOLEAN, the textual types and the container types are not numeric.
	 */
	public boolean isNumeric() {
		switch (this) {
		case BYTE:
		case U1:
		case SHORT:
		case U2:
		case INTEGER:
		case U4:
		case LONG:
		case U8:
		case FLOAT:
		case DOUBLE:
			return true;
		default:
			return false;
		}
	}

	public boolean isTextual() {
		return this == UTF8 || this == STRING;
	}

	/**
	 * @return true for a single value, false for the types that hold other values
	 */
	public boolean isPrimitive() {
		// BOOLEAN, every numeric type, UTF8 and STRING all count as primitive.
		return this != ARRAY && this != STRUCT && this != STRUCTARRAY;
	}
}
