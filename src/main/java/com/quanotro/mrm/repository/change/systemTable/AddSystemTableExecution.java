/*
 * Builds an in-memory MrmTable from an AddSystemTable change and registers it in the context's
 * repository, with one MrmColumn per described column. Each data object comes from a
 * DataAccessManager built on the context's connection data and gets a temporary primary key from
 * ChangeUtil. Columns are flagged as system columns and get type defaults based on the target
 * database.
 */
package com.quanotro.mrm.repository.change.systemTable;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddSystemTableExecution extends ChangeExecution {

    /**
     * Accepts every change without checks, so apply is the only place this change can fail.
     */
    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        return true;
    }

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        // Throws ClassCastException if this execution is handed any Change other than
        // AddSystemTable.
        AddSystemTable c = (AddSystemTable) change;
        
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        MrmRepository repos = context.getRepository();
        ReposTableDataObject dataObject = dam.createDataObject(DataObjectType.TABLE);
        dataObject.setTableName(c.getTableName());
        dataObject.setDisplayName(c.getDisplayName());
        dataObject.setType(c.getTableType());
        dataObject.setPrimaryKey(ChangeUtil.genTempKey());
        MrmTable table = new MrmTable();
        table.setTable(dataObject);
        
        // An empty column array skips the loop, and a table with no columns is still registered.
        for (int i=0; i<c.getColumns().length; i++) {
            SystemTableColumn col = c.getColumns()[i];
            ReposColumnDataObject colDataObject = dam.createDataObject(DataObjectType.COLUMN);
            colDataObject.setColumnName(col.getColumnName());
            colDataObject.setDisplayName(col.getDisplayName());
            colDataObject.setDataType(col.getDataType());
            // Each column is linked to its table by name and by the row id the MrmTable reports
            // after wrapping the data object, so setTable must run before this loop.
            colDataObject.setOwningTableName(c.getTableName());
            colDataObject.setOwningTableRowId(table.getRowid());
            colDataObject.setPrimaryKey(ChangeUtil.genTempKey());
            colDataObject.setSystemIndicator(BooleanUtil.I_TRUE);

            // Defaults come from the DataType mapped from the column's repository type name,
            // combined with the context's database type.
            DataType typeObject = DataType.mapFromReposDataTypeName(col.getDataType());
            ReposColumn.setDefaultsToColumnDataObject(colDataObject, typeObject, context.getDatabaseType());
            
            MrmColumn column = new MrmColumn();
            column.setColumn(colDataObject);
            table.getColumns().add(column);
        }
        // The table is added only after all its columns are attached.
        repos.addTableToRepository(table);

        return true;
    }

}
