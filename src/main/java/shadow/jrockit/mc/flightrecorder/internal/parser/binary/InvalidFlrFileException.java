package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import shadow.jrockit.mc.flightrecorder.CouldNotLoadRecordingException;

/**
 * Thrown when the file parser runs into a file that is invalid due to corruption
 * or implementation problems.
 */
public class InvalidFlrFileException extends CouldNotLoadRecordingException {

	/**
	 * A fixed serialVersionUID keeps the serialized form stable when the class changes.
	 */
	private static final long serialVersionUID = -1492933180225392834L;
}
