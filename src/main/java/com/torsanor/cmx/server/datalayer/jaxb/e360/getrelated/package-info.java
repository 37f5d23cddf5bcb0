/**
 * getRelated and its filter elements share the GetRelated namespace; label, honorDirection and
 * readonly remain unqualified attributes.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/GetRelated", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.e360.getrelated;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
