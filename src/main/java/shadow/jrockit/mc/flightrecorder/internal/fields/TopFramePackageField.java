/*
 * A derived text field that gives the package of the method in a stack trace's valid top frame.
 */
package shadow.jrockit.mc.flightrecorder.internal.fields;

import shadow.jrockit.mc.common.unit.UnitLookup;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRFrame;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRStackTrace;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;

/**
 * The package name of the method of the top frame of a stack trace.
 */
public final class TopFramePackageField extends DerivedField {

	public TopFramePackageField(IEventType type, String valueFieldIdentifier, IField valueField) {
		super(type, valueFieldIdentifier, valueField, "topFramePackage", "Top Frame Package",
				UnitLookup.PLAIN_TEXT.getIdentifier(), FieldType.STRING);
	}

	@Override
	Object derive(Object value) {
		FLRFrame frame = ((FLRStackTrace) value).getValidTopFrame();
		// A trace with no valid top frame gives null. Otherwise the package comes from the frame's
		// method without a cast, so any IMCMethod works here.
		return frame == null ? null : frame.getMethod().getPackageName();
	}
}
