/*
 * Generates the statement to create or drop an index from a sync action, choosing unique or
 * non-unique by the index flag. A create passes the first column to the constructor, adds the rest
 * in order, and sets clustering and the tablespace. A drop needs only the table, name and type,
 * and other action types give an empty list.
 */
package com.valmeto.mdm.datasource.ddl;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.ddl.DropConstraintBuilder;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class IndexDdlBuilder implements DdlGenerator {

    private Logger g_logger = Logger.getLogger(UberUtil.getThisClass());

    @Override
    public List<String> getDdlStatements(DatabaseSync.Action action, DatabaseType databaseType) throws DataAccessException {
        List<String> ddls = new ArrayList<>();
        IndexMetaData dbindex = (IndexMetaData) action.m_obj;

        if (action.m_type == DatabaseSync.Action.TYPE.ADD) {
            ConstraintType type = dbindex.isUnique() ? ConstraintType.UNIQUE_INDEX :
                    ConstraintType.NON_UNIQUE_INDEX;
            // The index must have at least one column, and the column order from the metadata is
            // kept.
            IndexColumnMetaData indexColumn = dbindex.getColumns().get(0);
            String firstColumn = indexColumn.getName();
            AddConstraintBuilder builder = new AddConstraintBuilder(dbindex.getTableName(),
                    dbindex.getName(),
                    type,
                    firstColumn);
            builder.setCommonClustered(dbindex.isClustered());

            // Without a tablespace the method logs a warning and returns null instead of a list.
            // The exception is an action flagged createSeed, where the index is built with a null
            // tablespace.
            if(dbindex.getTableSpaceName() == null && !action.createSeed){
                g_logger.warn("Table space name is null for index " + dbindex.getName() + ". Returning null ddl.");
                return null;
            }

            builder.setTableSpace(dbindex.getTableSpaceName());

            // Starts at 1 because column 0 already went to the constructor.
            for (int i = 1; i < dbindex.getColumns().size(); i++) {
                builder.addColumn(dbindex.getColumns().get(i).getName());
            }

            ddls.add(builder.getDdlText(databaseType));
        } else if (action.m_type == DatabaseSync.Action.TYPE.DELETE) {
            ConstraintType type = dbindex.isUnique() ? ConstraintType.UNIQUE_INDEX :
                    ConstraintType.NON_UNIQUE_INDEX;

            DropConstraintBuilder constraintBuilder = new DropConstraintBuilder(dbindex.getTableName(),
                    dbindex.getName(), type);
            ddls.add(constraintBuilder.getDdlText(databaseType));
        }
       return ddls;
    }
}
