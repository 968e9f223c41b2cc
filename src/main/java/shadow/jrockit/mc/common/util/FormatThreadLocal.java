package shadow.jrockit.mc.common.util;

import java.text.Format;

/**
 * This class handles thread local formatting. Many formatters in the Java libraries aren't thread safe. Instead of instantiating a new instance every
 * time the formatter is used, use this class to have instant access to a thread local variant.
 * 
 * @param <T>
 * 
 * @see SimpleDateFormat
 * @see DecimalFormat
 */
public class FormatThreadLocal<T extends Format> extends ThreadLocal<T> {
	private final T prototype;

	/**
	 * The default constructor.
	 * 
	 * @param prototype
	 */
	public FormatThreadLocal(T prototype) {
		// The prototype is cloned, so later changes to the caller's instance do not affect it.
		this.prototype = (T) prototype.clone();
	}

	protected T initialValue() {
		// Each thread gets its own clone on its first get(), and non-thread-safe formats are never
		// shared.
		return (T) prototype.clone();
	}
}
