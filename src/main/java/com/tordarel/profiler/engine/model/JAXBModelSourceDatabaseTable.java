package com.tordarel.profiler.engine.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Model source stored in database.
 * This element defines database connection and a name of a table that should be profiled. 
 */
@XmlAccessorType(XmlAccessType.NONE)
public class JAXBModelSourceDatabaseTable {

	@XmlAttribute(name = "table")
    private String dbTable;
    
	@XmlElement(name = "DBConnection")
    private JAXBModelDBConnection connection;
	
	public JAXBModelDBConnection getConnection() {
		return connection;
	}

	public void setConnection(JAXBModelDBConnection connection) {
		this.connection = connection;
	}
	
	public String getDbTable() {
		return dbTable;
	}

	public void setDbTable(String dbTable) {
		this.dbTable = dbTable;
	}
	
	public String toString() {
		// Requires the DBConnection element, since connection.toString() is called without a null
		// check; a missing table attribute prints as "null".
		return "Database table: " + dbTable + " (" + connection.toString() + ")";
	}

	
}
