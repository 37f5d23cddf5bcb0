/**
 * Puts this package's types in the co-configuration namespace and namespace-qualifies their local
 * elements, unless a field names another namespace.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/co-configuration", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
