// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A record's field delimiter and fields in order.
 */
public class DataRecordMetadata {

	private final String fieldDelimiter;

	private final List<DataFieldMetadata> fields = new ArrayList<>();

	public DataRecordMetadata(String fieldDelimiter) {
		this.fieldDelimiter = fieldDelimiter;
	}

	public String getFieldDelimiter() {
		return fieldDelimiter;
	}

	public void addField(DataFieldMetadata field) {
		fields.add(field);
	}

	public int getNumFields() {
		return fields.size();
	}

	public DataFieldMetadata getField(int position) {
		return fields.get(position);
	}

	/**
	 * @return the field's position, or -1 for an unknown name
	 */
	public int getFieldPosition(String fieldName) {
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i).getName().equals(fieldName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the field, or null for an unknown name
	 */
	public DataFieldMetadata getField(String fieldName) {
		int position = getFieldPosition(fieldName);
		return position < 0 ? null : fields.get(position);
	}

}
