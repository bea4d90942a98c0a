/*
 * Runs whole profiling jobs through Main against an H2 results store and compares the stored rows
 * with metrics worked out by hand from the same 20 sales. The tests cover a CSV file, a database
 * table and a sheet, as well as sampling, truncation, failed checks, parse errors, basedir
 * resolution and a separate process.
 */
package com.tordarel.profiler.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.io.TempDir;

/**
 * Profiling jobs run through Main, with an H2 database in memory as the results store.
 */
class ProfilingRunTest {

	/**
	 * The ';' delimiter matches the CSV that createStoreFile writes.
	 */
	static final String RECORD = "<metadata><record name='sales' fieldDelimiter=';'>"
			+ "<field name='id' type='integer'/><field name='city' type='string'/><field name='amount' type='decimal'/>"
			+ "</record></metadata>";

	static final String MAPPING = "<listOfFunctions>"
			+ "<metadataField name='id' type='integer'><function name='count'/><function name='min'/><function name='max'/></metadataField>"
			+ "<metadataField name='city' type='S'><function name='null_count'/><function name='histogram'/></metadataField>"
			+ "<metadataField name='amount' type='decimal'><function name='avg'/></metadataField>"
			+ "</listOfFunctions>";

	/**
	 * The metrics of the 20 sales records that every source holds.
	 */
	static final List<String> SCALARS = List.of("0|id|count|20", "0|id|max|20", "0|id|min|1", "1|city|null_count|5", "2|amount|avg|11.0");

	@TempDir
	Path dir;

	String dbUrl;

	String store;

	@BeforeEach
	void createStoreFile(TestInfo test) throws Exception {
		// Each test gets its own in-memory database, and DB_CLOSE_DELAY=-1 keeps it alive after
		// Main closes its connection so rows can still query it.
		dbUrl = "jdbc:h2:mem:" + test.getTestMethod().get().getName() + ";DB_CLOSE_DELAY=-1";
		store = Files.writeString(dir.resolve("store.properties"), "dbURL=" + dbUrl + "\nuser=sa\npassword=\n").toString();
		StringBuilder csv = new StringBuilder();
		for (int i = 1; i <= 20; i++) {
			// A null city is written as an empty value, and the amount is written as i.5.
			csv.append(i).append(';').append(city(i) == null ? "" : city(i)).append(';').append(i).append(".5\n");
		}
		Files.createDirectories(dir.resolve("data"));
		Files.writeString(dir.resolve("data/sales.csv"), csv);
	}

	/**
	 * Sale i is of amount i.5; its city is null in every fourth, Brno in the other even ones.
	 */
	static String city(int i) {
		// Over 1 to 20 this gives 5 nulls (4, 8, 12, 16, 20), 5 Brno and 10 Prague. The amounts
		// sum to 210 + 20 × 0.5 = 220, and 220 / 20 gives the avg of 11.0.
		return i % 4 == 0 ? null : i % 2 == 0 ? "Brno" : "Prague";
	}

	/**
	 * Writes a job over the given source and returns its path.
	 */
	String job(String properties, String sampling, String source, String mapping) throws Exception {
		String xml = "<job name='sales' uuid='u-1'>" + properties + sampling + "<source>" + RECORD + source + "</source>" + mapping + "</job>";
		return Files.writeString(dir.resolve("job.xml"), xml).toString();
	}

	String csvJob(String sampling, String mapping) throws Exception {
		// An absolute file path, so these jobs need no basedir.
		return job("", sampling, "<localfile file='" + dir.resolve("data/sales.csv") + "'/>", mapping);
	}

	/**
	 * Each row of the query's result as its values joined by '|'.
	 */
	List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection connection = DriverManager.getConnection(dbUrl, "sa", ""); ResultSet result = connection.createStatement().executeQuery(sql)) {
			while (result.next()) {
				List<String> values = new ArrayList<>();
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
					values.add(result.getString(i));
				}
				rows.add(String.join("|", values));
			}
		}
		return rows;
	}

	List<String> scalars() throws Exception {
		// Ordering by run_id first keeps each run's five rows together, so two runs can be
		// compared half against half.
		return rows("SELECT field_index, field_name, function_name, result_value FROM profiler_scalar_result ORDER BY run_id, field_index, function_name");
	}

	@Test
	void storesTheRunAndTheSelectedMetrics() throws Exception {
		Main.main(new String[] { "-externstore", store, csvJob("", MAPPING) });
		// The end_time >= start_time filter checks that done updated the row written by running; a
		// null error message joins as the text null.
		assertEquals(List.of("u-1|sales|FINISHED_OK|null"), rows("SELECT job_uuid, job_name, run_result, error_message FROM profiler_run WHERE end_time >= start_time"));
		assertEquals(SCALARS, scalars());
		// Ranks follow frequency, highest first: Prague with 10 before Brno with 5.
		assertEquals(List.of("1|city|1|Prague|10", "1|city|2|Brno|5"), rows("SELECT field_index, field_name, rank_no, value_text, frequency FROM profiler_histogram ORDER BY rank_no"));
	}

	@Test
	void theSameSeedSamplesTheSameRecords() throws Exception {
		String job = csvJob("<sampling ratio='50' method='random'/>", MAPPING);
		Main.main(new String[] { "-externstore", store, "-seed", "7", job });
		Main.main(new String[] { "-externstore", store, "-seed", "7", job });
		List<String> results = scalars();
		// Both runs use seed 7 over the same record order, so they must keep the same records and
		// store identical metrics.
		assertEquals(results.subList(0, 5), results.subList(5, 10));
		// A ratio of 50 must drop at least one of the 20 records, so the count cannot stay 20.
		assertNotEquals("0|id|count|20", results.get(0));
	}

	@Test
	void truncateLeavesOnlyTheLastRun() throws Exception {
		String job = csvJob("", MAPPING);
		Main.main(new String[] { "-externstore", store, job });
		Main.main(new String[] { "-externstore", store, "-truncate", job });
		// After -truncate, the only run row and all scalar rows belong to the second run.
		assertEquals(rows("SELECT run_id FROM profiler_run"), rows("SELECT DISTINCT run_id FROM profiler_scalar_result"));
		assertEquals(1, rows("SELECT DISTINCT run_id FROM profiler_histogram").size());
		assertEquals(5, scalars().size());
	}

	@Test
	void jobsThatFailTheirChecksStoreNothing() throws Exception {
		// One mapping triggers two errors, a type mismatch on amount and an unknown field code,
		// and both must appear in one message.
		String mismatch = csvJob("", MAPPING.replace("'decimal'", "'number'").replace("'id'", "'code'"));
		Exception e = assertThrows(IllegalArgumentException.class, () -> Main.main(new String[] { "-externstore", store, mismatch }));
		assertTrue(e.getMessage().contains("Field 'amount' metadata type 'decimal' does not match field type 'number'"), e.getMessage());
		assertTrue(e.getMessage().contains("Field 'code' not found in the input metadata."), e.getMessage());
		// An empty source element gives a job with no source.
		String noSource = job("", "", "", MAPPING);
		assertEquals("The job has no source to profile",
				assertThrows(IllegalArgumentException.class, () -> Main.main(new String[] { "-externstore", store, noSource })).getMessage());
		String unknown = csvJob("", MAPPING.replace("'avg'", "'median'"));
		assertEquals("Unknown profiler function 'median' of field 'amount'",
				assertThrows(IllegalArgumentException.class, () -> Main.main(new String[] { "-externstore", store, unknown })).getMessage());
		// None of these jobs got as far as the store, so no profiler tables exist; H2 keeps
		// unquoted names in upper case.
		assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME LIKE 'PROFILER%'"));
	}

	@Test
	void aValueThatDoesNotParseFailsTheRun() throws Exception {
		// The second line's amount fails to parse as a decimal.
		Files.writeString(dir.resolve("data/sales.csv"), "1;Brno;1.5\n2;Brno;two\n");
		Exception e = assertThrows(IllegalArgumentException.class, () -> Main.main(new String[] { "-externstore", store, csvJob("", MAPPING) }));
		assertEquals("Line 2: 'two' is not a valid decimal value of field 'amount'", e.getMessage());
		// The failure is recorded as ERROR with its message before Main rethrows it.
		assertEquals(List.of("ERROR|" + e.getMessage()), rows("SELECT run_result, error_message FROM profiler_run"));
	}

	@Test
	void relativePathsResolveAgainstTheBasedir() throws Exception {
		Files.createDirectories(dir.resolve("conf"));
		Files.writeString(dir.resolve("conf/paths.prm"), "<GraphParameters><GraphParameter name='dataDir' value='data'/></GraphParameters>");
		// The relative fileURL and the ${dataDir} reference both have to resolve against the
		// basedir to reach data/sales.csv.
		String job = job("<property fileURL='conf/paths.prm'/>", "", "<localfile file='${dataDir}/sales.csv'/>", MAPPING);
		Main.main(new String[] { "-externstore", store, "-basedir", dir.toString(), job });
		assertEquals("0|id|count|20", scalars().get(0));
	}

	@Test
	void withoutThePluginsOptionPluginsComeFromTheEnvironment() throws Exception {
		// A file database, because a child process cannot see this JVM's in-memory one.
		dbUrl = "jdbc:h2:file:" + dir.resolve("store");
		Files.writeString(dir.resolve("store.properties"), "dbURL=" + dbUrl + "\nuser=sa\npassword=\n");
		ProcessBuilder java = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
				Main.class.getName(), "-externstore", store, csvJob("", MAPPING));
		java.environment().put("tordarel.plugins", Path.of("lib/plugins").toAbsolutePath().toString());
		// The child runs in dir and shares this console; exit code 0 means it finished normally.
		assertEquals(0, java.directory(dir.toFile()).inheritIO().start().waitFor());
		assertEquals(SCALARS, scalars());
	}

	@Test
	void profilesADatabaseTable() throws Exception {
		String sourceUrl = "jdbc:h2:mem:sourceTable;DB_CLOSE_DELAY=-1";
		try (Connection connection = DriverManager.getConnection(sourceUrl, "sa", "")) {
			// Column names match the metadata fields, because the launcher reads columns by field
			// name.
			connection.createStatement().execute("CREATE TABLE sales (id INTEGER, city VARCHAR(20), amount DECIMAL(10, 2))");
			PreparedStatement insert = connection.prepareStatement("INSERT INTO sales VALUES (?, ?, ?)");
			for (int i = 1; i <= 20; i++) {
				insert.setInt(1, i);
				insert.setString(2, city(i));
				insert.setDouble(3, i + 0.5);
				insert.executeUpdate();
			}
		}
		// A connection file relative to the basedir, read with the same keys as the store file.
		Files.writeString(dir.resolve("source.properties"), "dbURL=" + sourceUrl + "\nuser=sa\npassword=\n");
		String job = job("", "", "<databaseTable table='sales'><DBConnection connection='source.properties'/></databaseTable>", MAPPING);
		Main.main(new String[] { "-externstore", store, "-basedir", dir.toString(), job });
		assertEquals(SCALARS, scalars());
	}

	@Test
	void profilesASheetChosenByName() throws Exception {
		try (Workbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(dir.resolve("sales.xlsx"))) {
			// The notes sheet comes first, so the first-sheet default would profile the wrong
			// rows; the job must pick sales by name.
			workbook.createSheet("notes").createRow(0).createCell(0).setCellValue("not a sale");
			Sheet sheet = workbook.createSheet("sales");
			for (int i = 1; i <= 20; i++) {
				Row row = sheet.createRow(i - 1);
				// Numeric cells hold doubles, so the expected min of 1 relies on the formatter
				// writing 1 without a fraction.
				row.createCell(0).setCellValue(i);
				// Null cities get no cell at all, and a missing cell still has to count as null.
				if (city(i) != null) {
					row.createCell(1).setCellValue(city(i));
				}
				row.createCell(2).setCellValue(i + 0.5);
			}
			workbook.write(out);
		}
		Main.main(new String[] { "-externstore", store, "-basedir", dir.toString(), job("", "", "<xls xlsfile='sales.xlsx' sheetName='sales'/>", MAPPING) });
		assertEquals(SCALARS, scalars());
	}

}
