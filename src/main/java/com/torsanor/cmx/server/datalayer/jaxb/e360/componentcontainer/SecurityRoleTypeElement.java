package com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for securityRoleType complex type: a security role a layout is shown to, identified by its role id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securityRoleType")
public class SecurityRoleTypeElement implements Serializable {

    // Bumping this constant makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    /**
     * An absent roleId attribute leaves this null; a null roleId is omitted on marshalling.
     */
    @XmlAttribute(name = "roleId")
    protected String roleId;

    /**
     * Gets the value of the roleId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * Sets the value of the roleId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRoleId(String value) {
        // No checks are made; the role id is stored exactly as given.
        this.roleId = value;
    }

}
