/*
 * Picks the DDL builder for a sync action by the runtime class of the action's object. Tables,
 * foreign keys, views, columns, indexes and unique keys each get their own builder, and anything
 * else is logged and mapped to a builder that returns no statements. Only the column builder
 * receives the execution context, and the one-argument overload passes null for it.
 */
package com.valmeto.mdm.datasource.ddl;

import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.UniqueKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import org.apache.log4j.Logger;

public class DdlGeneratorFactory {

    private static final Logger LOG = Logger.getLogger(UberUtil.getThisClass());


    public static DdlGenerator getDdlGenerator(DatabaseSync.Action action, ExecutionContext context) {
        DdlGenerator ddlBuilder;
        Object obj = action.m_obj;

        // The instanceof checks run in this order, so an object matching more than one type gets
        // the first builder listed.
        if (obj instanceof TableMetaData) {
            ddlBuilder = new TableDdlBuilder();
        }
        else if (obj instanceof ForeignKeyMetaData) {
            ddlBuilder = new ForeignKeyDdlBuilder();
        }
        else if (obj instanceof ViewMetaData) {
            ddlBuilder = new ViewDdlBuilder();
        }
        else if (obj instanceof ColumnMetaData) {
            ddlBuilder = new ColumnDdlBuilder(context);
        }
        else if (obj instanceof IndexMetaData) {
            ddlBuilder = new IndexDdlBuilder();
        }
        else if (obj instanceof UniqueKeyMetaData) {
            ddlBuilder = new UniqueKeyDdlBuilder();
        }
        else{
            LOG.info("Ddl builder for object of class " + obj.getClass().getSimpleName() +" is not supported");
            ddlBuilder = new EmptyDdlBuilder();
        }
        return ddlBuilder;

    }

    public static DdlGenerator getDdlGenerator(DatabaseSync.Action action) {
        return getDdlGenerator(action, null);
    }
}
