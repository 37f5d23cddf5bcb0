/*
 * Top-level view node, parented by a ViewConfig, whose element also names the CO the view is based
 * on.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewRootElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * View Root definition
 * 
 */
public class ViewRoot extends ViewNode<ViewRootElement, ViewConfig>
        implements BEObject {

    private static final long serialVersionUID = -7238597562683527169L;

    public ViewRoot() {
        this(new ViewRootElement());
    }

    public ViewRoot(ViewRootElement dataObject) {
        super(dataObject);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The global uid is the parent's uid extended with Views and the trimmed view name; a null
        // name becomes empty, and the root must have a parent.
        String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Views", StringUtils.trimToEmpty(this.getDataObject().getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.VIEW_ROOT;
    }

    /**
     * getCoName definition
     * 
     * @return String returned
     */
    public String getCoName() {
        // Reads the element's co attribute.
        return this.getDataObject().getCo();
    }

    /**
     * setCoName definition
     */
    public void setCoName(String coName) {
        this.getDataObject().setCo(coName);
    }

}
