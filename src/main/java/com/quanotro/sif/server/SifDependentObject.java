/*
 * Wraps a repository dependent object table for SIF request handling. The table is resolved by
 * name at construction and serves as table(), parentTable() and the target for row id lookup.
 * baseObject() walks one level up to the parent, which must be a base object, and caches it. The
 * select list builder first sorts the base object's columns by display sequence, then emits this
 * object's columns that also exist in a target table.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposDependentObject;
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
 * Object that represents a Dependent Object
 */
class SifDependentObject extends SifTable {
    private final ReposDependentObject dependentObject;

    private ReposBaseObject baseObject;
    
    private ReposTable parentTable;

    SifDependentObject(ConnectionData conn, String objectName, QuanotroRequest request) throws SipException {
        super(conn, objectName, request);
        // A missing table becomes SIP-14297, so dependentObject is non-null for the life of the
        // wrapper.
        dependentObject = (ReposDependentObject) ReposTable.getTableByName(conn, objectName);
        if (dependentObject == null) {
            throw new SipRuntimeException("SIP-14297", objectName, request, null); 
        }
    }

    @Override
    public boolean isDependentObject() {
        return true;
    }

    @Override
    public ReposTable parentTable() {
    	// The dependent object is its own parent table here; its base object is reached through
    	// baseObject() instead.
    	return dependentObject;
    }

    @Override
    public String fullObjectUid() {
        return QuanotroObjectType.DEPENDENT_OBJECT.makeUid(objectName);
    }
    
    @Override
    public boolean isUltimateDependentObject() {
        return true;
    }
    
    @Override
    public ReposBaseObject baseObject() {
        
        if (baseObject == null) {
            ReposTable parent = parent(dependentObject);
            
            // Only a direct base object parent is accepted. A missing parent or any other table
            // type raises SIP-14140 carrying the parent's physical name and type, both null when
            // there is no parent.
            if (parent == null || !parent.getType().equals(TableType.BASE_OBJECT)) {
                throw new SipRuntimeException("SIP-14140", 
                        new String[] {parent == null ? null : parent.getPhysicalName(),
                                parent == null ? null : parent.getType().toString()}, parent); 
            }
            baseObject = (ReposBaseObject)parent;
        }
        return baseObject;
    }

    @Override
    public String rowid(RecordKey recordKey) {
        // Unlike the base object wrapper, the dependent table itself is passed as the table for
        // the row id lookup, still with no package.
        return RequestProcessorAdaptor.getRowid(conn, null, dependentObject, recordKey);
    }

    @Override
    public String primaryKeyColumn(boolean queryPackage) throws SipException {
        return dependentObject.getPrimaryKeyColumn().getPhysicalName();
    }
    
    @Override
    public ReposTable table() {
        return dependentObject;
    }
    
    @Override
    public Column[] buildPackageSimulatingSelectList(ReposTable targetTable) {
        // Calling baseObject() here also resolves and caches the base object, so an invalid parent
        // fails the select list build with SIP-14140.
        baseObject().sortColumnsByDisplaySequence();
        List<SimpleColumn> selectList = new ArrayList<SimpleColumn>();
        for (ReposColumn column : columns()) {
            // Each column whose physical name exists in the target becomes a SimpleColumn on the
            // target's physical name, aliased to its own name. For example, FIRST_NAME in target T
            // gives table T, column FIRST_NAME, alias FIRST_NAME.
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
