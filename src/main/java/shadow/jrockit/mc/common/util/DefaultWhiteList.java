/*
 * Keeps a fixed set of allowed class names, filled once by the static initializer with the open
 * MBean type names plus a few extra classes, and answers membership queries against it. An array
 * descriptor such as "[[Ljava.lang.String;" is reduced to its element class name first, so arrays
 * of any depth of an allowed class also pass.
 */
package shadow.jrockit.mc.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.management.openmbean.OpenType;

public final class DefaultWhiteList {
	private static final Set<String> WHITE_LIST = new HashSet<String>();

	static {
		for (String className : OpenType.ALLOWED_CLASSNAMES_LIST) {
			addClass(className);
		}

		addClass(Object.class.getName());
		addClass(Class.class.getName());
		addClass(ArrayList.class.getName());
		addClass(HashMap.class.getName());
		addClass("shadow.jrockit.mc.common.xml.XmlToolkit$NullValueReplacement");
	}

	private static void addClass(String className) {
		WHITE_LIST.add(className);
	}

	public static boolean isWhiteListed(String className) {
		return WHITE_LIST.contains(stripArray(className));
	}

	private static String stripArray(String className) {
		int dim = 0;
		while (className.startsWith("[", dim)) {
			dim++;
		}
		if (dim > 0) {
			// "[I" gives dim 1 but no "L" after the brackets, so primitive arrays throw
			// IllegalArgumentException.
			if (className.startsWith("L", dim) && className.endsWith(";")) {
				return className.substring(dim + 1, className.length() - 1);
			} else {
				throw new IllegalArgumentException("Argument className=\"" + className + "\" is not a valid class name");
			}
		} else {
			return className;
		}
	}

}
