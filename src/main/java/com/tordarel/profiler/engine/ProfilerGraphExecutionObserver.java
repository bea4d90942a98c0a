package com.tordarel.profiler.engine;

import org.jetel.graph.Result;
import org.jetel.graph.runtime.jmx.GraphTracking;

/**
 * Receives the start and the end of a profiling graph run. The end call gets the result, any
 * failure and the runtime ID.
 */
public interface ProfilerGraphExecutionObserver {
	
	/**
	 * This method is invoked just before execution of the graph.
	 * 
	 * @param graphTracking tracking information
	 */
	public void running(GraphTracking graphTracking);

	/**
	 * This method is invoked after finishing graph execution.
	 * 
	 * @param graphTracking tracking information
	 */
	public void done(GraphTracking graphTracking, Result result, Throwable exception, String runtimeID) throws Exception;

}
