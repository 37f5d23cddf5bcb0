/*
 * Wraps a security role element inside a Layout, taking its name from the role id and building its
 * global uid from the layout's uid with a Roles segment.
 */
package com.quanotro.mrm.repository.beans.schema.e360.componentcontainer;

import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.SecurityRoleTypeElement;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class Role extends XmlObject<SecurityRoleTypeElement, Layout> {

    public Role() {
        this(new SecurityRoleTypeElement());
    }

    public Role(SecurityRoleTypeElement dataObject) {
        super(dataObject);
    }

    @Override
    public String getName() {
        return getDataObject().getRoleId();
    }

    /**
     * Needs a parent layout; a null role id becomes an empty last segment through trimToEmpty.
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = this.getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Roles", StringUtils.trimToEmpty(this.getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.E360_COMPONENTCONTAINER_ROLE;
    }

}
