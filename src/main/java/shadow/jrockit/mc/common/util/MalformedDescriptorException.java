/*
 * Checked exception carrying only an optional message; neither constructor takes a cause.
 */
package shadow.jrockit.mc.common.util;

public class MalformedDescriptorException extends Exception {

	private static final long serialVersionUID = 3743076295201513949L;

	public MalformedDescriptorException() {
		super();
	}

	public MalformedDescriptorException(String message) {
		super(message);
	}

}
