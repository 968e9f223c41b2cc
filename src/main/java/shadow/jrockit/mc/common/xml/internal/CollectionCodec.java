/*
 * Writes a collection as a size attribute plus one child value per element, named element0,
 * element1 and so on in iteration order. Decoding instantiates the class named in the type
 * attribute and reads those children back by index, so size must match the number of children
 * written.
 */
package shadow.jrockit.mc.common.xml.internal;

import java.util.Collection;

import org.w3c.dom.Element;

import shadow.jrockit.mc.common.xml.ClassFactory;
import shadow.jrockit.mc.common.xml.XmlToolkit;

public class CollectionCodec extends AbstractCodec {
	private static final String ELEMENT_COLLECTION_ELEMENT = "element"; //$NON-NLS-1$

	@Override
	public Collection<?> decode(Element element, ClassFactory factory) throws Exception {
		int size = Integer.parseInt(element.getAttribute(ATTRIBUTE_SIZE));
		// The named class must be a Collection (asSubclass throws otherwise) and must have an
		// accessible no-argument constructor for newInstance.
		Collection<Object> obj = (Collection<Object>) getEncodedClass(element, factory).asSubclass(Collection.class)
				.newInstance();
		for (int i = 0; i < size; i++) {
			obj.add(XmlToolkit.getNameTypeValue(element, ELEMENT_COLLECTION_ELEMENT
					+ Integer.toString(i), factory));
		}
		return obj;
	}

	@Override
	public void encode(Object o, Element node) {
		Collection<?> collection = (Collection<?>) o;
		node.setAttribute(ATTRIBUTE_SIZE, Integer.toString(collection.size()));
		int index = 0;
		for (Object element : collection) {
			XmlToolkit.setNameTypeValue(node, ELEMENT_COLLECTION_ELEMENT + Integer.toString(index++), element);
		}
	}

	@Override
	public Class<?> getType() {
		return Collection.class;
	}
}
