/*
 * Wraps a hierarchy profile record as a repository bean named by the record's name. setEntityType
 * and setProfile both store the same field. The global UID is a fixed three-part path, so no
 * repository state is needed and attach and detach do nothing.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Hierarchy Profile Id repository bean representation
 */
public class HmProfile extends HubObject {
    static final long serialVersionUID = 1L;

    private ReposHmProfileDataObject profile;

    public ReposHmProfileDataObject getProfile() {
        return this.profile;
    }

    public void setEntityType(ReposHmProfileDataObject profile) {
        this.profile = profile;
    }

    public DataObject getDataObject() {
        return this.profile;
    }

    public void setDataObject(DataObject dataObject) {
        this.profile = (ReposHmProfileDataObject) dataObject;
    }

    public String getRowid() {
        // A null rowid is returned unchanged; otherwise surrounding padding is trimmed.
        if (this.profile.getRowid() != null) return this.profile.getRowid().trim();
        return this.profile.getRowid();
    }

    public void setProfile(ReposHmProfileDataObject profile) {
        this.profile = profile;
    }

    public String getName() {
        return this.profile.getName();
    }

    public String[] getGlobalUid(final MrmRepository repository) {
        // For profile P the path is Hierarchies / Profiles / P. HmPackage starts its own
        // seven-part UID with the same three parts, so P sits at position 2 there as well.
        return new String[] { "Hierarchies", "Profiles", getName() };
    }

    //////////////////////////////////////////////////////////////////////
    // QuanotroObjectProvider and GlobalUidProvider support
    //////////////////////////////////////////////////////////////////////
    public QuanotroObjectType getQuanotroObjectType(final MrmRepository repository) {
        return QuanotroObjectType.HM_PROFILE;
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
