package com.tordarel.profiler.engine.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * This element defines local file that should be profiled. 
 */ 
@XmlAccessorType(XmlAccessType.NONE)
public class JAXBModelSourceLocalFile {
	
	/**
	 * Kept-length limit used by toString.
	 */
	private static final int MAX_PATH_LEN = 60;

	/**
	 * Path to the local file
	 */
	@XmlAttribute(name = "file")
	private String path2LocalFile;

	/**
	 * Charset of file that should be read, e.g. ISO-8859-1
	 */
	@XmlAttribute(name = "charset")
	private String charset;
	
	public String getPath2LocalFile() {
		return path2LocalFile;
	}

	public void setPath2LocalFile(String path2LocalFile) {
		this.path2LocalFile = path2LocalFile;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String toString() {
	    return "File: " + shortenPath(path2LocalFile, MAX_PATH_LEN) + "; Charset: " + charset;
	    
	}
	
	/**
	 * Shortens file path to its last {@code maxLength} characters, starting at a path separator where possible.  
	 * @param path {@link String} file path to shorten
	 * @param maxLength {@link Integer} maximum length of the kept part of {@code path}
	 * @return {@link String} the path itself if short enough, otherwise its kept part prefixed with "..."
	 */
	public static String shortenPath(String path, int maxLength) {
	    // Path must be non-null and maxLength non-negative; a negative maxLength makes substring
	    // throw.
	    int length = path.length();
	    if (length <= maxLength) return path;
	    
	    String separator;
	    // "/" is checked first, so a path mixing both separators is split on "/" only.
	    if (path.contains("/")) {
	        separator = "/"; // default unix path
	    } else if (path.contains("\\")) {
	        separator = "\\"; // windows
	    } else {
	        separator = null;
	    }
	        
	    // keep the last maxLength characters, or the part from the first separator within them
	    if (separator == null) {
	        return "..." + path.substring(path.length() - maxLength);
	    } else {
	        // Example: "/home/user/data/input.csv" (25 chars) with maxLength 12 searches from
	        // index 13, finds "/" at 15 and returns ".../input.csv". The result is at most
	        // maxLength + 3 characters.
	        int maxSlash = path.indexOf(separator, length - maxLength);
	        if (maxSlash == -1) { // no separator within the kept part, keep the last maxLength characters
	            return "..." + path.substring(length - maxLength);
	        } else {
	            return "..." + path.substring(maxSlash);
	        }
	    }
	}

}
