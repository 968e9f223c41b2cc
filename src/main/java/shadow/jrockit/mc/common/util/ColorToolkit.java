package shadow.jrockit.mc.common.util;

import java.awt.Color;

public class ColorToolkit {
	private ColorToolkit() {
		throw new UnsupportedOperationException("Do not instantiate toolkit");
	}

	/**
	 * Encode Color as a hexadecimal RGB value prefixed with <code>#</code> (leading zeros are not padded).
	 * 
	 * @param color
	 * @return the encoded string
	 * @throws NumberFormatException
	 */
	public static String encode(Color color) throws NumberFormatException {
		// RGB is packed into 24 bits and alpha is dropped. Without padding, pure blue encodes as
		// "#ff", which decode still reads as 0x0000FF.
		return '#'
				+ Integer.toHexString((color.getRed() << 16) + (color.getGreen() << 8) + color.getBlue());
	}

	/**
	 * Decode Color from a string such as <code>#RRGGBB</code>, using {@link Color#decode(String)}.
	 * 
	 * @param hexColor
	 * @return the decoded color
	 * @throws NumberFormatException
	 */
	public static Color decode(String hexColor) throws NumberFormatException {
		return Color.decode(hexColor);
	}

	/**
	 * @param o
	 *            the object to use for getting a unique color
	 * @return a color derived from the object
	 */
	public static Color getDistinguishableColor(Object o) {
		// The hash may be negative, giving a hue between -1 and 1. getHSBColor uses only the
		// fractional part, so the hue still wraps onto the wheel. Equal string forms always give
		// the same colour, and null is treated as "null".
		return Color.getHSBColor(((String.valueOf(o).hashCode() + 19) % 30) / 29.0f, 0.72f, 0.9f);
	}
}
