/*
 * Maps an inline metadata record: all record attributes go into propMap and each field element
 * becomes a JAXBModelMetadataField. serialize rebuilds a Record XML string from them, which needs
 * propMap, listOfFields and the map of every field to be non-null.
 */
package com.tordarel.profiler.engine.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.NONE)
public class JAXBModelMetadataRecord {
	
	@XmlAnyAttribute
	private HashMap<QName, String> propMap;
	
	@XmlElement(name="field")
	private ArrayList<JAXBModelMetadataField> listOfFields;
	
	public void setPropMap(HashMap<QName,String> pmap){
		propMap=pmap;
	}
	public HashMap<QName,String> getPropMap(){
		return propMap;
	}
	
	public void setListOfFields(ArrayList<JAXBModelMetadataField> l){
		listOfFields=l;
	}
	
	public ArrayList<JAXBModelMetadataField> getListOfFields(){
		return listOfFields;
	}
	
	/**
	 * Replacing & first keeps the later entities intact: a&"b becomes a&amp;&quot;b, whereas
	 * replacing & last would turn &quot; into &amp;quot;.
	 */
	private String escape(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
	
	public String serialize(){
		StringBuilder sb=new StringBuilder();
		//make record data
		sb.append("<Record");
		// Only the local part of each attribute name is written, so any namespace of an attribute
		// is dropped from the output.
		for (Map.Entry<QName, String> e:propMap.entrySet()) {
			sb.append(" "+e.getKey().getLocalPart()+"=\""+escape(e.getValue())+"\"");
		}
		sb.append(">\n");
		//put fields
		for (JAXBModelMetadataField f:listOfFields) {
			sb.append("<Field ");
			
			//put field properties
			for(Map.Entry<QName, String> e:f.getPropMap().entrySet()) {
				sb.append(" "+e.getKey().getLocalPart()+"=\""+escape(e.getValue())+"\"");
			}
			sb.append("/>\n");
		}
		
		sb.append("</Record>");
		return sb.toString();
	}

}
