/*
 * Options are registered once in a static block into a single shared Options instance, which both
 * parsing and the usage text read, so the help always matches what is accepted. Validation
 * failures on the command line print to stderr and return, while problems with the store file are
 * thrown and logged as fatal. Profiler and engine loggers get separate levels, and the engine
 * loggers are configured before the engine starts. The launcher is not constructed directly but
 * looked up by name through GeneralObjectFactory.
 */
package com.tordarel.profiler.engine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.jetel.graph.runtime.EngineInitializer;
import org.jetel.plugin.generalobject.GeneralObjectFactory;

/**
 * Command-line entry point. It parses options and checks the job and store files, then sets up
 * logging and the TordaRel engine before handing a StandaloneProfilingConfig to the launcher.
 */
public class Main {
	
	public static final String INTERNAL_CALCULATIONS_OPTION_NAME = "intcalc";
	public static final String CLOVERLOGLEVEL_OPTION_NAME = "cloverloglevel";
	public static final String LOGLEVEL_OPTION_NAME = "loglevel";
	public static final String PLUGINS_OPTION_NAME = "plugins";
	public static final String EXTERNSTORE_OPTION_NAME = "externstore";
	public static final String TRUNCATE_OPTION_NAME = "truncate";
	public static final String RANDOMSEED_OPTION_NAME = "seed";
	public static final String BASEDIR_OPTION_NAME = "basedir";
	public static final String LOG_OPTION_NAME = "log";
	public static final String LICENSES_OPTION_NAME = "licenses";

	/**
	 * Environment variable consulted for the plugins path only when the plugins option is absent.
	 */
	private static final String PLUGINS_KEY = "tordarel.plugins";
	/**
	 * Last fallback for the plugins path, used when neither the option nor the environment
	 * variable is set.
	 */
	private static final String PLUGINS_DEFAULT_DIR = "lib/plugins";
	private static final Log logger = LogFactory.getLog(Main.class);
	private static final Options options = new Options();
	private static final Level DEFAULT_PROFILER_LOG_LEVEL = Level.INFO;
	private static final Level DEFAULT_TORDAREL_ENGINE_LOG_LEVEL = Level.WARN;

	static {
		options.addOption("info", false, "Show arguments help");
		// Required, so parsing throws when it is missing, even if only -info is given; main then
		// prints the parse error rather than the help.
		options.addOption(OptionBuilder.withArgName("file").hasArg()
				.withDescription("Store results to an external database specified by the configuration file").isRequired().create(EXTERNSTORE_OPTION_NAME));
		options.addOption(OptionBuilder.withArgName("path").hasArg()
				.withDescription("Specify TordaRel Engine plugins path").create(PLUGINS_OPTION_NAME));
		options.addOption(OptionBuilder.withArgName("level").hasArg()
				.withDescription("Logging level, can be one of OFF, FATAL, ERROR, WARNING, INFO (default), DEBUG, TRACE, ALL").create(LOGLEVEL_OPTION_NAME));
		options.addOption(OptionBuilder.withArgName("level").hasArg()
				.withDescription("TordaRel Engine logging level, default is WARNING").create(CLOVERLOGLEVEL_OPTION_NAME));
		// Still accepted so older command lines parse; its only effect is a warning in
		// processCmdLineAndStart.
		options.addOption(INTERNAL_CALCULATIONS_OPTION_NAME, false, "Legacy option");
		options.addOption(TRUNCATE_OPTION_NAME, false, "Truncate the results first. Beware, will erase all your results!");
		options.addOption(OptionBuilder.withArgName("seed").hasArg()
				.withDescription("An integer used when sampling the data. It assures that selected records are random but remain identical in every run").create(RANDOMSEED_OPTION_NAME));
		options.addOption(OptionBuilder.withArgName("path").hasArg()
				.withDescription("Root directory for relative paths lookup").create(BASEDIR_OPTION_NAME));
		options.addOption(OptionBuilder.withArgName("log").hasArg()
				.withDescription("Log file").create(LOG_OPTION_NAME));
		options.addOption(OptionBuilder.withArgName("path").hasArg()
				.withDescription("License locations").create(LICENSES_OPTION_NAME));

	}

	public static void main(String[] argv) throws Exception {
		final CommandLineParser parser = new GnuParser();
		final CommandLine line;
		try {
			line = parser.parse(options, argv);
		} catch (ParseException e) {
			System.err.println("Invalid command-line arguments\n" + e.toString());
			return;
		}
		if (line.hasOption("info")) {
			printUsage();
			return;
		}
		// Leftover non-option arguments; exactly one is allowed, and it is taken as the job file
		// path.
		final String[] args = line.getArgs();
		if (args.length < 1) {
			System.err.println("Too few arguments, profiling job missing");
			printUsage();
			return;
		} else if (args.length > 1) {
			System.err.println("Too many arguments");
			printUsage();
			return;
		}
		try {
			processCmdLineAndStart(line, args[0]);
		} catch (Exception e) {
			// Logged as fatal and then rethrown, so the failure still propagates out of main.
			logger.fatal(e);
			throw e;
		}
	}

	private static void processCmdLineAndStart(CommandLine line, String jobConfig) throws Exception {
		// A missing job file prints usage and returns normally, unlike a bad store file, which
		// throws below.
		if (!(new File(jobConfig)).exists()) {
			System.err.println("File not found: " + jobConfig);
			printUsage();
			return;
		}
		if (line.hasOption(INTERNAL_CALCULATIONS_OPTION_NAME)) {
			logger.warn("Option 'intcalc' is no longer supported.");
		}
		// Never null here because the option is required and parsing has already succeeded.
		final String optionValue = line.getOptionValue(EXTERNSTORE_OPTION_NAME);
		final File file = new File(optionValue);
		if (!file.exists()) {
			throw new FileNotFoundException(optionValue);
		}
		if (!file.canRead()) {
			throw new IOException("Cannot read '" + optionValue + "'");
		}
		if (line.hasOption(LOG_OPTION_NAME)) {
			// Added to the root logger, so messages from every logger, the engine's included, also
			// go to this file alongside any existing appenders.
			Logger.getRootLogger().addAppender(new FileAppender(new SimpleLayout(), line.getOptionValue(LOG_OPTION_NAME)));
		}
		final Level level = initLogging(line.getOptionValue(LOGLEVEL_OPTION_NAME, DEFAULT_PROFILER_LOG_LEVEL.toString()));
		logger.debug("Initializing TordaRel engine");
		initEngine(line.getOptionValue(PLUGINS_OPTION_NAME), line.getOptionValue(CLOVERLOGLEVEL_OPTION_NAME, DEFAULT_TORDAREL_ENGINE_LOG_LEVEL.toString()), line.getOptionValue(LICENSES_OPTION_NAME));
		final StandaloneProfilingConfig standaloneProfilingConfig = new StandaloneProfilingConfig();
		standaloneProfilingConfig.jobConfig = jobConfig;
		standaloneProfilingConfig.storePath = optionValue;
		standaloneProfilingConfig.truncateResults = line.hasOption(TRUNCATE_OPTION_NAME);
		standaloneProfilingConfig.logLevel = level;
		if (line.hasOption(BASEDIR_OPTION_NAME)) {
			standaloneProfilingConfig.basedir = line.getOptionValue(BASEDIR_OPTION_NAME);
		}
		if (line.hasOption(RANDOMSEED_OPTION_NAME)) {
			// A non-integer such as "12a" throws NumberFormatException here, after the engine is
			// already initialised; main logs it as fatal and rethrows it.
			standaloneProfilingConfig.randomSeed = Long.parseLong(line.getOptionValue(RANDOMSEED_OPTION_NAME));
		}
		// The launcher is looked up under the name "ProfilerLauncher" and cast, so that registered
		// object must implement ProfilerLauncher.
		logger.debug("Executing profiling");
		((ProfilerLauncher) GeneralObjectFactory.getGeneralObject("ProfilerLauncher")).launchProfiler(standaloneProfilingConfig);
		logger.debug("Profiler terminating");
	}

	private static void printUsage() {
		new HelpFormatter().printHelp("java -jar tordarel.profiler.jar [OPTIONS] <job file>", options);
	}

	private static Level initLogging(String levelName) {
		// Names are matched case-insensitively, so "debug" gives DEBUG, and an unrecognised name
		// such as "verbose" falls back to INFO.
		Level level = Level.toLevel(levelName, DEFAULT_PROFILER_LOG_LEVEL);
		if (level == null) {
			level = DEFAULT_PROFILER_LOG_LEVEL;
		}
		// Only the profiler package is set here; the engine hierarchies get their own level in
		// setEngineLoggingLevels.
		Logger.getLogger("com.tordarel.profiler.engine").setLevel(level);
		return level;
	}
	
	private static void initEngine(String pluginsPath, String cloverLogLevel, String licensesPath) {
		// Precedence is the command-line path, then the tordarel.plugins environment variable,
		// then lib/plugins.
		if (pluginsPath == null) {
			final String envPluginsPath = System.getenv(PLUGINS_KEY);
			if (envPluginsPath != null) {
				pluginsPath = envPluginsPath;
			} else {
				pluginsPath = PLUGINS_DEFAULT_DIR;
			}
		}
		// Engine log levels are applied before EngineInitializer runs, so they are in force from
		// the start of engine initialisation.
		setEngineLoggingLevels(cloverLogLevel);
		logger.debug("TordaRel Engine plugins: " + pluginsPath);
		// Runs only on the first call in a JVM; licences are loaded before the engine, and all
		// plugins are force-activated afterwards.
		if (!EngineInitializer.isInitialized()) {
			EngineInitializer.initLicenses(licensesPath);
			EngineInitializer.initEngine(pluginsPath, null, null);
			EngineInitializer.forceActivateAllPlugins();
		}
	}

	/**
	 * Uses the same fallback as initLogging but defaults to WARN, and applies that one level to
	 * three logger hierarchies.
	 */
	private static void setEngineLoggingLevels(String levelName) {
		Level level = Level.toLevel(levelName, DEFAULT_TORDAREL_ENGINE_LOG_LEVEL);
		if (level == null) {
			level = DEFAULT_TORDAREL_ENGINE_LOG_LEVEL;
		}
		Logger.getLogger("org.jetel").setLevel(level);
		Logger.getLogger("com.opensys").setLevel(level);
		Logger.getLogger("Tracking").setLevel(level);
	}

}
