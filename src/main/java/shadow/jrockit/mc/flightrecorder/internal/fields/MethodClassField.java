/*
 * A derived field of class content type that gives the declaring type of an FLRMethod value, with
 * suffix ":class".
 */
package shadow.jrockit.mc.flightrecorder.internal.fields;

import shadow.jrockit.mc.common.unit.UnitLookup;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRMethod;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;

/**
 * The class of a method.
 */
public final class MethodClassField extends DerivedField {

	public MethodClassField(IEventType type, String valueFieldIdentifier, IField valueField) {
		super(type, valueFieldIdentifier, valueField, "class", "Class",
				UnitLookup.CLASS.getIdentifier(), FieldType.OBJECT);
	}

	@Override
	Object derive(Object value) {
		// MethodFactory sets the type only when the pooled class value is non-null.
		return ((FLRMethod) value).getType();
	}
}
