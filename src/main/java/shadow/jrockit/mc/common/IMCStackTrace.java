/*
 * Gives a trace's frames, top first, and whether it was cut off, with a three-state value that
 * maps a nullable Boolean.
 */
package shadow.jrockit.mc.common;

import java.util.List;

/**
 * A stack trace, the top frame first.
 */
public interface IMCStackTrace {

	enum TruncationState {
		TRUNCATED, NOT_TRUNCATED, UNKNOWN;

		/**
		 * @param truncated
		 *            whether the trace was truncated, or null if unknown
		 * @return the matching state
		 */
		public static TruncationState fromBoolean(Boolean truncated) {
			// Null gives UNKNOWN, so a missing flag is never read as either answer.
			if (truncated == null) {
				return UNKNOWN;
			}
			return truncated ? TRUNCATED : NOT_TRUNCATED;
		}
	}

	List<? extends IMCFrame> getFrames();

	TruncationState getTruncationState();
}
