/*
 * Serializes a map as a size attribute and one child element per entry, named mapEntry0, mapEntry1
 * and so on, each holding a key and a value written through XmlToolkit. Decoding instantiates the
 * class from the type attribute and reads the entries back by index, so the count in size must
 * match the entry children that encode created.
 */
package shadow.jrockit.mc.common.xml.internal;

import java.util.Map;

import org.w3c.dom.Element;

import shadow.jrockit.mc.common.xml.ClassFactory;
import shadow.jrockit.mc.common.xml.XmlToolkit;

public class MapCodec extends AbstractCodec {
	private static final String ELEMENT_MAP_ENTRY = "mapEntry"; //$NON-NLS-1$
	private static final String ELEMENT_MAPENTRY_VALUE = "value"; //$NON-NLS-1$
	private static final String ELEMENT_MAPENTRY_KEY = "key"; //$NON-NLS-1$

	@Override
	public Map<?, ?> decode(Element element, ClassFactory factory) throws Exception {
		Class<? extends Map> mapClass = getEncodedClass(element, factory).asSubclass(Map.class);
		Map<Object, Object> map = (Map<Object, Object>) mapClass.newInstance();
		int size = Integer.parseInt(element.getAttribute(ATTRIBUTE_SIZE));
		for (int i = 0; i < size; i++) {
			String name = ELEMENT_MAP_ENTRY + Integer.toString(i);
			Element entryNode = XmlToolkit.getChildElementOrNull(element, name);
			decodeEntry(map, entryNode, factory);
		}
		return map;
	}

	public void decodeEntry(Map<Object, Object> map, Element node, ClassFactory factory) {
		// Map.put semantics apply: two entries whose decoded keys are equal leave only the later
		// one, so the result can hold fewer than size entries.
		map.put(XmlToolkit.getNameTypeValue(node, ELEMENT_MAPENTRY_KEY, factory), XmlToolkit.getNameTypeValue(node,
				ELEMENT_MAPENTRY_VALUE, factory));
	}

	@Override
	public void encode(Object o, Element parentNode) {
		Map<?, ?> map = (Map<?, ?>) o;
		parentNode.setAttribute(ATTRIBUTE_SIZE, Integer.toString(map.size()));
		int index = 0;
		// Numbering follows the entry set's iteration order, so for unordered maps the indexes are
		// arbitrary but consistent within one encode.
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			String name = ELEMENT_MAP_ENTRY + Integer.toString(index++);
			Element entryNode = XmlToolkit.createElement(parentNode, name);
			encodeEntry(entry, entryNode);
		}
	}

	private void encodeEntry(Map.Entry<?, ?> entry, Element node) {
		XmlToolkit.setNameTypeValue(node, ELEMENT_MAPENTRY_KEY, entry.getKey());
		XmlToolkit.setNameTypeValue(node, ELEMENT_MAPENTRY_VALUE, entry.getValue());
	}

	@Override
	public Class<?> getType() {
		return Map.class;
	}
}
