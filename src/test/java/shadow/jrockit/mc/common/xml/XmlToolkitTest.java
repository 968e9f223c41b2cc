/*
 * Checks that XmlToolkit writes a value under a named element and reads it back through a
 * ClassFactory that decides which classes may be rebuilt. Every case goes through roundTrip, which
 * builds a fresh DOM document per call, so cases share no state. The whitelist factory takes plain
 * values, lists and maps and refuses other types, while Class::forName loads any class by name.
 */
package shadow.jrockit.mc.common.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import shadow.jrockit.mc.common.util.DefaultWhitelistClassFactory;

class XmlToolkitTest {
	private static final ClassFactory WHITELIST = DefaultWhitelistClassFactory.getDefault();

	/** Not on the whitelist. */
	public static final class Point implements XmlEnabled {
		/**
		 * The only state, so equals and hashCode compare just this value and a rebuilt Point
		 * equals the one written.
		 */
		private int m_x;

		public Point() {
		}

		Point(int x) {
			m_x = x;
		}

		@Override
		public String getComponentTag() {
			return "point";
		}

		@Override
		public void initializeFromXml(Element element) {
			// Reads the attribute that exportToXml sets, so the two must agree on the name "x".
			m_x = Integer.parseInt(element.getAttribute("x"));
		}

		@Override
		public void exportToXml(Element parent) {
			XmlToolkit.createElement(parent, getComponentTag()).setAttribute("x", Integer.toString(m_x));
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Point && ((Point) o).m_x == m_x;
		}

		@Override
		public int hashCode() {
			return m_x;
		}
	}

	/**
	 * Writes value as "value" under a new root and reads it back, so the result passes through
	 * both the written type and the factory's check; a refused type surfaces as whatever the
	 * toolkit throws.
	 */
	private static Object roundTrip(Object value, ClassFactory factory) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement("root");
		document.appendChild(root);
		XmlToolkit.setNameTypeValue(root, "value", value);
		return XmlToolkit.getNameTypeValue(root, "value", factory);
	}

	@Test
	void valuesComeBackEqual() throws Exception {
		assertEquals("text", roundTrip("text", WHITELIST));
		assertEquals(42, roundTrip(42, WHITELIST));
		assertNull(roundTrip(null, WHITELIST));
		ArrayList<Object> list = new ArrayList<>(Arrays.asList("a", 1L, null, true, 2.5));
		assertEquals(list, roundTrip(list, WHITELIST));
		HashMap<String, Object> map = new HashMap<>();
		map.put("list", list);
		map.put("none", null);
		assertEquals(map, roundTrip(map, WHITELIST));
		Map<String, Integer> unmodifiable = Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap("one",
				1)));
		Object back = roundTrip(unmodifiable, WHITELIST);
		assertEquals(unmodifiable, back);
		// Beyond equality, the reader must rebuild the same unmodifiable wrapper class and not a
		// plain HashMap.
		assertSame(unmodifiable.getClass(), back.getClass());
		// Point is not on the whitelist, so this case uses Class::forName.
		assertEquals(new Point(3), roundTrip(new Point(3), Class::forName));
	}

	@Test
	void typesTheFactoryRefusesFail() {
		// The last case shows that a refused type nested inside an allowed list is caught too.
		assertThrows(IllegalArgumentException.class, () -> roundTrip(new TreeMap<>(Collections.singletonMap("a", 1)),
				WHITELIST));
		assertThrows(IllegalArgumentException.class, () -> roundTrip(new int[] { 1 }, WHITELIST));
		assertThrows(IllegalArgumentException.class, () -> roundTrip(new Point(3), WHITELIST));
		assertThrows(IllegalArgumentException.class, () -> roundTrip(Collections.singletonList(new Point(3)),
				WHITELIST));
	}
}
