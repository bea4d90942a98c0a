// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.metadata;

/**
 * One field of a record: its name and type.
 */
public class DataFieldMetadata {

	private final String name;

	private final DataFieldType dataType;

	public DataFieldMetadata(String name, DataFieldType dataType) {
		this.name = name;
		this.dataType = dataType;
	}

	public String getName() {
		return name;
	}

	public DataFieldType getDataType() {
		return dataType;
	}

}
