/*
 * Validates staging table column changes. It finds the staging table named by an add, modify or
 * delete column change, and checks that the column's parent column belongs to the staging table's
 * parent. It then checks the lookup system rule for columns with a lookup. Each failed check
 * returns false, and the checks after the table lookup also record a named error on the context.
 */
package com.quanotro.mrm.repository.change.staging;

import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.column.ColumnExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class StagingTableColumnExecution extends ColumnExecution {

    @Override
    public boolean validateObject(final ExecutionContext context, final BasicChange change, Object proxy)
            throws Exception {

        final MrmRepository repos = context.getRepository();

        // to retrieve the table
        String tableName = null;
        // Only these three change types supply a table name; any other change leaves tableName
        // null for the lookup below.
        if (change instanceof AddStagingTableColumn) {
            tableName = ((AddStagingTableColumn) change).getTableName();
        } else if (change instanceof ModifyStagingTableColumn) {
            tableName = ((ModifyStagingTableColumn) change).getTableName();
        } else if (change instanceof DeleteStagingTableColumn) {
            tableName = ((DeleteStagingTableColumn) change).getTableName();
        }
        MrmTable stagingTable = StagingTableUtil.findStagingTable(context, tableName);
        if (stagingTable == null) {
            return false;
        }

        // to retrieve the column
        ReposColumnDataObject columnObject = null;
        // The proxy may be the repository column wrapper or the raw column data object; both paths
        // end with a ReposColumnDataObject.
        if (proxy instanceof MrmColumn) {
            final MrmColumn col = (MrmColumn) proxy;
            columnObject = col.getColumn();
        } else
            columnObject = (ReposColumnDataObject) proxy;

        // Compares the parent column's table id with the staging table's parent id; a parent
        // column from any other table is rejected.
        final MrmColumn parentColumn = repos.findColumnById(columnObject.getParentColumnRowId());
        
        // Validate that parent column is from the parent table
        if (!parentColumn.getTableId().equals(stagingTable.getParentId())) {
            context.createError("stagingColumn.parentColumnNotFromParentTable");
            return false;
        }

        final String rowidLookup = columnObject.getLookupColumnRowId();
        // Columns without a lookup column skip the lookup system rule entirely.
        if (rowidLookup != null) {

            final MrmColumn colLookup = repos.findColumnById(rowidLookup);
            // A lookup on PKEY_SRC_OBJECT requires a lookup system, while a lookup on any other
            // column must have none. Both errors carry the table name and then the column name as
            // parameters.
            if (colLookup.getName().equals("PKEY_SRC_OBJECT")) {
                if (columnObject.getLookupSystemRowId() == null) {
                    ChangeError error = context.createError("lookupColumn.missing.system");
                    error.getParameters().add(tableName);
                    error.getParameters().add(columnObject.getColumnName());

                    return false;
                }
            } else if (columnObject.getLookupSystemRowId() != null) {
                ChangeError error = context.createError("lookupColumn.system.must.be.null");
                error.getParameters().add(tableName);
                error.getParameters().add(columnObject.getColumnName());

                return false;
            }
        }

        return true;
    }

}
