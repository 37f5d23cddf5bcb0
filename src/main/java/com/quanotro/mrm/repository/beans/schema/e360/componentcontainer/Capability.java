/*
 * Wraps one capability element of a layout as a repository object under its parent Layout, giving
 * it a display name, a global UID path and an object type.
 */
package com.quanotro.mrm.repository.beans.schema.e360.componentcontainer;

import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.CapabilityTypeElement;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class Capability extends XmlObject<CapabilityTypeElement, Layout> {

    public Capability() {
        this(new CapabilityTypeElement());
    }

    public Capability(CapabilityTypeElement dataObject) {
        super(dataObject);
    }

    @Override
    public String getName() {
        // Joins type and name with a colon, so type "tab" and name "Main" give "tab:Main"; a null
        // part appears as the text null.
        return getDataObject().getType() + ':' + getDataObject().getName();
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        final String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Capabilities", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.E360_COMPONENTCONTAINER_CAPABILITY;
    }
}
