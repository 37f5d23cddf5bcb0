/*
 * Holds one named setting with a string value and a display name, and passes the display name
 * through I18N when it is read.
 */
package com.torsanor.cmx.server.em;

import com.torsanor.util.I18N;

import java.io.Serializable;

public class SipProperty implements Serializable{

	static final long serialVersionUID = 1L;
	private String propertyName = null;
	private String propertyValue = null;
	private String propertyDisplayName = null;

	public SipProperty(String propertyName, String propertyValue, String displayName) {
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
		this.propertyDisplayName = displayName;
		if (displayName == null)
			this.propertyDisplayName = displayName;
	}

	public String getPropertyDisplayName() {
		//look up the localized display name
		return I18N.string(propertyDisplayName);
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}
	
	/**
	 * This is the only mutator; HubServerProperty uses it to overwrite the value on each refresh,
	 * and null is accepted.
	 */
	public void setPropertyValue(String value) {
		propertyValue = value;
	}
	
}
