/*
 * Specializes the key-constraint type so a primary key reports itself as a primary-key index. Its
 * object name is built from the constrained table's name and the names of its key columns, and its
 * global uid sits under a "Primary Keys" branch.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclass of constraint to allow differing Quanotro Object name/type for Primary Key.
 */
public class MrmPrimaryKey extends MrmKeyConstraint {
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        String fromTable = findTableById(repository, getConstraintTableRowId()).getName();
        List fromColumnNames = new ArrayList(2);

        // Each key column's row id is resolved to its column through the repository. The names are
        // collected in the iteration order of getKeyConstraintColumns, which sets their order in
        // the index name.
        for (Iterator iter = getKeyConstraintColumns().iterator(); iter.hasNext();) {
            ReposKeyConstraintColumnDataObject column = (ReposKeyConstraintColumnDataObject) iter.next();
            fromColumnNames.add(repository.findColumnById(column.getConstraintColumnRowId()).getName());
        }

        return QuanotroObjectType.makeIndexName(getConstraintType().getCode(), fromTable, fromColumnNames);
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.PRIMARY_KEY_INDEX;
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return getGlobalUid(repository, "Primary Keys");
    }
}
