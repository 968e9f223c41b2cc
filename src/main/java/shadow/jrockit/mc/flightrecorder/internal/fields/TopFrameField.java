/*
 * A derived object field that gives a stack trace's valid top frame, with suffix ":topFrame".
 */
package shadow.jrockit.mc.flightrecorder.internal.fields;

import shadow.jrockit.mc.common.unit.UnitLookup;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRStackTrace;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;

/**
 * The top frame of a stack trace, if it has a method.
 */
public final class TopFrameField extends DerivedField {

	public TopFrameField(IEventType type, String valueFieldIdentifier, IField valueField) {
		super(type, valueFieldIdentifier, valueField, "topFrame", "Top Frame",
				UnitLookup.UNKNOWN.getIdentifier(), FieldType.OBJECT);
	}

	@Override
	Object derive(Object value) {
		// When the trace has no valid top frame, null is passed on unchanged.
		return ((FLRStackTrace) value).getValidTopFrame();
	}
}
