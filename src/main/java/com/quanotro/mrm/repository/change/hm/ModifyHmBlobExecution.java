/*
 * Applies a ModifyHmBlob change. The named blob is wrapped in a proxy and the change's properties
 * are written onto it. The record and its binary data are stored only when the database is to be
 * updated.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.HmBlobProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the ModifyHmBlob changes to the database.
 */
public class ModifyHmBlobExecution extends HmBlobExecution {

    /**
     * Applies the modification of the hm blob object.
     */
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception {
        ModifyHmBlob modify = (ModifyHmBlob) change;
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        
        DataAccessManager manager = new DataAccessManager(connectionData);
        
        String name = modify.getObjectName();
        HmBlob blob = repository.findHmBlobByName(name);
        HmBlobProxy proxy = new HmBlobProxy(blob);
        // Properties are set through the proxy, so the blob data is read from the wrapped object
        // after this call and reflects the updated properties.
        MrmIntrospector.setProperties("HmBlob", proxy, modify.getProperties(), repository);
        byte[] blobData = proxy.getWrappedObject().getBlobData();
        // Without applyToDatabase only the in-memory blob changes. With it, the record is
        // committed first, and the binary data is then saved separately under the blob's rowid.
        if (applyToDatabase) {
            manager.commit(proxy.getWrappedObject().getBlob());
            CreateHmUtil.saveBlobForHmBlob(connectionData, blobData, blob.getRowid());
        }
        return true;
    }

}
