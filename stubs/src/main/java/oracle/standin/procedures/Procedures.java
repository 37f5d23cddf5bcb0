/*
 * Stand-in for the Oracle database server: the list of the database's packages, procedures and
 * functions that the stand-in installs as H2 Java aliases. A package procedure pkg.proc is the
 * alias PROC in the H2 schema PKG of the database; a name without a package is installed in the
 * schema ORACLE_STANDIN (found through every session's schema search path); the schema-level
 * procedures are installed in each user's schema (the code calls them as <schema>.name, and the
 * master calls generate_key unqualified).
 */
package oracle.standin.procedures;

/**
 * The stand-in's procedures: name and Java method of each alias.
 */
public final class Procedures {

    /** The schema-level alias whose comment marks the installed version. */
    public static final String MARKER = "GENERATE_KEY";

    private static final String P = "oracle.standin.procedures.";

    private static final String[][] PACKAGE_ALIASES = {
        {"CMXLB.GENERATE_KEY", P + "Cmxlb.generateKey"},
        {"CMXLB.EXECUTE_SQL", P + "Cmxlb.executeSql"},
        {"CMXLB.ANALYZE_TABLE", P + "Cmxlb.analyzeTable"},
        {"CMXLOG.SET_JAVA_ENTRY", P + "Cmxlog.setJavaEntry"},
        {"CMXLOG.FILE_ROLLING", P + "Cmxlog.fileRolling"},
        {"CMXCT.SET_USER_NAME_VAL", P + "Cmxlog.setUserNameVal"},
        {"CMXLOCK.ACQUIRE_LOCK", P + "Cmxlock.acquireLock"},
        {"CMXLOCK.RELEASE_LOCKS", P + "Cmxlock.releaseLocks"},
        {"CMXUT.REGISTER_START_BATCH", P + "Cmxut.registerStartBatch"},
        {"CMXUT.REGISTER_BATCH_STATUS", P + "Cmxut.registerBatchStatus"},
        {"CMXUT.REGISTER_JOB_GROUP", P + "Cmxut.registerJobGroup"},
        {"CMXUT.REGISTER_JOB_GROUP_STATUS", P + "Cmxut.registerJobGroupStatus"},
        {"CMXUT.SET_METRIC_VALUE", P + "Cmxut.setMetricValue"},
        {"CMXUT.DROP_TABLE_IN_LIST", P + "Cmxut.dropTableInList"},
        {"CMXUT.TEST_FK", P + "Cmxut.testFk"},
        {"CMXUT.TEST_UNIQUE", P + "Cmxut.testUnique"},
        {"CMXUT.DISABLE_CONSTRAINTS", P + "Cmxut.disableConstraints"},
        {"CMXUT.GENERATE_CONSTRAINTS", P + "Cmxut.generateConstraints"},
        {"CMXUT.ACCEPT_NON_MATCH_UNIQUE", P + "CoreStandIn.acceptNonMatchUnique"},
        {"CMXUT.SET_CONSOLIDATION_IND", P + "CoreStandIn.setConsolidationInd"},
        {"CMXUE.GET_ASSIGNABLE_USERS_FOR_TASK", P + "Cmxue.getAssignableUsersForTask"},
        {"CMXUE.ASSIGN_TASKS", P + "Cmxue.assignTasks"},
        {"CMXUE.PRE_MATCH", P + "Cmxue.hook5"},
        {"CMXUE.POST_MATCH", P + "Cmxue.hook5"},
        {"CMXUE.POST_MERGE", P + "Cmxue.hook5"},
        {"CMXUE.POST_UNMERGE", P + "Cmxue.hook5"},
        {"CMXUE.POST_LOAD", P + "Cmxue.hook6"},
        {"CMXUE.PRE_UNMERGE", P + "Cmxue.hook6"},
        {"CMXUE.POST_LANDING", P + "Cmxue.hook6"},
        {"CMXUE.PRE_STAGE", P + "Cmxue.hook6"},
        {"CMXUE.POST_STAGE", P + "Cmxue.hook6"},
        {"CMXUE.PRE_USER_MERGE_ASSIGNMENT", P + "Cmxue.preUserMergeAssignment"},
        {"CMXCL.GET_CLEANSE_MATCH_URL", P + "Cmxcl.getCleanseMatchUrl"},
        {"CMXCL.START_CLEANSE", P + "CoreStandIn.startCleanse"},
        {"CMXMM.MERGE", P + "CoreStandIn.merge"},
        {"CMXMM.MULTI_MERGE", P + "CoreStandIn.multiMerge"},
        {"CMXMM.UNMERGE", P + "CoreStandIn.unmerge"},
        {"CMXMM.MLINK", P + "CoreStandIn.mlink"},
        {"CMXMM.MUNLINK", P + "CoreStandIn.munlink"},
        {"CMXMM.LINK_REQUEST", P + "CoreStandIn.linkRequest"},
        {"CMXMM.UNLINK_REQUEST", P + "CoreStandIn.unlinkRequest"},
        {"CMXMM.ALT_BVT", P + "CoreStandIn.altBvt"},
        {"CMXMM.USER_MERGE_ASSIGNMENT", P + "CoreStandIn.userMergeAssignment"},
        {"CMX.PUT", P + "CoreStandIn.put"},
        {"CMX.GETLIST", P + "CoreStandIn.getlist"},
        {"CMX.GET_ALL_TRUST_SCORE", P + "CoreStandIn.getAllTrustScore"},
        {"CMX.CALC_CELL_OTS_TRUST", P + "CoreStandIn.calcCellOtsTrust"},
        {"CMX.GET_TRUST_SCORE", P + "CoreStandIn.getTrustScore"},
        {"CMX.GET_XREF_TRUST_SCORE", P + "CoreStandIn.getTrustScore"},
        {"CMXBV.PREVIEW_BVT", P + "CoreStandIn.previewBvt"},
        {"CMXBV.GET_BVT", P + "CoreStandIn.getBvt"},
        {"CMXBV.CALC_PERIOD_FOR_ROWID_LIST", P + "CoreStandIn.calcPeriodForRowidList"},
        {"CMXBV.GENERATE_BVT_FOR_TABLE", P + "CoreStandIn.generateBvtForTable"},
        {"CMXSM.SET_HUB_STATE", P + "CoreStandIn.setHubState"},
        {"CMXSM.PROMOTE_BY_INTERACTION_ID", P + "CoreStandIn.promoteByInteractionId"},
        {"CMXMA.GET_MATCH", P + "CoreStandIn.getMatch"},
        {"CMXMA.RESET_LINKS", P + "CoreStandIn.resetMatch"},
        {"CMXMA.RESET_MATCH", P + "CoreStandIn.resetMatch"},
        {"CMXMA.MIGRATE_REGISTRY_TO_PERSISTED", P + "CoreStandIn.migrateRegistryToPersisted"},
        {"CMXLD.MAINT_DELTA", P + "CoreStandIn.maintDelta"},
        {"CMXLD.MAINT_RR", P + "CoreStandIn.maintRr"},
        {"CMXRT.RELATE", P + "CoreStandIn.relate"},
        {"CMXRT.UNRELATE", P + "CoreStandIn.unrelate"},
        {"CMXRT.CLEANSE_PUT", P + "CoreStandIn.cleansePut"},
        {"CMXZDT.BACKFILL_API", P + "CoreStandIn.backfillApi"},
        {"DBMS_STATS.GATHER_TABLE_STATS", P + "SchemaProcedures.gatherStats"},
        {"DBMS_STATS.GATHER_INDEX_STATS", P + "SchemaProcedures.gatherStats"},
        {"SYS_CONTEXT", P + "Functions.sysContext"},
        {"CONNECT_BY", P + "Hierarchy.connectBy"},
        {"TABLESPACES", P + "Functions.tableSpaces"},
        {"EMPTY_BLOB", P + "Hierarchy.emptyBlob"},
        {"EMPTY_CLOB", P + "Hierarchy.emptyClob"},
    };

    private static final String[][] SCHEMA_ALIASES = {
        {"GENERATE_KEY", P + "Cmxlb.generateKey"},
        {"CONVERT_KEY", P + "Cmxlb.convertKey"},
        {"GENERATE_CONSTRAINTS", P + "Cmxut.generateConstraints"},
        {"DISABLE_CONSTRAINTS", P + "Cmxut.disableConstraints"},
        {"DROP_TABLE", P + "SchemaProcedures.dropTable"},
        {"GET_ERROR_INFO", P + "SchemaProcedures.getErrorInfo"},
        {"REMOVE_DSV", P + "CoreStandIn.removeDsv"},
        {"AUTOMERGE", P + "CoreStandIn.automerge"},
    };

    private Procedures() {
    }

    /** @return {name, method} of the package procedures ({@code PACKAGE.NAME}) and functions of the database */
    public static String[][] packageAliases() {
        return PACKAGE_ALIASES.clone();
    }

    /** @return {name, method} of the procedures installed in each user's schema */
    public static String[][] schemaAliases() {
        return SCHEMA_ALIASES.clone();
    }
}
