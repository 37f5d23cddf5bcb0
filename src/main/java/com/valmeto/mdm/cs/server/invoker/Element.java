package com.valmeto.mdm.cs.server.invoker;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * Base CO element representation.
 */
public interface Element extends Serializable {
	/** XPath name format */
	String getName();
	
	/** Global name format */
	String getFullName();

	/** Matching XML type */
	QName getXmlType();
}
