/*
 * Builds DDL for a view change. An add creates the view from its stored SQL with the forced option
 * set, a delete drops it by name, and any other action type returns an empty list.
 */
package com.valmeto.mdm.datasource.ddl;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropViewBuilder;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.util.ArrayList;
import java.util.List;

public class ViewDdlBuilder implements DdlGenerator {

    @Override
    public List<String> getDdlStatements(DatabaseSync.Action action, DatabaseType databaseType) throws DataAccessException {
        List<String> ddls = new ArrayList<>();

        ViewMetaData dbView = (ViewMetaData) action.m_obj;

        if (action.m_type == DatabaseSync.Action.TYPE.ADD) {
            // The stored SQL is passed to the builder as is; no MtipParser conversion happens
            // here.
            String viewSql = dbView.getSql();
            CreateViewBuilder builder = new CreateViewBuilder(dbView.getName(),
                                                              viewSql);
            // The forced option is requested through the builder, so what it renders to depends on
            // databaseType.
            builder.setForced(true);
            ddls.add(builder.getDdlText(databaseType));
        } else if (action.m_type == DatabaseSync.Action.TYPE.DELETE) {
            DropViewBuilder builder = new DropViewBuilder(dbView.getName());
            ddls.add(builder.getDdlText(databaseType));
        }
        return ddls;
    }

}
