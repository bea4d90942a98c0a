/*
 * Checks that a job's properties combine inline values with parameter files read relative to its
 * context URL.
 */
package com.tordarel.profiler.engine.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JAXBModelProfilerJobTest {

	@TempDir
	Path dir;

	private static String parameters(String name, String value) {
		return "<GraphParameters><GraphParameter name='" + name + "' value='" + value + "'/></GraphParameters>";
	}

	@Test
	void propertiesComeInlineAndFromParameterFiles() throws Exception {
		Files.createDirectory(dir.resolve("conf"));
		Files.writeString(dir.resolve("main.prm"), parameters("confDir", "conf"));
		Files.writeString(dir.resolve("conf/data.prm"), parameters("dataDir", "/data"));
		// The first file refers to confDir, which only main.prm defines further down, and owner is
		// set twice.
		String xml = "<job name='j'>"
				+ "<property fileURL='${confDir}/data.prm'/>"
				+ "<property name='owner' value='me'/>"
				+ "<property fileURL='main.prm'/>"
				+ "<property name='owner' value='later'/>"
				+ "</job>";
		JAXBModelProfilerJob job = JAXBModelProfilerJob.fromInputStream(new ByteArrayInputStream(xml.getBytes()));
		// Relative fileURL values resolve against this directory, so it is set before any property
		// is read.
		job.setContextURL(dir.toUri().toURL());
		// The earlier owner wins over 'later'.
		assertEquals("me", job.getPropertyValue("owner"));
		assertEquals("conf", job.getPropertyValue("confDir"));
		// Finding /data shows that ${confDir} resolved to conf even though main.prm comes after
		// the reference.
		assertEquals("/data", job.getPropertyValue("dataDir"));
	}

}
