/**
 * Binds this package's JAXB types to the transformation-configuration namespace, with qualified
 * local elements.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/transformation-configuration", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.transformconfig;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
