/**
 * Puts this package's types in the domain-configuration namespace, the same one ObjectFactory's
 * root element names use.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/domain-configuration", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.domainvalidation;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
