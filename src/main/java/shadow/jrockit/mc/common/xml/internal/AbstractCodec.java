/*
 * Shared base for the XML codecs: holds the attribute names for the encoded class and element
 * count, and resolves the class named by the type attribute through the given ClassFactory.
 */
package shadow.jrockit.mc.common.xml.internal;

import org.w3c.dom.Element;

import shadow.jrockit.mc.common.xml.ClassFactory;
import shadow.jrockit.mc.common.xml.IXMLCodec;

public abstract class AbstractCodec implements IXMLCodec {
	static final String ATTRIBUTE_TYPE = "type"; //$NON-NLS-1$
	static final String ATTRIBUTE_SIZE = "size"; //$NON-NLS-1$

	Class<?> getEncodedClass(Element element, ClassFactory factory) throws ClassNotFoundException {
		return factory.forName(element.getAttribute(ATTRIBUTE_TYPE));
	}
}
