/*
 * Looks up localized text in one resource bundle, loaded once for the default locale, with the
 * public string constants serving as the keys callers pass in. Both lookups catch
 * MissingResourceException for an absent key: the one-argument form returns the key wrapped in
 * exclamation marks so the gap shows up in output, and the two-argument form returns the caller's
 * default.
 */
package shadow.jrockit.mc.common.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localization support.
 */
public class Messages {
	private static final String BUNDLE_NAME = "shadow.jrockit.mc.common.util.messages";
	/**
	 * Loaded during class initialization; if the bundle cannot be found, getBundle throws and the
	 * class fails to initialize, so every later use of Messages fails as well.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

	/**
	 * Each constant's value equals its own name, so the bundle's properties must use exactly these
	 * strings as keys; a value that does not match a bundle key falls into the missing-key branch
	 * of getString.
	 */
	public static final String QuantityConversionException_NO_UNIT_MSG = "QuantityConversionException_NO_UNIT_MSG";
	public static final String QuantityConversionException_TOO_HIGH_MSG = "QuantityConversionException_TOO_HIGH_MSG";
	public static final String QuantityConversionException_TOO_LOW_MSG = "QuantityConversionException_TOO_LOW_MSG";
	public static final String QuantityConversionException_TOO_SMALL_MAGNITUDE_MSG = "QuantityConversionException_TOO_SMALL_MAGNITUDE_MSG";
	public static final String QuantityConversionException_UNKNOWN_UNIT_MSG = "QuantityConversionException_UNKNOWN_UNIT_MSG";
	public static final String QuantityConversionException_UNPARSEABLE_MSG = "QuantityConversionException_UNPARSEABLE_MSG";
	public static final String SizeToolkit_BYTES = "SizeToolkit_BYTES";
	public static final String SizeToolkit_BYTES_LONG = "SizeToolkit_BYTES_LONG";
	public static final String SizeToolkit_KILOBYTES_SHORT = "SizeToolkit_KILOBYTES_SHORT";
	public static final String SizeToolkit_KILOBYTES = "SizeToolkit_KILOBYTES";
	public static final String SizeToolkit_KILOBYTES_LONG = "SizeToolkit_KILOBYTES_LONG";
	public static final String SizeToolkit_MEGABYTES_SHORT = "SizeToolkit_MEGABYTES_SHORT";
	public static final String SizeToolkit_MEGABYTES = "SizeToolkit_MEGABYTES";
	public static final String SizeToolkit_MEGABYTES_LONG = "SizeToolkit_MEGABYTES_LONG";
	public static final String SizeToolkit_GIGABYTES_SHORT = "SizeToolkit_GIGABYTES_SHORT";
	public static final String SizeToolkit_GIGABYTES = "SizeToolkit_GIGABYTES";
	public static final String SizeToolkit_GIGABYTES_LONG = "SizeToolkit_GIGABYTES_LONG";
	public static final String SizeToolkit_TERABYTES_SHORT = "SizeToolkit_TERABYTES_SHORT";
	public static final String SizeToolkit_TERABYTES = "SizeToolkit_TERABYTES";
	public static final String SizeToolkit_TERABYTES_LONG = "SizeToolkit_TERABYTES_LONG";
	public static final String TimeRangeToolkit_NANOS_SHORT = "TimeRangeToolkit_NANOS_SHORT";
	public static final String TimeRangeToolkit_NANOS = "TimeRangeToolkit_NANOS";
	public static final String TimeRangeToolkit_NANOS_LONG = "TimeRangeToolkit_NANOS_LONG";
	public static final String TimeRangeToolkit_MICROS_SHORT = "TimeRangeToolkit_MICROS_SHORT";
	public static final String TimeRangeToolkit_MICROS = "TimeRangeToolkit_MICROS";
	public static final String TimeRangeToolkit_MICROS_LONG = "TimeRangeToolkit_MICROS_LONG";
	public static final String TimeRangeToolkit_MILLIS_SHORT = "TimeRangeToolkit_MILLIS_SHORT";
	public static final String TimeRangeToolkit_MILLIS = "TimeRangeToolkit_MILLIS";
	public static final String TimeRangeToolkit_MILLIS_LONG = "TimeRangeToolkit_MILLIS_LONG";
	public static final String TimeRangeToolkit_SECONDS_SHORT = "TimeRangeToolkit_SECONDS_SHORT";
	public static final String TimeRangeToolkit_SECONDS = "TimeRangeToolkit_SECONDS";
	public static final String TimeRangeToolkit_SECONDS_LONG = "TimeRangeToolkit_SECONDS_LONG";
	public static final String TimeRangeToolkit_MINUTES_SHORT = "TimeRangeToolkit_MINUTES_SHORT";
	public static final String TimeRangeToolkit_MINUTES = "TimeRangeToolkit_MINUTES";
	public static final String TimeRangeToolkit_HOURS_SHORT = "TimeRangeToolkit_HOURS_SHORT";
	public static final String TimeRangeToolkit_HOURS = "TimeRangeToolkit_HOURS";
	public static final String TimeRangeToolkit_DAYS_SHORT = "TimeRangeToolkit_DAYS_SHORT";
	public static final String TimeRangeToolkit_DAYS = "TimeRangeToolkit_DAYS";
	public static final String TimeRangeToolkit_WEEKS_SHORT = "TimeRangeToolkit_WEEKS_SHORT";
	public static final String TimeRangeToolkit_WEEKS = "TimeRangeToolkit_WEEKS";
	public static final String TimeRangeToolkit_YEARS = "TimeRangeToolkit_YEARS";
	public static final String TimeRangeToolkit_N_A = "TimeRangeToolkit_N_A";
	public static final String TypeHandling_MESSAGE_SIZE = "TypeHandling_MESSAGE_SIZE";
	public static final String TimestampKind_SINCE_1970_MSG = "TimestampKind_SINCE_1970_MSG";

	/**
	 * Private constructor because only the static members are meant to be used.
	 */
	private Messages() {
	}

	/**
	 * Gets localized string.
	 * 
	 * @param key
	 *            message key
	 * @return localized message string
	 */
	public static String getString(String key) {
		// A null key makes ResourceBundle.getString throw NullPointerException, which is not
		// caught here.
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A key "SizeToolkit_BYTES" absent from the bundle yields "!SizeToolkit_BYTES!";
			// because the right operand is a String, the char and the key are joined by string
			// concatenation rather than added as numbers.
			return '!' + key + '!';
		}
	}

	/**
	 * Gets localized string.
	 * 
	 * @param key
	 *            message key
	 * @param def
	 *            default value if key doesn't exist
	 * @return localized message string
	 */
	public static String getString(String key, String def) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// Unlike the one-argument form, a missing key returns def exactly as given, so the
			// result is null when def is null.
			return def;
		}
	}
}
