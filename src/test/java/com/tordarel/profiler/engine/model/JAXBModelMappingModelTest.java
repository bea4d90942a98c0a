/*
 * Checks that a metrics mapping parses both as a bare listOfFunctions element and inside a job
 * element, and that comparing it with record metadata reports only the mismatches.
 */
package com.tordarel.profiler.engine.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.jetel.metadata.DataFieldMetadata;
import org.jetel.metadata.DataFieldType;
import org.jetel.metadata.DataRecordMetadata;
import org.junit.jupiter.api.Test;

class JAXBModelMappingModelTest {

	/**
	 * Four fields with four functions in all; 'unused' has none, and 'id' uses the one-letter type
	 * code.
	 */
	private static final String MAPPING = "<listOfFunctions>"
			+ "<metadataField name='id' type='i'><function name='count'/><function name='min'/></metadataField>"
			+ "<metadataField name='born' type='string'><function name='max'/></metadataField>"
			+ "<metadataField name='gone' type='string'><function name='count'/></metadataField>"
			+ "<metadataField name='unused' type='D'/>"
			+ "</listOfFunctions>";

	@Test
	void readsBareMappingAndWholeJob() throws Exception {
		JAXBModelMappingModel bare = JAXBModelMappingModel.fromString(MAPPING);
		assertEquals(4, bare.getListOfFields().size());
		assertEquals(DataFieldType.INTEGER, bare.getListOfFields().get(0).getDataType());
		// Counts functions, not fields: two on id, one on born and one on gone.
		assertEquals(4, bare.getActiveMetricsCount());
		JAXBModelMappingModel inJob = JAXBModelMappingModel.fromString("<job name='j'><source/>" + MAPPING + "</job>");
		// Three, since 'unused' has no function.
		assertEquals(3, inJob.getActiveFieldsCount());
	}

	@Test
	void checkAgainstMetadataReportsMissingFieldsAndTypeMismatches() throws Exception {
		DataRecordMetadata metadata = new DataRecordMetadata(",");
		metadata.addField(new DataFieldMetadata("id", DataFieldType.INTEGER));
		metadata.addField(new DataFieldMetadata("born", DataFieldType.DATE));
		Map<String, String> errors = JAXBModelMappingModel.fromString(MAPPING).checkAgainstMetadata(metadata);
		// id passes because 'i' and INTEGER are the same type; 'unused' is missing from the
		// metadata yet is not reported.
		assertEquals(Map.of(
				"born", "Field 'born' metadata type 'date' does not match field type 'string' defined in metrics mapping.",
				"gone", "Field 'gone' not found in the input metadata."), errors);
	}

}
