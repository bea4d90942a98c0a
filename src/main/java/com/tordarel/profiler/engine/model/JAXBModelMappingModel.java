/*
 * Holds the metrics mapping, which is the list of fields with the functions selected for each, and
 * loads it from XML. fromXml and fromString both build an unmarshaller that knows this class and
 * JAXBModelProfilerJob. The input may therefore be either a bare listOfFunctions document or a
 * whole job, from which the nested mapping is taken. checkAgainstMetadata then reports fields that
 * the record metadata lacks or types differently.
 */
package com.tordarel.profiler.engine.model;

import java.io.InputStream;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.transform.stream.StreamSource;

import org.jetel.metadata.DataFieldMetadata;
import org.jetel.metadata.DataRecordMetadata;
import org.jetel.util.JAXBContextProvider;

@XmlRootElement(name = "listOfFunctions")
public class JAXBModelMappingModel {

	@XmlElement(name = "metadataField")
	private ArrayList<JAXBModelMappingField> listOfFields;
	
	public JAXBModelMappingModel() {
		this.listOfFields = new ArrayList<>();
	}

	public void addFieldtoList(JAXBModelMappingField field) {
		listOfFields.add(field);
	}

	public ArrayList<JAXBModelMappingField> getListOfFields() {
		return listOfFields;
	}

	/**
	 * A field counts as active when it has at least one function; for example, fields with 2, 0
	 * and 3 functions give 2.
	 */
	public int getActiveFieldsCount() {
		int counter = 0;
		for (JAXBModelMappingField field : listOfFields) {
			if (field.getListOfFunctions().size() > 0) {
				counter++;
			}
		}
		return counter;
	}

	/**
	 * Sums the functions over all fields, so the same example gives 5.
	 */
	public int getActiveMetricsCount() {
		int retValue = 0;
		for (JAXBModelMappingField field : listOfFields) {
			retValue += field.getListOfFunctions().size();
		}
		return retValue;
	}
	
	public static JAXBModelMappingModel fromXml(InputStream is) throws JAXBException {
		
		Unmarshaller unmarshaller = createUnmarshaller();
		
		Object unmarshalled =  unmarshaller.unmarshal(is);
		return castXmlObject(unmarshalled);
		
	}
	
	
	public static JAXBModelMappingModel fromString(String metric) throws JAXBException {
		
		Unmarshaller unmarshaller = createUnmarshaller();
		Object unmarshalled =  unmarshaller.unmarshal(new StreamSource(new StringReader(metric)));
		
		return castXmlObject(unmarshalled);
	
	}
	
	/**
	 * A job document yields its nested mapping, which is null when the job has no listOfFunctions
	 * element; any other root type is rejected with IllegalStateException.
	 */
	private static JAXBModelMappingModel castXmlObject(Object xmlObject) {
		if (xmlObject instanceof JAXBModelMappingModel) {
			return (JAXBModelMappingModel) xmlObject;
		} else if (xmlObject instanceof JAXBModelProfilerJob) {
			return ((JAXBModelProfilerJob)xmlObject).getMappingModel();
		} else {
			throw new IllegalStateException("Unknown XML structure parsed (" + xmlObject.getClass() + ")");
		}
	}

	private static Unmarshaller createUnmarshaller() throws JAXBException {
		return JAXBContextProvider.getInstance().getContext(new Class[]{JAXBModelMappingModel.class,JAXBModelProfilerJob.class}).createUnmarshaller();
	}
	
	/**
	 * Returns a map from field name to message, and an empty map means no problems were found.
	 * Fields without functions are skipped. Because the key is the field name, a name listed twice
	 * keeps only its last message.
	 */
	public Map<String,String> checkAgainstMetadata(DataRecordMetadata metadata) {
		Map<String,String> errors = new HashMap<>();
		
		for (JAXBModelMappingField modelField:listOfFields) {
			if (modelField.getListOfFunctions().size() == 0) continue;
			// correct field referenced?
			String modelFieldName = modelField .getName();
			DataFieldMetadata metadataField=metadata.getField(modelFieldName);
			if (metadataField == null) {
				errors.put(modelFieldName,MessageFormat.format("Field ''{0}'' not found in the input metadata.", modelFieldName));
			} else {
				// correct field type selected?
				if (modelField.getDataType() != metadataField.getDataType()) {
					errors.put(modelFieldName,MessageFormat.format("Field ''{0}'' metadata type ''{1}'' does not match field type ''{2}'' defined in metrics mapping.", 
							modelFieldName, metadataField.getDataType().getName(), modelField.getDataType().getName()));
				}
			}
		}
				
		return errors;
	}

}
