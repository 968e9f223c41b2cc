/*
 * Immutable stack trace built from an array of frames. The constructor first filters out frames
 * from packages starting with "oracle.jrockit.jfr." and, unless showHidden is set, frames of
 * hidden FLRMethods. It then derives the top frame, a hash and a near-root frame from the filtered
 * list. The hash covers only each frame's method, while isEqual also compares bytecode index, line
 * number and type, so traces that differ only in line numbers share a hash but are not equal.
 */
package shadow.jrockit.mc.flightrecorder.internal.model;

import java.util.ArrayList;
import java.util.List;

import shadow.jrockit.mc.common.IMCFrame;
import shadow.jrockit.mc.common.IMCMethod;
import shadow.jrockit.mc.common.IMCStackTrace;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories.IHashable;
import shadow.jrockit.mc.flightrecorder.util.EqualsToolkit;

public final class FLRStackTrace implements IMCStackTrace, IHashable<FLRStackTrace> {
	private final List<FLRFrame> m_list;
	private final int m_hashCode;
	private final IMCStackTrace.TruncationState m_truncated;
	private final FLRFrame m_topFrame;
	private final FLRFrame m_almostThreadRootFrame;

	public FLRStackTrace(FLRFrame[] frames, Boolean truncated, boolean showHidden) {
		// m_list must be assigned first because the next three steps read it.
		this.m_list = buildFilteredStackTrace(frames, showHidden);
		this.m_topFrame = findTopFrame();
		this.m_hashCode = calcMethodHash();
		this.m_almostThreadRootFrame = findAlmostThreadRootFrame();
		this.m_truncated = IMCStackTrace.TruncationState.fromBoolean(truncated);
	}

	private static List<FLRFrame> buildFilteredStackTrace(FLRFrame[] frames, boolean showHidden) {
		// Capacity starts at the input length and trimToSize drops the unused slots after
		// filtering; a null element throws when getMethod is called on it.
		ArrayList<FLRFrame> list = new ArrayList<>(frames.length);
		for (FLRFrame frame : frames) {
			if (includeMethod(frame.getMethod(), showHidden)) {
				list.add(frame);
			}
		}
		list.trimToSize();
		return list;
	}

	private static boolean includeMethod(IMCMethod method, boolean showHidden) {
		// A frame with a null method is always kept.
		if (method != null) {
			if ((method.getPackageName() != null) && (method.getPackageName().startsWith("oracle.jrockit.jfr."))) {
				return false;
			}
			if ((!showHidden) && (method instanceof FLRMethod) && (((FLRMethod) method).isHidden())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the last frame of the stacktrace, the one closest to the thread root.
	 * <p>
	 * A frame is only returned if 2 < depth < 62.
	 * </p>
	 *
	 * @return a frame close to the root frame or null
	 */
	private FLRFrame findAlmostThreadRootFrame() {
		// Example: with 5 frames the fifth (index 4) is returned; with 2 or 62 frames the result
		// is null.
		if (this.m_list.size() > 2 && this.m_list.size() < 62) {
			return this.m_list.get(this.m_list.size()-1);
		}
		return null;
	}

	private int calcMethodHash() {
		// Starting at 23, each frame's method is folded in order, so the same methods in a
		// different order usually give a different hash.
		int hash = 23;
		int size = this.m_list.size();
		for (int i = 0; i < size; i++) {
			IMCFrame frame = this.m_list.get(i);
			if (frame != null) {
				hash = EqualsToolkit.hash(hash, frame.getMethod());
			}
		}
		return hash;
	}

	private FLRFrame findTopFrame() {
		// A first frame whose method is null yields null rather than that frame.
		if ((this.m_list.size() > 0) && (this.m_list.get(0) != null) && (this.m_list.get(0).getMethod() != null)) {
			return this.m_list.get(0);
		}
		return null;
	}

	public FLRFrame getValidTopFrame() {
		return this.m_topFrame;
	}

	public FLRFrame getAlmostThreadRootFrame() {
		return this.m_almostThreadRootFrame;
	}

	@Override
	public List<? extends IMCFrame> getFrames() {
		// Returns the stored filtered list itself, in the order the frames were given.
		return this.m_list;
	}

	@Override
	public int calculateHashCode() {
		return this.m_hashCode;
	}

	@Override
	public boolean isEqual(FLRStackTrace t) {
		if (t == this) {
			return true;
		}
		// t must not be null, since getFrames is called on it.
		List<? extends IMCFrame> thatFrames = t.getFrames();
		int thatSize = thatFrames.size();
		if (thatSize != this.m_list.size()) {
			return false;
		}
		for (int i = 0; i < thatSize; i++) {
			IMCFrame thisFrame = this.m_list.get(i);
			IMCFrame thatFrame = thatFrames.get(i);
			// Two null frames match; a null frame never matches a non-null one.
			if ((thisFrame == null) || (thatFrame == null)) {
				if (thisFrame != thatFrame) {
					return false;
				}
			} else {
				if (!EqualsToolkit.nullSafeEquals(thisFrame.getMethod(), thatFrame.getMethod())) {
					return false;
				}
				if (!EqualsToolkit.nullSafeEquals(thisFrame.getBCI(), thatFrame.getBCI())) {
					return false;
				}
				if (!EqualsToolkit.nullSafeEquals(thisFrame.getFrameLineNumber(), thatFrame.getFrameLineNumber())) {
					return false;
				}
				if (!EqualsToolkit.nullSafeEquals(thisFrame.getType(), thatFrame.getType())) {
					return false;
				}
			}

		}

		return true;
	}

	@Override
	public IMCStackTrace.TruncationState getTruncationState() {
		return this.m_truncated;
	}
}
