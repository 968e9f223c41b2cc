/*
 * Names a Java method by package, class name without package, method name and formal descriptor.
 */
package shadow.jrockit.mc.common;

/**
 * A Java method.
 */
public interface IMCMethod {

	String getPackageName();

	/**
	 * @return the name of the declaring class without its package
	 */
	String getClassName();

	String getMethodName();

	/**
	 * @return the formal descriptor, for example "(I)V"
	 */
	String getFormalDescriptor();
}
