/*
 * Loads a class by name only after DefaultWhiteList accepts it, reporting a rejected name as
 * ClassNotFoundException; getDefault hands out one shared instance.
 */
package shadow.jrockit.mc.common.util;

import shadow.jrockit.mc.common.xml.ClassFactory;

public class DefaultWhitelistClassFactory implements ClassFactory {

	private final static ClassFactory INSTANCE = new DefaultWhitelistClassFactory();

	public Class<?> forName(String className) throws ClassNotFoundException {
		if (!DefaultWhiteList.isWhiteListed(className)) {
			throw new ClassNotFoundException("The class " + className + " is not allowed to be loaded by this class factory!");
		}
		return Class.forName(className);
	}

	public static ClassFactory getDefault() {
		return INSTANCE;
	}

}
