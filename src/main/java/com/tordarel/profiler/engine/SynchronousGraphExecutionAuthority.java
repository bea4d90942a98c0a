package com.tordarel.profiler.engine;

import java.util.concurrent.atomic.AtomicLong;

import org.jetel.graph.Result;
import org.jetel.graph.TransformationGraph;
import org.jetel.graph.runtime.jmx.GraphTracking;

/**
 * Runs the graph in the TordaRel engine stand-in and returns when it ends, telling the observer
 * before and after. A run that fails throws its exception once the observer has been told.
 */
public class SynchronousGraphExecutionAuthority implements GraphExecutionAuthority {

	private static final AtomicLong lastRunId = new AtomicLong();

	@Override
	public Long executeGraph(TransformationGraph graph, ProfilerGraphExecutionObserver callback) throws Exception {
		// Run ids follow the clock and never repeat within one JVM.
		final long runId = lastRunId.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
		final GraphTracking tracking = new GraphTracking(runId, graph.getName());
		callback.running(tracking);
		Exception failure = null;
		try {
			graph.execute();
		} catch (Exception e) {
			failure = e;
		}
		tracking.setEndTime(System.currentTimeMillis());
		callback.done(tracking, failure == null ? Result.FINISHED_OK : Result.ERROR, failure, String.valueOf(runId));
		if (failure != null) {
			throw failure;
		}
		return runId;
	}

	@Override
	public boolean isSynchronous() {
		return true;
	}

}
