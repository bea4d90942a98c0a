// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.exception;

/**
 * Unchecked engine failure.
 */
public class JetelRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JetelRuntimeException(String message) {
		super(message);
	}

	public JetelRuntimeException(Throwable cause) {
		super(cause);
	}

}
