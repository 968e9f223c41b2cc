/*
 * A derived field of class content type that gives the declaring type of the method in a stack
 * trace's valid top frame.
 */
package shadow.jrockit.mc.flightrecorder.internal.fields;

import shadow.jrockit.mc.common.unit.UnitLookup;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRFrame;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRMethod;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRStackTrace;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;

/**
 * The class of the method of the top frame of a stack trace.
 */
public final class TopFrameClassField extends DerivedField {

	public TopFrameClassField(IEventType type, String valueFieldIdentifier, IField valueField) {
		super(type, valueFieldIdentifier, valueField, "topFrameClass", "Top Frame Class",
				UnitLookup.CLASS.getIdentifier(), FieldType.OBJECT);
	}

	@Override
	Object derive(Object value) {
		FLRFrame frame = ((FLRStackTrace) value).getValidTopFrame();
		// A trace with no valid top frame gives null. Otherwise the frame's method is cast to
		// FLRMethod, so frames must carry that class, which MethodFactory makes.
		return frame == null ? null : ((FLRMethod) frame.getMethod()).getType();
	}
}
