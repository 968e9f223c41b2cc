/*
 * A load failure that marks a recording version the parser cannot read, apart from other load
 * failures.
 */
package shadow.jrockit.mc.flightrecorder;

/**
 * Thrown when a recording has a version that the parser can't read.
 */
public class VersionNotSupportedException extends CouldNotLoadRecordingException {

	private static final long serialVersionUID = -6554102870185446418L;
}
