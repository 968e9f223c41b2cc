package shadow.jrockit.mc.flightrecorder.provider;

import shadow.jrockit.mc.flightrecorder.spi.IEvent;

/**
 * Represents a field that has a constant value for every event
 */
public final class ConstantField extends Field {

	private final Object m_constantValue;

	public ConstantField(String path, String identifier, Object constantValue) {
		super(path, identifier);
		m_constantValue = constantValue;
	}

	/**
	 * Every event yields the same value given at construction, and the event argument is ignored.
	 */
	@Override
	public Object getValue(IEvent event) {
		return m_constantValue;
	}

}
