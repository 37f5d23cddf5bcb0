/*
 * Marks a view node read from a viewMany child; it adds no members, so only its class separates it
 * from a viewOne node.
 */
package com.torsanor.cmx.server.datalayer.jaxb.viewconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewMany")
public class ViewManyElement
    extends ViewNodeElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;

}
