/*
 * Builds DB2 trigger DDL for repository tables, one statement per trigger event. handleTriggerType
 * turns the column list into N.- and O.-prefixed value lists. For each event it then fills the
 * trigger metadata's parameters, narrows its events to that single event and asks DatabaseDdlUtils
 * for the DDL. For the error-message trigger type, the body comes from getUpdateOperator, which
 * chains a production-mode check, an abort signal and a LAST_CHANGE_DATE update, sometimes wrapped
 * by getJobGroupConditionalWrapper. getReferencing supplies the matching OLD/NEW aliases, and the
 * passed TriggerMetaData is mutated and left holding the last event's parameters.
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
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DB2ImporterTrigger extends ImporterTrigger {

  static final Logger log = Logger.getLogger(DB2ImporterTrigger.class);

  //db2 specific constants
  public static final String TRIGGER_1_SELECT_OPERATOR =
      "SET V_PRODUCTION_MODE_IND = (SELECT production_mode_ind FROM C_REPOS_DB_RELEASE FETCH FIRST ROW ONLY); IF V_PRODUCTION_MODE_IND = 1 THEN ";
  /**
   * The select operator opens an IF on the production-mode flag, so this signal, and every body
   * built from these pieces, has to be followed by an END IF that closes it.
   */
  public static final String TRIGGER_1_RAISE_OPERATOR =
      " SIGNAL STANDARD_ABORT;";

  public static final String TRIGGER_1_UPDATE_OPERATOR =
      " UPDATE C_REPOS_DB_RELEASE SET LAST_CHANGE_DATE = CURRENT_TIMESTAMP;";

  /**
   * Loaded once, when the class is initialized, through TriggerType.readFile; it is used only as
   * the leading part of the RPR_TABLE update body.
   */
  public static final String RPR_ERROR_MSG_EXCEPTION_DB2 = TriggerType
      .readFile("RPR_ERROR_MSG_EXCEPTION_DB2.sql");

  // JOB_GROUP specific constants
  public static final String TRIGGER_1_RPR_JOB_GROUP_ITEMS_PRE_CONDITION_OPERATOR =
      "SET V_TYPE_IND = " + "(SELECT type_ind FROM C_REPOS_JOB_GROUP WHERE ROWID_JOB_GROUP = %s); ";
  /**
   * Three placeholders: the type indicator expression, the value it must equal, and the statements
   * to run when they match.
   */
  public static final String TRIGGER_1_RPR_JOB_GROUP_CONDITION_OPERATOR = "IF %s = %s THEN %s END IF;";

  public DB2ImporterTrigger(Connection aConn) {
    super(aConn);
  }

  @Override
  public boolean importEntity(SchemaMetaData schemaMetaData) {
    return super.importEntity(schemaMetaData, DatabaseType.DB2);
  }

  private String getJobGroupConditionalWrapper(String jobGroupTriggerName,
      String standardOperator, TriggerEventType eventType) {
    // RPR_JOB_GROUP can test its own row's TYPE_IND directly, taking the old row on delete and the
    // new row otherwise. The only other caller, RPR_JOB_GROUP_ITEMS, must first look up its parent
    // group's type into V_TYPE_IND by ROWID_JOB_GROUP. In both cases the standard body runs only
    // when the type equals USER_DEFINED's indicator, so job groups of other types skip the
    // production-mode check.
    if ("RPR_JOB_GROUP".equals(jobGroupTriggerName)) {
      String typeInd = eventType == TriggerEventType.EVENT_TABLE_DELETE ? "O.TYPE_IND" :
          "N.TYPE_IND";
      return String.format(TRIGGER_1_RPR_JOB_GROUP_CONDITION_OPERATOR, typeInd,
          MrmJobGroup.Type.USER_DEFINED.getTypeInd(), standardOperator);
    } else {
      String typeInd = "V_TYPE_IND";
      String preConditionOperator = String.format(TRIGGER_1_RPR_JOB_GROUP_ITEMS_PRE_CONDITION_OPERATOR,
              eventType == TriggerEventType.EVENT_TABLE_DELETE ? "O.ROWID_JOB_GROUP" :
                      "N.ROWID_JOB_GROUP");
      // preConditionOperator is already formatted, so the concatenated string has only the
      // condition's three placeholders left to fill.
      return String.format(preConditionOperator + TRIGGER_1_RPR_JOB_GROUP_CONDITION_OPERATOR, typeInd,
          MrmJobGroup.Type.USER_DEFINED.getTypeInd(), standardOperator);
    }

  }

  private String getUpdateOperator(String triggerName, TriggerEventType eventType, String newColumnsConc, String oldColumnsConc) {

    // An empty body means the trigger performs no production-mode check at all; that decision is
    // left to the inherited prodModeCheckNotRequired.
    if (prodModeCheckNotRequired(triggerName)) {
      return "";
    }

    String res_string = TRIGGER_1_SELECT_OPERATOR;
    String tmpTrigger1RaiseOperator;

    // On an update of RPR_CLEANSE_MATCH_SERVER the abort fires only when the concatenated tracked
    // columns differ, both sides cast to VARCHAR(3500) so they compare as strings; this text
    // closes both the inner IF and the production-mode IF.
    if (triggerName.equalsIgnoreCase("RPR_CLEANSE_MATCH_SERVER")
        && (eventType == TriggerEventType.EVENT_TABLE_UPDATE)) {
      tmpTrigger1RaiseOperator =
          "IF (CAST(" + newColumnsConc
              + " AS VARCHAR(3500)) <> CAST(" + oldColumnsConc
              + " AS VARCHAR(3500))) THEN SIGNAL STANDARD_ABORT; " +
              " END IF; " +
              " END IF; ";
    } else {
      tmpTrigger1RaiseOperator = TRIGGER_1_RAISE_OPERATOR + "END IF; ";
    }

    // The six names listed here get the production-mode check without the trailing
    // LAST_CHANGE_DATE update, except RPR_SAM_RESOURCE, which adds it back below. A plain trigger
    // outside the list yields the select, ' SIGNAL STANDARD_ABORT;END IF; ' and then the update,
    // so the timestamp update is reached only when production mode is off, because otherwise the
    // signal aborts.
    if (!triggerName.equalsIgnoreCase("RPR_SCHEMA_WRITE_LOCK")
            && !triggerName.equalsIgnoreCase("RPR_TASK_ASSIGNMENT_CONF")
            && !triggerName.equalsIgnoreCase("RPR_SUBJECT_AREA")
            && !triggerName.equalsIgnoreCase("RPR_DATA_SECURITY_FILTER")
            && !triggerName.equalsIgnoreCase("RPR_SAM_RESOURCE")
            && !triggerName.equalsIgnoreCase("RPR_USER")
    ) {
      if (triggerName.equalsIgnoreCase("RPR_TABLE")
              && (eventType == TriggerEventType.EVENT_TABLE_UPDATE)) {
        // Unlike the other cases, the update sits in the ELSE branch of the production-mode IF,
        // after the exception text read from file.
        return
                RPR_ERROR_MSG_EXCEPTION_DB2
                        + res_string + TRIGGER_1_RAISE_OPERATOR +
                        " ELSE "
                        + TRIGGER_1_UPDATE_OPERATOR +
                        " END IF; END IF; ";
      } else if (triggerName.equalsIgnoreCase("RPR_JOB_GROUP")
              || triggerName.equalsIgnoreCase("RPR_JOB_GROUP_ITEMS")) {
        return getJobGroupConditionalWrapper(triggerName,
                res_string + tmpTrigger1RaiseOperator + " "
                        + TRIGGER_1_UPDATE_OPERATOR + " ", eventType);
      }
      return res_string + tmpTrigger1RaiseOperator + TRIGGER_1_UPDATE_OPERATOR;
    }

    res_string = res_string + tmpTrigger1RaiseOperator;

    if (triggerName.equalsIgnoreCase("RPR_SAM_RESOURCE")) {
      return res_string + " "
          + TRIGGER_1_UPDATE_OPERATOR + " ";
    }

    return res_string;
  }

  /**
   * Update triggers on RPR_TABLE and RPR_CLEANSE_MATCH_SERVER get both aliases, and the latter's
   * body compares O. and N. values. Otherwise a delete exposes only OLD AS O, while inserts and
   * updates expose only NEW AS N, matching the prefixes used in the column lists and the job group
   * wrapper.
   */
  private String getReferencing(String triggerName, TriggerEventType eventType) {
    if ((eventType == TriggerEventType.EVENT_TABLE_UPDATE)
        && triggerName.equalsIgnoreCase("RPR_TABLE")) {
      return "NEW AS N OLD AS O";
    } else if (triggerName.equalsIgnoreCase("RPR_CLEANSE_MATCH_SERVER") && (eventType == TriggerEventType.EVENT_TABLE_UPDATE)) {
      return "NEW AS N OLD AS O";
    }

    return (eventType == TriggerEventType.EVENT_TABLE_DELETE) ?
                                                              "OLD AS O" :
                                                              "NEW AS N";
  }

  @Override
  protected List<String> handleTriggerType(TriggerType triggerType,
      TriggerMetaData triggerMetaData, String reposTable, String reparTable,
      List<ColumnMetaData> columnMetaDatas) {
    List<String> executeList = new ArrayList<String>();
    List<String> newColumns = new ArrayList<>();
    List<String> oldColumns = new ArrayList<>();

    // Each entry is built from the ColumnMetaData's toString, so columns A and B join to 'N.A,N.B'
    // and 'O.A,O.B'.
    for(ColumnMetaData columnMetaData: columnMetaDatas )
    {
      newColumns.add("N." + columnMetaData);
      oldColumns.add("O." + columnMetaData);
    }

    String newColumnsStr = StringUtils.join(newColumns, ',');
    String oldColumnsStr = StringUtils.join(oldColumns, ',');

    String columnsComma = StringUtils.join(columnMetaDatas, ',');

    // The loop reads getEvents() once, so replacing the events inside it does not change the
    // iteration; event codes that map to a null type are skipped.
    for (int i : triggerMetaData.getEvents()) {
      Integer event = i;
      TriggerEventType eventType = TriggerEventType.getTriggerEventType(event);

      if (eventType != null) {
        String fullName = triggerMetaData.getName() + eventType.getSuffix();
        switch (triggerType) {
        case TRIGER_RPR_ERROR_MSG_DB2: {
          // Drops the OFFLINE_IND, LAST_UPDATE_DATE and UPDATED_BY entries, only where a comma
          // follows them, then turns the commas into DB2 '||' concatenation; N.A,N.OFFLINE_IND,N.B
          // becomes N.A||N.B. These strings feed only the RPR_CLEANSE_MATCH_SERVER update
          // comparison, so changes to the dropped columns alone do not abort.
          String newColumnsConc = newColumnsStr.replaceAll("N.OFFLINE_IND,", "");
          newColumnsConc = newColumnsConc.replaceAll("N.LAST_UPDATE_DATE,", "");
          newColumnsConc = newColumnsConc.replaceAll("N.UPDATED_BY,", "");
          String oldColumnsConc = oldColumnsStr.replaceAll("O.OFFLINE_IND,", "");
          oldColumnsConc = oldColumnsConc.replaceAll("O.LAST_UPDATE_DATE,", "");
          oldColumnsConc = oldColumnsConc.replaceAll("O.UPDATED_BY,", "");
          if (triggerMetaData.getName().equalsIgnoreCase("RPR_CLEANSE_MATCH_SERVER")) {
            newColumnsConc = newColumnsConc.replaceAll(",N.CERTIFICATE_FILE", "");
            oldColumnsConc = oldColumnsConc.replaceAll(",O.CERTIFICATE_FILE", "");
          }
          newColumnsConc = newColumnsConc.replaceAll(",", "||");
          oldColumnsConc = oldColumnsConc.replaceAll(",", "||");
          // The parameter array is positional for the trigger template; the last entry carries the
          // O. values on delete and the N. values otherwise, while columnsComma lists the bare
          // columns.
          triggerMetaData.setParams(new Object[] { fullName,
          eventType.getName(), reposTable,
          getReferencing(triggerMetaData.getName(), eventType),
          getUpdateOperator(triggerMetaData.getName(), eventType, newColumnsConc, oldColumnsConc),
          reparTable, columnsComma, "'" + eventType.getName() + "'",
          (eventType == TriggerEventType.EVENT_TABLE_DELETE) ? oldColumnsStr : newColumnsStr });
        }
        break;
        case TRIGER_C_REPOS_MET_VIRT_CHNG_AIUDS_DB2:
        case TRIGER_CMX_VALIDATION_IND_BEFORE_RULE_INS_DB2:
        case TRIGER_CMX_VALIDATION_IND_UPDATE_DB2: {
          triggerMetaData.setParams(new Object[] { fullName,
              eventType.getName(), reposTable });
        }
        break;
        }
        // Each DDL statement covers exactly one event, and fullName already carries that event's
        // suffix, so a trigger with three events yields three statements.
        triggerMetaData.setEvents(new int[]{event});
        executeList.add(DatabaseDdlUtils.getTriggerDdl(new DatabaseSync.Action(DatabaseSync.Action.TYPE.ADD, triggerMetaData), DatabaseType.DB2));
      }
    }
    return executeList;
  }

}
