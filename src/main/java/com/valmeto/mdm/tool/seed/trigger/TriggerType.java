/*
 * Catalogues each known trigger as one enum constant per database, bundling a numeric type code,
 * the events it fires on, its SQL template text, the trigger names it covers and its database
 * type. readFile loads the templates from class-path resources while the constants are built, so
 * each file is read once, when the enum is first initialised. Callers find a constant either by
 * trigger name, event(s) and database, or by type code and database. Every finder walks values()
 * in declaration order and returns the first match or null.
 */
package com.valmeto.mdm.tool.seed.trigger;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.io.IOUtil;
import com.quanotro.mrm.jdbcmd.beans.TriggerEventType;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public enum TriggerType {
    /**
     * Type codes repeat across databases: 1 to 4 exist for SQL Server, Oracle and DB2, and 5 only
     * for Oracle. A code therefore identifies a trigger only together with its database.
     */
    TRIGER_RPR_ERROR_MSG_MSSQL(
            1,
            new TriggerEventType[] {
                    TriggerEventType.EVENT_TABLE_DELETE,
                    TriggerEventType.EVENT_TABLE_INSERT,
                    TriggerEventType.EVENT_TABLE_UPDATE
            },
            readFile("RPR_ERROR_MSG_SQLSERVER.sql"),
            TriggerConstants.TRIGER_RPR_ERROR_MSG_NAMES,
            DatabaseType.SQLSERVER
    ),
    TRIGER_C_REPOS_MET_VIRT_CHNG_AIUDS_MSSQL(
            2,
            new TriggerEventType[] {
                    TriggerEventType.EVENT_TABLE_DELETE,
                    TriggerEventType.EVENT_TABLE_INSERT,
                    TriggerEventType.EVENT_TABLE_UPDATE
            },
            readFile("C_REPOS_MET_VIRT_CHNG_AIUDS_SQLSERVER.sql"),
            TriggerConstants.TRIGER_C_REPOS_MET_VIRT_CHNG_AIUDS_NAMES,
            DatabaseType.SQLSERVER
    ),
    TRIGER_CMX_VALIDATION_IND_BEFORE_RULE_INS_MSSQL(
            3,
            new TriggerEventType[] {
               TriggerEventType.EVENT_TABLE_INSERT
            },
            readFile("CMX_VALIDATION_IND_BEFORE_RULE_INS_SQLSERVER.sql"),
            TriggerConstants.TRIGER_CMX_VALIDATION_IND_BEFORE_RULE_NAMES,
            DatabaseType.SQLSERVER
    ),
    TRIGER_CMX_VALIDATION_IND_UPDATE_MSSQL(
            4,
            new TriggerEventType[] {
               TriggerEventType.EVENT_TABLE_UPDATE
            },
            readFile("CMX_VALIDATION_IND_UPDATE_SQLSERVER.sql"),
            TriggerConstants.TRIGER_CMX_VALIDATION_IND_NAMES,
            DatabaseType.SQLSERVER
    ),
    TRIGER_RPR_ERROR_MSG_ORACLE(
            1,
            new TriggerEventType[] {
                    TriggerEventType.EVENT_TABLE_DELETE,
                    TriggerEventType.EVENT_TABLE_INSERT,
                    TriggerEventType.EVENT_TABLE_UPDATE
            },
            readFile("RPR_ERROR_MSG_ORACLE.sql"),
            TriggerConstants.TRIGER_RPR_ERROR_MSG_NAMES,
            DatabaseType.ORACLE
    ),
    TRIGER_C_REPOS_MET_VIRT_CHNG_AIUDS_ORACLE(
            2,
            new TriggerEventType[] {
                    TriggerEventType.EVENT_TABLE_DELETE,
                    TriggerEventType.EVENT_TABLE_INSERT,
                    TriggerEventType.EVENT_TABLE_UPDATE
            },
            readFile("C_REPOS_MET_VIRT_CHNG_AIUDS_ORACLE.sql"),
            TriggerConstants.TRIGER_C_REPOS_MET_VIRT_CHNG_AIUDS_NAMES,
            DatabaseType.ORACLE
    ),
    TRIGER_CMX_VALIDATION_IND_BEFORE_RULE_INS_ORACLE(
          3,
            new TriggerEventType[] {
               TriggerEventType.EVENT_TABLE_INSERT
            },
            readFile("CMX_VALIDATION_IND_BEFORE_RULE_INS_ORACLE.sql"),
            TriggerConstants.TRIGER_CMX_VALIDATION_IND_BEFORE_RULE_NAMES,
            DatabaseType.ORACLE
    ),
    TRIGER_CMX_VALIDATION_IND_UPDATE_ORACLE(
            4,
            new TriggerEventType[] {
               TriggerEventType.EVENT_TABLE_UPDATE
            },
            readFile("CMX_VALIDATION_IND_UPDATE_ORACLE.sql"),
            TriggerConstants.TRIGER_CMX_VALIDATION_IND_NAMES,
            DatabaseType.ORACLE
    ),
    /**
     * Code 5 has no SQL Server or DB2 counterpart, so getTriggerType(5, DatabaseType.DB2) returns
     * null and isCorrectType(5, DatabaseType.DB2) is false.
     */
    TRIGER_LOGON_ORACLE(
            5,
            new TriggerEventType[] {
                    TriggerEventType.EVENT_TABLE_LOGON
            },
            readFile("LOGON_ORACLE.sql"),
            TriggerConstants.TRIGER_LOGON,
            DatabaseType.ORACLE
    ),
    TRIGER_RPR_ERROR_MSG_DB2(
            1,
            new TriggerEventType[] {
                    TriggerEventType.EVENT_TABLE_DELETE,
                    TriggerEventType.EVENT_TABLE_INSERT,
                    TriggerEventType.EVENT_TABLE_UPDATE
            },
            readFile("RPR_ERROR_MSG_DB2.sql"),
            TriggerConstants.TRIGER_RPR_ERROR_MSG_NAMES,
            DatabaseType.DB2
    ),
    TRIGER_C_REPOS_MET_VIRT_CHNG_AIUDS_DB2(
            2,
            new TriggerEventType[] {
                    TriggerEventType.EVENT_TABLE_DELETE,
                    TriggerEventType.EVENT_TABLE_INSERT,
                    TriggerEventType.EVENT_TABLE_UPDATE
            },
            readFile("C_REPOS_MET_VIRT_CHNG_AIUDS_DB2.sql"),
            TriggerConstants.TRIGER_C_REPOS_MET_VIRT_CHNG_AIUDS_NAMES,
            DatabaseType.DB2
    ),
    TRIGER_CMX_VALIDATION_IND_BEFORE_RULE_INS_DB2(
          3,
            new TriggerEventType[] {
               TriggerEventType.EVENT_TABLE_INSERT
            },
            readFile("CMX_VALIDATION_IND_BEFORE_RULE_INS_DB2.sql"),
            TriggerConstants.TRIGER_CMX_VALIDATION_IND_BEFORE_RULE_NAMES,
            DatabaseType.DB2
    ),
    TRIGER_CMX_VALIDATION_IND_UPDATE_DB2(
            4,
            new TriggerEventType[] {
               TriggerEventType.EVENT_TABLE_UPDATE
            },
            readFile("CMX_VALIDATION_IND_UPDATE_DB2.sql"),
            TriggerConstants.TRIGER_CMX_VALIDATION_IND_NAMES,
            DatabaseType.DB2
    );

    private static final Logger log = Logger.getLogger(TriggerType.class);
    /**
     * A compile-time constant, so it already holds its value while the constants above call
     * readFile during class initialisation. It has no leading slash because ClassLoader resource
     * names resolve from the class-path root.
     */
    private static final String path = "com/valmeto/mdm/tool/seed/trigger/";

    private int triggerTypeCode;
    /**
     * getEventTypes returns this array itself, not a copy, so a caller that writes into it changes
     * what later lookups on this constant match.
     */
    private TriggerEventType[] eventTypes;
    private String triggerTemplate;
    private List<String> triggerNames;
    private DatabaseType databaseType;

    /**
     * Java evaluates each constant's arguments before running this constructor, so readFile has
     * already produced the template passed in.
     */
    TriggerType(int aTriggerTypeCode, TriggerEventType[] anEventTypes, String aTriggerTemplate, List<String> aTriggerNames,
                DatabaseType aDatabaseType) {
        triggerTypeCode = aTriggerTypeCode;
        eventTypes = anEventTypes;
        triggerTemplate = aTriggerTemplate;
        triggerNames = aTriggerNames;
        databaseType = aDatabaseType;
    }

    /**
     * Resolves fileName under path through the class loader and reads it into a String with
     * IOUtil. For example, "LOGON_ORACLE.sql" becomes the resource
     * "com/valmeto/mdm/tool/seed/trigger/LOGON_ORACLE.sql".
     */
    public static String readFile(String fileName) {
        try {
            return IOUtil.readToString(TriggerType.class.getClassLoader().getResourceAsStream(path + fileName));
        } catch (IOException e) {
            log.error("error read file: " + path + fileName);
        }
        return null;
    }

    public TriggerEventType[] getEventTypes() {
        return eventTypes;
    }

    public List<String> getTriggerNames() {
        return triggerNames;
    }

    public String getTriggerTemplate() {
        return triggerTemplate;
    }

    public int getTriggerTypeCode() {
        return triggerTypeCode;
    }

    public DatabaseType getDatabaseType() {
        return databaseType;
    }

    /**
     * Returns the first constant whose names contain triggerName, whose events include eventType
     * and whose database passes DatabaseType.isSameDatabase. "RPR_USER" with EVENT_TABLE_UPDATE
     * finds the RPR_ERROR_MSG entry for a database isSameDatabase accepts.
     * "CMX_VALIDATION_IND_BEFORE_RULE" with EVENT_TABLE_UPDATE yields null, because that entry
     * lists only insert.
     */
    public static TriggerType getTriggerType(String triggerName,
                                             TriggerEventType eventType,
                                             DatabaseType databaseType) {
        for(TriggerType triggerExample : values()) {
            if (triggerExample.getTriggerNames().contains(triggerName) && Arrays.asList(triggerExample.getEventTypes()).contains(eventType)
                    && triggerExample.getDatabaseType().isSameDatabase(databaseType)) {
                return triggerExample;
            }
        }
        return null;
    }

    /**
     * Same search, but every event in eventTypes must be among the constant's events. An empty
     * list passes that test for any constant holding the name. A null list throws
     * NullPointerException from containsAll once a constant with the name is reached. "RPR_COLUMN"
     * with [INSERT, DELETE] matches the RPR_ERROR_MSG entry; "CMX_VALIDATION_IND_UPDATE" with
     * [INSERT, UPDATE] matches nothing.
     */
    public static TriggerType getTriggerType(String triggerName, List<TriggerEventType> eventTypes, DatabaseType databaseType) {
        for(TriggerType triggerExample : values()) {
            if (triggerExample.getTriggerNames().contains(triggerName) && Arrays.asList(triggerExample.getEventTypes()).containsAll(eventTypes)
                    && triggerExample.getDatabaseType().isSameDatabase(databaseType)) {
                return triggerExample;
            }
        }
        return null;
    }

    /**
     * Compares the code exactly and the database with ==, not isSameDatabase, so only that very
     * DatabaseType value counts. Code 1 with SQLSERVER gives TRIGER_RPR_ERROR_MSG_MSSQL; a code
     * outside 1 to 5 gives null.
     */
    public static TriggerType getTriggerType(int triggerTypeCode, DatabaseType databaseType) {
        for(TriggerType triggerExample : values()) {
            if (triggerExample.getTriggerTypeCode() == triggerTypeCode && triggerExample.getDatabaseType() == databaseType) {
                return triggerExample;
            }
        }
        return null;
    }

    /**
     * Applies the same test as getTriggerType(int, DatabaseType), so it is true exactly when that
     * method would not return null.
     */
    public static boolean isCorrectType(int type, DatabaseType databaseType) {
        for(TriggerType triggerExample : values()) {
            if (triggerExample.getTriggerTypeCode() == type && triggerExample.getDatabaseType() == databaseType) {
                return true;
            }
        }
        return false;
    }
}
