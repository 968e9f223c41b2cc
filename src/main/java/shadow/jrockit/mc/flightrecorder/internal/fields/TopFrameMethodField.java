/*
 * A derived method field that gives the method of a stack trace's valid top frame, with suffix
 * ":topFrameMethod".
 */
package shadow.jrockit.mc.flightrecorder.internal.fields;

import shadow.jrockit.mc.common.unit.UnitLookup;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRFrame;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRStackTrace;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;

/**
 * The method of the top frame of a stack trace.
 */
public final class TopFrameMethodField extends DerivedField {

	public TopFrameMethodField(IEventType type, String valueFieldIdentifier, IField valueField) {
		super(type, valueFieldIdentifier, valueField, "topFrameMethod", "Top Frame Method",
				UnitLookup.METHOD.getIdentifier(), FieldType.OBJECT);
	}

	@Override
	Object derive(Object value) {
		FLRFrame frame = ((FLRStackTrace) value).getValidTopFrame();
		// A trace without a valid top frame gives null instead of calling getMethod on a missing
		// frame.
		return frame == null ? null : frame.getMethod();
	}
}
