package com.torsanor.cmx.server.em;

//
//  A property read from a database: its product and version, or a setting of an ORS database
//
//----------------------------------------------------------------------------

public class SipDBProperty extends SipProperty {
	/**
	 * Kept fixed so that serialized instances stay readable while the fields are unchanged.
	 */
	static final long serialVersionUID = 1L;

	/**
	 * The display name is an I18N key, as for every SipProperty.
	 */
	public SipDBProperty(String propName, String propValue, String displayName) {
		super(propName, propValue, displayName);
	}

}
