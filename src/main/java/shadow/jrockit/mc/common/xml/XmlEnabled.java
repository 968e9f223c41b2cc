package shadow.jrockit.mc.common.xml;

import org.w3c.dom.Element;

/**
 * An object that writes its own state to XML. It is made by its no-argument constructor, then
 * initialized from the child element named by {@link #getComponentTag()}.
 */
public interface XmlEnabled {

	/**
	 * @return the name of the element that holds this object's state
	 */
	String getComponentTag();

	/**
	 * @param element
	 *            the element named by {@link #getComponentTag()}, or null if there is none
	 */
	void initializeFromXml(Element element);

	/**
	 * Adds the element named by {@link #getComponentTag()} to the parent.
	 */
	void exportToXml(Element parent);
}
