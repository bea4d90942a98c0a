package com.tordarel.profiler.engine;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.jetel.graph.TransformationGraph;
import org.jetel.metadata.DataFieldMetadata;
import org.jetel.metadata.DataRecordMetadata;

import com.tordarel.profiler.engine.model.JAXBModelFunction;
import com.tordarel.profiler.engine.model.JAXBModelMappingField;
import com.tordarel.profiler.engine.model.JAXBModelSampling;

/**
 * The profiling graph of a StreamProfilingConfig: its first node reads, parses and samples the
 * records into a profile of each mapped field, its second hands every selected metric to the
 * results listener.
 */
public class ProfilingGraph {

	/**
	 * The profiler functions that a mapping may name.
	 */
	public static final List<String> FUNCTIONS = Arrays.asList("count", "null_count", "distinct_count", "min", "max", "avg", "histogram");

	private final StreamProfilingConfig config;

	private final RecordSource source;

	/**
	 * Null when all records are profiled.
	 */
	private final Random random;

	private final double ratio;

	/**
	 * Profiles of the fields that have functions, by their index in the metadata.
	 */
	private final Map<Integer, FieldProfile> profiles = new HashMap<>();

	private ProfilingGraph(StreamProfilingConfig config, RecordSource source, JAXBModelSampling sampling, Long seed) {
		this.config = config;
		this.source = source;
		boolean sampled = sampling != null && Boolean.parseBoolean(sampling.getEnabled());
		this.random = sampled ? (seed != null ? new Random(seed) : new Random()) : null;
		this.ratio = sampled ? Double.parseDouble(sampling.getRatioString()) : 100;
		for (JAXBModelMappingField field : config.getMetricsSelection().getListOfFields()) {
			if (!field.getListOfFunctions().isEmpty()) {
				profiles.put(config.getMetadata().getFieldPosition(field.getName()), new FieldProfile());
			}
		}
	}

	/**
	 * Builds the graph; with sampling enabled each record is kept with probability ratio/100,
	 * drawn from a Random seeded with seed when it is given.
	 */
	public static TransformationGraph create(StreamProfilingConfig config, RecordSource source, JAXBModelSampling sampling, Long seed) {
		ProfilingGraph profiling = new ProfilingGraph(config, source, sampling, seed);
		TransformationGraph graph = new TransformationGraph(config.getJobName());
		graph.addNode(profiling::readRecords);
		graph.addNode(profiling::writeResults);
		return graph;
	}

	private void readRecords() throws Exception {
		DataRecordMetadata metadata = config.getMetadata();
		String[] values;
		for (long line = 1; (values = source.next()) != null; line++) {
			Object[] record = new Object[metadata.getNumFields()];
			for (int i = 0; i < record.length; i++) {
				record[i] = parse(i < values.length ? values[i] : null, metadata.getField(i), line);
			}
			if (random == null || random.nextDouble() * 100 < ratio) {
				for (Map.Entry<Integer, FieldProfile> profile : profiles.entrySet()) {
					profile.getValue().add(record[profile.getKey()]);
				}
			}
		}
	}

	private static Object parse(String text, DataFieldMetadata field, long line) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		try {
			switch (field.getDataType()) {
			case INTEGER:
				return Integer.valueOf(text);
			case LONG:
				return Long.valueOf(text);
			case NUMBER:
				return Double.valueOf(text);
			case DECIMAL:
				return new BigDecimal(text);
			case DATE:
				return LocalDate.parse(text);
			case BOOLEAN:
				if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
					throw new IllegalArgumentException(text);
				}
				return Boolean.valueOf(text);
			default:
				return text;
			}
		} catch (RuntimeException e) {
			throw new IllegalArgumentException(MessageFormat.format("Line {0}: ''{1}'' is not a valid {2} value of field ''{3}''",
					line, text, field.getDataType().getName(), field.getName()), e);
		}
	}

	private void writeResults() {
		ProfilingResultsListener listener = config.getResultsListener();
		for (JAXBModelMappingField field : config.getMetricsSelection().getListOfFields()) {
			int index = config.getMetadata().getFieldPosition(field.getName());
			FieldProfile profile = profiles.get(index);
			for (JAXBModelFunction function : field.getListOfFunctions()) {
				String name = function.getName();
				if (!name.equals("histogram")) {
					listener.writeScalarResult(index, name, profile.result(name));
					continue;
				}
				listener.initHistogram(index, name, field.getName());
				List<Map.Entry<Object, Long>> values = new ArrayList<>(profile.frequencies.entrySet());
				// A stable sort, so values of the same frequency stay in the order of the type.
				values.sort(Map.Entry.<Object, Long>comparingByValue().reversed());
				for (int rank = 1; rank <= values.size(); rank++) {
					Map.Entry<Object, Long> value = values.get(rank - 1);
					listener.writeHistogramValue(index, name, rank, String.valueOf(value.getKey()), value.getValue());
				}
			}
		}
	}

	/**
	 * What the functions need of one field's values: the nulls, the frequency of each distinct
	 * value in the order of the field's type, and the sum of numeric values.
	 */
	private static class FieldProfile {

		private long count;

		private long nulls;

		private Double sum;

		private final TreeMap<Object, Long> frequencies = new TreeMap<>();

		void add(Object value) {
			if (value == null) {
				nulls++;
				return;
			}
			count++;
			frequencies.merge(value, 1L, Long::sum);
			if (value instanceof Number) {
				sum = (sum == null ? 0 : sum) + ((Number) value).doubleValue();
			}
		}

		Object result(String function) {
			switch (function) {
			case "count":
				return count;
			case "null_count":
				return nulls;
			case "distinct_count":
				return frequencies.size();
			case "min":
				return frequencies.isEmpty() ? null : frequencies.firstKey();
			case "max":
				return frequencies.isEmpty() ? null : frequencies.lastKey();
			default:
				// avg, of numeric fields only
				return sum == null ? null : sum / count;
			}
		}

	}

}
