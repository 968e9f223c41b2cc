/*
 * Static helpers for searching descriptor arrays; the class cannot be instantiated.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.model;

/**
 * Tools for value descriptors.
 */
public final class ValueDescriptorToolkit {

	private ValueDescriptorToolkit() {
		throw new UnsupportedOperationException("Do not instantiate toolkit");
	}

	/**
	 * @return the index of the descriptor with the identifier, or -1 if there is none
	 */
	public static int getIndex(ValueDescriptor[] descriptors, String identifier) {
		// Linear search that returns the first match, so a later duplicate identifier is never
		// found; a null identifier argument throws.
		for (int i = 0; i < descriptors.length; i++) {
			if (identifier.equals(descriptors[i].getIdentifier())) {
				return i;
			}
		}
		return -1;
	}
}
