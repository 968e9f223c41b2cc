package shadow.jrockit.mc.flightrecorder.internal.parser.model;

/**
 * Class used to describe the layout of an event or constant pool.
 */
public final class DataStructure {

	private final ValueDescriptor[] m_valueDescriptors;

	public DataStructure(ValueDescriptor[] valueDescriptors) {
		// Stores the array passed in, so later changes by the caller show through the getter.
		m_valueDescriptors = valueDescriptors;
	}

	public ValueDescriptor[] getValueDescriptors() {
		return m_valueDescriptors;
	}
}
