/*
 * Wraps one trust setting that links a column to a source system, and turns the record's column
 * and system row ids into readable names through repository lookups. getGlobalUid and
 * getQuanotroObjectName both resolve the column first and return null when it is missing; the
 * system is then looked up by its id. The record must be supplied, by constructor or
 * setDataObject, before any lookup method is used.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class MrmSystemColumnTrust
    extends HubObject
    implements DataObjectProvider
{
    /**
     * Null after the no-argument constructor until setDataObject is called.
     */
    ReposSysColTrustDataObject dataObject;

    public MrmSystemColumnTrust() {
        dataObject = null;
    }

    public MrmSystemColumnTrust(ReposSysColTrustDataObject dataObject) {
        this.dataObject = dataObject;
    }

    /**
     * Always null; callers identify this object through getGlobalUid or getQuanotroObjectName
     * instead.
     */
    public String getName() {
        return null;
    }

    /**
     * @return path of table name, column name and system name, or null if the column is not found
     */
    public String[] getGlobalUid(MrmRepository repository) {
        MrmColumn column = repository.findColumnById(dataObject.getColumnRowId());
        if (column == null) {
            return null;
        }
        // The table name comes from the column's own record, not from a separate table lookup.
        String tableName = column.getColumn().getOwningTableName();
        MrmSystem system = repository.findSystemById(dataObject.getSystemRowId());
        // Example: column Name of table Party trusted for system CRM gives Base Objects / Party /
        // Columns / Name / Trust Settings / CRM.
        String names[] = { "Base Objects", tableName, "Columns", column.getName(), "Trust Settings", system.getName() };
        return names;
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.SYSTEM_COLUMN_TRUST;
    }

    public String getQuanotroObjectName(MrmRepository repository) {
        MrmColumn column = repository.findColumnById(dataObject.getColumnRowId());
        if (column == null) {
            return null;
        }
        String tableName = column.getColumn().getOwningTableName();
        MrmSystem system = repository.findSystemById(dataObject.getSystemRowId());
        // Orders the parts as system, table, column, unlike the path built by getGlobalUid.
        return QuanotroObjectType.makeQuanotroObjectName(new String[] { system.getName(), tableName, column.getName() });
    }

    public DataObject getDataObject() {
        return dataObject;
    }

    public void setDataObject(DataObject dataObject) {
        // Throws ClassCastException for any other data object type.
        this.dataObject = (ReposSysColTrustDataObject) dataObject;
    }

    public ReposSysColTrustDataObject getSysColTrustDataObject() {
        return dataObject;
    }

    protected String getRowid() {
        return StringUtils.trim(dataObject.getRowId());
    }

    protected void attach(MrmRepository repos) {
    }

    protected void detach() {
    }

}
