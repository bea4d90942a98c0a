/*
 * Mutable settings holder filled by Main; unset seed and basedir stay null, and logLevel defaults
 * to INFO.
 */
package com.tordarel.profiler.engine;

import org.apache.log4j.Level;

public class StandaloneProfilingConfig {
	public String jobConfig;
	public String storePath;
	public Level logLevel = Level.INFO;
	public boolean checkConfigOnly = false;
	public String basedir;
	public boolean truncateResults = false;
	public Long randomSeed;
}
