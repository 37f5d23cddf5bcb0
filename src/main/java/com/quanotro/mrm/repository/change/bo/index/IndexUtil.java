/*
 * Builds a comma-separated list of the column names that make up an index's key constraint,
 * resolving each constraint column's row id against the owning table. The repository overload
 * first finds that table by the constraint's table row id.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.Iterator;

public class IndexUtil {



    public static String getIndexColumns(MrmIndex index, MrmRepository repos) {
        MrmTable table = repos.findTableById(index.getKeyConstraint().getConstraintTableRowId());
        return getIndexColumns(index, table);
    }

    public static String getIndexColumns(MrmIndex index, MrmTable table) {
        StringBuffer currentIndexColumns = new StringBuffer();

        // Names follow the order of the constraint's column list, and a comma is added only when
        // another column follows. One column gives "A", two give "A,B", and no columns give an
        // empty string.
        for (Iterator columnsIt = index.getKeyConstraintColumns().iterator(); columnsIt.hasNext();) {
            ReposKeyConstraintColumnDataObject constraintColumn = (ReposKeyConstraintColumnDataObject) columnsIt.next();
            MrmColumn column = table.findColumnById(constraintColumn.getConstraintColumnRowId());
            currentIndexColumns.append(column.getName());

            if (columnsIt.hasNext()) {
                currentIndexColumns.append(',');
            }
        }
        return currentIndexColumns.toString();
    }
}
