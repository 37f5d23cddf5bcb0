/*
 * Reorders a table's columns as an OrderColumn change describes. validate checks that the id
 * resolves to a table of an allowed type, and that every listed name is an existing, non-system
 * column given only once. apply then numbers sequences from 1 in three passes: system columns,
 * then the listed columns in order, then the rest. It rebuilds the table's column list in that
 * order, commits each column when applying to the database, and refreshes staging tables for base
 * or dependent objects. apply dereferences its lookups without checks, so it needs validate to
 * have passed first.
 */
package com.quanotro.mrm.repository.change.column;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.dependentobject.DependentObjectUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Represents the execution which moves columns in the target table
 * @see com.quanotro.mrm.repository.change.column.OrderColumn comments for more details
 */
public class OrderColumnExecution extends ChangeExecution {
    /**
     * Always returns true. For example, with system columns A and B, custom columns C, D and E,
     * and a list of "E,C", the sequences become A=1, B=2, E=3, C=4, D=5.
     */
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        OrderColumn c = (OrderColumn) change;
        MrmRepository repos = context.getRepository();
        MrmTable table = (MrmTable) repos.findObjectByQuanotroObjectUid(c.getId());
        ArrayList<MrmColumn> columns = new ArrayList<MrmColumn>();
        // A running sequence number shared by all three passes. Each column increments it before
        // taking its value, so numbering starts at 1 with no gaps.
        int count = 0;
        // system columns go first
        for(MrmColumn i : table.getColumns()) {
            if(i.isSystemColumn(table)) {
                count++;
                i.getColumn().setSequence(count);
                columns.add(i);
            }
        }
        // then custom ones, in desired order
        String columnsText = c.getColumns().trim();
        if(columnsText.length() > 0) {
            // The pieces are split on commas without trimming each one, so they match exactly the
            // pieces validate has checked.
            for(String i : columnsText.split(",")) {
                MrmColumn ii = table.findColumnByName(i);
                // validation did not allow unaccessible columns, so do not check for null
                count++;
                ii.getColumn().setSequence(count);
                columns.add(ii);
            }
        }
        // then those left uncovered
        for(MrmColumn i : table.getColumns()) {
            // Takes every column not placed by the first two passes, keeping its current relative
            // order.
            if(!columns.contains(i)) {
                count++;
                i.getColumn().setSequence(count);
                columns.add(i);
            }
        }
        // The table's own list is cleared and refilled, rather than replaced, so every holder of
        // that list sees the new order. The separate list is needed because the passes iterate the
        // table's list while building.
        table.getColumns().clear();
        table.getColumns().addAll(columns);
        // New sequences are committed only when applying to the database; otherwise they change
        // only in memory.
        if(context.isApplyToDatabase()) {
            for(MrmColumn i : table.getColumns()) {
                context.getDam().commit(i.getColumn());
            }
        }
        //update staging tables
        if (table instanceof MrmBaseObject) {
            MrmBaseObject bo = (MrmBaseObject) table;
            BaseObjectUtil.updateStagingTables(context, bo);
        } else if (table instanceof MrmDependentObject) {
            MrmDependentObject dep = (MrmDependentObject) table;
            DependentObjectUtil.updateStagingTables(context, dep);
        }
        return true;
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        OrderColumn c = (OrderColumn) change;
        MrmRepository repos = context.getRepository();
        // A missing id is reported as the missing header parameter "id".
        if (c.getId() == null) {
            ChangeError error = context.createError("general.headerParamNotFound");
            error.getParameters().add("id");
            return false;
        }
        HubObject ho = (HubObject) repos.findObjectByQuanotroObjectUid(c.getId());
        if (ho == null) {
            ChangeError error = context.createError("orderColumn.objectIsNotFound");
            error.getParameters().add(c.getId());
            return false;
        }
        // Any hub object that is not a table is rejected, and so is any table whose type is not
        // listed in the switch below.
        if (!(ho instanceof MrmTable)) {
            ChangeError error = context.createError("orderColumn.objectIsNotTable");
            error.getParameters().add(c.getId());
            return false;
        }
        // only these table types can have their columns reordered
        MrmTable table = (MrmTable) repos.findObjectByQuanotroObjectUid(c.getId());
        // Only table types 1, 4 and 17 may be reordered; any other type gets the same not-a-table
        // error.
        switch(table.getTableType()) {
        case 1:
        case 4:
        case 17:
            {
                HashSet<String> set = new HashSet<String>();
                // A null list is rejected, but an empty or blank list passes. apply then keeps
                // system columns first and leaves the others in their current order.
                if (c.getColumns() == null) {
                    ChangeError error = context.createError("general.headerParamNotFound");
                    error.getParameters().add("columns");
                    return false;
                }
                String columnsText = c.getColumns().trim();
                if(columnsText.length() > 0) {
                    for(String i : columnsText.split(",")) {
                        MrmColumn ii = table.findColumnByName(i);
                        if (ii == null) {
                            ChangeError error = context.createError("orderColumn.columnIsNotFound");
                            error.getParameters().add(i);
                            return false;
                        }
                        if (ii.isSystemColumn(table)) {
                            ChangeError error = context.createError("orderColumn.columnCantBeSystem");
                            error.getParameters().add(i);
                            return false;
                        }
                        // Duplicates are found by exact piece text, so "C,C" fails here.
                        if(set.contains(i)) {
                            ChangeError error = context.createError("orderColumn.duplicateColumn");
                            error.getParameters().add(i);
                            return false;
                        }
                        set.add(i);
                    }
                }
            }
            break;
        default:
            ChangeError error = context.createError("orderColumn.objectIsNotTable");
            error.getParameters().add(c.getId());
            return false;
        }
        return true;
    }
}
