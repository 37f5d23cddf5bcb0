package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * SifTable implementation for cross-reference history tables.
 * <p/>
 * Developer Note: For the sake of dealing with Quanotro Objects, an instance record in the
 * C_REPOS_TABLE whose TABLE_TYPE is TableType.XREF_HISTORY is considered to be a Quanotro Object. For sanity's sake, this
 * table's objectName will be that of the 'parent' cleanse source BO
 * <p/>
 * <p><b>Title:</b> SifXrefHistory</p>
 *
 */
class SifXrefHistory extends SifCmTable {

    /**
     * Populates metadata for just the xref_history table
     */
    SifXrefHistory(ConnectionData conn,
                   String objectName,
                   QuanotroRequest request) throws SipException {
        super(conn, objectName, TableType.XREF_HISTORY.getTableSuffix(), request);
    }

    /**
     * Returns the {@link QuanotroObjectType#XREF_HISTORY QuanotroObjectType.XREF_HISTORY} form of the object name
     */
    @Override
    public String fullObjectUid() {
        return QuanotroObjectType.XREF_HISTORY.makeUid(parentObjectName);
    }

    @Override
    public ReposBaseObject baseObject() {

        // Resolved lazily and cached, taking two parent hops: history table, then xref table, then
        // base object.
        if (baseObject == null) {
            ReposCrossReferenceTable xrefTable = (ReposCrossReferenceTable) tableObject.getParentTable();
            try {
                // The xref's parent must be loaded before getParentTable() can return the base
                // object.
                xrefTable.loadParentTable(conn);
            } catch (ReposException e) {
                throw new SipRuntimeException("SIP-14140",
                        (Object) new String[]{parentTable().getPhysicalName(),
                                parentTable().getType().toString()}, (Object) null);
            }
            // The cast assumes the xref's parent is always a base object.
            baseObject = (ReposBaseObject) xrefTable.getParentTable();
        }
        return baseObject;
    }
}
