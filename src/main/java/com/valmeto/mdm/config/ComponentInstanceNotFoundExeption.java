package com.valmeto.mdm.config;

/**
 *remote exception for indicating the absence of a specific component model 
 *
 */
public class ComponentInstanceNotFoundExeption extends Exception{
	/**
	 * serial version id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * default constructor
	 */
	public ComponentInstanceNotFoundExeption(){
		// Carries no message, so getMessage() returns null for callers that only need to detect
		// the absence.
		super();
	}
	/**
	 * a constructor for customizing a message exception
	 * @param message exception message
	 */
	public ComponentInstanceNotFoundExeption(String message){
		// The message travels with the exception when it is marshalled back to a remote caller.
		super (message);
	}
}
