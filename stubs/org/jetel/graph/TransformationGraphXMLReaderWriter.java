// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.graph;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetel.exception.XMLConfigurationException;
import org.jetel.graph.runtime.GraphRuntimeContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads graph files; the stand-in reads parameter files only.
 */
public class TransformationGraphXMLReaderWriter {

	private final GraphRuntimeContext runtimeContext;

	public TransformationGraphXMLReaderWriter(GraphRuntimeContext runtimeContext) {
		this.runtimeContext = runtimeContext;
	}

	/**
	 * Reads {@code <GraphParameters><GraphParameter name="..." value="..."/></GraphParameters>}
	 * from fileUrl, resolved against the runtime context's URL.
	 */
	public GraphParameters readGraphParameters(String fileUrl) throws XMLConfigurationException {
		try (InputStream in = new URL(runtimeContext.getContextURL(), fileUrl).openStream()) {
			NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("GraphParameter");
			GraphParameters parameters = new GraphParameters();
			for (int i = 0; i < elements.getLength(); i++) {
				Element element = (Element) elements.item(i);
				parameters.addGraphParameter(element.getAttribute("name"), element.getAttribute("value"));
			}
			return parameters;
		} catch (Exception e) {
			throw new XMLConfigurationException("Cannot read graph parameters from " + fileUrl, e);
		}
	}

}
