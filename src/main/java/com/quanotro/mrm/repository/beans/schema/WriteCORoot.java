/*
 * Top-level node of a Write CO tree, owned by a WriteCOConfig; child handling comes from
 * WriteCOAbstract, and this class adds only its identifier and object type.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.valmeto.mdm.cs.jaxb.writeco.WriteRootElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Defines the Write CO Element
 */
public class WriteCORoot extends WriteCOAbstract<WriteRootElement, WriteCOConfig> {

    private static final long serialVersionUID = 1L;

    public WriteCORoot() {
        this(new WriteRootElement());
    }

    public WriteCORoot(WriteRootElement dataObject) {
        super(dataObject);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The path is the configuration's fixed identifier plus the "Roots" group and the trimmed
        // name.
        String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Roots", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.WRITE_CO_ROOT;
    }

}
