/*
 * Represents one input field in the metrics mapping: its name, its data type and the list of
 * functions to run on it. The type attribute goes through setType, which accepts either a
 * one-character legacy code or a full type name, and getType turns it back into the name on
 * output.
 */
package com.tordarel.profiler.engine.model;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.jetel.metadata.DataFieldType;

@XmlAccessorType(XmlAccessType.NONE)
public class JAXBModelMappingField implements Serializable {

	private static final long serialVersionUID = 6317279127149154468L;

	@XmlAttribute(name = "name")
	private String name;

	private DataFieldType type;

	@XmlElement(name = "function")
	private ArrayList<JAXBModelFunction> listOfFunctions;

	/**
	 * A value of exactly one character is read as a legacy code via DataFieldType.fromChar; any
	 * longer or empty string goes to DataFieldType.fromName instead.
	 */
	@XmlAttribute(name = "type")
	public void setType(String typeAsString) {
		if (!setBackwardCompatibleType(typeAsString)) {
			type = DataFieldType.fromName(typeAsString);
		}
	}

	public String getType() {
		return type.getName();
	}
	
	@Deprecated
	// for backward compatibility only
	public char getObsoleteIdentifier() {
		return type.getObsoleteIdentifier();
	}
	
	// for backward compatibility only
	private boolean setBackwardCompatibleType(String typeSingleChar) {
		if (typeSingleChar.length() == 1) {	
			type = DataFieldType.fromChar(typeSingleChar.charAt(0));
			return true;
		} else {
			return false;
		}
	}

	public ArrayList<JAXBModelFunction> getListOfFunctions() {
		return listOfFunctions;
	}

	public void setListOfFunctions(ArrayList<JAXBModelFunction> listOfFunctions) {
		this.listOfFunctions = listOfFunctions;
	}

	public JAXBModelMappingField(String name, DataFieldType type) {
		this.type = type;
		this.name = name;
		this.listOfFunctions = new ArrayList<>(0);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DataFieldType getDataType() {
		return type;
	}

	/**
	 * Used by JAXB; starts listOfFunctions empty so that counting and iteration work for a field
	 * with no function elements.
	 */
	private JAXBModelMappingField() {
		this.listOfFunctions = new ArrayList<>(0);
	}
	
	@Override
	public String toString() {
		return String.format("[%s (%s): %s]", name, type.toString(), listOfFunctions.toString());
	}
	
}
