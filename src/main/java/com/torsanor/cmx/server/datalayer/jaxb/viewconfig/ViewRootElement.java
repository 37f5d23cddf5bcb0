/*
 * Top-level view node listed under the view configuration. Besides the base node's name, label,
 * fields and nested nodes, it carries an optional co attribute, which stays null when absent.
 */
package com.torsanor.cmx.server.datalayer.jaxb.viewconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewRoot")
public class ViewRootElement
    extends ViewNodeElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "co")
    protected String co;

    public String getCo() {
        return co;
    }

    public void setCo(String value) {
        this.co = value;
    }

}
