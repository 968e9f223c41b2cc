/*
 * Describes one stack frame: its method, byte code index, line number and execution type, the last
 * three of which may be null when unknown.
 */
package shadow.jrockit.mc.common;

/**
 * A frame of a stack trace.
 */
public interface IMCFrame {

	/**
	 * How the frame was executed. The order is that of the recorded frame type byte.
	 */
	enum Type {
		INTERPRETED, JIT_COMPILED, INLINED
	}

	IMCMethod getMethod();

	/**
	 * @return the byte code index, or null if unknown
	 */
	Integer getBCI();

	/**
	 * @return the line number, or null if unknown
	 */
	Integer getFrameLineNumber();

	/**
	 * @return the frame type, or null if unknown
	 */
	Type getType();
}
