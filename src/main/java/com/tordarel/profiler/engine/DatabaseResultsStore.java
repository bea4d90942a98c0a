package com.tordarel.profiler.engine;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;

import org.jetel.exception.JetelRuntimeException;
import org.jetel.graph.Result;
import org.jetel.graph.runtime.jmx.GraphTracking;
import org.jetel.metadata.DataRecordMetadata;

/**
 * Stores a profiling run and its results in the database that a store file names (keys dbURL,
 * user and password). The tables of profiler-results.sql are created when missing.
 */
public class DatabaseResultsStore implements ProfilingResultsListener, ProfilerGraphExecutionObserver, AutoCloseable {

	/**
	 * The tables, in the order that their rows are deleted.
	 */
	private static final String[] TABLES = { "profiler_histogram", "profiler_scalar_result", "profiler_run" };

	private final Connection connection;

	private final String jobUuid;

	private final DataRecordMetadata metadata;

	private long runId;

	/**
	 * @param truncate whether to delete all earlier results first
	 */
	public DatabaseResultsStore(URL storeUrl, boolean truncate, String jobUuid, DataRecordMetadata metadata) throws IOException, SQLException {
		this.connection = connect(storeUrl);
		this.jobUuid = jobUuid;
		this.metadata = metadata;
		try (InputStream in = DatabaseResultsStore.class.getResourceAsStream("/profiler-results.sql");
				Statement statement = connection.createStatement()) {
			for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
				if (!sql.isBlank()) {
					statement.execute(sql);
				}
			}
			if (truncate) {
				for (String table : TABLES) {
					statement.executeUpdate("DELETE FROM " + table);
				}
			}
		}
	}

	/**
	 * Connects to the database that a properties file at the URL names.
	 */
	static Connection connect(URL propertiesUrl) throws IOException, SQLException {
		Properties properties = new Properties();
		try (InputStream in = propertiesUrl.openStream()) {
			properties.load(in);
		}
		return connect(properties);
	}

	/**
	 * Connects with the properties dbURL, user and password.
	 */
	static Connection connect(Properties properties) throws SQLException {
		return DriverManager.getConnection(properties.getProperty("dbURL"), properties.getProperty("user"), properties.getProperty("password"));
	}

	@Override
	public void running(GraphTracking graphTracking) {
		runId = graphTracking.getRunId();
		update("INSERT INTO profiler_run (run_id, job_uuid, job_name, start_time) VALUES (?, ?, ?, ?)",
				runId, jobUuid, graphTracking.getGraphName(), new Timestamp(graphTracking.getStartTime()));
	}

	@Override
	public void done(GraphTracking graphTracking, Result result, Throwable exception, String runtimeID) {
		update("UPDATE profiler_run SET end_time = ?, run_result = ?, error_message = ? WHERE run_id = ?",
				new Timestamp(graphTracking.getEndTime()), result.name(), exception == null ? null : exception.getMessage(), Long.valueOf(runtimeID));
	}

	@Override
	public void initHistogram(int fieldIdx, String profilerFunction, String fieldName) {
		// Each value is stored with its histogram's field and function, so there is nothing to begin.
	}

	@Override
	public void writeHistogramValue(int fieldIdx, String profilerFunction, int rank, String value, long frequency) {
		update("INSERT INTO profiler_histogram (run_id, field_index, field_name, function_name, rank_no, value_text, frequency) VALUES (?, ?, ?, ?, ?, ?, ?)",
				runId, fieldIdx, metadata.getField(fieldIdx).getName(), profilerFunction, rank, value, frequency);
	}

	@Override
	public void writeScalarResult(int fieldIdx, String profilerFunction, Object result) {
		update("INSERT INTO profiler_scalar_result (run_id, field_index, field_name, function_name, result_value) VALUES (?, ?, ?, ?, ?)",
				runId, fieldIdx, metadata.getField(fieldIdx).getName(), profilerFunction, result == null ? null : result.toString());
	}

	private void update(String sql, Object... parameters) {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				statement.setObject(i + 1, parameters[i]);
			}
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new JetelRuntimeException(e);
		}
	}

	@Override
	public void close() throws SQLException {
		connection.close();
	}

}
