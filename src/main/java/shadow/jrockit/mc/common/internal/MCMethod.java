/*
 * A mutable method record that is built in steps through its setters, and each getter returns the
 * value last set.
 */
package shadow.jrockit.mc.common.internal;

import shadow.jrockit.mc.common.IMCMethod;

/**
 * A method filled in through its setters. Each value is null until set.
 */
public class MCMethod implements IMCMethod {
	private String m_packageName;
	private String m_className;
	private String m_methodName;
	private String m_formalDescriptor;
	private Boolean m_isNative;

	public MCMethod() {
	}

	@Override
	public String getPackageName() {
		return m_packageName;
	}

	/**
	 * A setter stores null as given, which makes the value unknown again.
	 */
	public void setPackageName(String packageName) {
		m_packageName = packageName;
	}

	@Override
	public String getClassName() {
		return m_className;
	}

	/**
	 * The class name is stored as given and is not split, so the package has to be set on its own.
	 */
	public void setClassName(String className) {
		m_className = className;
	}

	@Override
	public String getMethodName() {
		return m_methodName;
	}

	public void setMethodName(String methodName) {
		m_methodName = methodName;
	}

	@Override
	public String getFormalDescriptor() {
		return m_formalDescriptor;
	}

	public void setFormalDescriptor(String formalDescriptor) {
		m_formalDescriptor = formalDescriptor;
	}

	/**
	 * The native flag is accepted here but is not part of IMCMethod.
	 */
	public void setIsNativeMethod(Boolean isNative) {
		m_isNative = isNative;
	}
}
