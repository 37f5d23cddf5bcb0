/**
 * Maps this package to the XrefSystems namespace, so nested color elements are namespace-qualified
 * too.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/XrefSystems", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.e360.xrefsystems;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
