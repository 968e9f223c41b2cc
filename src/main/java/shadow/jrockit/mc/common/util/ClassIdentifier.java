package shadow.jrockit.mc.common.util;

public final class ClassIdentifier {
	private ClassIdentifier() {

	}

	/**
	 * @param theClass
	 *            The class to get the base name of
	 * @return a stripped name, can be used when rendering. Tries instead to retrieve the base name in a reliable <code>Class</code> implementation
	 *         independent manner.
	 */
	public static String getBaseClassName(Class<?> theClass) {
		return getBaseClassName(theClass.getName());
	}

	/**
	 * @param className
	 *            The class to get the base name of
	 * @return a stripped name, can be used when rendering. Tries instead to retrieve the base name in a reliable <code>Class</code> implementation
	 *         independent manner.
	 */
	public static String getBaseClassName(String className) {
		// Only the text after the last dot is kept, so "java.util.Map$Entry" gives "Map$Entry". A
		// name without a dot is returned unchanged.
		int lastDot = className.lastIndexOf('.');
		if (lastDot != -1) {
			return className.substring(lastDot + 1);
		}
		return className;
	}
}
