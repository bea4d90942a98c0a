package com.tordarel.profiler.engine;

/**
 * The records of a profiled source as text, one record at a time, each value at the position of
 * its metadata field. An empty value may be null or empty.
 */
public interface RecordSource extends AutoCloseable {

	/**
	 * @return the next record's values, or null after the last record
	 */
	String[] next() throws Exception;

}
