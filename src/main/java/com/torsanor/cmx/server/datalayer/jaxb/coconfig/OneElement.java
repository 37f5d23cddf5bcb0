/*
 * Binds the One XML type; it adds nothing to ChildElement, so instances differ from ManyElement
 * only by their class and schema type name.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "One")
public class OneElement
    extends ChildElement
    implements Serializable
{

    private static final long serialVersionUID = 1L;

}
