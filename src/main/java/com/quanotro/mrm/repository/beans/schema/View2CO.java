/*
 * Mapping bean backed by a View2COElement. Its source is the stored view name, and its target is
 * the CO of a view root with that name, looked up in the repository's view configuration.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.View2COElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class View2CO extends CVMapping<View2COElement> {
    private static final long serialVersionUID = -3908267666620690484L;

    public View2CO() {
        this(new View2COElement());
    }

    public View2CO(View2COElement dataObject) {
        super(dataObject);
    }

    public String getView() {
        return getDataObject().getView();
    }

    public void setView(String view) {
        getDataObject().setView(view);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // The identity is the parent's path followed by "View to CO Mappings" and the trimmed
        // name. A null name becomes an empty segment.
        return HubObject.appendGlobalUid(parentUid, "View to CO Mappings", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TRANSFORMATION_VIEW2CO;
    }

    @Override
    public String getSource(MrmRepository repository) {
        return getView();
    }

    @Override
    public String getTarget(MrmRepository repository) {
        // Returns null when no view root carries this view name; a null view also yields an empty
        // result and so null. Otherwise it takes the CO name of the first root, which is the first
        // one indexed under that name. Each findViewRootsByName call returns a new list, so the
        // two calls are independent.
        if (!repository.getViewConfig().findViewRootsByName(getView()).iterator().hasNext()) {
            return null;
        }
        return repository.getViewConfig().findViewRootsByName(getView()).iterator().next().getCoName();
    }

    @Override
    public boolean supportsImplicitRowId() {
        return true;
    }

    @Override
    public boolean supportsBVT() {
        return true;
    }

    @Override
    public boolean supportsMERGE() {
        return true;
    }
}
