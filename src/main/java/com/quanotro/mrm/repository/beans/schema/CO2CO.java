/*
 * Binds a CO-to-CO transformation mapping to its XML element and reads and writes the element's CO
 * value. That single CO serves as both the source and the target of the mapping. The global UID
 * sits under the parent's UID.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CO2COElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Represents <b>CO 2 CO</b> element of the XML according to N tier transformations model.
 * 
 */

public class CO2CO extends CVMapping<CO2COElement> {

    private static final long serialVersionUID = -8666359212202653349L;

    public CO2CO() {
        this(new CO2COElement());
    }

    public CO2CO(CO2COElement dataObject) {
        super(dataObject);
    }

    public String getCo() {
        return getDataObject().getCo();
    }

    public void setCo(String co) {
        getDataObject().setCo(co);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // The UID is the parent's UID plus the fixed segment "CO to CO Mappings" and the trimmed
        // name, so a null name gives an empty last segment.
        return HubObject.appendGlobalUid(parentUid, "CO to CO Mappings", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TRANSFORMATION_CO2CO;
    }

    /**
     * Returns the same CO as getTarget, because one CO value describes both ends of the mapping.
     */
    @Override
    public String getSource(MrmRepository repository) {
        return getCo();
    }

    @Override
    public String getTarget(MrmRepository repository) {
        return getCo();
    }

}
