// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.graph;

/**
 * How a graph run ended.
 */
public enum Result {
	FINISHED_OK,
	ERROR
}
