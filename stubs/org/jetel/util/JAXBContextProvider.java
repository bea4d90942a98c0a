// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Keeps one JAXBContext for each set of classes.
 */
public class JAXBContextProvider {

	private static final JAXBContextProvider instance = new JAXBContextProvider();

	private final Map<List<Class<?>>, JAXBContext> contexts = new HashMap<>();

	public static JAXBContextProvider getInstance() {
		return instance;
	}

	public synchronized JAXBContext getContext(Class<?>[] classes) throws JAXBException {
		List<Class<?>> key = Arrays.asList(classes);
		JAXBContext context = contexts.get(key);
		if (context == null) {
			context = JAXBContext.newInstance(classes);
			contexts.put(key, context);
		}
		return context;
	}

}
