/*
 * Maps record metadata given as a metadataFile attribute pointing to a file, an inline record
 * element, or both; this class stores both values and does not choose between them.
 */
package com.tordarel.profiler.engine.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class JAXBModelMetadata {
	
	@XmlAttribute(name="metadataFile")
	private String path2MetadataFile;
	
	@XmlElement(name="record")
	private JAXBModelMetadataRecord record;
	
	public void setModelMetadataRecord(JAXBModelMetadataRecord mrec){
		record=mrec;
	}
	
	public JAXBModelMetadataRecord getModelMetadataRecord(){
		return record;
	}
	
	public void setPath2MetadataFile(String p2file){
		path2MetadataFile=p2file;
	}
	
	public String getPath2MetadataFile(){
		return path2MetadataFile;
	}

}
