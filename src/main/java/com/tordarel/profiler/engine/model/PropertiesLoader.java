/*
 * Reads graph parameters from a file through TransformationGraphXMLReaderWriter and merges them
 * into a caller's Properties. Relative file URLs are resolved against an optional context URL.
 */
package com.tordarel.profiler.engine.model;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import org.jetel.exception.JetelRuntimeException;
import org.jetel.exception.XMLConfigurationException;
import org.jetel.graph.GraphParameters;
import org.jetel.graph.TransformationGraphXMLReaderWriter;
import org.jetel.graph.runtime.GraphRuntimeContext;

class PropertiesLoader {

	private final URL contextUrl;

	private PropertiesLoader(String fileURL, URL contextUrl) {
		this.contextUrl = contextUrl;
	}

	PropertiesLoader(URL contextUrl) {
		this(null, contextUrl);
	}

	PropertiesLoader(String fileURL) {
		this(fileURL, null);
	}

	public URL getContextUrl() {
		return contextUrl;
	}

	/**
	 * Keys already in properties are kept, so earlier sources take precedence. For example, with
	 * a=1 present and a file holding a=2 and b=3, the result is a=1 and b=3.
	 */
	void loadIntoProperties(Properties properties, String fileUrl) throws FileNotFoundException,
			IOException {

		Properties newProperties = loadGraphParameters(fileUrl).asProperties();
		Enumeration<?> enumeration = newProperties.propertyNames();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			if (!properties.containsKey(key)) {
				properties.setProperty(key, newProperties.getProperty(key));
			}
		}
	}

	/**
	 * A fresh runtime context is built for each call, carrying contextUrl. An
	 * XMLConfigurationException is rethrown as the unchecked JetelRuntimeException, so callers can
	 * see it beyond the declared IOException.
	 */
	private GraphParameters loadGraphParameters(String fileUrl) {
		GraphRuntimeContext runtimeContext = new GraphRuntimeContext();
		runtimeContext.setContextURL(contextUrl);
		TransformationGraphXMLReaderWriter reader = new TransformationGraphXMLReaderWriter(
				runtimeContext);
		try {
			return reader.readGraphParameters(fileUrl);
		} catch (XMLConfigurationException e) {
			throw new JetelRuntimeException(e);
		}
	}

}
