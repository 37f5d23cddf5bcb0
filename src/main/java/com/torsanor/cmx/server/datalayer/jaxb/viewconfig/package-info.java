/**
 * Places every class in this package in the view-configuration namespace and requires child
 * elements to be namespace-qualified.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/view-configuration", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.viewconfig;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
