/**
 * QUALIFIED places nested labelFormatter elements in the MatchMerge namespace; the co attribute
 * stays unqualified.
 */
@XmlSchema(namespace = "http://www.valmeto.com/mdm/MatchMerge", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torsanor.cmx.server.datalayer.jaxb.e360.matchmerge;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
