/*
 * Load failure subtype with no message or cause of its own.
 */
package shadow.jrockit.mc.flightrecorder;

public class NotEnoughMemoryException extends CouldNotLoadRecordingException {

	private static final long serialVersionUID = 6489059382922334221L;
}
