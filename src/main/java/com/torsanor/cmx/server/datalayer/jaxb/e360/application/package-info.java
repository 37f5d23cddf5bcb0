/**
 * Puts every JAXB-bound class in this package into the schema's namespace, with their local child
 * elements namespace-qualified.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/e360Application", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.e360.application;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
