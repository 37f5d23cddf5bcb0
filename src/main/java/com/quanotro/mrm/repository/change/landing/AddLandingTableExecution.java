/*
 * Executes and validates the addition of a landing table. Applying builds the table from the
 * change through the template utility, queues it with DatabaseSync as a new table, and syncs.
 * Validation runs the base table checks, then requires at least one column and checks each
 * column's properties.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.CreateFromTemplateUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class  AddLandingTableExecution extends LandingExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {     
        
        AddLandingTable c = (AddLandingTable) change;
        
        DatabaseSync sync = new DatabaseSync(context);
        
        MrmTable table = CreateFromTemplateUtil.applyLaningTable(context, c);
        sync.toBeAdded(table);
        
        sync.sync();
        
        return true;
    }
    
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        
        boolean valid = super.validateObject(context, change, proxy);
        
        AddLandingTable landingTableChange = (AddLandingTable) change;
        AddLandingTableColumn[] columns = landingTableChange.getColumns();
        
        // A null or empty column array records a level 3 error carrying the table name. It returns
        // false at once, even when the base check passed.
        if (columns == null || columns.length <= 0) {
            AddLandingTable c = (AddLandingTable) change;
            ChangeError error = new ChangeError();
            error.setErrorId("addTable.columnNotExists");
            error.setLevel(3);
            error.getParameters().add(c.getTableName());
            context.getErrors().add(error);
            return false;
        }
        
        for (int i=0; i<columns.length; i++) {
            // If the base check or an earlier column fails, the && skips the remaining calls, so
            // only errors up to the first failure are reported.
            valid = valid && ColumnUtil.checkColumnProperties(context, columns[i], columns[i].getColumnName(), columns[i].getTableName(), true);
        }
        
        return valid;
    }
}
