// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.exception;

/**
 * An XML configuration file that cannot be read.
 */
public class XMLConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

}
