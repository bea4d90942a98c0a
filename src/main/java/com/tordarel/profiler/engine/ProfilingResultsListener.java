/*
 * Receives profiler output keyed by field index and function name: histogram starts, ranked value
 * frequencies, and scalar results.
 */
package com.tordarel.profiler.engine;

public interface ProfilingResultsListener {
	
	public void initHistogram(int fieldIdx, String profilerFunction, String fieldName);
	public void writeHistogramValue(int fieldIdx, String profilerFunction, int rank, String value, long frequency);
	public void writeScalarResult(int fieldIdx, String profilerFunction, Object result);

}
