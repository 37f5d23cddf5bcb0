/*
 * Produces CREATE TRIGGER DDL along one of two paths chosen in getDdlText. When
 * TriggerType.isCorrectType accepts the stored trigger type for the target database, the text is a
 * TriggerType template looked up by trigger name and the events from setTriggeringEvents, then
 * filled by String.format with params. Otherwise a generic statement is built from the name, the
 * table, the single event chosen by the setTriggerFor methods and the raw trigger code. The
 * reverse DDL is a DropTriggerBuilder for the same name.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.tool.seed.trigger.TriggerType;
import com.quanotro.mrm.jdbcmd.beans.TriggerEventType;

import java.util.List;

/**
 * Builds CREATE TRIGGER DDL, either from the given trigger code or from a TriggerType template.
 */
public class CreateTriggerBuilder implements DdlBuilder, ReversableDdl {
    /**
     * Codes for the single event of the generic statement; getTriggerEventName maps each one to
     * its SQL keyword.
     */
    private static final int DELETE_TRIGGER = 0;
    private static final int INSERT_TRIGGER = 1;
    private static final int UPDATE_TRIGGER = 2;

    private java.lang.String triggerName;
    private java.lang.String tableName;
    private java.lang.String triggerCode;
    private int triggeringEvent = DELETE_TRIGGER;
    /**
     * Read only on the template path and separate from triggeringEvent, so it must be set through
     * setTriggeringEvents before getDdlText when that path is taken.
     */
    private int[] triggeringEvents;
    private boolean encrypt = false;
    private boolean ignoreException = false;
    private int triggerType; //its one of the types defined in TriggerType
    private Object[] params; //format arguments for the trigger template

    public CreateTriggerBuilder(String aTriggerName, String aTableName, String aTriggerCode) {
        triggerName = aTriggerName;
        tableName = aTableName;
        triggerCode = aTriggerCode;
    }

    /**
     * Constructor with triggerType; for matching types the DDL comes from the TriggerType template.
     */
    public CreateTriggerBuilder(String aTriggerName, String aTableName, String aTriggerCode, int aTriggerType) {
        // With the three-argument constructor triggerType stays 0, and isCorrectType decides which
        // path 0 leads to.
        this(aTriggerName, aTableName, aTriggerCode);
        triggerType = aTriggerType;
    }

    /**
     * Get trigger event name used in the generic CREATE TRIGGER statement.
     */
    private String getTriggerEventName() {
        switch (triggeringEvent) {
            case DELETE_TRIGGER:
                return "DELETE";
            case INSERT_TRIGGER:
                return "INSERT";
            case UPDATE_TRIGGER:
                return "UPDATE";
            default:
                return null;
        }
    }

    @Override
    public boolean strictOrder() {
        return false;
    }

    @Override
    public DdlType getDdlType() {
        return DdlType.CREATE;
    }

    @Override
    public String getDdlText(DatabaseType databaseType) {
        if (TriggerType.isCorrectType(triggerType, databaseType)) {
            String ret = null;
            if (databaseType.isSameDatabase(DatabaseType.SQLSERVER) || databaseType.isSameDatabase(DatabaseType.DB2)) {
                // SQL Server and DB2 templates take exactly one event, so an array of any other
                // length, including an empty one, throws IllegalArgumentException.
                if (triggeringEvents.length != 1)
                    throw new IllegalArgumentException("For SqlServer the nubmer of params should be 1");
                TriggerEventType eventType = TriggerEventType.getTriggerEventType(triggeringEvents[0]);
                // An event code TriggerEventType does not recognise, or a missing template for
                // this name, event and database, yields null instead of DDL.
                if (eventType == null)
                    return null;
                TriggerType trType = TriggerType.getTriggerType(triggerName, eventType, databaseType);
                if (trType == null)
                    return null;

                // params fill the template's format placeholders in order; too few arguments for
                // the template make String.format throw.
                ret = String.format(trType.getTriggerTemplate(), params);
            }
            // Oracle templates are looked up by the whole list of events, so several event codes
            // may be passed here.
            if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
                List<TriggerEventType> eventTypes = TriggerEventType.getTriggerEventTypes(triggeringEvents);
                if (eventTypes == null)
                    return null;

                TriggerType trType = TriggerType.getTriggerType(triggerName, eventTypes, databaseType);
                if (trType == null)
                    return null;

                ret = String.format(trType.getTriggerTemplate(), params);
            }
            // Stays null for any other database that still passed isCorrectType.
            return ret;
        }

        // Generic path, for example name TR, table T, the insert event and encrypt called gives
        // CREATE TRIGGER TR ON T WITH ENCRYPTION FOR INSERT AS followed by the trigger code.
        return "CREATE TRIGGER " + triggerName + " ON " + tableName +
                (encrypt ? " WITH ENCRYPTION" : "") +
                " FOR " + getTriggerEventName() + " AS " + triggerCode;
    }

    public void encrypt() {
        encrypt = true;
    }

    public void setTriggerForDelete() {
        triggeringEvent = DELETE_TRIGGER;
    }

    public void setTriggerForInsert() {
        triggeringEvent = INSERT_TRIGGER;
    }

    public void setTriggerForUpdate() {
        triggeringEvent = UPDATE_TRIGGER;
    }

    @Override
    public DdlBuilder getReverseDdl() {
        return new DropTriggerBuilder(triggerName);
    }

    @Override
    public boolean getIgnoreException() {
        return this.ignoreException;
    }

    /**
     * Sets whether exceptions raised while executing this DDL are ignored.
     */
    @Override
    public void setIgnoreException(boolean ignoreException) {
        this.ignoreException = ignoreException;
    }


    public void setTriggeringEvents(int[] triggeringEvents) {
        this.triggeringEvents = triggeringEvents;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }
}//end CreateTriggerBuilder
