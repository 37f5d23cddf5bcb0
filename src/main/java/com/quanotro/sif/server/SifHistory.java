/*
 * Wraps a base object's history table, found by appending the HISTORY table suffix to the base
 * object name, while its uid is built from the unsuffixed base object name.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * Object that represents a Base Object History
 */
class SifHistory extends SifCmTable {

    SifHistory(ConnectionData conn, String objectName, QuanotroRequest request) throws SipException {
        super(conn, objectName, TableType.HISTORY.getTableSuffix(), request);
    }

    public boolean isHistory() {
        return true;
    }

    @Override
    public String fullObjectUid() {
        return QuanotroObjectType.HISTORY.makeUid(parentObjectName);
    }
}
