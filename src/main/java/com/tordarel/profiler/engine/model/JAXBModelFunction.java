/*
 * Describes one profiler function chosen for a field: its name attribute plus any further XML
 * attributes, kept as QName-keyed properties, and it is serializable together with the mapping
 * field.
 */
package com.tordarel.profiler.engine.model;

import java.io.Serializable;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.NONE)
public class JAXBModelFunction implements Serializable {

	private static final long serialVersionUID = -1653224740913563928L;

	@XmlAttribute(name = "name")
	private String name;

	@XmlAnyAttribute
	private HashMap<QName, String> props;

	public String getName() {
		return name;
	}

	public JAXBModelFunction(String name) {
		this.name = name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HashMap<QName, String> getProps() {
		return props;
	}

	public void setProperties(HashMap<QName, String> hmap) {
		props = hmap;
	}

	/**
	 * No-arg constructor for JAXB unmarshalling; name and props stay null until they are filled
	 * from the XML.
	 */
	private JAXBModelFunction() {
	}

	/**
	 * Calls props.toString(), so it needs props to have been set.
	 */
	@Override
	public String toString() {
		return String.format("%s (%s)", name, props.toString());
	}
}
