/*
 * Leaves the format to the object itself: encode lets an XmlEnabled write its own content into the
 * node, and decode instantiates the class named in type, finds the child named by that instance's
 * getComponentTag and passes it to initializeFromXml.
 */
package shadow.jrockit.mc.common.xml.internal;

import org.w3c.dom.Element;

import shadow.jrockit.mc.common.xml.ClassFactory;
import shadow.jrockit.mc.common.xml.XmlEnabled;
import shadow.jrockit.mc.common.xml.XmlToolkit;

public class XMLEnabledCodec extends AbstractCodec {

	@Override
	public XmlEnabled decode(Element element, ClassFactory factory) throws Exception {
		Class<? extends XmlEnabled> c = getEncodedClass(element, factory).asSubclass(XmlEnabled.class);
		XmlEnabled obj = c.newInstance();
		Element initElem = XmlToolkit.getChildElementOrNull(element, obj.getComponentTag());
		obj.initializeFromXml(initElem);
		return obj;
	}

	@Override
	public void encode(Object o, Element node) {
		((XmlEnabled) o).exportToXml(node);
	}

	@Override
	public Class<?> getType() {
		return XmlEnabled.class;
	}
}
