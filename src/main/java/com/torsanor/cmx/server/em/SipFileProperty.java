package com.torsanor.cmx.server.em;

//
//  A property set which can be (re)loaded from any file in the classpath
//
//----------------------------------------------------------------------------

public class SipFileProperty extends SipProperty {
	static final long serialVersionUID = 1L;
	//the relative path of the property file
	private String propertyFileLocation = null;
	//the server type
	private String serverType = null;

	/**
	 * Only this constructor sets the file location and server type; the three-argument one leaves
	 * both null.
	 */
	public SipFileProperty(String propName, String propValue, String displayName,String fileLocation , String serverType ) {
		super(propName, propValue, displayName);
		this.propertyFileLocation = fileLocation;
		this.serverType = serverType;
	}
	
	public SipFileProperty(String propName, String propValue, String displayName) {
		super(propName, propValue, displayName);
	}

	public String getPropertyFileLocation() {
		return propertyFileLocation;
	}

	public void setPropertyFileLocation(String propertyFileLocation) {
		this.propertyFileLocation = propertyFileLocation;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}
	
}
