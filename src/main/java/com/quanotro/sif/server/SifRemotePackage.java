/*
 * Wraps a remote package as a SIF table: the constructor loads the repository package by the name
 * held in objectName, and every query method then answers from that one loaded object. The type
 * flag and uid come from the remote package type. The parent table, base object and primary key
 * are read from the loaded package.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposRemotePackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * <p><b>Title:</b> SifRemotePackage</p>
 *
 */

class SifRemotePackage extends SifTable {

    private final ReposRemotePackage remotePackageObject;

    SifRemotePackage(ConnectionData conn, String quanotroObjectUid, QuanotroRequest request) {
        super(conn, quanotroObjectUid, request);
        // The lookup reads objectName, which the superclass constructor has just set from the
        // second argument.
        remotePackageObject = ReposRemotePackage.getPackageByNameParentLoaded(conn, objectName);
    }

    @Override
    public boolean isRemotePackage() {
        return true;
    }

    @Override
    public String fullObjectUid() {
        return QuanotroObjectType.REMOTE_PACKAGE.makeUid(objectName);
    }

    @Override
    public ReposTable parentTable() {
        return remotePackageObject.getParentTable();
    }

    @Override
    public ReposBaseObject baseObject() {
        // Returns the same parent table as parentTable(), cast to ReposBaseObject.
        return (ReposBaseObject) remotePackageObject.getParentTable();
    }

    @Override
    public String primaryKeyColumn(boolean queryPackage) throws SipException {
        // The queryPackage flag is ignored. The result is always the physical name of the
        // package's own primary key column.
        return remotePackageObject.getPrimaryKeyColumn().getPhysicalName();
    }

    @Override
    public String rowid(RecordKey recordKey) {
        // Row id lookup is not implemented for remote packages
        throw new RuntimeException("TODO");
    }

    @Override
    public ReposTable table() {
        // Because SifTable.columns() calls table(), the column list is this remote package's
        // columns.
        return remotePackageObject;
    }
}
