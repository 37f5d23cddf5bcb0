/*
 * Represents a mapping only by name and type: it reports itself as a mapping and builds a MAPPING
 * uid. Every accessor for the base object, primary key column, row id or table throws a
 * RuntimeException, so callers must check isMapping() before asking for repository data.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * Object that represents a Mapping
 */
class SifMapping extends SifTable {
    
    SifMapping(ConnectionData conn, String quanotroObjectUid, QuanotroRequest request) {
        // The uid argument is stored as the object name, which fullObjectUid passes through
        // MAPPING.makeUid.
        super(conn,quanotroObjectUid,request);
    }

    @Override
    public String fullObjectUid() {
        return QuanotroObjectType.MAPPING.makeUid(objectName);
    }

    @Override
    public boolean isMapping() {
        return true;
    }

    @Override
    public ReposBaseObject baseObject() {
        throw new RuntimeException("not supported");
    }

    @Override
    public String primaryKeyColumn(boolean queryPackage) throws SipException {
        throw new RuntimeException("not supported");
    }

    @Override
    public String rowid(RecordKey recordKey) {
        throw new RuntimeException("not supported");
    }

    @Override
    public ReposTable table() {
        throw new RuntimeException("not supported");
    }
}
