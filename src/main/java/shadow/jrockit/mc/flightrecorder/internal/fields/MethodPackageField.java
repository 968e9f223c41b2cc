/*
 * A derived text field that gives the package name of an FLRMethod value, with suffix ":package".
 */
package shadow.jrockit.mc.flightrecorder.internal.fields;

import shadow.jrockit.mc.common.unit.UnitLookup;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRMethod;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;

/**
 * The package name of a method.
 */
public final class MethodPackageField extends DerivedField {

	public MethodPackageField(IEventType type, String valueFieldIdentifier, IField valueField) {
		super(type, valueFieldIdentifier, valueField, "package", "Package",
				UnitLookup.PLAIN_TEXT.getIdentifier(), FieldType.STRING);
	}

	@Override
	Object derive(Object value) {
		// MethodFactory copies this from the package of the pooled type, so a method with no
		// pooled class never has it set.
		return ((FLRMethod) value).getPackageName();
	}
}
