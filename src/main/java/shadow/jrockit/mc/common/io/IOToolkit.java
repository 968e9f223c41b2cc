/*
 * Static I/O helpers. closeSilently closes the closeable and swallows an IOException from the
 * close.
 */
package shadow.jrockit.mc.common.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Tools for input and output.
 */
public final class IOToolkit {

	/**
	 * The throwing constructor also stops instantiation through reflection.
	 */
	private IOToolkit() {
		throw new UnsupportedOperationException("Do not instantiate toolkit");
	}

	/**
	 * Closes the closeable, ignoring an IOException from it.
	 */
	public static void closeSilently(Closeable closeable) {
		try {
			// A null closeable throws NullPointerException here, because only IOException is
			// caught.
			closeable.close();
		} catch (IOException e) {
			// Nothing more can be done with a failed close.
		}
	}
}
