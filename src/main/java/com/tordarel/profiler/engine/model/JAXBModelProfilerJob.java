/*
 * Represents a whole profiler job as the job XML element: identity and dates, sampling settings,
 * the data source, the metrics mapping and a list of property elements. Properties are resolved
 * lazily. A PropertyCache is built from the property elements and the loader set by setContextURL.
 * The cache is dropped whenever a property is added or the context URL changes, so the next
 * getPropertyValue or init call rebuilds it.
 */
package com.tordarel.profiler.engine.model;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetel.util.JAXBContextProvider;

@XmlRootElement(name="job")
@XmlAccessorType(XmlAccessType.NONE)
public class JAXBModelProfilerJob {

	@XmlAttribute(name="name")
	private String jobName;
	
	@XmlAttribute(name="desc")
	private String jobDescription;
	
	@XmlAttribute(name="created")
	private Date created;
	
	@XmlAttribute(name="modified", required = false)
	private Date modified;
	
	/**
	 * Final and assigned in the constructors; the no-arg constructor, which JAXB instantiates,
	 * generates a random UUID.
	 */
	@XmlAttribute(name="uuid")
	private final String uuid;
	
	@XmlElement(name="property")
	private List<JAXBModelProperty> propertyElements;
	
	@XmlElement(name="sampling")
	private JAXBModelSampling sampling;
	
	/**
	 * Created at construction so that setMetadata can delegate to it right away.
	 */
	@XmlElement(name="source")
	private JAXBModelSource source = new JAXBModelSource();
	
	@XmlElement(name="listOfFunctions")
	private JAXBModelMappingModel model;
	
	private PropertyCache properties;
	
	private PropertiesLoader propertiesLoader;

	public JAXBModelMappingModel getMappingModel() {
		return model;
	}
	
	public void setMappingModel(JAXBModelMappingModel model) {
		this.model = model;
	}

	public JAXBModelProfilerJob(){
		uuid=UUID.randomUUID().toString();
	}

	/**
	 * Replaces the loader and drops the cached properties so the next lookup resolves against the
	 * new URL; getContextURL dereferences the loader, so it needs this call first.
	 */
	public void setContextURL(URL contextUrl) {
		propertiesLoader = new PropertiesLoader(contextUrl);
		properties = null;
	}

	public URL getContextURL() {
		return propertiesLoader.getContextUrl();
	}
	
	public static JAXBModelProfilerJob fromInputStream(InputStream is) throws JAXBException{
		return (JAXBModelProfilerJob) JAXBContextProvider.getInstance().getContext(new Class[]{JAXBModelProfilerJob.class}).createUnmarshaller().unmarshal(is);
	}

	/**
	 * The copy gets a fresh uuid and creation date but shares sampling, source, mapping and
	 * property list objects with job. A null newJobName keeps the old name. The loader is not
	 * copied, so setContextURL is needed again before property lookups.
	 */
	public JAXBModelProfilerJob(JAXBModelProfilerJob job, String newJobName) throws CloneNotSupportedException {
		this();
		jobName = newJobName != null ? newJobName : job.jobName;
		jobDescription = job.jobDescription;
		created = new Date();
		modified = null;
		sampling = job.sampling;
		source = job.source;
		model = job.model;
	
		propertyElements = job.propertyElements;
	}
	
	public JAXBModelProfilerJob(String uuid){
		this.uuid=uuid;
	}

	public void setJobName(String name){
		this.jobName=name;
	}
	
	public String getJobName(){
		return jobName;
	}
	
	public void setJobDescription(String desc){
		this.jobDescription=desc;
	}
	
	public String getJobDescription(){
		return jobDescription;
	}
	
	public void setCreated(Date d){
		created=d;
	}
	
	public Date getCreated(){
		return created;
	}
	
	public void setMetadata(JAXBModelMetadata mmd){
		source.setMetadata(mmd);
	}
	
	public JAXBModelSource getSource(){
		return source;
	}
	
	public String getUuid(){
		return uuid;
	}

	public JAXBModelSampling getSampling() {
		return sampling;
	}
	
	public void setSampling(JAXBModelSampling sampling) {
		this.sampling = sampling;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}
	
	/**
	 * Builds the cache on first use; if setContextURL was never called, the cache receives a null
	 * loader.
	 */
	public String getPropertyValue(String propertyKey) throws FileNotFoundException, IOException {
		if (properties == null) {
			initProperties();
		}
		return properties.getPropertyValue(propertyKey);
	}
	
	/**
	 * Unlike getPropertyValue, this does not build the cache, so it returns null until init or a
	 * lookup has run, and again after addProperty.
	 */
	public Properties getProperties() {
		if (properties == null) {
			return null;
		}
		return properties.getProperties();
	}

	public void init() throws FileNotFoundException, IOException {
		initProperties();
	}
	
	private void initProperties() throws FileNotFoundException, IOException {
		properties = new PropertyCache(propertyElements, propertiesLoader);
	}
	
	/**
	 * Creates the list on first use and clears the cache so the new entry is seen on the next
	 * lookup.
	 */
	public void addProperty(String name, String value, String contextPath) {
		if (propertyElements == null) {
			propertyElements = new ArrayList<>();
		}
		propertyElements.add(new JAXBModelProperty(name, value, contextPath));
		properties = null;
	}
	
	public void addProperty(String name, String value) {
		if (propertyElements == null) {
			propertyElements = new ArrayList<>();
		}
		propertyElements.add(new JAXBModelProperty(name, value));
		properties = null;
	}

	/**
	 * @return the propertyElements
	 */
	public List<JAXBModelProperty> getPropertyElements() {
		return propertyElements;
	}
	
}
