// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.graph.runtime;

import java.net.URL;

/**
 * Runtime settings of a graph; here only the URL that relative paths are resolved against.
 */
public class GraphRuntimeContext {

	private URL contextURL;

	public URL getContextURL() {
		return contextURL;
	}

	public void setContextURL(URL contextURL) {
		this.contextURL = contextURL;
	}

}
