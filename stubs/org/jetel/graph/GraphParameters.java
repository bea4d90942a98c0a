// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.graph;

import java.util.Properties;

/**
 * Named parameters of a graph.
 */
public class GraphParameters {

	private final Properties properties = new Properties();

	public void addGraphParameter(String name, String value) {
		properties.setProperty(name, value);
	}

	public Properties asProperties() {
		return properties;
	}

}
