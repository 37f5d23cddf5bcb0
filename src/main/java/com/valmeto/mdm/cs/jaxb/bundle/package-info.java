/**
 * Qualified form puts nested elements, not only the root, in this namespace.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/db-bundle-configuration", elementFormDefault = XmlNsForm.QUALIFIED)
package com.valmeto.mdm.cs.jaxb.bundle;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
