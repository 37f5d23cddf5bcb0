/*
 * Binds the NodeFilter XML type in the meta-configuration namespace. It holds two optional
 * RoleSetElement children plus name and node attributes, all set by JAXB through the fields.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NodeFilter", namespace = "http://www.valmeto.com/mdm/meta-configuration", propOrder = {
    "allowNoRecords",
    "denyNoRecords"
})
public class NodeFilterElement
        implements Serializable {

    private static final long serialVersionUID = 1L;
    // Unannotated fields under FIELD access become child elements named after the field. propOrder
    // requires allowNoRecords to come before denyNoRecords, and each is null when its element is
    // absent.
    protected RoleSetElement allowNoRecords;
    protected RoleSetElement denyNoRecords;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "node")
    protected String node;

    public RoleSetElement getAllowNoRecords() {
        return allowNoRecords;
    }
    
    public void setAllowNoRecords(RoleSetElement value) {
        this.allowNoRecords = value;
    }

    public RoleSetElement getDenyNoRecords() {
        return denyNoRecords;
    }
    
    public void setDenyNoRecords(RoleSetElement value) {
        this.denyNoRecords = value;
    }

    public String getName() {
        return name;
    }
    
    public void setName(String value) {
        this.name = value;
    }

    public String getNode() {
        return node;
    }
    
    public void setNode(String value) {
        this.node = value;
    }

}
