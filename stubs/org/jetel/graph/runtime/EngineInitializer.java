// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.graph.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jetel.exception.JetelRuntimeException;
import org.jetel.plugin.generalobject.GeneralObjectFactory;

/**
 * Initializes the engine once per JVM: every {@code <pluginsPath>/*}{@code /plugin.properties}
 * file registers its {@code GeneralObjectName=fully.qualified.Class} lines as general objects.
 * Licences are not checked here; their path is only kept.
 */
public class EngineInitializer {

	private static final Log logger = LogFactory.getLog(EngineInitializer.class);

	private static boolean initialized;

	private static String licensesPath;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void initLicenses(String path) {
		licensesPath = path;
	}

	public static void initEngine(String pluginsPath, String configFile, String logHost) {
		File[] plugins = new File(pluginsPath).listFiles(File::isDirectory);
		if (plugins == null) {
			logger.warn("No plugins directory: " + pluginsPath);
			plugins = new File[0];
		}
		for (File plugin : plugins) {
			File file = new File(plugin, "plugin.properties");
			if (!file.isFile()) {
				continue;
			}
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				throw new JetelRuntimeException(e);
			}
			for (String name : properties.stringPropertyNames()) {
				GeneralObjectFactory.register(name, properties.getProperty(name).trim());
			}
		}
		initialized = true;
	}

	/**
	 * The stand-in registers plugins as it reads them, so there is nothing left to activate.
	 */
	public static void forceActivateAllPlugins() {
	}

}
