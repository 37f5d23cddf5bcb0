/*
 * Builds and returns Oracle trigger DDL for repository triggers. importEntity passes the work to
 * the base importer with the Oracle database type, which is expected to call back into
 * handleTriggerType. That method turns the trigger's event codes into an " OR " list and fills the
 * trigger's positional parameter array according to the trigger type. It then renders a single ADD
 * statement through DatabaseDdlUtils. For the error-message trigger type, getUpdateOperator
 * supplies a PL/SQL prefix. That prefix can check production mode, abort, and stamp the release
 * change date, and for job group triggers getJobGroupConditionalWrapper wraps it in a user-defined
 * type check.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.tool.seed.trigger.TriggerType;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TriggerEventType;
import com.quanotro.mrm.jdbcmd.beans.TriggerMetaData;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.change.util.DatabaseDdlUtils;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class OracleImporterTrigger extends ImporterTrigger {

    static final Logger log = Logger.getLogger(OracleImporterTrigger.class);

    public OracleImporterTrigger(Connection conn) {
        super(conn);
    }

    /**
     * Read once, when the class is initialised, from a SQL resource. Only the RPR_TABLE branch of
     * getUpdateOperator prepends it.
     */
    public static final String RPR_ERROR_MSG_EXCEPTION_ORACLE = TriggerType.readFile("RPR_ERROR_MSG_EXCEPTION_ORACLE.sql");

    /**
     * Opens an IF block that TRIGGER_1_RAISE_OPERATOR closes. The trigger template must declare
     * V_PRODUCTION_MODE_IND for this SELECT INTO to compile.
     */
    public static final String TRIGGER_1_SELECT_OPERATOR = "SELECT production_mode_ind INTO V_PRODUCTION_MODE_IND FROM C_REPOS_DB_RELEASE; IF V_PRODUCTION_MODE_IND = 1 THEN ";
    public static final String TRIGGER_1_RAISE_OPERATOR = " RAISE STANDARD_ABORT;  END IF; ";
    public static final String TRIGGER_1_UPDATE_OPERATOR = " UPDATE C_REPOS_DB_RELEASE SET LAST_CHANGE_DATE = CURRENT_TIMESTAMP;";

    /**
     * The %s becomes "old" or "new", giving a lookup keyed by :old.ROWID_JOB_GROUP or
     * :new.ROWID_JOB_GROUP. The template must declare V_TYPE_IND.
     */
    public static final String TRIGGER_1_RPR_JOB_GROUP_ITEMS_PRE_CONDITION_OPERATOR = "SELECT type_ind INTO V_TYPE_IND FROM C_REPOS_JOB_GROUP WHERE ROWID_JOB_GROUP = :%s.ROWID_JOB_GROUP; ";
    /**
     * Placeholders in order are the value tested, the user-defined type indicator, and the
     * statements to run when they match.
     */
    public static final String TRIGGER_1_RPR_JOB_GROUP_CONDITION_OPERATOR = "IF %s = %s THEN %s END IF;";

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return super.importEntity(schemaMetaData, DatabaseType.ORACLE);
    }

    /**
     * Wraps the operator so that it only applies to user defined job groups.
     *
     * @param jobGroupTriggerName - trigger name: RPR_JOB_GROUP or RPR_JOB_GROUP_ITEMS
     */
    private String getJobGroupConditionalWrapper(String jobGroupTriggerName, String standardOperator) {
        // RPR_JOB_GROUP rows carry TYPE_IND themselves, so the check reads :old.TYPE_IND when
        // deleting and :new.TYPE_IND otherwise. The result is IF DELETING THEN IF :old.TYPE_IND =
        // t THEN op END IF; ELSE IF :new.TYPE_IND = t THEN op END IF; END IF;
        if ("RPR_JOB_GROUP".equals(jobGroupTriggerName)) {
            String typeInd = ":%s.TYPE_IND";
            String deleteWrapper = "IF DELETING THEN %s ELSE %s END IF;";
            // The first format leaves ":%s.TYPE_IND" in the text, and the two later formats fill
            // it with old or new. Because the operator is formatted again, standardOperator must
            // not contain a % sign.
            String conditionalWrapper = String.format(TRIGGER_1_RPR_JOB_GROUP_CONDITION_OPERATOR, typeInd,
                    MrmJobGroup.Type.USER_DEFINED.getTypeInd(),
                    standardOperator);
            return String.format(deleteWrapper,
                    String.format(conditionalWrapper, "old"),
                    String.format(conditionalWrapper, "new"));
        } else {
            //Type ind exist in C_REPOS_JOB_GROUP, but this table can be deleted in cascade in this moment
            //We should catch any error of the lookup and set V_TYPE_IND != USER_DEFINED
            String typeInd = "V_TYPE_IND";
            // When deleting, the lookup runs inside its own block, and any exception sets
            // V_TYPE_IND to 1, so the condition below is then evaluated against 1.
            String deleteWrapper = "IF DELETING THEN BEGIN %s EXCEPTION WHEN OTHERS THEN V_TYPE_IND :=1; END; ELSE %s END IF;";
            String conditionalWrapper = String.format(deleteWrapper,
                    String.format(TRIGGER_1_RPR_JOB_GROUP_ITEMS_PRE_CONDITION_OPERATOR, "old"),
                    String.format(TRIGGER_1_RPR_JOB_GROUP_ITEMS_PRE_CONDITION_OPERATOR, "new"));
            // The condition template is appended unformatted, so the final format fills its three
            // %s after the lookup has already been expanded.
            conditionalWrapper += TRIGGER_1_RPR_JOB_GROUP_CONDITION_OPERATOR;
            return String.format(conditionalWrapper, typeInd, MrmJobGroup.Type.USER_DEFINED.getTypeInd(), standardOperator);
        }
    }

    /**
     * Returns the PL/SQL that goes before the trigger's own statements, or an empty string when
     * the base class reports that no production-mode check is needed.
     */
    private String getUpdateOperator(String triggerName, String newColumnsConc, String oldColumnsConc) {
        if (prodModeCheckNotRequired(triggerName)) {
            return "";
        }

        String res_string = TRIGGER_1_SELECT_OPERATOR;
        String tmpTrigger1RaiseOperator;
        // For this trigger, the abort fires only when the first 3500 characters of the
        // concatenated new and old values differ, so unchanged updates still pass in production
        // mode.
        if (triggerName.equalsIgnoreCase("RPR_CLEANSE_MATCH_SERVER")) {
            tmpTrigger1RaiseOperator = "IF (SUBSTR(" + newColumnsConc + ",0,3500) <> SUBSTR(" + oldColumnsConc + ",0,3500)) THEN"
                    + TRIGGER_1_RAISE_OPERATOR + " END IF; ";
        } else {
            tmpTrigger1RaiseOperator = TRIGGER_1_RAISE_OPERATOR;
        }
        // These six triggers only check and abort, with no LAST_CHANGE_DATE update.
        // RPR_SAM_RESOURCE is the exception and also gets the update appended.
        if (triggerName.equalsIgnoreCase("RPR_SCHEMA_WRITE_LOCK")
                || triggerName.equalsIgnoreCase("RPR_TASK_ASSIGNMENT_CONF")
                || triggerName.equalsIgnoreCase("RPR_SUBJECT_AREA")
                || triggerName.equalsIgnoreCase("RPR_DATA_SECURITY_FILTER")
                || triggerName.equalsIgnoreCase("RPR_SAM_RESOURCE")
                || triggerName.equalsIgnoreCase("RPR_USER")) {
            res_string += tmpTrigger1RaiseOperator;

            if (triggerName.equalsIgnoreCase("RPR_SAM_RESOURCE")) {
                return res_string + " " + TRIGGER_1_UPDATE_OPERATOR + " ";
            }

            return res_string;
        } else if (triggerName.equalsIgnoreCase("RPR_TABLE")) {
            // The extra END IF; closes a block that RPR_ERROR_MSG_EXCEPTION_ORACLE is expected to
            // open.
            return RPR_ERROR_MSG_EXCEPTION_ORACLE + res_string + tmpTrigger1RaiseOperator + TRIGGER_1_UPDATE_OPERATOR + "END IF; ";
        } else if (triggerName.equalsIgnoreCase("RPR_JOB_GROUP") || triggerName.equalsIgnoreCase("RPR_JOB_GROUP_ITEMS")) {
            // Job group triggers get the full check, abort and update sequence, but only for
            // user-defined groups.
            return getJobGroupConditionalWrapper(triggerName, res_string + tmpTrigger1RaiseOperator + TRIGGER_1_UPDATE_OPERATOR);
        } else {
            res_string += tmpTrigger1RaiseOperator;
            res_string += TRIGGER_1_UPDATE_OPERATOR;

            return res_string;
        }
    }

    @Override
    protected List<String> handleTriggerType(TriggerType triggerType, TriggerMetaData triggerMetaData,
                                             String reposTable, String reparTable,
                                             List<ColumnMetaData> columnMetaDatas) {
        // Event codes that getTriggerEventType does not recognise are dropped silently.
        List<TriggerEventType> eventTypes = new ArrayList<TriggerEventType>();
        for (Integer event : triggerMetaData.getEvents()) {
            TriggerEventType eventType = TriggerEventType.getTriggerEventType(event);
            if (eventType != null) {
                eventTypes.add(eventType);
            }
        }

        // Trigger types not listed here leave the params untouched, but a DDL statement is still
        // rendered for them.
        switch (triggerType) {
            case TRIGER_RPR_ERROR_MSG_ORACLE:
                List<String> newColumns = new ArrayList<String>();
                List<String> oldColumns = new ArrayList<String>();

                for (ColumnMetaData columnMetaData : columnMetaDatas) {
                    // The column name comes from ColumnMetaData's string form.
                    newColumns.add(":new." + columnMetaData);
                    oldColumns.add(":old." + columnMetaData);
                }
                String columnsComma = StringUtils.join(columnMetaDatas, ',');
                String newColumnsComma = StringUtils.join(newColumns, ',');
                String oldColumnsComma = StringUtils.join(oldColumns, ',');

                // Each removal pattern includes the trailing comma, so it only matches a column
                // that is not last; for example ":new.A,:new.OFFLINE_IND,:new.B" becomes
                // ":new.A,:new.B". The patterns are regexes, so the dot matches any character.
                String newColumnsConc = newColumnsComma.replaceAll(":new.OFFLINE_IND,", "");
                newColumnsConc = newColumnsConc.replaceAll(":new.LAST_UPDATE_DATE,", "");
                newColumnsConc = newColumnsConc.replaceAll(":new.UPDATED_BY,", "");

                String oldColumnsConc = oldColumnsComma.replaceAll(":old.OFFLINE_IND,", "");
                oldColumnsConc = oldColumnsConc.replaceAll(":old.LAST_UPDATE_DATE,", "");
                oldColumnsConc = oldColumnsConc.replaceAll(":old.UPDATED_BY,", "");

                if (triggerMetaData.getName().equalsIgnoreCase("RPR_CLEANSE_MATCH_SERVER")) {
                    // This pattern uses a leading comma, so CERTIFICATE_FILE is removed unless it
                    // is the first column.
                    newColumnsConc = newColumnsConc.replaceAll(",:new.CERTIFICATE_FILE", "");
                    oldColumnsConc = oldColumnsConc.replaceAll(",:old.CERTIFICATE_FILE", "");
                }

                //concat all columns
                newColumnsConc = newColumnsConc.replaceAll(",", "||");
                // For example, ":new.A,:new.B" becomes ":new.A||:new.B", which is one string
                // expression that the RPR_CLEANSE_MATCH_SERVER comparison can take a substring of.
                oldColumnsConc = oldColumnsConc.replaceAll(",", "||");

                // The order must match the template's placeholders: name, events, repos table and
                // operator, then three repar table groups that pair the column list with new, new
                // and old values, then the repos and repar tables.
                triggerMetaData.setParams(new Object[]{
                        triggerMetaData.getName(),
                        StringUtils.join(eventTypes, " OR "),
                        reposTable,
                        getUpdateOperator(triggerMetaData.getName(), newColumnsConc, oldColumnsConc),
                        reparTable,
                        columnsComma,
                        newColumnsComma,
                        reparTable,
                        columnsComma,
                        newColumnsComma,
                        reparTable,
                        columnsComma,
                        oldColumnsComma,
                        reposTable,
                        reparTable
                });
                break;
            // These three types need only the name, the events and the trigger's own table.
            case TRIGER_C_REPOS_MET_VIRT_CHNG_AIUDS_ORACLE:
            case TRIGER_CMX_VALIDATION_IND_BEFORE_RULE_INS_ORACLE:
            case TRIGER_CMX_VALIDATION_IND_UPDATE_ORACLE:
                triggerMetaData.setParams(new Object[]{
                        triggerMetaData.getName(),
                        StringUtils.join(eventTypes, " OR "),
                        triggerMetaData.getTable()});
                break;
            case TRIGER_LOGON_ORACLE:
                triggerMetaData.setParams(new Object[]{
                        triggerMetaData.getName(),
                        StringUtils.join(eventTypes, " OR ")});
                break;
        }
        // Exactly one ADD statement is produced per call, whatever the trigger type.
        return Collections.singletonList(DatabaseDdlUtils.getTriggerDdl(
                new DatabaseSync.Action(DatabaseSync.Action.TYPE.ADD, triggerMetaData), DatabaseType.ORACLE));
    }
}
