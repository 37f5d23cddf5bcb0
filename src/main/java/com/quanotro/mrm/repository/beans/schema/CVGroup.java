/*
 * Wraps a transformation group element that holds a source and a target and sits under another
 * group. When the stored name is blank, the name falls back to the target. That effective name
 * also feeds the global id, which extends the parent group's id with "Groups". The getters that
 * take a repository ignore it and return the stored values.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVGroupElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class CVGroup
    extends AbstractCVGroup<CVGroupElement, AbstractCVGroup<?, ?>> {

    private static final long serialVersionUID = 4226761288861331929L;

    public CVGroup() {
        this(new CVGroupElement());
    }
    
    public CVGroup(CVGroupElement dataObject) {
        super(dataObject);
    }

    /**
     * For example, a name of "  " with target "Addr" gives "Addr", while a name of "X" wins over
     * any target.
     */
    @Override
    public String getName() {
        // if name is blank then we need to return the target
        return StringUtils.isBlank(getDataObject().getName()) ? getTarget() : getDataObject().getName();
    }

    public String getSource() {
        return getDataObject().getSource();
    }

    public String getTarget() {
        return getDataObject().getTarget();
    }

    public void setSource(String source) {
        getDataObject().setSource(source);
    }

    public void setTarget(String target) {
        getDataObject().setTarget(target);
    }

    @Override
    public String getSource(MrmRepository repository) {
        return getSource();
    }

    @Override
    public String getTarget(MrmRepository repository) {
        return getTarget();
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // When both the name and the target are null or blank, trimToEmpty makes the last id
        // segment the empty string.
        String[] parentUid = ((AbstractCVGroup<?,?>) getParent()).getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Groups", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TRANSFORMATION_GROUP;
    }
}
