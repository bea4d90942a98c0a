package com.tordarel.profiler.engine.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One property of a job: either a name and a value, or a fileURL naming a parameter file that
 * holds several.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class JAXBModelProperty {

	@XmlAttribute(name = "name")
	private String name;

	@XmlAttribute(name = "value")
	private String value;

	@XmlAttribute(name = "fileURL")
	private String fileUrl;

	public JAXBModelProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public JAXBModelProperty(String name, String value, String fileUrl) {
		this(name, value);
		this.fileUrl = fileUrl;
	}

	/**
	 * No-argument constructor used by JAXB when unmarshalling.
	 */
	private JAXBModelProperty() {
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getFileUrl() {
		return fileUrl;
	}

}
