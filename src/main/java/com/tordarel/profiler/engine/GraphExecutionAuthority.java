package com.tordarel.profiler.engine;

import org.jetel.graph.TransformationGraph;

/**
 * Serves as an execution engine for the profiling graph. After preparing
 * the configuration (stream to be profiled, metrics selection, etc.),
 * the graph itself has to be executed. This job can be defined
 * by two parts:<br>
 * - prepare real metadata and data stream<br>
 * - execute the graph with prepared data<br>
 * Implementations can use any underlying engine.
 */
public interface GraphExecutionAuthority {
	
	/**
	 * Starts the graph run and reports its progress and outcome to the callback.
	 */
	public Long executeGraph(
			TransformationGraph graph,
			ProfilerGraphExecutionObserver callback) throws Exception;
	
	/**
	 * Tells callers whether executeGraph runs the graph synchronously or hands it off.
	 */
	public boolean isSynchronous();
	
}
