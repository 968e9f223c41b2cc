/*
 * Adds nothing to MCFrame; the constructor passes method, bytecode index, line number and frame
 * type straight through.
 */
package shadow.jrockit.mc.flightrecorder.internal.model;

import shadow.jrockit.mc.common.IMCFrame;
import shadow.jrockit.mc.common.IMCMethod;
import shadow.jrockit.mc.common.internal.MCFrame;

public final class FLRFrame extends MCFrame {
	public FLRFrame(IMCMethod method, Integer bci, Integer frameLineNumber, IMCFrame.Type type) {
		super(method, bci, frameLineNumber, type);
	}
}
