// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.util.property;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces {@code ${name}} references with the values of the given properties.
 */
public class PropertyRefResolver {

	private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}]+)\\}");

	private final Properties properties;

	public PropertyRefResolver() {
		this(new Properties());
	}

	public PropertyRefResolver(Properties properties) {
		this.properties = properties;
	}

	public static boolean containsProperty(String text) {
		return REFERENCE.matcher(text).find();
	}

	/**
	 * References without a value are left as they are.
	 */
	public String resolveRef(String text) {
		Matcher matcher = REFERENCE.matcher(text);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			String value = properties.getProperty(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
		}
		return matcher.appendTail(result).toString();
	}

}
