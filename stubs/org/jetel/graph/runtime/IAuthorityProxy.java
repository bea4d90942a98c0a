// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.graph.runtime;

/**
 * Proxy to the authority that runs graphs; the stand-in has none.
 */
public interface IAuthorityProxy {
}
