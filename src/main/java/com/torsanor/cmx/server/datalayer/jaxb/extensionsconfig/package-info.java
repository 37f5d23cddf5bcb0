/**
 * Puts this package's XML types in the extensions-configuration namespace and qualifies their
 * local elements.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/extensions-configuration", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
