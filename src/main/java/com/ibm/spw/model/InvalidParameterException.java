package com.ibm.spw.model;

/**
 * 
 * Exception thrown when an invalid input parameter is detected.
 * This can be thrown from most methods that take parameters.
 * 
 */
public class InvalidParameterException extends AbstractSPWException {
	public static final String copyright = "Copyright IBM 2006";

	/**
	 * The only constructor always overwrites these defaults, even with null, so "not provided" is
	 * never seen after construction.
	 */
	String sParameter = "not provided";
	String sValue = "not provided";
	/**
	 * @param parameter the name of the parameter that was invalid.
	 * @param value the value that was passed into the method that was 
	 * 		invalid.
	 */
	public InvalidParameterException(String parameter, String value) {
		super();
		sParameter = parameter;
		sValue = value;
	}

	
	/**
	 * @return the name of the parameter that was invalid.
	 */
	public String getParamter() {
		return sParameter;
	}

	/**
	 * @return the value of the invalid parameter
	 */
	public String getValue() {
		return sValue;
	}
}
