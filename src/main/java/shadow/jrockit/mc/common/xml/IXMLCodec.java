package shadow.jrockit.mc.common.xml;

import org.w3c.dom.Element;

/**
 * Writes values of one type to XML and reads them back.
 */
public interface IXMLCodec {

	/**
	 * Reads a value from the element that {@link #encode} wrote to.
	 */
	Object decode(Element element, ClassFactory factory) throws Exception;

	/**
	 * Writes the value to the element.
	 */
	void encode(Object o, Element element);

	/**
	 * @return the type of the values this codec handles
	 */
	Class<?> getType();
}
