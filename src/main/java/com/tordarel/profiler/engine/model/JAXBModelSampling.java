/*
 * Maps the sampling element. ratio and enabled are kept as the raw attribute strings, and
 * deprecated typed accessors parse them on demand.
 */
package com.tordarel.profiler.engine.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.NONE)
public class JAXBModelSampling{

	/**
	 * Starts as "true", so sampling counts as enabled when the XML has no enabled attribute.
	 */
	@XmlAttribute(name="enabled", required = false)
	private String enabled = "true";
	
	@XmlAttribute(name="ratio")
	private String ratio;
	
	@XmlAttribute(name="keys")
	private String keys;
	
	@XmlAttribute(name="method")
	private String method;

	/**
	 * Integer.parseInt throws NumberFormatException on a null or non-numeric ratio.
	 */
	@Deprecated
	// use getRatioString() instead
	public int getRatio() {
		return Integer.parseInt(ratio);
	}

	@Deprecated
	// use setRatioString() instead
	public void setRatio(int ratio) {
		this.ratio = String.valueOf(ratio);
	}
	
	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	@Deprecated
	// use getEnabled() instead
	public boolean isEnabled() {
		return Boolean.parseBoolean(enabled);
	}

	@Deprecated
	// use setEnabledString() instead
	public void setEnabled(boolean enabled) {
		this.enabled = String.valueOf(enabled);
	}
	
	public void setRatioString(String ratio) {
		this.ratio = ratio;
	}
	
	public String getRatioString() {
		return ratio;
	}
	
	public void setEnabledString(String enabled) {
		this.enabled = enabled;
	}	
	
	public String getEnabled() {
		return enabled;
	}
	
	/**
	 * Boolean.valueOf treats only "true", in any letter case, as true, so any other text prints
	 * none; for example, method random, ratio 10 and keys id give random, 10% [id].
	 */
	@Override
	public String toString() {
		if (Boolean.valueOf(enabled)) {
			return method + ", " + ratio + "%" + ((keys != null && !keys.isEmpty()) ? " [" + keys + "]" : "");
		} else {
			return "none";
		}
	}
}
