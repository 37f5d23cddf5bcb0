/*
 * Creates the schema's triggers for one database type. importEntity maps each trigger's type
 * through TriggerType.getTriggerType and skips any trigger with no mapping. It derives a second
 * table name by replacing C_REPOS in the trigger's table name, then passes both names and that
 * table's columns to the abstract handleTriggerType. It executes the statements the hook returns
 * in order. The events array is copied before the hook runs and written back afterwards. The name
 * constants and prodModeCheckNotRequired are there for subclasses.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.tool.seed.trigger.TriggerType;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TriggerMetaData;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class ImporterTrigger extends AbstractImporter {

    /**
     * Holds the names that prodModeCheckNotRequired compares case-insensitively; the static block
     * below fills it once.
     */
    protected static final List<String> TRIGGER_1_RPR_PROD_MODE_CHECK_NOT_REQUIRED = new ArrayList<String>();
    protected static final String TRIGGER_1_RPR_SCHEMA_WRITE_LOCK_EXC = "RPR_SCHEMA_WRITE_LOCK";
    protected static final String TRIGGER_1_RPR_TASK_ASSIGNMENT_CONF_EXC = "RPR_TASK_ASSIGNMENT_CONF";
    protected static final String TRIGGER_1_RPR_SUBJECT_AREA_EXC = "RPR_SUBJECT_AREA";
    protected static final String TRIGGER_1_RPR_SAM_RESOURCE_EXC = "RPR_SAM_RESOURCE";
    protected static final String TRIGGER_1_RPR_DATA_SECURITY_FILTER_EXC = "RPR_DATA_SECURITY_FILTER";
    protected static final String TRIGGER_1_RPR_TABLE_EXC = "RPR_TABLE";
    protected static final String TRIGGER_1_RPR_CLEANSE_MATCH_SERVER = "RPR_CLEANSE_MATCH_SERVER";
    protected static final String TRIGGER_1_RPR_USER_EXC = "RPR_USER";
    protected static final String TRIGGER_1_RPR_JOB_GROUP = "RPR_JOB_GROUP";
    protected static final String TRIGGER_1_RPR_JOB_GROUP_ITEMS = "RPR_JOB_GROUP_ITEMS";

    static
    {
        TRIGGER_1_RPR_PROD_MODE_CHECK_NOT_REQUIRED.add("RPR_DB_RELEASE");
        TRIGGER_1_RPR_PROD_MODE_CHECK_NOT_REQUIRED.add("RPR_QUERY");
        TRIGGER_1_RPR_PROD_MODE_CHECK_NOT_REQUIRED.add("RPR_QUERY_GROUP");
        TRIGGER_1_RPR_PROD_MODE_CHECK_NOT_REQUIRED.add("RPR_QUERY_SQL");
    }

    protected static final Logger log = Logger.getLogger(ImporterTrigger.class);

    public ImporterTrigger(Connection aConn) {
        super(aConn);
    }

    @Override
    protected boolean importEntity(SchemaMetaData schemaMetaData, DatabaseType databaseType) {

        for (TriggerMetaData triggerMetaData : schemaMetaData.getTriggers()) {

            TriggerType triggerType = TriggerType.getTriggerType(triggerMetaData.getTriggerType(), databaseType);
            if (triggerType == null) {
                continue;
            }

            String reposTable = triggerMetaData.getTable();
            // For example, C_REPOS_TABLE becomes C_REPAR_TABLE, and replace changes every
            // occurrence. A null table leaves both this name and the column list null.
            String reparTable = reposTable != null ? reposTable.replace("C_REPOS", "C_REPAR") : null;
            // findTable is dereferenced directly, so the trigger's table must be present in the
            // same schema metadata.
            List<ColumnMetaData> columnMetaDatas = reposTable != null ? schemaMetaData.findTable(reposTable).getColumns() : null;
       
            // Takes a copy of the events before the hook can change them. The copy is written back
            // only after every statement succeeds; if one fails, the method returns before the
            // restore.
            int[] events = new int[triggerMetaData.getEvents().length];
            System.arraycopy(triggerMetaData.getEvents(), 0, events, 0, triggerMetaData.getEvents().length);
            
            List<String> executeList = handleTriggerType(triggerType, triggerMetaData, reposTable, reparTable, columnMetaDatas);

            for (String ddl : executeList) {
                try {
                    log.info("ddl: " + ddl);
                    execute(connection, ddl);
                } catch (Exception e) {
                    log.error("error: " + ddl, e);
                    return false;
                }
            }
            
            triggerMetaData.setEvents(events);
        }
        return true;
    }

    /**
     * A linear, case-insensitive scan: for example, rpr_query matches RPR_QUERY and returns true.
     */
    protected boolean prodModeCheckNotRequired(String triggerName) {
        for (String prodModeCheckNotRequiredTriggerName : TRIGGER_1_RPR_PROD_MODE_CHECK_NOT_REQUIRED) {
            if (prodModeCheckNotRequiredTriggerName.equalsIgnoreCase(triggerName)) {
                return true;
            }
        }

        return false;
    }

    protected abstract List<String> handleTriggerType(TriggerType triggerType, TriggerMetaData triggerMetaData, String reposTable, String reparTable,
            List<ColumnMetaData> columnMetaDatas);
}
