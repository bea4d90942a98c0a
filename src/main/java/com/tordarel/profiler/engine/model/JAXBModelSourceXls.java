/*
 * JAXB-bound description of a spreadsheet source to profile. The xlsfile, sheetNumber, sheetName
 * and charset attributes map onto plain string fields through getters and setters, and toString
 * builds a one-line label from them.
 */
package com.tordarel.profiler.engine.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * This element defines xls file to be profiled
 */
@XmlAccessorType(XmlAccessType.NONE)
public class JAXBModelSourceXls {
	
	@XmlAttribute(name = "xlsfile")
	private String xlsFile;
	
	/**
	 * Kept as the raw attribute text; nothing here parses it as a number.
	 */
	@XmlAttribute(name = "sheetNumber")
	private String sheetNumber;
	
	@XmlAttribute(name = "sheetName")
	private String sheetName;

	@XmlAttribute(name = "charset")
	private String charset;
	
	public String getXlsFile() {
		return xlsFile;
	}

	public void setXlsFile(String xlsFile) {
		this.xlsFile = xlsFile;
	}

	public String getSheetName() {
		return sheetName;
	}

	public String getSheetNumber() {
		return sheetNumber;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public void setSheetNumber(String sheetNumber) {
		this.sheetNumber = sheetNumber;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String toString() {
		// A non-empty sheet name wins over the number. An empty name with no number gives "[]".
		String sheet = sheetName != null && !sheetName.isEmpty() ? sheetName : (sheetNumber != null ? sheetNumber : "");
		// The path is cut to its last 55 characters through the shared helper. For example, a
		// 70-character path becomes "..." plus the part starting at the first separator within
		// those 55 characters.
		return "Excel sheet: " + JAXBModelSourceLocalFile.shortenPath(xlsFile, 55) + " [" + sheet
				+ "]; Charset: " + charset;
	}
	
	
}
