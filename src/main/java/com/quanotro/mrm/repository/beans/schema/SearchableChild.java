/*
 * Wraps a nested composite element of the searchable CO tree. Its global UID is built by passing
 * the parent's UID, the label "Children" and its trimmed name (null becomes empty) to
 * HubObject.appendGlobalUid. A child's UID therefore depends on every composite above it and needs
 * a parent set.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.valmeto.mdm.co.jaxb.searchableco.SearchableCompositeElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class SearchableChild extends SearchableComposite<SearchableCompositeElement, SearchableComposite<?, ?>> {
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor
     */
    public SearchableChild(SearchableCompositeElement dataObject) {
        super(dataObject);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Children", StringUtils.trimToEmpty(getName())); //$NON-NLS1$
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.SEARCHABLE_CHILD;
    }
}
