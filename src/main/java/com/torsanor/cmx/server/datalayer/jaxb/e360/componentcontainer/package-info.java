/**
 * Places every element of this package's classes in one namespace, qualifying local elements too.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/ComponentContainer", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
