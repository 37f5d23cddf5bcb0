/*
 * Shared base for SIF wrappers of tables that hang off a parent table, looked up under the parent
 * name plus a type suffix. The constructor loads the repository table and its parent eagerly.
 * parentTable() and baseObject() then cache the parent on first call, with the base object being
 * that same parent cast to ReposBaseObject. Row ids resolve against the base object, and the key
 * column is always ROWID_OBJECT.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * Base class for objects that represents a table object with parent (see ReposTableWithParent)
 */
abstract class SifCmTable extends SifTable {

    protected final ReposTableWithParentAdapter tableObject;
    protected ReposBaseObject baseObject;

    private ReposTable parentTable;
    protected String parentObjectName;

    SifCmTable(ConnectionData conn, String objectName, String suffix, QuanotroRequest request) throws SipException {
        super(conn, objectName + suffix, request);
        // The unsuffixed name is kept so subclasses can build uids from the parent object rather
        // than from the suffixed table.
        this.parentObjectName = objectName;
        tableObject = (ReposTableWithParentAdapter) ReposTable.getTableByName(conn, this.objectName);
        if (tableObject == null) {
            throw new SipRuntimeException("SIP-14298", (Object) this.objectName, (Object) null); 
        }
        // Loading the parent here is what lets parentTable() read it later without a connection.
        tableObject.loadParentTable(conn);
    }

    @Override
    public ReposTable parentTable() {
        if (parentTable == null) {
            this.parentTable = tableObject.getParentTable();
        }
        return parentTable;
    }

    @Override
    public ReposBaseObject baseObject() {
        if (baseObject == null) {
            baseObject = (ReposBaseObject) parentTable();
        }
        return baseObject;
    }
    
    @Override
    public boolean isUltimateBaseObject() {
        return true;
    }
    
    @Override
    public String rowid(RecordKey recordKey) {
        return RequestProcessorAdaptor.getRowid(conn, null, baseObject(), recordKey);
    }

    @Override
    public String primaryKeyColumn(boolean queryPackage) throws SipException {
        // The same column name is returned whether or not queryPackage is set.
        return "ROWID_OBJECT";
    }
    
    @Override
    public ReposTable table() {
        return tableObject;
    }
}
