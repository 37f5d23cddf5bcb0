/*
 * Marks a view node read from a viewOne child; it adds nothing to its base, so only its class
 * separates it from a viewMany node.
 */
package com.torsanor.cmx.server.datalayer.jaxb.viewconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewOne")
public class ViewOneElement
    extends ViewNodeElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;

}
