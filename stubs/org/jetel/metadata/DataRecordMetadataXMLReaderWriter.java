// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.metadata;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetel.exception.XMLConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads record metadata from {@code <Record name="..." fieldDelimiter="..."><Field name="..."
 * type="..."/></Record>}.
 */
public class DataRecordMetadataXMLReaderWriter {

	public static DataRecordMetadata read(InputStream in) throws XMLConfigurationException {
		try {
			Element record = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			DataRecordMetadata metadata = new DataRecordMetadata(record.getAttribute("fieldDelimiter"));
			NodeList fields = record.getElementsByTagName("Field");
			for (int i = 0; i < fields.getLength(); i++) {
				Element field = (Element) fields.item(i);
				metadata.addField(new DataFieldMetadata(field.getAttribute("name"), DataFieldType.fromName(field.getAttribute("type"))));
			}
			return metadata;
		} catch (Exception e) {
			throw new XMLConfigurationException("Cannot read the record metadata", e);
		}
	}

}
