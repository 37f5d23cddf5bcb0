/*
 * Builds DDL for a unique key change. An add yields one ADD CONSTRAINT statement from the key's
 * table, name, type, columns and condition. Every other action type yields two drops with the same
 * name: first as a unique key, then as a non-unique index.
 */
package com.valmeto.mdm.datasource.ddl;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.ddl.DropConstraintBuilder;
import com.quanotro.mrm.jdbcmd.beans.UniqueKeyMetaData;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UniqueKeyDdlBuilder implements DdlGenerator {

    @Override
    public List<String> getDdlStatements(DatabaseSync.Action action, DatabaseType databaseType) throws DataAccessException {
        ArrayList<String> ddls = new ArrayList<>();

        UniqueKeyMetaData constraint = (UniqueKeyMetaData) action.m_obj;
        if (action.m_type == DatabaseSync.Action.TYPE.ADD) {
            AddConstraintBuilder builder = null;
            // Column names are joined with bare commas, in metadata order. The constraint type is
            // taken from the metadata's own type code, not fixed to unique.
            builder = new AddConstraintBuilder(constraint.getTableName(),
                    constraint.getName(),
                    ConstraintType.getConstraintType(constraint.getConstraintType()),
                    StringUtils.join(constraint.getColumnNames(), ','));
            // The constraint is made deferrable in every case except seed creation.
            if (!action.createSeed) {
                builder.setDeferrable();
            }
            builder.setCondition(constraint.getConstraintData());
            ddls.add(builder.getDdlText(databaseType));
        } else {
            String ddl = null;
            DropConstraintBuilder builder = new DropConstraintBuilder(constraint.getTableName(),
                    constraint.getName(),
                    ConstraintType.UNIQUE_KEY);
            ddl = builder.getDdlText(databaseType);
            ddls.add(ddl);

            builder = new DropConstraintBuilder(constraint.getTableName(),
                    constraint.getName(),
                    ConstraintType.NON_UNIQUE_INDEX);
            // The second drop is prefixed with "!", so whoever consumes the list can tell it apart
            // from the plain unique-key drop before it.
            ddl = "!" + builder.getDdlText(databaseType); //NOI18N
            ddls.add(ddl);
        }
        return ddls;
    }

}
