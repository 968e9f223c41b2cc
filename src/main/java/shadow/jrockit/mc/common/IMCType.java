package shadow.jrockit.mc.common;

import shadow.jrockit.mc.common.internal.RefTypeMCType;

/**
 * A Java type, known by its binary name.
 */
public interface IMCType {

	/**
	 * Stands for the bootstrap class loader, which has no class of its own.
	 */
	IMCType BOOTSTRAP_CLASS_LOADER = new RefTypeMCType("<bootstrap>"); //$NON-NLS-1$

	/**
	 * @return the package name, empty for a type in the default package
	 */
	String getPackageName();

	/**
	 * @return the name without the package, for example "Map$Entry"
	 */
	String getTypeName();
}
