/*
 * Adds a column to a staging table. It creates and initialises the column data object and appends
 * it to the in-memory table. It copies trust, validation and multiple-value indicators from the
 * parent table's column of the same name. It then refreshes the parent's staging-table data and,
 * when writing to the database, commits the column and clears the table's synchronised flag. The
 * parent is registered with DatabaseSync before any edit and synced last, after base-object trust
 * and support tables are updated.
 */
package com.quanotro.mrm.repository.change.staging;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataStatus;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.dependentobject.DependentObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddStagingTableColumnExecution extends StagingTableColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddStagingTableColumn c = (AddStagingTableColumn) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        DatabaseSync dbsync = new DatabaseSync(context);
        MrmTable table = repos.findTableByName(c.getTableName());
        // The staging table's parent is the base or dependent object that owns it.
        MrmTable parentTable = repos.findTableById(table.getParentId());
        // Runs before the new column is added, so it sees the table's previous column set.
        collectViewsNeedUpdate(context, table);
        // The parent is registered before any change so that the final sync covers everything
        // below.
        dbsync.toBeModified(parentTable);
        ReposColumnDataAccessObject columnObject = (ReposColumnDataAccessObject) ExecutionUtil.createObjectForChange(repos, c);
        columnObject.setToInitialValues();
        columnObject.setPrimaryKey(context.getNewRowid());
        MrmColumn column = new MrmColumn();
        column.setColumn(columnObject);
        table.getColumns().add(column);
        // The sequence is the list size after the add, so positions are 1-based: a table that had
        // four columns gives the new one sequence 5.
        column.getColumn().setSequence(table.getColumns().size());
        column.getColumn().setIsNullable(BooleanUtil.I_TRUE);
        column.getColumn().setOwningTableRowId(table.getId());
        column.getColumn().setOwningTableName(table.getName());
        // Matched by name. Without a match, the trust, validation and multiple-value indicators
        // keep the values set by setToInitialValues.
        MrmColumn parentColumn = parentTable.findColumnByName(column.getName());
        if (parentColumn != null) {
            column.getColumn().setTrustIndicator(BooleanUtil.asInteger(parentColumn.isTrusEnabled()));
            column.getColumn().setValidationIndicator(parentColumn.getColumn().getValidationIndicator());
            column.getColumn().setMultipleValuesIndicator(parentColumn.getColumn().getMultipleValuesIndicator());
        }
        // Any parent that is not an MrmBaseObject is cast to MrmDependentObject, so a staging
        // table's parent must be one of the two.
        if (parentTable instanceof MrmBaseObject) {
            BaseObjectUtil.updateStagingTable(context, (MrmBaseObject) parentTable, table);
        } else {
            DependentObjectUtil.updateStagingTable(context, (MrmDependentObject) parentTable, table);
        }
        // The decision to write comes from the context, not from a method parameter.
        if (context.isApplyToDatabase()) {
            dam.commit(columnObject);
            // A table previously marked synchronised is flagged unsynchronised. Unless its status
            // is already CHANGED, it is forced into an update before the commit.
            if (table.getTable().getMrsSynchronized()) {
                table.getTable().setMrsSynchronized(false);
                if (!table.getTable().getDataStatus().equals(DataStatus.CHANGED)) {
                    table.getTable().forceUpdate();
                }
                dam.commit(table.getTable());
            }
        }
        // Trust columns and support tables are refreshed only for base-object parents, after any
        // commit.
        if (parentTable instanceof MrmBaseObject) {
            BaseObjectUtil.updateTrustColumns(context, (MrmBaseObject) parentTable);
            BaseObjectUtil.updateSupportTables(context, (MrmBaseObject) parentTable);
        }
        dbsync.sync();
        return true;
    }

}
