/**
 * QUALIFIED places nested hmConfiguration elements in the GetOneHop namespace; its uid and size
 * attributes stay unqualified.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/GetOneHop", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.e360.getonehop;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
