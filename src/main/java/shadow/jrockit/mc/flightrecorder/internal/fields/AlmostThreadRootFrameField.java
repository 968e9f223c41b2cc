/*
 * A derived field that turns a stack trace value into its almost-thread-root frame. It is an
 * object with unknown content type, and its identifier ends in ":almostThreadRootFrame".
 */
package shadow.jrockit.mc.flightrecorder.internal.fields;

import shadow.jrockit.mc.common.unit.UnitLookup;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRStackTrace;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;

/**
 * The frame closest to the thread root of a stack trace that is neither too short nor too deep.
 */
public final class AlmostThreadRootFrameField extends DerivedField {

	public AlmostThreadRootFrameField(IEventType type, String valueFieldIdentifier, IField valueField) {
		super(type, valueFieldIdentifier, valueField, "almostThreadRootFrame", "Almost Thread Root Frame",
				UnitLookup.UNKNOWN.getIdentifier(), FieldType.OBJECT);
	}

	@Override
	Object derive(Object value) {
		// The cast requires the value field to hold FLRStackTrace; any other value throws
		// ClassCastException on every read.
		return ((FLRStackTrace) value).getAlmostThreadRootFrame();
	}
}
