/*
 * Checked exception for a recording that can't be loaded, optionally carrying the underlying
 * cause; NotEnoughMemoryException extends it.
 */
package shadow.jrockit.mc.flightrecorder;

/**
 * Exception indicating some problem while loading the JFR recording.
 */
public class CouldNotLoadRecordingException extends Exception {

	/**
	 * Fixed serialization version; keep it unless the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 601598323878750500L;

	/**
	 * Constructs a new {@link CouldNotLoadRecordingException}.
	 */
	public CouldNotLoadRecordingException() {
		super();
	}

	/**
	 * Constructs a new {@link CouldNotLoadRecordingException} with an
	 * underlying cause.
	 * 
	 * @param cause
	 *            cause of error
	 */
	public CouldNotLoadRecordingException(Throwable cause) {
		super(cause);
	}
}
