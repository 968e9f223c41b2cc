/*
 * Stores a value as a named child element and reads it back, with the value's runtime class name
 * kept in a "type" attribute. Writing uses the first codec in CODECS whose type the value's class
 * is assignable to; without one, the value's toString becomes the element text. Reading first
 * matches the stored type name exactly against each codec's own type. Failing that, it loads the
 * class through the caller's ClassFactory, then looks for a codec by assignability, and finally
 * calls a String constructor.
 */
package shadow.jrockit.mc.common.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import shadow.jrockit.mc.common.xml.internal.CollectionCodec;
import shadow.jrockit.mc.common.xml.internal.MapCodec;
import shadow.jrockit.mc.common.xml.internal.UnmodifiableMapCodec;
import shadow.jrockit.mc.common.xml.internal.XMLEnabledCodec;

/**
 * Writes values to DOM elements under a name, with their type, and reads them back.
 */
public final class XmlToolkit {
	private static final String ATTRIBUTE_TYPE = "type"; //$NON-NLS-1$

	/**
	 * The unmodifiable map comes before the plain map, which it also is.
	 */
	private static final IXMLCodec[] CODECS = { new UnmodifiableMapCodec(), new MapCodec(), new CollectionCodec(),
			new XMLEnabledCodec() };

	/**
	 * Its name is the type written for a null value.
	 */
	private static final class NullValueReplacement {
	}

	private XmlToolkit() {
		throw new UnsupportedOperationException("Do not instantiate toolkit");
	}

	/**
	 * Adds a child element with the given name that holds the value and, in the attribute "type",
	 * its class name. A value that no codec takes is written as the element's text.
	 */
	public static void setNameTypeValue(Element parent, String name, Object value) {
		Element element = createElement(parent, name);
		if (value == null) {
			// A null gets only the marker class name and no content. When read back, it gives null
			// only if the factory agrees to load that marker class.
			element.setAttribute(ATTRIBUTE_TYPE, NullValueReplacement.class.getName());
			return;
		}
		// The class name is written even when a codec encodes the value, so that reading can tell
		// which class to rebuild.
		element.setAttribute(ATTRIBUTE_TYPE, value.getClass().getName());
		IXMLCodec codec = findCodec(value.getClass());
		if (codec != null) {
			codec.encode(value, element);
		} else {
			// The text is the value's toString, so the value reads back only if its class has a
			// String constructor that accepts that text. For example, Integer 42 is written as
			// "42" and read back by new Integer("42").
			element.setTextContent(value.toString());
		}
	}

	/**
	 * Reads back a value written by {@link #setNameTypeValue}. Classes are loaded only through the
	 * factory, except for a type that a codec names itself, which that codec builds. A value
	 * written as text is made by its type's constructor that takes a String.
	 * 
	 * @throws IllegalArgumentException
	 *             if the value can't be read, for example when the factory refuses its type
	 */
	public static Object getNameTypeValue(Element parent, String name, ClassFactory factory) {
		// The named child is required; a missing one is null here, and reading its attribute then
		// fails before the try.
		Element element = getChildElementOrNull(parent, name);
		String type = element.getAttribute(ATTRIBUTE_TYPE);
		try {
			// An exact match on a codec's own type name lets that codec build the value without
			// asking the factory to load the class.
			for (IXMLCodec codec : CODECS) {
				if (codec.getType().getName().equals(type)) {
					return codec.decode(element, factory);
				}
			}
			Class<?> valueClass = factory.forName(type);
			// The null marker is recognized only after the factory has returned its class.
			if (valueClass == NullValueReplacement.class) {
				return null;
			}
			// A subclass value, written under its own class name, reaches its codec here through
			// assignability.
			IXMLCodec codec = findCodec(valueClass);
			if (codec != null) {
				return codec.decode(element, factory);
			}
			// This needs a public constructor taking a String. Any failure, including one from the
			// factory, is wrapped with the name and type below.
			return valueClass.getConstructor(String.class).newInstance(element.getTextContent());
		} catch (Exception e) {
			throw new IllegalArgumentException("Could not read the value of " + name + " with type " + type, e);
		}
	}

	private static IXMLCodec findCodec(Class<?> valueClass) {
		for (IXMLCodec codec : CODECS) {
			// The first match wins, so the order of CODECS decides which codec handles a class
			// that several codecs accept.
			if (codec.getType().isAssignableFrom(valueClass)) {
				return codec;
			}
		}
		return null;
	}

	/**
	 * @return the first child element with the given name, or null if there is none
	 */
	public static Element getChildElementOrNull(Element parent, String name) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only direct children are searched; text nodes and other non-element nodes are
			// skipped.
			if (node instanceof Element && name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	/**
	 * Creates an element with the given name and adds it as the last child of the parent.
	 */
	public static Element createElement(Element parent, String name) {
		// The element is created by the parent's document, because DOM only appends nodes that
		// belong to the same document.
		Element element = parent.getOwnerDocument().createElement(name);
		parent.appendChild(element);
		return element;
	}
}
