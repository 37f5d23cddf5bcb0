/*
 * Binds the RoleSet type in the meta-configuration namespace: a repeatable role child followed by
 * an optional otherRoles marker. It is the base of DefaultValueElement, FilterValueElement and
 * OtherValuesElement, registered via @XmlSeeAlso. NodeFilterElement uses it directly for its two
 * children.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RoleSet", namespace = "http://www.valmeto.com/mdm/meta-configuration", propOrder = {
    "role",
    "otherRoles"
})
@XmlSeeAlso({
    DefaultValueElement.class,
    FilterValueElement.class,
    OtherValuesElement.class
})
public class RoleSetElement
        implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<RoleElement> role;
    protected OtherRolesElement otherRoles;

    public List<RoleElement> getRole() {
        // Lazily created live list with no setter; add roles through the returned list.
        if (role == null) {
            role = new ArrayList<RoleElement>();
        }
        return this.role;
    }

    public OtherRolesElement getOtherRoles() {
        return otherRoles;
    }

    public void setOtherRoles(OtherRolesElement value) {
        this.otherRoles = value;
    }

}
