/**
 * QUALIFIED places nested elements such as widgetContent in the ExternalLink namespace, not only
 * the root.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/ExternalLink", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.e360.externallink;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
