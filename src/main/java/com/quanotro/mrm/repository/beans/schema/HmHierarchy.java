/*
 * Wraps a hierarchy record as a repository bean whose name, code and equality all come from the
 * record's code. Its global UID is a fixed three-part path that needs no repository lookup. It
 * holds no child beans, so attach and detach do nothing.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Hierarchy repository bean representation
 */
public class HmHierarchy extends HubObject {
    static final long serialVersionUID = 1L;

    private ReposHmHierarchyDataObject hierarchy;

    /**
     * @return Returns the hierarchy.
     */
    public ReposHmHierarchyDataObject getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(ReposHmHierarchyDataObject hierarchy) {
        this.hierarchy = hierarchy;
    }

    public DataObject getDataObject() {
        return hierarchy;
    }

    public void setDataObject(DataObject dataObject) {
        this.hierarchy = (ReposHmHierarchyDataObject) dataObject;
    }

    public String getCode() {
        return this.hierarchy.getCode();
    }

    public String getRowid() {
        // A null rowid is returned as null; any other value loses its surrounding padding.
        if (this.hierarchy.getRowid() != null) {
        return this.hierarchy.getRowid().trim();
    }
        return this.hierarchy.getRowid();
    }

    public String getRowidRelTable() {
        // Unlike getRowid, this trims without a null check, so the record must carry a
        // relationship-table rowid.
        return this.hierarchy.getRowidRelTable().trim();
    }

    /**
     * Two hierarchies are equal when both have a code and the codes
     * match, ignoring case.
     */
    @Override
    public boolean equals(final Object object) {
        // For example, codes "ABC" and "abc" compare equal. A missing record or code on either
        // side gives false, so a bean without a code is not equal even to itself.
        if (object instanceof HmHierarchy) {
        final HmHierarchy compared = (HmHierarchy) object;
            if (this.hierarchy != null && this.hierarchy.getCode() != null) {
                if (compared.getHierarchy() != null && compared.getHierarchy().getCode() != null) {
                return this.hierarchy.getCode().equalsIgnoreCase(compared.getHierarchy().getCode());
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }
    
    //////////////////////////////////////////////////////////////////////
    // QuanotroObjectProvider and GlobalUidProvider support
    //////////////////////////////////////////////////////////////////////
    
    @Override
    public String getName() {
        return this.hierarchy.getCode();
    }

    
    @Override
    public String[] getGlobalUid(final MrmRepository repository) {
        // For code H the path is Hierarchies / Hierarchies / H; the repository argument is not
        // used.
        return new String[] { "Hierarchies", "Hierarchies", getName() };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(final MrmRepository repository) {
        return QuanotroObjectType.HM_HIERARCHY;
    }
    
    //////////////////////////////////////////////////////////////////////
    // Attach and detach methods
    //////////////////////////////////////////////////////////////////////
    
    @Override
    protected void attach(final MrmRepository repos) {
    }

    @Override
    protected void detach() {
    }
}
