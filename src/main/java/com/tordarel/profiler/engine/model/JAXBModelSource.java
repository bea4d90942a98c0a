package com.tordarel.profiler.engine.model;

import java.io.InputStream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Source to profile (TordaRel standard data input). 
 * This element may be a local file, a database table, an xls file or a graph data stream. This
 * element defines one of the standard data sources that are defined in TordaRel.
 */ 
@XmlAccessorType(XmlAccessType.NONE)
public class JAXBModelSource {
    
	@XmlElement(name = "metadata")
    private JAXBModelMetadata metadata;
    
    @XmlElement(name = "localfile")
    private JAXBModelSourceLocalFile localFile;
    
    @XmlElement(name = "databaseTable")
    private JAXBModelSourceDatabaseTable databaseTable;
    
    @XmlElement(name = "xls")
    private JAXBModelSourceXls xls;
    
    /**
     * Not annotated, so JAXB never binds it under XmlAccessType.NONE; it is set only through
     * setGraphDataStream.
     */
    private InputStream graphDataStream;
	
	
	public JAXBModelMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(JAXBModelMetadata metadata) {
		this.metadata = metadata;
	}

	public JAXBModelSourceDatabaseTable getDatabaseTable() {
		return databaseTable;
	}

	public void setDatabaseTable(JAXBModelSourceDatabaseTable databaseTable) {
		this.databaseTable = databaseTable;
	}

	public JAXBModelSourceLocalFile getLocalFile() {
		return localFile;
	}

	public void setLocalFile(JAXBModelSourceLocalFile localFile) {
		this.localFile = localFile;
	}

    public JAXBModelSourceXls getXls() {
		return xls;
	}

	public void setXls(JAXBModelSourceXls xls) {
		this.xls = xls;
	}

	public InputStream getGraphDataStream() {
		return graphDataStream;
	}

	public void setGraphDataStream(InputStream graphDataStream) {
		this.graphDataStream = graphDataStream;
	}

	/**
	 * Gets string representation of the source
	 * @return description of the first source that is set
	 */
	public String toString() {
		// When several sources are set, the first in this order wins: local file, database table,
		// xls, graph stream.
		if (localFile != null) return localFile.toString();
		if (databaseTable != null) return databaseTable.toString();
		if (xls != null) return xls.toString();
		if (graphDataStream != null) return "ETL Graph Data Records";
		return "no source specified";
	}

	/**
	 * True only when no source of any kind is set; metadata is not checked, so a source with
	 * metadata alone still counts as null.
	 */
	public boolean isNull() {
		return (localFile == null && databaseTable == null && xls == null && graphDataStream == null);
	}

}
