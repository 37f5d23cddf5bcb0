/*
 * Wraps a hierarchy blob row together with its separately held byte content. The DataObject
 * accessors go through the blob field, and the global UID is a fixed path that ends in the blob's
 * name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Wrapper for the HmBlob type.
 */
public class HmBlob extends HubObject {
    
    static final long serialVersionUID = 1;

    private ReposHmBlobDataObject blob;
    
    private byte[] blobData;

    public ReposHmBlobDataObject getBlob() {
        return blob;
    }
    
    public String getType() {
        // These accessors read the wrapped row, so setBlob or setDataObject must have been called
        // first.
        return blob.getType();
    }

    public String getName() {
        return blob.getName();
    }

    @Override
    public String getRowid() {
        // Strips surrounding whitespace from the stored rowid; the name used in the global UID is
        // not trimmed.
        return blob.getRowid().trim();
    }

    public void setBlob(ReposHmBlobDataObject blob) {
        this.blob = blob;
    }

    public byte[] getBlobData() {
        return blobData;
    }

    public void setBlobData(byte[] blobData) {
        this.blobData = blobData;
    }

    @Override
    public String[] getGlobalUid(MrmRepository repo) {
        return new String[] { "Hierarchies", "Blobs", getName() };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.HM_BLOB;
    }

    @Override
    public DataObject getDataObject() {
        return getBlob();
    }

    @Override
    public void setDataObject(DataObject dataObject) {
        // Any DataObject that is not a ReposHmBlobDataObject fails here with ClassCastException.
        setBlob((ReposHmBlobDataObject) dataObject);
    }

    @Override
    protected void attach(MrmRepository repos) {
        // Does nothing; the blob holds no references to other repository objects to link or
        // release.
        ;
    }

    @Override
    protected void detach() {
        ;
    }

}
