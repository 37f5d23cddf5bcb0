/*
 * Generates the statement for adding or dropping a foreign-key constraint described by a sync
 * action. An add maps the delete and update rules onto one enforcement type, names the parent
 * table, and marks the constraint deferrable on Oracle. It then pairs each key column with the
 * parent column at the same position. A delete emits a single drop, and any other action type
 * yields an empty list.
 */
package com.valmeto.mdm.datasource.ddl;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.ddl.DropConstraintBuilder;
import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.util.ArrayList;
import java.util.List;

public class ForeignKeyDdlBuilder implements DdlGenerator {


    @Override
    public List<String> getDdlStatements(DatabaseSync.Action action, DatabaseType databaseType) throws DataAccessException {
        List<String> ddls = new ArrayList<>();
        ForeignKeyMetaData dbfk = (ForeignKeyMetaData) action.m_obj;

        if (action.m_type == DatabaseSync.Action.TYPE.ADD) {
            // The first key column goes to the constructor and the rest are added in the loop
            // below. The key column list must therefore be non-empty, and the parent column list
            // at least as long.
            String firstColumn = dbfk.getKeyColumnNames().get(0);
            AddConstraintBuilder builder = new AddConstraintBuilder(dbfk.getKeyTableName(),
                    dbfk.getName(),
                    ConstraintType.FOREIGN_KEY,
                    firstColumn);

            // A rule value of 0 means cascade. Both rules at 0 give cascade on update and delete,
            // only delete at 0 gives cascade delete, only update at 0 gives cascade update, and
            // neither gives restrict.
            if (dbfk.getDeleteRule() == 0) {
                // cascade delete on
                if (dbfk.getUpdateRule() == 0) {
                    // cascade update on
                    builder.setEnforcementType(EnforcementType.CASCADE_UPDATE_AND_DELETE);
                } else {
                    builder.setEnforcementType(EnforcementType.CASCADE_DELETE);
                }
            } else {
                if (dbfk.getUpdateRule() == 0) {
                    // cascade update on
                    builder.setEnforcementType(EnforcementType.CASCADE_UPDATE);
                } else {
                  builder.setEnforcementType(EnforcementType.RESTRICT);
                }
            }
            builder.setParentTable(dbfk.getParentTableName());
            if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
                builder.setDeferrable();
            }

            String firstParentColumn = dbfk.getParentColumnNames().get(0);
            builder.addParentColumn(firstParentColumn);

            for (int i = 1; i < dbfk.getKeyColumnNames().size(); i++) {
                builder.addColumn(dbfk.getKeyColumnNames().get(i));
                builder.addParentColumn(dbfk.getParentColumnNames().get(i));
            }

            ddls.add(builder.getDdlText(databaseType));
        } else if (action.m_type == DatabaseSync.Action.TYPE.DELETE) {
            DropConstraintBuilder constraintBuilder = new DropConstraintBuilder(dbfk.getKeyTableName(),
                    dbfk.getName(), ConstraintType.FOREIGN_KEY);
            ddls.add(constraintBuilder.getDdlText(databaseType));
        }

        return ddls;
    }
}
