/*
 * Defines a fixed set of typed, string-keyed constants, one per kind of data object, built from a
 * class rather than a Java enum. Each constant is created once during class initialization by the
 * private constructor, which stores only its key string. The type argument records a data object
 * class at compile time but is erased at runtime. Identity, ordering and hashing all rest on that
 * one string: toString returns it, compareTo orders by it, and equals and hashCode compare and
 * hash it. Two instances with the same key therefore act as the same type in maps, sets and sorts.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.io.Serializable;

/**
 * This object is a list of enum types of each of the Data Objects
 */
public class DataObjectType<T extends DataObject> implements Serializable,
		Comparable<DataObjectType> {
	/**
	 * TEST is declared with the raw type DataObjectType even though it is built as
	 * DataObjectType<ReposTestDataObject>, so the field's static type carries no element class. A
	 * generic method that receives it can infer nothing about T from it, and the compiler reports
	 * unchecked use. The same holds for every constant below whose declaration leaves out the
	 * angle brackets.
	 */
	public static final DataObjectType TEST = new DataObjectType<ReposTestDataObject>(
			"TEST");

	/**
	 * Constants declared with a type argument, such as OBJECT, let a generic method taking
	 * DataObjectType<T> infer T, here ObjectDataObject. Because of the bound T extends DataObject,
	 * each type argument in this list must be a DataObject subtype for the class to compile.
	 */
	public static final DataObjectType<ObjectDataObject> OBJECT = new DataObjectType<ObjectDataObject>(
			"OBJECT");
	public static final DataObjectType<ReposTableDataObject> TABLE = new DataObjectType<ReposTableDataObject>(
			"TABLE");
	public static final DataObjectType<ReposPreferenceDataObject> PREFERENCE = new DataObjectType<ReposPreferenceDataObject>(
			"PREFERENCE");
	public static final DataObjectType<ReposPreferenceDetailsDataObject> PREFERENCE_DETAILS = new DataObjectType<ReposPreferenceDetailsDataObject>(
			"PREFERENCE_DETAILS");
	public static final DataObjectType<ReposColumnDataObject> COLUMN = new DataObjectType<ReposColumnDataObject>(
			"COLUMN");
	public static final DataObjectType<ReposSystemDataObject> SYSTEM = new DataObjectType<ReposSystemDataObject>(
			"SYSTEM");
	public static final DataObjectType<ReposGoldenSourceSystemDataObject> GOLDEN_SOURCE_SYSTEM = new DataObjectType<ReposGoldenSourceSystemDataObject>(
			"GOLDEN_SOURCE_SYSTEM");
	public static final DataObjectType MERGE_SYSTEM = new DataObjectType<ReposMergeSystemDataObject>(
			"MERGE_SYSTEM");
	public static final DataObjectType<ReposUserDataObject> USER = new DataObjectType<ReposUserDataObject>(
			"USER");
	public static final DataObjectType USER_PASSWORD_HISTORY = new DataObjectType<ReposUserPasswordHistoryDataObject>(
			"USER_PASSWORD_HISTORY");
	public static final DataObjectType<ReposUserInDatabaseDataObject> USER_IN_DATABASE = new DataObjectType<ReposUserInDatabaseDataObject>(
			"USER_IN_DATABASE");
	public static final DataObjectType SESSION = new DataObjectType<ReposSessionDataObject>(
			"SESSION");
	public static final DataObjectType<ReposDatabaseDataObject> DATABASE = new DataObjectType<ReposDatabaseDataObject>(
			"DATABASE");
	public static final DataObjectType<ReposDatabaseTypeDataObject> DATABASE_TYPE = new DataObjectType<ReposDatabaseTypeDataObject>(
			"DATABASE_TYPE");
	public static final DataObjectType<ReposCleanseMatchServerDataObject> CLEANSE_MATCH_SERVER = new DataObjectType<ReposCleanseMatchServerDataObject>(
			"CLEANSE_MATCH_SERVER");
	public static final DataObjectType TOOL = new DataObjectType<ReposToolDataObject>(
			"TOOL");
	public static final DataObjectType WORKBENCH = new DataObjectType<ReposWorkbenchDataObject>(
			"WORKBENCH");
	public static final DataObjectType PROCESS = new DataObjectType<ReposProcessDataObject>(
			"PROCESS");
	public static final DataObjectType PROCESS_GROUP = new DataObjectType<ReposProcessGroupDataObject>(
			"PROCESS_GROUP");
	public static final DataObjectType PROCESS_TOOL_REL = new DataObjectType<ReposProcessToolRelDataObject>(
			"PROCESS_TOOL_REL");
	public static final DataObjectType TOOL_USER_REL = new DataObjectType<ReposToolUserRelDataObject>(
			"TOOL_USER_REL");
	/**
	 * The type argument here is ReposJobGroupDataAccessObject, which the bound accepts only as a
	 * DataObject subtype. Callers that infer T from JOB_GROUP get exactly that class. Only the key
	 * "JOB_GROUP" takes part in equals, hashCode and compareTo.
	 */
	public static final DataObjectType<ReposJobGroupDataAccessObject> JOB_GROUP = new DataObjectType<ReposJobGroupDataAccessObject>(
			"JOB_GROUP");
	public static final DataObjectType<ReposJobGroupItemDataObject> JOB_GROUP_ITEM = new DataObjectType<ReposJobGroupItemDataObject>(
			"JOB_GROUP_ITEM");
	public static final DataObjectType<ReposJobControlDataObject> JOB_CONTROL = new DataObjectType<ReposJobControlDataObject>(
			"JOB_CONTROL");
	public static final DataObjectType<ReposJobGroupControlDataObject> JOB_GROUP_CONTROL = new DataObjectType<ReposJobGroupControlDataObject>(
			"JOB_GROUP_CONTROL");
	public static final DataObjectType<ReposJobGroupControlParamDataObject> JOB_GROUP_CONTROL_PARAM = new DataObjectType<ReposJobGroupControlParamDataObject>(
			"JOB_GROUP_CONTROL_PARAM");
	public static final DataObjectType JOB_METRIC = new DataObjectType<ReposJobMetricDataObject>(
			"JOB_METRIC");
	public static final DataObjectType JOB_METRIC_TYPE = new DataObjectType<ReposJobMetricTypeDataObject>(
			"JOB_METRIC_TYPE");

	public static final DataObjectType<ReposObjectTypeDataObject> OBJECT_TYPE = new DataObjectType<ReposObjectTypeDataObject>(
			"OBJECT_TYPE");
	public static final DataObjectType<ReposTableObjectDataObject> TABLE_OBJECT = new DataObjectType<ReposTableObjectDataObject>(
			"TABLE_OBJECT");
	/**
	 * The keys "TABLE", "TABLE_OBJECT" and "TABLE_OBJECT_TABLE" sort in that order under
	 * compareTo, because each is a prefix of the next and a shorter prefix sorts first.
	 */
	public static final DataObjectType TABLE_OBJECT_TABLE = new DataObjectType<ReposTableObjectTableDataObject>(
			"TABLE_OBJECT_TABLE");
	public static final DataObjectType SITE_SETTING = new DataObjectType<ReposSiteSettingDataObject>(
			"SITE_SETTING");

	public static final DataObjectType DATABASE_ROLE = new DataObjectType<ReposDatabaseRoleDataObject>(
			"DATABASE_ROLE");
	public static final DataObjectType DATABASE_SECURITY = new DataObjectType<ReposDatabaseSecuritySettingDataObject>(
			"DATABASE_SECURITY");
	public static final DataObjectType<ReposUserGroupDataObject> USER_GROUP = new DataObjectType<ReposUserGroupDataObject>(
			"USER_GROUP");

	public static final DataObjectType PACKAGE_REL = new DataObjectType<ReposRelodaPackageRelDataObject>(
			"PACKAGE_REL");
	public static final DataObjectType USER_ROLE_REL = new DataObjectType<ReposUserRoleRelDataObject>(
			"USER_ROLE_REL");
	public static final DataObjectType MAPPING_REL = new DataObjectType<ReposMappingRelDataObject>(
			"MAPPING_REL");
	public static final DataObjectType ROLE = new DataObjectType<ReposRoleDataObject>(
			"ROLE");
	public static final DataObjectType DATA_GROUP = new DataObjectType<ReposDataGroupDataObject>(
			"DATA_GROUP");
	public static final DataObjectType DATA_GROUP_REL = new DataObjectType<ReposDataGroupRelDataObject>(
			"DATA_GROUP_REL");
	public static final DataObjectType OBJECT_ROLE = new DataObjectType<ReposObjectRoleDataObject>(
			"OBJECT_ROLE");
	public static final DataObjectType<ReposSysColTrustDataObject> SYS_COL_TRUST = new DataObjectType<ReposSysColTrustDataObject>(
			"SYS_COL_TRUST");
	public static final DataObjectType<ReposKeyConstraintDataObject> KEY_CONSTRAINT = new DataObjectType<ReposKeyConstraintDataObject>(
			"KEY_CONSTRAINT");
	public static final DataObjectType<ReposKeyConstraintColumnDataObject> KEY_CONSTRAINT_COLUMN = new DataObjectType<ReposKeyConstraintColumnDataObject>(
			"KEY_CONSTRAINT_COLUMN");
	public static final DataObjectType USER_LOG = new DataObjectType<ReposUserLogDataObject>(
			"USER_LOG");
	public static final DataObjectType PIPELINE = new DataObjectType<ReposPipelineDataObject>(
			"PIPELINE");
	public static final DataObjectType PIPELINE_STEP = new DataObjectType<ReposPipelineStepDataObject>(
			"PIPELINE_STEP");
	public static final DataObjectType PIPELINE_STEP_OUTPUT = new DataObjectType<ReposPipelineStepOutputDataObject>(
			"PIPELINE_STEP_OUTPUT");
	public static final DataObjectType PIPELINE_GROUP = new DataObjectType<ReposPipelineGroupDataObject>(
			"PIPELINE_GROUP");
	public static final DataObjectType MATCH_LIST = new DataObjectType<ReposMatchListDataObject>(
			"MATCH_LIST");
	public static final DataObjectType MATCH_LIST_DETAIL = new DataObjectType<ReposMatchListDetailDataObject>(
			"MATCH_LIST_DETAIL");
	public static final DataObjectType MAPPING_HEADER = new DataObjectType<ReposMappingHeaderDataObject>(
			"MAPPING_HEADER");
	public static final DataObjectType MAPPING_SOURCE = new DataObjectType<ReposMappingSourceDataObject>(
			"MAPPING_SOURCE");

	public static final DataObjectType MAPPING_DESTINATION = new DataObjectType<ReposMappingDestinationDataObject>(
			"MAPPING_DESTINATION");
	public static final DataObjectType USER_CONSOLE_SETTINGS = new DataObjectType<ReposUserConsoleSettingsDataObject>(
			"USER_CONSOLE_SETTINGS");
	/**
	 * MASTER_DATABASE_VERSION, DATABASE_VERSION and the later DBVERSION have three different keys.
	 * They are therefore three unequal instances with separate hash entries, even where their
	 * names look alike.
	 */
	public static final DataObjectType<ReposMasterDatabaseVersionDataObject> MASTER_DATABASE_VERSION = new DataObjectType<ReposMasterDatabaseVersionDataObject>(
			"MASTER_DATABASE_VERSION");
	public static final DataObjectType<ReposDatabaseVersionDataObject> DATABASE_VERSION = new DataObjectType<ReposDatabaseVersionDataObject>(
			"DATABASE_VERSION");
	public static final DataObjectType MESSAGE_QUEUE_SERVER = new DataObjectType<ReposMessageQueueServerDataObject>(
			"MESSAGE_QUEUE_SERVER");
	public static final DataObjectType MESSAGE_QUEUE = new DataObjectType<ReposMessageQueueDataObject>(
			"MESSAGE_QUEUE");
	public static final DataObjectType<ReposMessageQueueStatusDataObject> MESSAGE_QUEUE_STATUS = new DataObjectType<ReposMessageQueueStatusDataObject>(
			"MESSAGE_QUEUE_STATUS");
	public static final DataObjectType RECEIVED_QUEUE_MESSAGE = new DataObjectType<ReposReceivedQueueMessageDataObject>(
			"RECEIVED_QUEUE_MESSAGE");
	public static final DataObjectType MESSAGE_QUEUE_RULE = new DataObjectType<ReposMessageQueueRuleDataObject>(
			"MESSAGE_QUEUE_RULE");
	public static final DataObjectType<ReposMessageQueueRule2DataObject> MESSAGE_QUEUE_RULE2 = new DataObjectType<ReposMessageQueueRule2DataObject>(
			"MESSAGE_QUEUE_RULE2");
	public static final DataObjectType<ReposMessageQueueRuleSystemDataObject> MESSAGE_QUEUE_RULE_SYSTEM = new DataObjectType<ReposMessageQueueRuleSystemDataObject>(
			"MESSAGE_QUEUE_RULE_SYSTEM");
	public static final DataObjectType<ReposMessageQueueRuleColumnDataObject> MESSAGE_QUEUE_RULE_COLUMN = new DataObjectType<ReposMessageQueueRuleColumnDataObject>(
			"MESSAGE_QUEUE_RULE_COLUMN");
	public static final DataObjectType<ReposMessageQueueToRuleRelDataObject> MESSAGE_QUEUE_TO_RULE_REL = new DataObjectType<ReposMessageQueueToRuleRelDataObject>(
			"MESSAGE_QUEUE_TO_RULE_REL");
	public static final DataObjectType  MESSAGE_QUEUE_DATA_CHANGE = new DataObjectType<ReposMessageQueueDataChangeDataObject>(
			"MESSAGE_QUEUE_DATA_CHANGE");
	public static final DataObjectType<ReposQueryGroupDataObject> QUERY_GROUP = new DataObjectType<ReposQueryGroupDataObject>(
			"QUERY_GROUP");
	public static final DataObjectType<ReposQueryDataObject> QUERY = new DataObjectType<ReposQueryDataObject>(
			"QUERY");
	/**
	 * Under compareTo, "QUERY" sorts before "QUERY2" because it is a prefix of it. "QUERY2" sorts
	 * before "QUERY_GROUP" and "QUERY_SQL" because '2' (code 50) is below '_' (code 95).
	 * Declaration order here is not sort order.
	 */
	public static final DataObjectType<ReposQuery2DataObject> QUERY2 = new DataObjectType<ReposQuery2DataObject>(
			"QUERY2");
	public static final DataObjectType<ReposQuerySqlDataObject> QUERY_SQL = new DataObjectType<ReposQuerySqlDataObject>(
			"QUERY_SQL");
	public static final DataObjectType RELATIONSHIP_COMPONENT = new DataObjectType<ReposRelationshipComponentDataObject>(
			"RELATIONSHIP_COMPONENT");
	public static final DataObjectType STRIP_TOOL_KIT = new DataObjectType<ReposStripToolKitDataObject>(
			"STRIP_TOOL_KIT");
	public static final DataObjectType STRIP_STRING = new DataObjectType<ReposStripStringDataObject>(
			"STRIP_STRING");

	public static final DataObjectType<ReposMatchPopulationDataObject> MATCH_POPULATION = new DataObjectType<ReposMatchPopulationDataObject>(
			"MATCH_POPULATION");
	public static final DataObjectType<ReposMatchPathComponentDataObject> MATCH_PATH_COMPONENT = new DataObjectType<ReposMatchPathComponentDataObject>(
			"MATCH_PATH_COMPONENT");
	public static final DataObjectType<ReposMatchPathComponentFilterDataObject> MATCH_PATH_COMPONENT_FILTER = new DataObjectType<ReposMatchPathComponentFilterDataObject>(
			"MATCH_PATH_COMPONENT_FILTER");
	public static final DataObjectType<ReposMatchColumnDataObject> MATCH_COLUMN = new DataObjectType<ReposMatchColumnDataObject>(
			"MATCH_COLUMN");
	public static final DataObjectType<ReposMatchColumnSourceColumnDataObject> MATCH_COLUMN_SOURCE_COLUMN = new DataObjectType<ReposMatchColumnSourceColumnDataObject>(
			"MATCH_COLUMN_SOURCE_COLUMN");
	public static final DataObjectType<ReposKeyMatchDataObject> KEY_MATCH = new DataObjectType<ReposKeyMatchDataObject>(
			"KEY_MATCH");
	public static final DataObjectType<ReposMatchRuleDataObject> MATCH_RULE = new DataObjectType<ReposMatchRuleDataObject>(
			"MATCH_RULE");
	public static final DataObjectType<ReposMatchRuleComponentDataObject> MATCH_RULE_COMPONENT = new DataObjectType<ReposMatchRuleComponentDataObject>(
			"MATCH_RULE_COMPONENT");
	/**
	 * MATCH_RULE_MTIP reuses MATCH_RULE's type argument, ReposMatchRuleDataObject, but has its own
	 * key. The two constants are not equal and hash apart: the type argument never tells constants
	 * apart, only the string does.
	 */
	public static final DataObjectType MATCH_RULE_MTIP = new DataObjectType<ReposMatchRuleDataObject>(
			"MATCH_RULE_MTIP");
	public static final DataObjectType<ReposMatchRuleSetDataObject> MATCH_RULE_SET = new DataObjectType<ReposMatchRuleSetDataObject>(
			"MATCH_RULE_SET");
	public static final DataObjectType USER_MERGE_ASSIGNMENTS = new DataObjectType<ReposUserMergeAssignmentsDataObject>(
			"USER_MERGE_ASSIGNMENTS");
	public static final DataObjectType MATCH_LIST_TYPE = new DataObjectType<ReposMatchListTypeDataObject>(
			"MATCH_LIST_TYPE");
	public static final DataObjectType MATCH_SET_LIST_DETAIL = new DataObjectType<ReposMatchSetListDetailDataObject>(
			"MATCH_SET_LIST_DETAIL");
	public static final DataObjectType<ReposSequenceDataObject> SEQUENCE = new DataObjectType<ReposSequenceDataObject>(
			"SEQUENCE");
	public static final DataObjectType PIPELINE_FUNCTION_TYPE = new DataObjectType<ReposPipelineFunctionTypeDataObject>(
			"PIPELINE_FUNCTION_TYPE");
	public static final DataObjectType VALIDATION_RULE = new DataObjectType<ReposValidationRuleDataObject>(
			"VALIDATION_RULE");
	public static final DataObjectType<ReposValidationRule2DataObject> VALIDATION_RULE2 = new DataObjectType<ReposValidationRule2DataObject>(
			"VALIDATION_RULE2");
	public static final DataObjectType<ReposValidationRuleColumnDataObject> VALIDATION_RULE_COLUMN = new DataObjectType<ReposValidationRuleColumnDataObject>(
			"VALIDATION_RULE_COLUMN");
	public static final DataObjectType<ReposValidationRuleSqlColumnDataObject> VALIDATION_RULE_SQL_COLUMN = new DataObjectType<ReposValidationRuleSqlColumnDataObject>(
			"VALIDATION_RULE_SQL_COLUMN");
	public static final DataObjectType DATABASE_LINK = new DataObjectType<ReposDatabaseLinkDataObject>(
			"DATABASE_LINK");
	public static final DataObjectType EXT_AUTH = new DataObjectType<ReposExtAuthDataObject>(
			"EXT_AUTH");
	public static final DataObjectType EXT_AUTH_OPTION = new DataObjectType<ReposExtAuthOptionDataObject>(
			"EXT_AUTH_OPTION");
	public static final DataObjectType<ReposDistinctSystemDataObject> DISTINCT_SYSTEM = new DataObjectType<ReposDistinctSystemDataObject>(
			"DISTINCT_SYSTEM");
	public static final DataObjectType SEARCH_RESULT_STATE = new DataObjectType<ReposSearchResultStateDataObject>(
			"SEARCH_RESULT_STATE");
	/**
	 * Comparing "DATABASE_VERSION" with "DBVERSION", index 1 holds 'A' (65) against 'B' (66). So
	 * DATABASE_VERSION sorts before DBVERSION even though DBVERSION's key is shorter.
	 */
	public static final DataObjectType DBVERSION = new DataObjectType<ReposDBVersionDataObject>(
			"DBVERSION");
	public static final DataObjectType LOG_MODULE = new DataObjectType<ReposLogModuleDataObject>(
			"LOG_MODULE");
	public static final DataObjectType HM_HIERARCHY = new DataObjectType<ReposHmHierarchyDataObject>(
			"HM_HIERARCHY");
	public static final DataObjectType HM_RELATIONSHIP_TYPE = new DataObjectType<ReposHmRelationshipTypeDataObject>(
			"HM_RELATIONSHIP_TYPE");
	public static final DataObjectType HM_BO_CLASS = new DataObjectType<ReposHmBoClassDataObject>(
			"HM_BO_CLASS");
	public static final DataObjectType HM_PACKAGE_USAGE_TYPE = new DataObjectType<ReposHmPackageUsageTypeDataObject>(
			"HM_PACKAGE_USAGE_TYPE");
	public static final DataObjectType HM_COLUMN_PACKAGE = new DataObjectType<ReposHmColumnPackageDataObject>(
			"HM_COLUMN_PACKAGE");
	public static final DataObjectType HM_PACKAGE = new DataObjectType<ReposHmPackageDataObject>(
			"HM_PACKAGE");
	public static final DataObjectType<ReposHmProfileDataObject> HM_PROFILE = new DataObjectType<ReposHmProfileDataObject>(
			"HM_PROFILE");
	public static final DataObjectType HM_SANDBOX = new DataObjectType<ReposHmSandboxDataObject>(
			"HM_SANDBOX");
	public static final DataObjectType<ReposHmBlobDataObject> HM_BLOB = new DataObjectType<ReposHmBlobDataObject>(
			"HM_BLOB");
	public static final DataObjectType HM_PROFILE_ROLE_REL = new DataObjectType<ReposHmProfileRoleRelDataObject>(
			"HM_PROFILE_ROLE_REL");
	public static final DataObjectType HM_NODE_OBJECT = new DataObjectType<ReposHmNodeObjectDataObject>(
			"HM_NODE_OBJECT");
	public static final DataObjectType HM_NODE = new DataObjectType<ReposHmNodeDataObject>(
			"HM_NODE");
	public static final DataObjectType HM_RELATIONSHIP_OBJECT = new DataObjectType<ReposHmRelationshipObjectDataObject>(
			"HM_RELATIONSHIP_OBJECT");
	public static final DataObjectType HM_RELATIONSHIP = new DataObjectType<ReposHmRelationshipDataObject>(
			"HM_RELATIONSHIP");
	public static final DataObjectType HM_REL_OBJECT_FKS = new DataObjectType<ReposHmRelObjectFksDataObject>(
			"HM_REL_OBJECT_FKS");

	public static final DataObjectType CLEANSE_FUNCTION_LIBRARY = new DataObjectType<ReposCleanseFunctionLibraryDataObject>(
			"CLEANSE_FUNCTION_LIBRARY");
	public static final DataObjectType CLEANSE_FUNCTION_LIBRARY_PROPERTY = new DataObjectType<ReposCleanseFunctionLibraryPropertyDataObject>(
			"CLEANSE_FUNCTION_LIBRARY_PROPERTY");
	public static final DataObjectType CLEANSE_FUNCTION = new DataObjectType<ReposCleanseFunctionDataObject>(
			"CLEANSE_FUNCTION");
	public static final DataObjectType CLEANSE_FUNCTION_PARAMETER = new DataObjectType<ReposCleanseFunctionParameterDataObject>(
			"CLEANSE_FUNCTION_PARAMETER");
	public static final DataObjectType CLEANSE_GRAPH = new DataObjectType<ReposCleanseGraphDataObject>(
			"CLEANSE_GRAPH");
	public static final DataObjectType CLEANSE_GRAPH_COMPONENT = new DataObjectType<ReposCleanseGraphComponentDataObject>(
			"CLEANSE_GRAPH_COMPONENT");
	public static final DataObjectType CLEANSE_GRAPH_LINK = new DataObjectType<ReposCleanseGraphLinkDataObject>(
			"CLEANSE_GRAPH_LINK");
	public static final DataObjectType CLEANSE_MAPPING = new DataObjectType<ReposCleanseMappingDataObject>(
			"CLEANSE_MAPPING");
	public static final DataObjectType<ReposCleanseColumnMappingDataObject> CLEANSE_COLUMN_MAPPING = new DataObjectType<ReposCleanseColumnMappingDataObject>(
			"CLEANSE_COLUMN_MAPPING");

	public static final DataObjectType<ReposCleanseListItemDataObject> CLEANSE_LIST_ITEM = new DataObjectType<ReposCleanseListItemDataObject>(
			"CLEANSE_LIST_ITEM");
	public static final DataObjectType CLEANSE_CASE_VALUE = new DataObjectType<ReposCleanseCaseValueDataObject>(
			"CLEANSE_CASE_VALUE");
	public static final DataObjectType<ReposCustomGuiFunctionDataObject> CUSTOM_GUI_FUNCTION = new DataObjectType<ReposCustomGuiFunctionDataObject>(
			"CUSTOM_GUI_FUNCTION");
	public static final DataObjectType CUSTOM_GUI_FUNCTION_PROPERTY = new DataObjectType<ReposCustomGuiFunctionPropertyDataObject>(
			"CUSTOM_GUI_FUNCTION_PROPERTY");

	public static final DataObjectType<ReposAmRulesetDataObject> AM_RULESET = new DataObjectType<ReposAmRulesetDataObject>(
			"AM_RULESET");
	public static final DataObjectType AM_RULESET_TRIGGER = new DataObjectType<ReposAmRulesetTriggerDataObject>(
			"AM_RULESET_TRIGGER");
	public static final DataObjectType<ReposAmRuleDataObject> AM_RULE = new DataObjectType<ReposAmRuleDataObject>(
			"AM_RULE");
	public static final DataObjectType<ReposAmRuleActionDataObject> AM_RULE_ACTION = new DataObjectType<ReposAmRuleActionDataObject>(
			"AM_RULE_ACTION");
	public static final DataObjectType<ReposAmActionLibDataObject> AM_ACTION_LIB = new DataObjectType<ReposAmActionLibDataObject>(
			"AM_ACTION_LIB");
	public static final DataObjectType<ReposAmActionLibParamDataObject> AM_ACTION_LIB_PARAM = new DataObjectType<ReposAmActionLibParamDataObject>(
			"AM_ACTION_LIB_PARAM");
	public static final DataObjectType<ReposAmActionDataObject> AM_ACTION = new DataObjectType<ReposAmActionDataObject>(
			"AM_ACTION");
	public static final DataObjectType AM_ACTION_PARAM = new DataObjectType<ReposAmActionParamDataObject>(
			"AM_ACTION_PARAM");
	/**
	 * IM's type argument is ReposIMDataAccessObject, which the bound accepts only as a DataObject
	 * subtype. Like every constant, it is matched and hashed only by its key "IM".
	 */
	public static final DataObjectType<ReposIMDataAccessObject> IM = new DataObjectType<ReposIMDataAccessObject>(
			"IM");
	public static final DataObjectType AUDIT = new DataObjectType<ReposAuditDataObject>(
			"AUDIT");
	public static final DataObjectType AUDIT_VERB = new DataObjectType<ReposAuditVerbDataObject>(
			"AUDIT_VERB");
	public static final DataObjectType AUDIT_MQ = new DataObjectType<ReposAuditMQDataObject>(
			"AUDIT_MQ");
	public static final DataObjectType AM_AUDIT_RULESET = new DataObjectType<ReposAmAuditRulesetDataObject>(
			"AM_AUDIT_RULESET");
	public static final DataObjectType AUDIT_API_REQUEST = new DataObjectType<ReposAuditApiRequestDataObject>(
			"AUDIT_API_REQUEST");
	public static final DataObjectType AUDIT_PROP = new DataObjectType<ReposAuditPropDataObject>(
			"AUDIT_PROP");
	public static final DataObjectType<ReposSifOrsConfigDataObject> SIF_ORS_CONFIG = new DataObjectType<ReposSifOrsConfigDataObject>(
			"SIF_ORS_CONFIG");
	public static final DataObjectType<ReposSifOrsConfigClientBlobDataObject> SIF_ORS_CONFIG_CLIENT_BLOB = new DataObjectType<ReposSifOrsConfigClientBlobDataObject>(
			"SIF_ORS_CONFIG_CLIENT_BLOB");
	public static final DataObjectType<ReposSifOrsConfigSchemaBlobDataObject> SIF_ORS_CONFIG_SCHEMA_BLOB = new DataObjectType<ReposSifOrsConfigSchemaBlobDataObject>(
			"SIF_ORS_CONFIG_SCHEMA_BLOB");
	public static final DataObjectType<ReposSifOrsConfigBlobsDataObject> SIF_ORS_CONFIG_BLOBS = new DataObjectType<ReposSifOrsConfigBlobsDataObject>(
			"SIF_ORS_CONFIG_BLOBS");
	public static final DataObjectType<ReposSifObjectStateDataObject> SIF_OBJECT_STATE = new DataObjectType<ReposSifObjectStateDataObject>(
			"SIF_OBJECT_STATE");

	public static final DataObjectType<ReposSamProviderDataObject> SAM_PROVIDER = new DataObjectType<ReposSamProviderDataObject>(
			"SAM_PROVIDER");
	public static final DataObjectType<ReposSamProviderFileBlobDataObject> SAM_PROVIDER_FILE_BLOB = new DataObjectType<ReposSamProviderFileBlobDataObject>(
			"SAM_PROVIDER_FILE_BLOB");
	public static final DataObjectType<ReposSamProviderPropertyDataObject> SAM_PROVIDER_PROPERTY = new DataObjectType<ReposSamProviderPropertyDataObject>(
			"SAM_PROVIDER_PROPERTY");
	public static final DataObjectType<ReposSamRoleDataObject> SAM_ROLE = new DataObjectType<ReposSamRoleDataObject>(
			"SAM_ROLE");
	public static final DataObjectType<ReposSamRoleGroupDataObject> SAM_ROLE_GROUP = new DataObjectType<ReposSamRoleGroupDataObject>(
			"SAM_ROLE_GROUP");
	public static final DataObjectType<ReposSamResourceDataObject> SAM_RESOURCE = new DataObjectType<ReposSamResourceDataObject>(
			"SAM_RESOURCE");
	public static final DataObjectType SAM_RESOURCE_MAPPING = new DataObjectType<ReposSamResourceMappingDataObject>(
			"SAM_RESOURCE_MAPPING");
	public static final DataObjectType<ReposSamResourceGroupDataObject> SAM_RESOURCE_GROUP = new DataObjectType<ReposSamResourceGroupDataObject>(
			"SAM_RESOURCE_GROUP");
	public static final DataObjectType<ReposSamRoleUserRelDataObject> SAM_ROLE_USER_REL = new DataObjectType<ReposSamRoleUserRelDataObject>(
			"SAM_ROLE_USER_REL");
	public static final DataObjectType<ReposSamRolePrivsDataObject> SAM_ROLE_PRIVS = new DataObjectType<ReposSamRolePrivsDataObject>(
			"SAM_ROLE_PRIVS");

	public static final DataObjectType<ReposMetValidResultDataObject> MET_VALID_RESULT = new DataObjectType<ReposMetValidResultDataObject>(
			"MET_VALID_RESULT");
	public static final DataObjectType<ReposMetValidMsgDataObject> MET_VALID_MSG = new DataObjectType<ReposMetValidMsgDataObject>(
			"MET_VALID_MSG");
	public static final DataObjectType MET_CHANGE_EXECUTION = new DataObjectType<ReposMetChangeExecutionDataObject>(
			"MET_CHANGE_EXECUTION");
	public static final DataObjectType MET_CHANGE_EXECUTION_ITEM = new DataObjectType<ReposMetChangeExecutionItemDataObject>(
			"MET_CHANGE_EXECUTION_ITEM");

	public static final DataObjectType<ReposSubjectAreaDataObject> SUBJECT_AREA = new DataObjectType<ReposSubjectAreaDataObject>(
			"SUBJECT_AREA");
	public static final DataObjectType<ReposTaskAssignmentConfDataObject> TASK_ASSIGNMENT_CONF = new DataObjectType<ReposTaskAssignmentConfDataObject>(
			"TASK_ASSIGNMENT_CONF");
	public static final DataObjectType<ReposTaskAssignmentDataObject> TASK_ASSIGNMENT = new DataObjectType<ReposTaskAssignmentDataObject>(
			"TASK_ASSIGNMENT");
	public static final DataObjectType<ReposTaskAssignmentHistDataObject> TASK_ASSIGNMENT_HIST = new DataObjectType<ReposTaskAssignmentHistDataObject>(
			"TASK_ASSIGNMENT_HIST");
	public static final DataObjectType TASK_DATA = new DataObjectType<ReposTaskDataDataObject>(
			"TASK_DATA");
	public static final DataObjectType<ReposVirtualSchemaChangeDataObject> VIRTUAL_SCHEMA_CHANGE = new DataObjectType<ReposVirtualSchemaChangeDataObject>(
			"VIRTUAL_SCHEMA_CHANGE");
	public static final DataObjectType ZDT_STATUS = new DataObjectType<ReposZdtStatusDataObject>(
			"ZDT_STATUS");

	public static final DataObjectType<ReposWorkflowEngineDataObject> WORKFLOW_ENGINE = new DataObjectType<ReposWorkflowEngineDataObject>(
			"WORKFLOW_ENGINE");
	public static final DataObjectType<ReposBpmAdapterDataObject> BPM_ADAPTER = new DataObjectType<ReposBpmAdapterDataObject>(
			"BPM_ADAPTER");

	public static final DataObjectType<ReposDataSecurityFilterDataObject> DATA_SECURITY_FILTER = new DataObjectType<ReposDataSecurityFilterDataObject>(
			"DATA_SECURITY_FILTER");
	
	public static final DataObjectType CUSTOM_LIBRARY = new DataObjectType<ReposCustomLibraryDataObject>(
			"CUSTOM_LIBRARY");
	public static final DataObjectType<ReposCoCsConfigDataObject> CO_CS_CONFIG = new DataObjectType<ReposCoCsConfigDataObject>(
			"CO_CS_CONFIG");
	public static final DataObjectType<ReposLogicalConstraintTypeDataObject> LOGICAL_CONSTRAINT_TYPE = new DataObjectType<ReposLogicalConstraintTypeDataObject>(
			"LOGICAL_CONSTRAINT_TYPE");
	public static final DataObjectType<ReposLogicalConstraintDataObject> LOGICAL_CONSTRAINT = new DataObjectType<ReposLogicalConstraintDataObject>(
			"LOGICAL_CONSTRAINT");
	public static final DataObjectType<ReposComponentInstanceDataObject> COMPONENT_INSTANCE = new DataObjectType<ReposComponentInstanceDataObject>(
			"COMPONENT_INSTANCE");
	public static final DataObjectType<ReposPeriodTypeDataObject> PERIOD_TYPE = new DataObjectType<ReposPeriodTypeDataObject>(
			"PERIOD_TYPE");
	public static final DataObjectType<ReposHierarchyConfigDataObject> HIERARCHY_CONFIG = new DataObjectType<ReposHierarchyConfigDataObject>(
			"HIERARCHY_CONFIG");
	/**
	 * A new type goes in as another public static final constant with a key not used above.
	 * Because equals and hashCode read only the key, a repeated key would make two constants equal
	 * and let them overwrite each other as map keys.
	 */
	public static final DataObjectType<ReposDataComponentTableDataObject> DATA_COMPONENT_TABLE = new DataObjectType<ReposDataComponentTableDataObject>(
			"DATA_COMPONENT_TABLE");
	
	/**
	 * The constant's key. In the code shown it is set only in the constructor, and every constant
	 * passes a non-null literal, so equals, hashCode and compareTo dereference it without a null
	 * check.
	 */
	private String dataObjectType;

	/**
	 * Private, so the constants above are the only instances made by normal construction. Java
	 * deserialization of a Serializable class builds a new object without running this
	 * constructor. A deserialized value is therefore a different object from the constant, and
	 * callers must compare with equals, not ==.
	 */
	private DataObjectType(String dataObjectType) {
		this.dataObjectType = dataObjectType;
	}

	@Override
	public String toString() {
		// Returns the bare key, for example "PREFERENCE_DETAILS" for PREFERENCE_DETAILS. compareTo
		// reads keys through this method, while equals and hashCode read the field directly.
		// Changing what toString returns would change sort order without changing equality.
		return this.dataObjectType;
	}

	/**
	 * Implements raw Comparable<DataObjectType>, so the argument's type argument is ignored.
	 * Ordering comes from String.compareTo on the keys, which compares UTF-16 code units: digits
	 * (48–57) come before uppercase letters (65–90), which come before '_' (95). So "USER" <
	 * "USER_GROUP" < "USER_IN_DATABASE", since 'G' precedes 'I'.
	 */
	@Override
	public int compareTo(DataObjectType obj) {
		// A null argument throws NullPointerException from obj.toString(). The result is 0 exactly
		// when the two keys are equal, which keeps ordering consistent with equals for sorted sets
		// and maps.
		return this.toString().compareTo(obj.toString());
	}

	@Override
	public boolean equals(Object object) {
		// The reference check returns early whenever a constant is compared with itself, before
		// any string comparison.
		if (this == object)
			return true;
		// instanceof is false for null, so equals(null) returns false instead of throwing. It also
		// rejects a plain String, so TABLE.equals("TABLE") is false even though TABLE.toString()
		// returns "TABLE".
		if (!(object instanceof DataObjectType))
			return false;
		// The raw cast accepts a DataObjectType of any type argument, since T is erased at
		// runtime.
		DataObjectType objectType = (DataObjectType) object;
		// Equality depends only on the key string. A deserialized copy of TABLE has key "TABLE"
		// and so equals TABLE, even though the two are different objects.
		if (dataObjectType.equals(objectType.dataObjectType))
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same key that equals compares, so equal instances always produce equal hash
		// codes. A constant and its deserialized copy therefore find the same HashMap or HashSet
		// entry.
		return this.dataObjectType.hashCode();
	}

}
