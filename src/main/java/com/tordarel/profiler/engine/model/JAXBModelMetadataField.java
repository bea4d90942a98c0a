/*
 * Captures every XML attribute of one metadata field element in a QName-keyed map, which
 * JAXBModelMetadataRecord.serialize writes back out as Field attributes.
 */
package com.tordarel.profiler.engine.model;

import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.NONE)
public class JAXBModelMetadataField {
	
	@XmlAnyAttribute
	private HashMap<QName, String> propMap;

	public HashMap<QName, String> getPropMap() {
		return propMap;
	}

	public void setPropMap(HashMap<QName, String> propMap) {
		this.propMap = propMap;
	}
	
	
	

}
