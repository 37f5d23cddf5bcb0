/**
 * Puts this package's XML types in the infrastructure-configuration namespace, with local elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/infrastructure-configuration", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.infrastructureconfig;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
