/*
 * Builds one Properties set from model entries, where each entry is either a file URL or a
 * name/value pair. The first definition of a key wins. File URLs that contain property references
 * are deferred, then resolved in repeated passes against everything collected so far, and each
 * file is read through PropertiesLoader.
 */
package com.tordarel.profiler.engine.model;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jetel.util.property.PropertyRefResolver;
import org.jetel.util.string.StringUtils;

class PropertyCache {

	private static final Log logger = LogFactory.getLog(PropertyCache.class);

	private final Properties properties;

	public PropertyCache(List<JAXBModelProperty> modelProperties,
			PropertiesLoader propertiesLoader) throws FileNotFoundException,
			IOException {

		Properties localProperties = new Properties();

		// A null list gives an empty cache without touching the loader.
		if (modelProperties == null) {
			properties = new Properties();
			return;

		}

		PropertyRefResolver resolver = new PropertyRefResolver();

		/*
		 * Search for any property that contains reference to another one.
		 */
		boolean dependentPropertiesFound = false;
		List<String> dependentPropertyFiles = new ArrayList<String>();

		for (JAXBModelProperty modelProperty : modelProperties) {
			String propertyFile = modelProperty.getFileUrl();
			// Either one of these may be set.
			if (propertyFile != null && !propertyFile.isEmpty()) {
				// A file URL that references properties waits until the inline pairs and plain
				// files are loaded, since those may define what it refers to.
				if (PropertyRefResolver.containsProperty(propertyFile)) {
					dependentPropertiesFound = true;
					dependentPropertyFiles.add(propertyFile);
				} else {
					propertiesLoader.loadIntoProperties(localProperties, propertyFile);
				}
			} else {
				String name = modelProperty.getName();
				String value = modelProperty.getValue();
				// An entry without a file URL needs both a name and a value; otherwise it is
				// logged and skipped.
				if (name == null || value == null) {
					logger.warn("Invalid property found (no name, value or fileURL)");
					continue;
				}
				// First occurrence wins, which matches how loadIntoProperties never overwrites.
				if (!localProperties.containsKey(name)) {
					localProperties.setProperty(name, value);
				}
			}
		}
		// Each pass resolves the remaining references against the properties gathered so far.
		// Files loaded in one pass can supply values for later passes. For example, "${dir}/a.prm"
		// with dir defined inline loads in the first pass.
		while (dependentPropertiesFound) {
			dependentPropertiesFound = false;
			resolver = new PropertyRefResolver(localProperties);
			List<String> unresolvedPropertyFiles = new ArrayList<String>();
			for (String propertyRef : dependentPropertyFiles) {
				propertyRef = resolver.resolveRef(propertyRef);
				if (PropertyRefResolver.containsProperty(propertyRef)) {
					dependentPropertiesFound = true;
					unresolvedPropertyFiles.add(propertyRef);
				} else {
					propertiesLoader.loadIntoProperties(localProperties, propertyRef);
				}
				// The sizes only match after the last reference of a pass, when none of them
				// resolved. That stops an endless loop: with two deferred URLs both still
				// unresolved, it throws on the second.
				if (dependentPropertyFiles.size() == unresolvedPropertyFiles.size()) {
					logger.error("Failed to resolve linked properties: "
							+ StringUtils.stringArraytoString(unresolvedPropertyFiles.toArray(new String[0])));
					throw new FileNotFoundException(
							"Failed to resolve linked properties: "
									+ StringUtils.stringArraytoString(unresolvedPropertyFiles.toArray(new String[0])));
				}
			}
			// Only the references that are still unresolved go on to the next pass.
			dependentPropertyFiles = unresolvedPropertyFiles;
		}

		this.properties = localProperties;
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * Returns null for a key that is absent.
	 */
	public String getPropertyValue(String key) {
		return properties.getProperty(key);
	}

}
