// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A named graph whose nodes run one after another, in the order they were added.
 */
public class TransformationGraph {

	private final String name;

	private final List<Node> nodes = new ArrayList<>();

	public TransformationGraph(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addNode(Node node) {
		nodes.add(node);
	}

	/**
	 * Stops at the first node that fails and throws its exception.
	 */
	public void execute() throws Exception {
		for (Node node : nodes) {
			node.execute();
		}
	}

}
