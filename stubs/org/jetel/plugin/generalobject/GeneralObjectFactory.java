// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.plugin.generalobject;

import java.util.HashMap;
import java.util.Map;

import org.jetel.exception.JetelRuntimeException;

/**
 * Registry of general objects: a name gives a new instance of the class registered under it.
 */
public class GeneralObjectFactory {

	private static final Map<String, String> classNames = new HashMap<>();

	public static synchronized void register(String name, String className) {
		classNames.put(name, className);
	}

	public static synchronized Object getGeneralObject(String name) {
		String className = classNames.get(name);
		if (className == null) {
			throw new JetelRuntimeException("No general object registered as '" + name + "'");
		}
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new JetelRuntimeException(e);
		}
	}

}
