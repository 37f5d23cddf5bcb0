/*
 * Provides a fixed set of named tags, one per kind of data-access execution object, which
 * implementations attach to themselves: ExecutionObjectUnmergeImpl's constructor passes UNMERGE to
 * setType, and ExecutionObjectUnrelateImpl passes UNRELATE. The constructor is private, so the
 * only instances are the public static fields declared here. Each field is built from a name
 * string that toString later returns. The type parameter, bounded by DataAccessExecutionObject,
 * pairs each tag with the interface of its operation at compile time. Most fields are declared
 * with the raw type, so for them that pairing appears only in the initializer and not in the
 * field's static type.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.io.Serializable;

/**
 * Defines the possible object type for an execution object.
 */
public class ExecutionObjectType<T extends DataAccessExecutionObject> implements Serializable
{
    /**
     * Each constant below is created once, in declaration order, when the class is initialized.
     * Its constructor argument is the text toString returns, and its type argument names the
     * execution-object interface it tags.
     */
    public static ExecutionObjectType TEST = new ExecutionObjectType<ExecutionObjectTest>("TEST");
    public static ExecutionObjectType CELL_TRUST_CALCULATION = new ExecutionObjectType<ExecutionObjectCellTrustCalculation>("CELL_TRUST_CALCULATION");
    /**
     * Declared with its type argument, so code reading MERGE sees
     * ExecutionObjectType<ExecutionObjectMerge>, not the raw type used by most neighbouring
     * fields.
     */
    public static ExecutionObjectType<ExecutionObjectMerge> MERGE = new ExecutionObjectType<ExecutionObjectMerge>("MERGE");
    /**
     * ExecutionObjectUnmergeImpl's constructor sets this tag. That class then calls the unmerge
     * procedure with twelve placeholders and throws DataAccessException when the return code is
     * nonzero.
     */
    public static ExecutionObjectType UNMERGE = new ExecutionObjectType<ExecutionObjectUnmerge>("UNMERGE");
    public static ExecutionObjectType SET_CONSOLIDATION_IND = new ExecutionObjectType<ExecutionObjectSetConsolidationInd>("SET_CONSOLIDATION_IND");
    public static ExecutionObjectType ACCEPT_NON_MATCH_UNIQUE = new ExecutionObjectType<ExecutionObjectAcceptNonMatchUnique>("ACCEPT_NON_MATCH_UNIQUE");
    public static ExecutionObjectType OLD_SET_CONSOLIDATION_IND = new ExecutionObjectType<ExecutionObjectOldSetConsolidationInd>("OLD_SET_CONSOLIDATION_IND");
    public static ExecutionObjectType DELETE_BASEOBJECT_RECORD = new ExecutionObjectType<ExecutionObjectDeleteBaseObjectRecord>("DELETE_BASEOBJECT_RECORD");
    /**
     * Parameterized like MERGE and PUT, so a reader of this field gets
     * ExecutionObjectExecuteProcedure as T without a cast.
     */
    public static ExecutionObjectType<ExecutionObjectExecuteProcedure> EXECUTE_PROCEDURE = new ExecutionObjectType<ExecutionObjectExecuteProcedure>("EXECUTE_PROCEDURE");
    public static ExecutionObjectType BUILD_GET_LIST_TABLE = new ExecutionObjectType<ExecutionObjectBuildGetListTable>("BUILD_GET_LIST_TABLE");
    public static ExecutionObjectType<ExecutionObjectPut> PUT = new ExecutionObjectType<ExecutionObjectPut>("PUT");
    public static ExecutionObjectType CLEANSE_PUT = new ExecutionObjectType<ExecutionObjectCleansePut>("CLEANSE_PUT");
    /**
     * ExecutionObjectUnrelateImpl's constructor sets UNRELATE, not this tag. The two operations
     * are told apart only by being two distinct instances.
     */
    public static ExecutionObjectType RELATE = new ExecutionObjectType<ExecutionObjectRelate>("RELATE");
    public static ExecutionObjectType UNRELATE = new ExecutionObjectType<ExecutionObjectUnrelate>("UNRELATE");
    public static ExecutionObjectType CREATE_CELL_OVERRIDE = new ExecutionObjectType<ExecutionObjectCreateCellOveride>("CREATE_CELL_OVERRIDE");
    public static ExecutionObjectType CREATE_TABLE = new ExecutionObjectType<ExecutionObjectCreateTable>("CREATE_TABLE");
    public static ExecutionObjectType DATA_TO_FILE = new ExecutionObjectType<ExecutionObjectDataToFile>("DATA_TO_FILE");
    public static ExecutionObjectType START_DELTA_MAINTENANCE = new ExecutionObjectType<ExecutionObjectStartDeltaMaintenance>("START_DELTA_MAINTENANCE");
    public static ExecutionObjectType END_DELTA_MAINTENANCE = new ExecutionObjectType<ExecutionObjectEndDeltaMaintenance>("END_DELTA_MAINTENANCE");
    /**
     * The cleanse and cleanse-simulation tags are split by database. Each is its own instance with
     * its own interface, rather than one tag plus a database setting.
     */
    public static ExecutionObjectType CLEANSE_SIMULATION_ON_SQL_SERVER = new ExecutionObjectType<ExecutionObjectCleanseSimulationOnSqlServer>("CLEANSE_SIMULATION_ON_SQL_SERVER");
    public static ExecutionObjectType CLEANSE_SIMULATION_ON_ORACLE = new ExecutionObjectType<ExecutionObjectCleanseSimulationOnOracle>("CLEANSE_SIMULATION_ON_ORACLE");
    public static ExecutionObjectType CLEANSE_ON_SQL_SERVER = new ExecutionObjectType<ExecutionObjectCleanseOnSqlServer>("CLEANSE_ON_SQL_SERVER");
    public static ExecutionObjectType CLEANSE_ON_ORACLE = new ExecutionObjectType<ExecutionObjectCleanseOnOracle>("CLEANSE_ON_ORACLE");
    public static ExecutionObjectType CLEANSE_ON_DB2 = new ExecutionObjectType<ExecutionObjectCleanseOnDb2>("CLEANSE_ON_DB2");
    public static ExecutionObjectType COPY_DATA = new ExecutionObjectType<ExecutionObjectCopyData>("COPY_DATA");
    public static ExecutionObjectType BUILD_MATCH_RESULT_TABLE = new ExecutionObjectType<ExecutionObjectBuildMatchResultTable>("BUILD_MATCH_RESULT_TABLE");
    public static ExecutionObjectType CREATE_DATABASE_LINK = new ExecutionObjectType<ExecutionObjectCreateDatabaseLink>("CREATE_DATABASE_LINK");
    public static ExecutionObjectType DROP_DATABASE_LINK = new ExecutionObjectType<ExecutionObjectDropDatabaseLink>("DROP_DATABASE_LINK");
    /**
     * RESET_MATCH and RESET_LINKED_RECORDS both keep their type argument, so each field's static
     * type names its interface.
     */
    public static ExecutionObjectType<ExecutionObjectResetMatch> RESET_MATCH = new ExecutionObjectType<ExecutionObjectResetMatch>("RESET_MATCH");
    public static ExecutionObjectType<ExecutionObjectResetLinkedRecords> RESET_LINKED_RECORDS = new ExecutionObjectType<ExecutionObjectResetLinkedRecords>("RESET_LINKED_RECORDS");
    public static ExecutionObjectType REGISTER_START_BATCH = new ExecutionObjectType<ExecutionObjectRegisterStartBatch>("REGISTER_START_BATCH");
    public static ExecutionObjectType REGISTER_BATCH_STATUS = new ExecutionObjectType<ExecutionObjectRegisterBatchStatus>("REGISTER_BATCH_STATUS");
    public static ExecutionObjectType REGISTER_START_JOB_GROUP= new ExecutionObjectType<ExecutionObjectRegisterStartJobGroup>("REGISTER_START_JOB_GROUP");    
    public static ExecutionObjectType REGISTER_JOB_GROUP_STATUS= new ExecutionObjectType<ExecutionObjectRegisterJobGroupStatus>("REGISTER_JOB_GROUP_STATUS");    
    /**
     * Tags ExecutionObjectUserMergeAssignment, whose setters take a user row id, a table row id, a
     * maximum assignment count, an assignment query and a minimum hub state value.
     */
    public static ExecutionObjectType USER_MERGE_ASSIGNMENT= new ExecutionObjectType<ExecutionObjectUserMergeAssignment>("USER_MERGE_ASSIGNMENT");
    public static ExecutionObjectType FLAG_FOR_AUTOMERGE = new ExecutionObjectType<ExecutionObjectFlagForAutoMerge>("FLAG_FOR_AUTOMERGE");
    public static ExecutionObjectType GET_ALL_TRUST_SCORE = new ExecutionObjectType<ExecutionObjectGetAllTrustScore>("GET_ALL_TRUST_SCORE");
    public static ExecutionObjectType GET_OTS_TRUST_SCORE = new ExecutionObjectType<ExecutionObjectGetOtsTrustScore>("GET_OTS_TRUST_SCORE");
    public static ExecutionObjectType ALT_BVT = new ExecutionObjectType<ExecutionObjectAltBvt>("ALT_BVT");
    /**
     * This field and the two DB2 column tags after it keep their type arguments, as MERGE does.
     */
    public static ExecutionObjectType<ExecutionObjectGetCleanseMatchUrl> GET_CLEANSE_MATCH_URL = new ExecutionObjectType<ExecutionObjectGetCleanseMatchUrl>("GET_CLEANSE_MATCH_URL");
    public static ExecutionObjectType<ExecutionObjectDb2DropColumn> DB2_DROP_COLUMN = new ExecutionObjectType<ExecutionObjectDb2DropColumn>("DB2_DROP_COLUMN");
    public static ExecutionObjectType<ExecutionObjectDb2AlterColumn> DB2_ALTER_COLUMN = new ExecutionObjectType<ExecutionObjectDb2AlterColumn>("DB2_ALTER_COLUMN");
    public static ExecutionObjectType DISABLE_CONSTRAINTS = new ExecutionObjectType<ExecutionObjectDisableConstraints>("DISABLE_CONSTRAINTS");
    public static ExecutionObjectType GENERATE_CONSTRAINTS = new ExecutionObjectType<ExecutionObjectGenerateConstraints>("GENERATE_CONSTRAINTS");
    public static ExecutionObjectType DROP_TABLE_LIST = new ExecutionObjectType<ExecutionObjectDropTableList>("DROP_TABLE_LIST");
    public static ExecutionObjectType BUILD_BVT = new ExecutionObjectType<ExecutionObjectBuildBvt>("BUILD_BVT");
    public static ExecutionObjectType PREVIEW_BVT= new ExecutionObjectType<ExecutionObjectPreviewBvt>("PREVIEW_BVT");
    /**
     * MLINK and MLINK2, like MUNLINK and MUNLINK2, are distinct instances with distinct
     * interfaces. The trailing 2 is part of the name that toString returns.
     */
    public static ExecutionObjectType MLINK = new ExecutionObjectType<ExecutionObjectMLink>("MLINK");
    public static ExecutionObjectType MLINK2 = new ExecutionObjectType<ExecutionObjectMLink2>("MLINK2");
    public static ExecutionObjectType MUNLINK = new ExecutionObjectType<ExecutionObjectMUnlink>("MUNLINK");
    public static ExecutionObjectType MUNLINK2 = new ExecutionObjectType<ExecutionObjectMUnlink2>("MUNLINK2");
    public static ExecutionObjectType MULTI_MERGE = new ExecutionObjectType<ExecutionObjectMultiMerge>("MULTI_MERGE");
    public static ExecutionObjectType MIGRATE_REGISTRY_TO_PERSISTED = new ExecutionObjectType<ExecutionObjectMigrateRegistryToPersisted>("MIGRATE_REGISTRY_TO_PERSISTED");
    public static ExecutionObjectType TEST_FK = new ExecutionObjectType<ExecutionObjectTestFK>("TEST_FK");
    public static ExecutionObjectType TEST_UNIQUE = new ExecutionObjectType<ExecutionObjectTestUnique>("TEST_UNIQUE");
    /**
     * Parameterized with ExecutionObjectFlagForPromote, as SET_HUB_STATE below is with
     * ExecutionObjectSetHubState.
     */
    public static ExecutionObjectType<ExecutionObjectFlagForPromote> FLAG_FOR_PROMOTE = new ExecutionObjectType<ExecutionObjectFlagForPromote>("FLAG_FOR_PROMOTE");
    public static ExecutionObjectType DELETE_STATE_TABLE_RECORDS = new ExecutionObjectType<ExecutionObjectDeleteStateTableRecords>("DELETE_STATcmxE_TABLE_RECORDS");
    public static ExecutionObjectType GET_CUSTOM_STATE = new ExecutionObjectType<ExecutionObjectGetCustomState>("GET_CUSTOM_STATE");
    public static ExecutionObjectType SET_CUSTOM_STATE = new ExecutionObjectType<ExecutionObjectSetCustomStates>("SET_CUSTOM_STATE");
    public static ExecutionObjectType PROMOTE_BY_INTERACTION_ID = new ExecutionObjectType<ExecutionObjectPromoteByInteractionId>("PROMOTE_BY_INTERACTION_ID");
    public static ExecutionObjectType<ExecutionObjectSetHubState> SET_HUB_STATE = new ExecutionObjectType<ExecutionObjectSetHubState>("SET_HUB_STATE");
    public static ExecutionObjectType INSERT_HXPR = new ExecutionObjectType<ExecutionObjectInsertHXPR>("INSERT_HXPR");
    public static ExecutionObjectType APPLY_LOCK = new ExecutionObjectType<ExecutionObjectApplyLock>("APPLY_LOCK");
    public static ExecutionObjectType REMOVE_LOCKS = new ExecutionObjectType<ExecutionObjectRemoveLocks>("REMOVE_LOCKS");
    public static ExecutionObjectType BACKFILL = new ExecutionObjectType<ExecutionObjectBackfill>("BACKFILL");
    /**
     * As with every constant here, setType receives this object itself. Its name string is only
     * what toString reports.
     */
    public static ExecutionObjectType DYNAMIC = new ExecutionObjectType<ExecutionObjectDynamic>("DYNAMIC");
    public static ExecutionObjectType GET_ASSIGNABLE_USERS_FOR_TASK = new ExecutionObjectType<ExecutionObjectGetAssignableUsersForTask>("GET_ASSIGNABLE_USERS_FOR_TASK");
    public static ExecutionObjectType GENERATE_BVT_FOR_TABLE = new ExecutionObjectType<ExecutionObjectGenerateBvtForTable>("GENERATE_BVT_FOR_TABLE");
    /**
     * Last constant. A new operation needs a new field like this one, because the private
     * constructor allows no instances to be created from outside this class.
     */
    public static ExecutionObjectType CALC_PERIOD_FOR_LIST = new ExecutionObjectType<ExecutionObjectCalcPeriodForList>("CALC_PERIOD_FOR_LIST");
     
    /** Name of this execution object type. */
    private String executionObjectType;

    /**
     * Instantiate the giving name.
     */
    private ExecutionObjectType(String executionObjectType)
    {
        // Stores the name unchanged. It is not checked for null or uniqueness, and nothing here
        // maps a name string back to its constant.
        this.executionObjectType = executionObjectType;
    }

    /**
     * Return the string representation of this execution object type.
     */
    public String toString()
    {
        // Returns the stored name, so UNMERGE.toString() yields UNMERGE. Since equals and hashCode
        // are inherited from Object, two tags are equal only when they are the same object.
        return executionObjectType;
    }
}
