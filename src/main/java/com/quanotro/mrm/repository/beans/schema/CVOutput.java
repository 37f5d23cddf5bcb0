/*
 * Represents one transformation output built from a CVInOutElement; its global uid is the parent's
 * uid extended by a "Transformation Outputs" segment and its trimmed name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVInOutElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Output configuration object.
 */
public class CVOutput extends CVInOut {
    private static final long serialVersionUID = 1L;

    public CVOutput(CVInOutElement dataObject) {
        super(dataObject);
    }
    public CVOutput() {
    }

    @Override
    public String[] getGlobalUid(MrmRepository mrmRepository) {
        // Needs a parent, which CVTransformation sets when it builds or adds the output; a null
        // name becomes an empty final uid segment.
        String[] puid = getParent().getGlobalUid(mrmRepository);
        return HubObject.appendGlobalUid(puid, "Transformation Outputs", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository mrmRepository) {
        return QuanotroObjectType.TRANSFORMATION_OUTPUT;
    }

}
