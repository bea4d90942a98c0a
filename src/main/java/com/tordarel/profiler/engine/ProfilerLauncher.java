/*
 * Launches a profiling run from the settings in a StandaloneProfilingConfig.
 */
package com.tordarel.profiler.engine;

public interface ProfilerLauncher {

	public void launchProfiler(StandaloneProfilingConfig standaloneProfilingConfig) throws Exception;

}
