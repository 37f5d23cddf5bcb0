/*
 * Binds a CO-to-View transformation mapping to its XML element, whose only own value is the view
 * name. The source CO is not stored; it is looked up in the repository's view configuration from
 * the view name each time it is asked for. The mapping turns on every supports flag it overrides
 * and adds a link group to the inherited node groups.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CO2ViewElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Represents <b>CO 2 View</b> element of the XML according to N tier transformations model.
 * 
 */

public class CO2View extends CVMapping<CO2ViewElement> {

    private static final long serialVersionUID = -6336764004366335410L;

    public CO2View() {
        this(new CO2ViewElement());
    }

    public CO2View(CO2ViewElement dataObject) {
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
        // The UID is the parent's UID plus "CO to View Mappings" and the trimmed name.
        return HubObject.appendGlobalUid(parentUid, "CO to View Mappings", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TRANSFORMATION_CO2VIEW;
    }

    @Override
    public String getSource(MrmRepository repository) {
        // The view name can match several view roots, so only the first match is used. Its CO name
        // becomes the source.
        Iterator<ViewRoot> iterator = repository.getViewConfig().findViewRootsByName(getView()).iterator();
        // Returns null when no view root has this view name, so callers of getSource must handle a
        // missing source.
        return iterator.hasNext() ? iterator.next().getCoName() : null;
    }

    @Override
    public String getTarget(MrmRepository repository) {
        // The target is the stored view name as it is, even when no view root of that name exists.
        return getView();
    }

    /**
     * Each supports flag in this class returns a fixed true.
     */
    @Override
    public boolean supportsTRUST() {
        return true;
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

    @Override
    public boolean supportsMERGE_SOURCE() {
        return true;
    }

    @Override
    public boolean supportsMATCH() {
        return true;
    }

    @Override
    public boolean supportsPendingProtected() {
        return true;
    }

    @Override
    public List<BENodeGroup> getGroups(MrmRepository mrmRepository) {
        // Adds the link group after the inherited groups. This needs the list from the superclass
        // to accept additions.
        List<BENodeGroup> groups = super.getGroups(mrmRepository);
        groups.add(new LinkGroup());
        return groups;
    }

}
