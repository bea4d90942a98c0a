// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.graph;

/**
 * One step of a graph.
 */
@FunctionalInterface
public interface Node {

	void execute() throws Exception;

}
