/**
 * Binds this package's JAXB types to the task-configuration namespace; local elements are
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/task-configuration", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.taskconfig;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
