/*
 * Holds the fixed trigger-name lists that TriggerType attaches to its constants. The name-based
 * TriggerType lookups test membership in these lists to decide which entry applies. Each list
 * comes from Arrays.asList, so its size is fixed: add or remove throws
 * UnsupportedOperationException, while set would change the one list every constant using it sees.
 */
package com.valmeto.mdm.tool.seed.trigger;

import java.util.Arrays;
import java.util.List;

/**
 * Final and made only of static lists; callers read the lists directly.
 */
public final class TriggerConstants {

    /**
     * Names that resolve to the RPR_ERROR_MSG entries for SQL Server, Oracle and DB2, which all
     * share this one list. Lookups call contains, so matching is exact and case-sensitive:
     * "rpr_user" finds nothing. Order inside the list has no effect. If a name were also put in
     * another list, the lookup would return whichever TriggerType constant is declared first.
     */
    public static final List<String> TRIGER_RPR_ERROR_MSG_NAMES = Arrays.asList(
            "RPR_AM_ACTION",
            "RPR_AM_ACTION_LIB",
            "RPR_AM_ACTION_LIB_PARAM",
            "RPR_AM_ACTION_PARAM",
            "RPR_AM_AUDIT_RULESET",
            "RPR_AM_CONFIG",
            "RPR_AM_RULE",
            "RPR_AM_RULE_ACTION",
            "RPR_AM_RULESET",
            "RPR_AM_RULESET_TRIGGER",
            "RPR_AUDIT_API_REQUEST",
            "RPR_AUDIT_MQ",
            "RPR_AUDIT_RT_MSG_CONFIG",
            "RPR_CL_CASE_VALUE",
            "RPR_CL_CLIST_ITEM",
            "RPR_CL_COL_PARAM",
            "RPR_CL_DATATYPE",
            "RPR_CL_FUNCTION",
            "RPR_CL_FUNCTION_LIB",
            "RPR_CL_FUNCTION_LIB_PROP",
            "RPR_CL_FUNCTION_TYPE",
            "RPR_CL_GRAPH",
            "RPR_CL_GRAPH_COMPONENT",
            "RPR_CL_GRAPH_LINK",
            "RPR_CL_LIB_TYPE",
            "RPR_CL_PARAM",
            "RPR_CL_TABLE_FUNCTION_MAP",
            "RPR_CLEANSE_MATCH_SERVER",
            "RPR_COLUMN",
            "RPR_CONSOLIDATION_TYPE",
            "RPR_CUST_GUI_FUNC",
            "RPR_CUST_GUI_FUNC_PROP",
            "RPR_DATA_SECURITY_FILTER",
            "RPR_DB_CHANGE",
            "RPR_DB_RELEASE",
            "RPR_DB_VERSION",
            "RPR_DBLINK",
            "RPR_DELTA_TYPE",
            "RPR_DISTINCT_SYSTEM",
            "RPR_ERROR_MSG",
            "RPR_FUNCTION_PROPERTY",
            "RPR_FUNCTION_PROPERTY_DTL",
            "RPR_GOLDEN_SOURCE_SYSTEM",
            "RPR_HM_BLOB",
            "RPR_HM_COL_PKG",
            "RPR_HM_NODE",
            "RPR_HM_NODE_OBJECT",
            "RPR_HM_PKG",
            "RPR_HM_PKG_USG_TYPE",
            "RPR_HM_PROFILE",
            "RPR_HM_REL_OBJECT_FKS",
            "RPR_HM_RELATIONSHIP",
            "RPR_HM_RELATIONSHIP_OBJECT",
            "RPR_HM_SANDBOX",
            "RPR_HSI_MATRIX",
            "RPR_IM",
            "RPR_IM_COLUMN_REF",
            "RPR_IM_HO_TO_COLUMN_REF",
            "RPR_IM_HO_TO_METRIC_REF",
            "RPR_IM_HUB_OBJECT",
            "RPR_IM_LU_DAY",
            "RPR_IM_META_METRIC_REF",
            "RPR_IM_PROJ_TO_METRIC_REF",
            "RPR_IM_PROJECT",
            "RPR_IM_PROJECT_TO_HO",
            "RPR_ITM_LINK",
            "RPR_JOB_GROUP",
            "RPR_JOB_GROUP_ITEMS",
            "RPR_JOB_METRIC_TYPE",
            "RPR_JOB_STATUS_TYPE",
            "RPR_KEY_CONSTRAINT",
            "RPR_KEY_CONSTRAINT_COL",
            "RPR_KEY_MATCH",
            "RPR_LOG_MODULE",
            "RPR_MATCH_COL_SRC",
            "RPR_MATCH_COLUMN",
            "RPR_MATCH_PATH_COMP_FILTER",
            "RPR_MATCH_PATH_COMPONENT",
            "RPR_MATCH_RULE",
            "RPR_MATCH_RULE_COMPONENT",
            "RPR_MATCH_SET",
            "RPR_MQ_CHANGE_TYPE",
            "RPR_MQ_FAILURE",
            "RPR_MQ_RULE",
            "RPR_MQ_RULE_COLUMN_REL",
            "RPR_MQ_RULE_SYSTEM_REL",
            "RPR_OBJ_TYPE",
            "RPR_QUERY",
            "RPR_QUERY_GROUP",
            "RPR_QUERY_SQL",
            "RPR_RR_UNITS",
            "RPR_SAM_RESOURCE",
            "RPR_SAM_RESOURCE_GROUP",
            "RPR_SAM_RESOURCE_MAPPING",
            "RPR_SAM_ROLE",
            "RPR_SAM_ROLE_GROUP",
            "RPR_SAM_ROLE_PRIVS",
            "RPR_SAM_ROLE_USER_REL",
            "RPR_SCHEMA_WRITE_LOCK",
            "RPR_SIF_OBJECT_STATE",
            "RPR_SIF_ORS_CONFIG",
            "RPR_SSA_POPULATION",
            "RPR_SUBJECT_AREA",
            "RPR_SYS_COL_TRUST",
            "RPR_SYSTEM",
            "RPR_TABLE",
            "RPR_TASK_ASSIGNMENT_CONF",
            "RPR_TRUST_GROUP",
            "RPR_TRUST_GROUP_REL",
            "RPR_USER",
            "RPR_USER_GROUP",
            "RPR_USER_PERSONAL",
            "RPR_VALID_RULE",
            "RPR_VALID_RULE_COL",
            "RPR_VALID_RULE_TYPE",
            "RPR_VALID_SQL_COL",
            "RPR_ZDT_ENV_STATE",
            "RPR_CUSTOM_LIBRARY",
            "RPR_RPT_DETAILS",
            "RPR_RPT_CONFIG",
            "RPR_CO_CS_CONFIG",
            "RPR_LOGICAL_CONSTR_TYPE",
            "RPR_LOGICAL_CONSTRAINT",
            "RPR_COMPONENT_INSTANCE",
            "RPR_COMPONENT_SETTINGS",
            "RPR_HIERARCHY_CONFIG",
            "RPR_PERIOD_TYPE"
    );

    /**
     * Used by the type-code 2 entries on all three databases. "C_REPOS_MET_VIRT_CHNG_AIUDS" with a
     * delete, insert or update event finds that database's entry.
     */
    public static final List<String> TRIGER_C_REPOS_MET_VIRT_CHNG_AIUDS_NAMES = Arrays.asList(
            "C_REPOS_MET_VIRT_CHNG_AIUDS"
    );

    /**
     * Used only by the type-code 3 entries, whose sole event is insert, so this name with an
     * update event resolves to nothing.
     */
    public static final List<String> TRIGER_CMX_VALIDATION_IND_BEFORE_RULE_NAMES = Arrays.asList(
            "CMX_VALIDATION_IND_BEFORE_RULE"
    );

    /**
     * Used by the type-code 4 entries, which accept only update events;
     * "CMX_VALIDATION_IND_UPDATE" with an insert event yields null from the name lookups.
     */
    public static final List<String> TRIGER_CMX_VALIDATION_IND_NAMES = Arrays.asList(
            "CMX_VALIDATION_IND_UPDATE"
    );

    /**
     * Only the Oracle logon entry (code 5) uses this list, so "CMX_SET_NLS" finds nothing for SQL
     * Server or DB2.
     */
    public static final List<String> TRIGER_LOGON = Arrays.asList(
            "CMX_SET_NLS"
    );
}
