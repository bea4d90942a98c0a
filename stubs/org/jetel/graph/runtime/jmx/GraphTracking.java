// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.graph.runtime.jmx;

/**
 * Tracking of one graph run: its run id, the graph's name and the start and end times in
 * milliseconds; the end time is 0 while the run goes on.
 */
public class GraphTracking {

	private final long runId;

	private final String graphName;

	private final long startTime = System.currentTimeMillis();

	private long endTime;

	public GraphTracking(long runId, String graphName) {
		this.runId = runId;
		this.graphName = graphName;
	}

	public long getRunId() {
		return runId;
	}

	public String getGraphName() {
		return graphName;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

}
