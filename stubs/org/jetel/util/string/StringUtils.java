// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.util.string;

/**
 * String helpers.
 */
public class StringUtils {

	public static String stringArraytoString(String[] array) {
		return String.join(", ", array);
	}

}
