/*
 * Wraps a base object's merge history table, looked up under the base object name plus the
 * MERGE_HISTORY suffix, with its uid made from the plain base object name.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * Object that represents a Base Object Merge History
 */
class SifMergeHistory extends SifCmTable {
    SifMergeHistory(ConnectionData conn, String objectName, QuanotroRequest request) throws SipException {
        super(conn, objectName, TableType.MERGE_HISTORY.getTableSuffix(), request);
    }
    
    @Override
    public String fullObjectUid() {
        return QuanotroObjectType.MERGE_HISTORY.makeUid(parentObjectName);
    }
}
