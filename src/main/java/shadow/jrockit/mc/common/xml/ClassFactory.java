package shadow.jrockit.mc.common.xml;

/**
 * Loads the classes named in XML, so that a caller decides which classes may be loaded.
 */
public interface ClassFactory {

	/**
	 * @param className
	 *            the binary name of the class
	 * @return the class
	 * @throws ClassNotFoundException
	 *             if the class can't be found or may not be loaded
	 */
	Class<?> forName(String className) throws ClassNotFoundException;
}
