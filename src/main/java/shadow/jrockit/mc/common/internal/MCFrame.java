/*
 * Holds the four frame values given to its constructor and returns them unchanged. Any of them may
 * be null, and nothing is checked or derived.
 */
package shadow.jrockit.mc.common.internal;

import shadow.jrockit.mc.common.IMCFrame;
import shadow.jrockit.mc.common.IMCMethod;

/**
 * An immutable stack frame.
 */
public class MCFrame implements IMCFrame {
	private final IMCMethod m_method;
	private final Integer m_bci;
	private final Integer m_frameLineNumber;
	private final IMCFrame.Type m_type;

	/**
	 * The method is kept by reference, so later changes to a mutable method such as MCMethod show
	 * through this frame.
	 */
	public MCFrame(IMCMethod method, Integer bci, Integer frameLineNumber, IMCFrame.Type type) {
		m_method = method;
		m_bci = bci;
		m_frameLineNumber = frameLineNumber;
		m_type = type;
	}

	@Override
	public IMCMethod getMethod() {
		return m_method;
	}

	@Override
	public Integer getBCI() {
		return m_bci;
	}

	@Override
	public Integer getFrameLineNumber() {
		return m_frameLineNumber;
	}

	@Override
	public IMCFrame.Type getType() {
		return m_type;
	}
}
