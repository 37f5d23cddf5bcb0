/**
 * Qualified form also places nested elements in this namespace.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/cs/write-co-configuration", elementFormDefault = XmlNsForm.QUALIFIED)
package com.valmeto.mdm.cs.jaxb.writeco;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
