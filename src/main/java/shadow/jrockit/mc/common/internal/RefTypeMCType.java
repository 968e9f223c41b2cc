/*
 * Splits a binary name at its last dot: the package is everything before that dot, and the type
 * name comes from ClassIdentifier.
 */
package shadow.jrockit.mc.common.internal;

import shadow.jrockit.mc.common.IMCType;
import shadow.jrockit.mc.common.util.ClassIdentifier;

/**
 * A reference type, split from its binary name such as "java.util.Map$Entry" into package and
 * type name. A null name gives an empty package and type name.
 */
public class RefTypeMCType implements IMCType {
	private final String m_packageName;
	private final String m_typeName;

	public RefTypeMCType(String name) {
		String fullName = (name == null) ? "" : name; //$NON-NLS-1$
		// For "java.util.Map$Entry" the last dot is at index 9, which gives "java.util". A name
		// without a dot, such as "<bootstrap>", gives an empty package.
		int lastDot = fullName.lastIndexOf('.');
		m_packageName = (lastDot == -1) ? "" : fullName.substring(0, lastDot); //$NON-NLS-1$
		m_typeName = ClassIdentifier.getBaseClassName(fullName);
	}

	@Override
	public String getPackageName() {
		return m_packageName;
	}

	@Override
	public String getTypeName() {
		return m_typeName;
	}
}
