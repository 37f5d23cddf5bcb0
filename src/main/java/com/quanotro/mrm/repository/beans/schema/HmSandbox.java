/*
 * Wraps a hierarchy sandbox record as a repository bean named by the record's name, with a fixed
 * three-part global UID that needs no repository lookup. HmPackage reads the sandbox name through
 * getSandbox when building its object name. attach and detach do nothing.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmSandboxDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * HmSandbox repository bean representation
 */
public class HmSandbox extends HubObject {
    static final long serialVersionUID = 1L;

    private ReposHmSandboxDataObject sandbox;

    /**
     * @return The sandbox data
     */
    public ReposHmSandboxDataObject getSandbox() {
        return this.sandbox;
    }

    /**
     * @param sandbox the sandbox data to set
     */
    public void setSandbox(ReposHmSandboxDataObject sandbox) {
        this.sandbox = sandbox;
    }
    
    public String getName() {
        // The record must be set first; if the sandbox field is null, this throws
        // NullPointerException.
        return sandbox.getName();
    }

    public DataObject getDataObject() {
        return this.sandbox;
    }

    public void setDataObject(DataObject dataObject) {
        this.sandbox = (ReposHmSandboxDataObject) dataObject;
    }

    public String getRowid() {
        // StringUtils.trim returns null for a null rowid, so no explicit null check is needed
        // here, unlike in the sibling beans.
        return StringUtils.trim(this.sandbox.getRowid());
    }
    
    //////////////////////////////////////////////////////////////////////
    // QuanotroObjectProvider and GlobalUidProvider support
    //////////////////////////////////////////////////////////////////////
    
    @Override
    public String[] getGlobalUid(final MrmRepository repository) {
        // For sandbox S the path is Hierarchies / Sandboxes / S; the repository argument is
        // unused.
        return new String[] { "Hierarchies", "Sandboxes", getName() };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(final MrmRepository repository) {
        return QuanotroObjectType.HM_SANDBOX;
    }
    
    //////////////////////////////////////////////////////////////////////
    // Attach and detach methods
    //////////////////////////////////////////////////////////////////////
    
    @Override
    protected void attach(final MrmRepository repos) {
        // Default
        
    }
    @Override
    protected void detach() {
        // Default
    }

}
