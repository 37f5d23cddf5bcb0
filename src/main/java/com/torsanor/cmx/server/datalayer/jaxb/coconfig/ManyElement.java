/*
 * Binds the Many XML type; it adds no members to ChildElement, so the class serves only to give
 * that schema type its own Java type.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Many")
public class ManyElement
    extends ChildElement
    implements Serializable
{

    private static final long serialVersionUID = 1L;

}
