/*
 * Checks how Main handles its command line: -info prints the usage text, and bad or missing
 * arguments print a message instead of running a job.
 */
package com.tordarel.profiler.engine;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

	@TempDir
	Path dir;

	/**
	 * Runs Main and returns what it printed to stdout and stderr.
	 */
	static String main(String... args) throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		PrintStream err = System.err;
		// Both streams feed one buffer, so a message is found whichever stream it uses.
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	@Test
	void infoPrintsUsage() throws Exception {
		assertTrue(main("-info", "-externstore", "store.properties").contains("usage: java -jar tordarel.profiler.jar"));
	}

	@Test
	void argumentErrorsAreReportedAndNothingRuns() throws Exception {
		// The store file is empty, so each run below must stop at its argument checks before the
		// store is read.
		String store = Files.writeString(dir.resolve("store.properties"), "").toString();
		String job = Files.writeString(dir.resolve("job.xml"), "<job/>").toString();
		assertTrue(main("-externstore", store).contains("Too few arguments, profiling job missing"));
		assertTrue(main("-externstore", store, job, job).contains("Too many arguments"));
		assertTrue(main("-externstore", store, dir.resolve("missing.xml").toString()).contains("File not found"));
		assertTrue(main(job).contains("Missing required option: externstore"));
	}

}
