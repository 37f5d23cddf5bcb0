/**
 * Maps this package to the RootCo namespace, so nested child elements are namespace-qualified too.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/RootCo", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.e360.rootco;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
