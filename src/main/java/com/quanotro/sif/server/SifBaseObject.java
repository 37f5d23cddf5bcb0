/*
 * Wraps a repository base object table for SIF request handling. The table is resolved by name at
 * construction and then answers the table, parent and base object queries. The object is its own
 * ultimate base object, so table(), parentTable() and baseObject() all return the one
 * ReposBaseObject. Row ids are resolved without any package. The select list builder emits, in
 * display sequence, the object's columns that also exist in a given target table.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Object that represents a Base Object
 */
class SifBaseObject extends SifTable {
    
    /**
	 * The base object. 
	 */
    private final ReposBaseObject baseObject;

    SifBaseObject(ConnectionData conn, String objectName, QuanotroRequest request) throws SipException {
        super(conn, objectName, request);
        // A lookup miss yields null and is turned into SIP-14296 below, so baseObject is never
        // null after construction.
        baseObject = (ReposBaseObject) ReposTable.getTableByName(conn, objectName);
        if (baseObject == null) {
            throw new SipRuntimeException("SIP-14296", objectName, request, null); 
        }
    }

    @Override
    public boolean isBaseObject() {
        return true;
    }
    
    @Override
    public String fullObjectUid() {
        return QuanotroObjectType.BASE_OBJECT.makeUid(objectName);
    }
    
    @Override
    public boolean isUltimateBaseObject() {
        return true;
    }

    @Override
    public ReposBaseObject baseObject() {
        return baseObject;
    }

    @Override
    public String rowid(RecordKey recordKey) {
        // The null package argument means the row id is resolved against the base object table
        // alone.
        return RequestProcessorAdaptor.getRowid(conn, null, baseObject, recordKey);
    }

    @Override
    public String primaryKeyColumn(boolean queryPackage) throws SipException {
        return baseObject.getPrimaryKeyColumn().getPhysicalName();
    }
    
    @Override
    public ReposTable table() {
        return baseObject;
    }

    @Override
    public ReposTable parentTable() {
        return baseObject;
    }

    @Override
    public Column[] buildPackageSimulatingSelectList(ReposTable targetTable) {
        List<SimpleColumn> selectList = new ArrayList<SimpleColumn>();
        List<ReposColumn> colummCopy = columns();
        
        // Sorting before the loop makes the returned array follow display sequence order.
        sortColumnByDispaySequence(colummCopy);

        for (ReposColumn column : colummCopy) {
            // Columns are matched to the target by physical name and any column absent from the
            // target is dropped. For columns A, B and C where the target has only A and C, the
            // result has two entries.
            if (targetTable.getColumnByPhysicalName(column.getPhysicalName()) != null) {
                SimpleColumn selectListColumn = new SimpleColumn(targetTable == null ? "" : targetTable
                        .getPhysicalName(), column.getPhysicalName());
                selectListColumn.setAlias(column.getPhysicalName());
                selectList.add(selectListColumn);
            }
        }
        return selectList.toArray(new Column[0]);
    }
}
