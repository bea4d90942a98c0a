/*
 * Maps a database connection XML element: the connection attribute becomes a file path, and every
 * other attribute goes into propMap keyed by QName.
 */
package com.tordarel.profiler.engine.model;

import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.NONE)
public class JAXBModelDBConnection {
	
	@XmlAttribute(name="connection")
	private String path2DBConnectionFile;
	
	@XmlAnyAttribute
	private HashMap<QName,String> propMap;
	
	
	public void setDBPropMap(HashMap<QName,String> pmap){
		propMap=pmap;
	}
	
	public HashMap<QName,String> getDBPropMap(){
		return propMap;
	}
	
	public void setPath2DBConnectionFile(String path2ConnFile){
		path2DBConnectionFile = path2ConnFile;
	}
	
	public String getPath2DBConnectionFile(){
		return path2DBConnectionFile;
	}
	
	/**
	 * Prefers the connection path. Otherwise it looks up the dbURL attribute, which needs propMap
	 * to be non-null, and returns null if that attribute is absent.
	 */
	@Override
	public String toString() {
		if (path2DBConnectionFile != null) {
			return path2DBConnectionFile;
		} else {
			return propMap.get(QName.valueOf("dbURL"));
		}
	}
}
