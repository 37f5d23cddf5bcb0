/*
 * Wraps a RoleSetElement as a list of MetaRole children plus an optional MetaOtherRoles child,
 * with this set as their parent. setDataObject builds the wrappers from the element. addRole,
 * removeRole and setOtherRoles change the wrapper field and the element's list or field together.
 * getChildObjects returns a fresh list of the roles followed by the other-roles child.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.OtherRolesElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.RoleElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.RoleSetElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractRoleSet<ELEMENT extends RoleSetElement, PARENT extends XmlObject> extends XmlObject<ELEMENT, PARENT> {

    private static final long serialVersionUID = 1L;

    private List<MetaRole> roles = new ArrayList<>();
    private MetaOtherRoles otherRoles;

    public AbstractRoleSet(ELEMENT dataObject) {
        super(dataObject);
    }

    @Override
    public Collection<Object> getChildObjects() {
        List<Object> objects = new ArrayList<>();
        objects.addAll(roles);
        if (otherRoles != null) {
            objects.add(otherRoles);
        }
        return objects;
    }

    @Override
    public void setDataObject(ELEMENT dataObject) {
        super.setDataObject(dataObject);
        OtherRolesElement otherRolesElement = dataObject.getOtherRoles();
        // The other-roles wrapper is created only when the element carries one; otherwise the
        // field is left as it was.
        if (otherRolesElement != null) {
            otherRoles = new MetaOtherRoles();
            otherRoles.setParent(this);
            otherRoles.setDataObject(otherRolesElement);
        }
        List<RoleElement> roleElements = dataObject.getRole();
        for (RoleElement roleElement : roleElements) {
            MetaRole role = new MetaRole();
            role.setParent(this);
            role.setDataObject(roleElement);
            roles.add(role);
        }
    }

    public List<MetaRole> getRoles() {
        return roles;
    }

    public void addRole(MetaRole role) {
        // ArrayList.add always returns true, so the role is always attached and appended to the
        // element list.
        if (roles.add(role)) {
            role.setParent(this);
            getDataObject().getRole().add(role.getDataObject());
        }
    }

    public void removeRole(MetaRole role) {
        // Only a role held by this set is detached and removed from the element.
        if (roles.remove(role)) {
            role.setParent(null);
            getDataObject().getRole().remove(role.getDataObject());
        }
    }

    public MetaOtherRoles getOtherRoles() {
        return otherRoles;
    }

    public void setOtherRoles(MetaOtherRoles otherRoles) {
        // The old child is detached from both the wrapper and the element before the new one is
        // set, so passing null clears it.
        if (this.otherRoles != null) {
            this.otherRoles.setParent(null);
            this.otherRoles = null;
            getDataObject().setOtherRoles(null);
        }
        if (otherRoles != null) {
            otherRoles.setParent(this);
            this.otherRoles = otherRoles;
            getDataObject().setOtherRoles(otherRoles.getDataObject());
        }
    }

}
