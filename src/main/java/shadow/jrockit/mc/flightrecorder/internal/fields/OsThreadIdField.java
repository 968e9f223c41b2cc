/*
 * A derived numeric count field that gives a thread's platform id; the value field must hold
 * FLRThread.
 */
package shadow.jrockit.mc.flightrecorder.internal.fields;

import shadow.jrockit.mc.common.unit.UnitLookup;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRThread;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;

/**
 * The platform id of a thread.
 */
public final class OsThreadIdField extends DerivedField {

	public OsThreadIdField(IEventType type, String valueFieldIdentifier, IField valueField) {
		super(type, valueFieldIdentifier, valueField, "osThreadId", "OS Thread Id",
				UnitLookup.COUNT.getIdentifier(), FieldType.NUMERIC);
	}

	@Override
	Object derive(Object value) {
		// This is the platform id, unlike JavaThreadIdField, whose id the factory sets from the
		// pool key.
		return ((FLRThread) value).getPlatformId();
	}
}
