/*
 * Runs one profiling job from start to end. It parses the job, resolves paths against the basedir
 * and reads the metadata, then rejects the job if its mapping does not fit that metadata, if it
 * has no source or if it names an unknown function. It then opens the source as a RecordSource
 * over a text file, a database table or a sheet, and, unless only the configuration is checked,
 * opens the results store and runs the graph. launchProfiler sets contextUrl and resolver before
 * any path goes through resolve.
 */
package com.tordarel.profiler.engine;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.jetel.metadata.DataRecordMetadata;
import org.jetel.metadata.DataRecordMetadataXMLReaderWriter;
import org.jetel.util.property.PropertyRefResolver;

import com.tordarel.profiler.engine.model.JAXBModelDBConnection;
import com.tordarel.profiler.engine.model.JAXBModelFunction;
import com.tordarel.profiler.engine.model.JAXBModelMappingField;
import com.tordarel.profiler.engine.model.JAXBModelMappingModel;
import com.tordarel.profiler.engine.model.JAXBModelMetadata;
import com.tordarel.profiler.engine.model.JAXBModelProfilerJob;
import com.tordarel.profiler.engine.model.JAXBModelSource;
import com.tordarel.profiler.engine.model.JAXBModelSourceLocalFile;
import com.tordarel.profiler.engine.model.JAXBModelSourceXls;

/**
 * The ProfilerLauncher that Main looks up: it reads the job, checks it against its metadata, fills
 * a StreamProfilingConfig and runs the profiling graph, whose results go to the store that
 * -externstore names.
 */
public class StandaloneProfilerLauncher implements ProfilerLauncher {

	private static final Log logger = LogFactory.getLog(StandaloneProfilerLauncher.class);

	/**
	 * Base for relative paths, taken from the job once launchProfiler has set it.
	 */
	private URL contextUrl;

	private PropertyRefResolver resolver;

	@Override
	public void launchProfiler(StandaloneProfilingConfig standaloneProfilingConfig) throws Exception {
		final JAXBModelProfilerJob job;
		try (InputStream in = new FileInputStream(standaloneProfilingConfig.jobConfig)) {
			job = JAXBModelProfilerJob.fromInputStream(in);
		}
		final String basedir = standaloneProfilingConfig.basedir != null ? standaloneProfilingConfig.basedir : "";
		// With no basedir, the empty path makes the working directory the context. For an existing
		// directory, File.toURI ends the URI with a slash, so relative paths resolve inside that
		// directory.
		job.setContextURL(new File(basedir).getAbsoluteFile().toURI().toURL());
		// Runs after the context URL is set, so initialisation already sees the basedir, which a
		// relative fileURL property needs.
		job.init();
		contextUrl = job.getContextURL();
		resolver = new PropertyRefResolver(job.getProperties());
		final JAXBModelSource source = job.getSource();
		final DataRecordMetadata metadata = readMetadata(source.getMetadata());
		final JAXBModelMappingModel mapping = job.getMappingModel();
		// Each value of the check's map is one message, and all of them go into a single
		// exception, so one run reports every mismatch.
		final Collection<String> errors = mapping.checkAgainstMetadata(metadata).values();
		if (!errors.isEmpty()) {
			throw new IllegalArgumentException("The metrics mapping does not match the metadata:\n" + String.join("\n", errors));
		}
		// All of these checks run before the source is opened or the store is created, so a job
		// that fails them touches neither database.
		if (source.isNull()) {
			throw new IllegalArgumentException("The job has no source to profile");
		}
		// Unknown names must be caught here, because FieldProfile.result treats any name it does
		// not know as avg.
		for (JAXBModelMappingField field : mapping.getListOfFields()) {
			for (JAXBModelFunction function : field.getListOfFunctions()) {
				if (!ProfilingGraph.FUNCTIONS.contains(function.getName())) {
					throw new IllegalArgumentException("Unknown profiler function '" + function.getName() + "' of field '" + field.getName() + "'");
				}
			}
		}
		logger.info("Job: " + job.getJobName() + "; source: " + source + "; sampling: " + job.getSampling());

		final StreamProfilingConfig config = new StreamProfilingConfig();
		config.setMetadata(metadata);
		config.setMetricsSelection(mapping);
		config.setJobName(job.getJobName());
		config.setCheckConfigOnly(standaloneProfilingConfig.checkConfigOnly);
		// The source is opened even when only the configuration is checked, so a missing file or
		// table still fails the check.
		try (RecordSource records = openSource(source, config)) {
			if (config.isCheckConfigOnly()) {
				return;
			}
			// The store comes last because its constructor creates the profiler tables and, with
			// truncateResults, deletes earlier runs.
			try (DatabaseResultsStore store = new DatabaseResultsStore(new File(standaloneProfilingConfig.storePath).toURI().toURL(),
					standaloneProfilingConfig.truncateResults, job.getUuid(), metadata)) {
				config.setResultsListener(store);
				// executeGraph rethrows a failed run only after done has recorded it; the try
				// blocks then close the store and the source.
				new SynchronousGraphExecutionAuthority().executeGraph(
						ProfilingGraph.create(config, records, job.getSampling(), standaloneProfilingConfig.randomSeed), store);
			}
		}
	}

	/**
	 * Resolves the job's ${name} references in a path, then the path against the context URL.
	 */
	private URL resolve(String path) throws MalformedURLException {
		// A path that resolves to an absolute URL ignores contextUrl, while a relative one such as
		// data/sales.csv lands below the basedir.
		return new URL(contextUrl, resolver.resolveRef(path));
	}

	/**
	 * Reads the metadata file, else the inline record.
	 */
	private DataRecordMetadata readMetadata(JAXBModelMetadata metadata) throws Exception {
		// A metadata file takes precedence; otherwise the inline record is serialized and read by
		// the same XML reader.
		try (InputStream in = metadata.getPath2MetadataFile() != null ? resolve(metadata.getPath2MetadataFile()).openStream()
				: new ByteArrayInputStream(metadata.getModelMetadataRecord().serialize().getBytes(StandardCharsets.UTF_8))) {
			return DataRecordMetadataXMLReaderWriter.read(in);
		}
	}

	private RecordSource openSource(JAXBModelSource source, StreamProfilingConfig config) throws Exception {
		final DataRecordMetadata metadata = config.getMetadata();
		if (source.getLocalFile() != null) {
			final JAXBModelSourceLocalFile file = source.getLocalFile();
			config.setProfiledDataStream(resolve(file.getPath2LocalFile()).openStream());
			final Charset charset = file.getCharset() != null ? Charset.forName(file.getCharset()) : StandardCharsets.UTF_8;
			final BufferedReader reader = new BufferedReader(new InputStreamReader(config.getProfiledDataStream(), charset));
			// split takes a regular expression, so the delimiter is quoted; an unquoted | would
			// split between every character.
			final String delimiter = Pattern.quote(metadata.getFieldDelimiter());
			return new RecordSource() {
				@Override
				public String[] next() throws IOException {
					String line = reader.readLine();
					// A limit of -1 keeps trailing empty values, so a line ending in the delimiter
					// still yields its last field.
					return line == null ? null : line.split(delimiter, -1);
				}

				@Override
				public void close() throws IOException {
					reader.close();
				}
			};
		}
		if (source.getDatabaseTable() != null) {
			final JAXBModelDBConnection dbConnection = source.getDatabaseTable().getConnection();
			final Connection connection;
			if (dbConnection.getPath2DBConnectionFile() != null) {
				connection = DatabaseResultsStore.connect(resolve(dbConnection.getPath2DBConnectionFile()));
			} else {
				final Properties properties = new Properties();
				// Inline attributes become properties under their local names, which
				// connect(Properties) reads as dbURL, user and password.
				dbConnection.getDBPropMap().forEach((name, value) -> properties.setProperty(name.getLocalPart(), value));
				connection = DatabaseResultsStore.connect(properties);
			}
			final ResultSet rows;
			// A failed query leaves no RecordSource to close the connection, so it is closed here.
			try {
				rows = connection.createStatement().executeQuery("SELECT * FROM " + source.getDatabaseTable().getDbTable());
			} catch (SQLException e) {
				connection.close();
				throw e;
			}
			return new RecordSource() {
				@Override
				public String[] next() throws SQLException {
					if (!rows.next()) {
						return null;
					}
					String[] values = new String[metadata.getNumFields()];
					for (int i = 0; i < values.length; i++) {
						// Columns are found by field name, not by position; a SQL NULL gives null,
						// which parsing treats as an empty value.
						values[i] = rows.getString(metadata.getField(i).getName());
					}
					return values;
				}

				@Override
				public void close() throws SQLException {
					connection.close();
				}
			};
		}
		if (source.getXls() != null) {
			final JAXBModelSourceXls xls = source.getXls();
			final Workbook workbook;
			// The workbook is loaded whole and the stream is closed, but the workbook stays open
			// until the RecordSource closes.
			try (InputStream in = resolve(xls.getXlsFile()).openStream()) {
				workbook = WorkbookFactory.create(in);
			}
			// A non-empty sheet name takes precedence; otherwise sheetNumber is a zero-based index
			// that defaults to the first sheet.
			final Sheet sheet = xls.getSheetName() != null && !xls.getSheetName().isEmpty() ? workbook.getSheet(xls.getSheetName())
					: workbook.getSheetAt(xls.getSheetNumber() != null ? Integer.parseInt(xls.getSheetNumber()) : 0);
			// The workbook is closed here because no RecordSource will own it.
			if (sheet == null) {
				workbook.close();
				throw new IllegalArgumentException("No sheet '" + xls.getSheetName() + "' in " + xls.getXlsFile());
			}
			final Iterator<Row> rows = sheet.iterator();
			final DataFormatter formatter = new DataFormatter();
			return new RecordSource() {
				@Override
				public String[] next() {
					if (!rows.hasNext()) {
						return null;
					}
					Row row = rows.next();
					String[] values = new String[metadata.getNumFields()];
					for (int i = 0; i < values.length; i++) {
						// Cells are read by position, so a missing cell formats as an empty
						// string, which parsing turns into null.
						values[i] = formatter.formatCellValue(row.getCell(i));
					}
					return values;
				}

				@Override
				public void close() throws IOException {
					workbook.close();
				}
			};
		}
		throw new IllegalArgumentException("Cannot profile " + source);
	}

}
