/**
 * Places the types and local elements of this package in the searchable configuration namespace,
 * qualified.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/searchable-co-configuration", elementFormDefault = XmlNsForm.QUALIFIED)
package com.valmeto.mdm.co.jaxb.searchableco;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
