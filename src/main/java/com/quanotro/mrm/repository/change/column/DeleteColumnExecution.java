/*
 * Deletes a column from a table and then every column whose parent column id matches it, reaching
 * children of children by recursion. apply resolves the table and column by name from the
 * DeleteColumn change, builds a fresh DataAccessManager from the context's connection data and
 * hands off. The actual removal of each column is done by ChangeUtil.deleteColumn.
 */
package com.quanotro.mrm.repository.change.column;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.List;

/**
 * Execute deletion of a column from the table.
 */
public class DeleteColumnExecution extends ColumnExecution {
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteColumn deleteChange = (DeleteColumn) change;

        MrmRepository repository = context.getRepository();
        MrmTable table = repository.findTableByName(deleteChange.getTableName());
        MrmColumn column = table.findColumnByName(deleteChange.getColumnName());

        AbstractConnectionData connectionData = context.getConnectionData();
        // A new manager is made for each apply and shared across the whole recursive delete.
        DataAccessManager manager = new DataAccessManager(connectionData);
        deleteColumn(context, manager, table, column, applyToDatabase, deleteChange.isTableWillBeDeleted());
        return true;
    }

    // deletes the column and, recursively, all of its child columns
    private void deleteColumn(ExecutionContext context, DataAccessManager manager, MrmTable table, MrmColumn column, boolean applyToDatabase, boolean tableWillBeDeleted)
            throws DataAccessException {
        MrmRepository repository = context.getRepository();

        // The parent is removed before its children are looked up. The children are found by this
        // column's primary key.
        ChangeUtil.deleteColumn(context, manager, table, column, applyToDatabase);

        List<MrmColumn> list = repository.findColumnsByParentColumnId(column.getColumn().getPrimaryKey());
        for (int i = 0; i < list.size(); i++) {
            MrmColumn column2 = list.get(i);
            // Each child is deleted within its own table, found by the child's table id, which may
            // differ from the parent's table.
            MrmTable table2 = repository.findTableById(column2.getTableId());
            deleteColumn(context, manager, table2, column2, applyToDatabase,tableWillBeDeleted);
        }
    }
}
