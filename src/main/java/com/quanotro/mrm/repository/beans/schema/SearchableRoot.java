/*
 * Wraps a top-level searchable CO element whose parent is the SearchableCOConfig itself. Its
 * global UID is the configuration's UID extended through HubObject.appendGlobalUid with "Roots"
 * and the trimmed name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.valmeto.mdm.co.jaxb.searchableco.SearchableRootElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class SearchableRoot extends SearchableComposite<SearchableRootElement, SearchableCOConfig> {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public SearchableRoot() {
        // Starts with an empty element, so it has no fields, children or parent until added.
        super(new SearchableRootElement());
    }
    
    /**
     * Constructor
     */
    public SearchableRoot(SearchableRootElement dataObject) {
        super(dataObject);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Roots", StringUtils.trimToEmpty(getName())); //$NON-NLS1$
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.SEARCHABLE_ROOT;
    }
    
    public String getDisplayName() {
        return getDataObject().getDisplayName();
    }
    
    public void setDisplayName(String value) {
        getDataObject().setDisplayName(value);
    }
    
    public Date getLastUpdate() {
        // An unset timestamp is reported as the epoch, new Date(0L), so callers never get null and
        // never-updated roots compare as oldest.
        if (getDataObject().getLastUpdate() != null) {
            return getDataObject().getLastUpdate();
        }
        return new Date(0L);
    }
    
    public void setLastUpdate(Date value) {
        getDataObject().setLastUpdate(value);
    }
}
