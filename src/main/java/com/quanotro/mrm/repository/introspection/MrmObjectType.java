/*
 * Declares the string identifiers for repository object kinds as constants of an interface, which
 * makes each one implicitly public, static and final. There is no state and there are no methods;
 * every value is a compile-time constant, so Java copies it into each class that reads it, and a
 * changed value only takes effect in code compiled again afterwards. The identifiers are grouped
 * by area in blocks separated by blank lines. Checked one by one, no two constants share a value,
 * and matching is by exact, case-sensitive text, so values that differ only in a suffix, such as
 * Query and Query2, are separate kinds.
 */
package com.quanotro.mrm.repository.introspection;

/**
 * MrmObjectType names the kinds of repository artifacts. It covers schema
 *   objects as well as control objects.
 */

@SuppressWarnings("javadoc")
public interface MrmObjectType {

    /**
     * Table-level kinds; each value is the constant name written in upper camel case, so
     * BASE_OBJECT is BaseObject.
     */
    public static final String BASE_OBJECT = "BaseObject";
    public static final String LANDING_TABLE = "LandingTable";
    public static final String STAGING_TABLE = "StagingTable";
    public static final String EXTERNAL_MATCH_TABLE = "ExternalMatchTable";
    public static final String DEPENDENT_OBJECT = "DependentObject";

    /**
     * Column kinds use short lower-case prefixes in their values, so BASE_OBJECT_COLUMN is
     * boColumn and not BaseObject followed by Column; a column kind cannot be built by appending
     * text to a table kind's value.
     */
    public static final String BASE_OBJECT_COLUMN = "boColumn";
    public static final String STAGING_TABLE_COLUMN = "stColumn";
    public static final String LANDING_TABLE_COLUMN = "ltColumn";
    public static final String DEPENDENT_OBJECT_COLUMN = "doColumn";
    public static final String EXTERNAL_MATCH_TABLE_COLUMN = "emtColumn";
    public static final String PACKAGE_COLUMN = "packageColumn";

    /**
     * The constant name says trust system, but the value is the plain word System, and lookups
     * must use that exact word.
     */
    public static final String TRUST_SYSTEM = "System";

    public static final String QUERY = "Query";

    public static final String QUERY_GROUP = "QueryGroup";
    public static final String PACKAGE = "Package";

    public static final String FOREIGN_KEY = "ForeignKey";
    /**
     * MATCH_COLUMN, MAPPING, JOB_GROUP and INDEX all carry a Proxy suffix in their values; the
     * unsuffixed MatchColumn, CleanseMapping and JobGroup belong to the INTERNAL_ constants
     * further down.
     */
    public static final String MATCH_COLUMN = "MatchColumnProxy";
    public static final String MATCH_RULE_SET = "MatchRuleSet";
    public static final String MATCH_RULE = "MatchRule";
    public static final String MATCH_RULE_COMPONENT = "MatchRuleComponent";
    public static final String MATCH_PATH_COMPONENT = "MatchPathComponent";
    public static final String MATCH_PATH_FILTER = "MatchPathComponentFilter";
    public static final String KEY_MATCH_RULE = "KeyMatch";
    /**
     * VALIDATION_RULE and RULE_TYPE end their values in the digit 2, so the bare strings
     * ValidationRule and RuleType match neither constant.
     */
    public static final String VALIDATION_RULE = "ValidationRule2";
    public static final String VALIDATION_RULE_COLUMN = "ValidationRuleColumn";
    /**
     * The trailing underscore keeps this value distinct from INTERNAL_CLEANSE_FUNCTION, whose
     * value is CleanseFunction without it.
     */
    public static final String CLEANSE_FUNCTION = "CleanseFunction_";
    public static final String CLEANSE_LIB = "CleanseFunctionLibrary";
    public static final String CLEANSE_MATCH_SERVER = "CleanseMatchServer";
    public static final String STATE_TYPE = "StateType";
    public static final String STATE_VALUE = "StateValue";
    public static final String RULE_TYPE = "RuleType2";
    public static final String RULE = "Rule";
    public static final String STATE_TYPE_USAGE = "RuleTypeStateUsage";
    public static final String COLUMN_TRUST = "SysColTrust";
    public static final String DISTINCT_SYSTEM = "DistinctSystem";
    public static final String MERGE_SETTINGS = "MergeSettings";
    public static final String MAPPING = "CleanseMappingProxy";
    public static final String SAM_ROLE = "SamRole";
    public static final String SAM_ROLE_PRIV = "SamRolePrivs";
    public static final String SAM_RESOURCE = "SamResource";
    public static final String SAM_RESOURCE_GROUP = "SamResourceGroup";
    public static final String JOB_GROUP = "JobGroupProxy";
    public static final String INDEX = "IndexProxy";

    /**
     * Every value in this block starts with Hm; HM_ENTITY_OBJECT and HM_ENTITY_TYPE map to
     * HmNodeObject and HmBoClass, which share no words with their names, and HM_PACKAGE_COLUMN
     * puts Column before Package.
     */
    public static final String HM_ENTITY_OBJECT = "HmNodeObject";
    public static final String HM_ENTITY_TYPE = "HmBoClass";
    public static final String HM_RELATIONSHIP_OBJECT = "HmRelationshipObject";
    public static final String HM_RELATIONSHIP_TYPE = "HmRelationshipType";
    public static final String HM_HIERARCHY = "HmHierarchy";
    public static final String HM_BLOB = "HmBlob";
    public static final String HM_PROFILE = "HmProfile";
    public static final String HM_SANDBOX = "HmSandbox";
    public static final String HM_PACKAGE = "HmPackage";
    public static final String HM_PACKAGE_COLUMN = "HmColumnPackage";

    public static final String REPOSITORY_SEETING = "RepositorySettings";
    
    public static final String MATCH_POPULATION = "MatchPopulation";
    public static final String CASCADE_UNMERGE = "CascadeUnmerge";
    
    /**
     * MQ_RULE's value ends in the digit 2, while the system and column kinds beside it have no
     * suffix.
     */
    public static final String MQ_RULE = "MessageQueueRule2";
    public static final String MQ_RULE_SYSTEM = "MessageQueueRuleSystem";
    public static final String MQ_RULE_COLUMN = "MessageQueueRuleColumn";

    public static final String SUBJECT_AREA = "SubjectArea";
    public static final String TASK_ASSIGNMENT_CONF = "TaskAssignmentConf";
    public static final String DATA_SECURITY_FILTER = "DataSecurityFilter";
    
    
    /**
     * Most values in this block are bare words such as One, Many, Field or Allow with no common
     * prefix, so only their exact spelling sets them apart; CO_ROLE and CO_CONFIG are the ones
     * that carry CO in the value.
     */
    public static final String CO_CONFIG = "COConfiguration";
    public static final String CO_ROOT_OBJECT = "Root";
    public static final String CO_ICON = "Icon";
    public static final String CO_CHILD_ONE = "One";
    public static final String CO_CHILD_MANY = "Many";
    public static final String CO_LOOKUP_OBJECT = "Lookup";
    public static final String CO_REFERENCE_ONE = "ReferenceOne";
    public static final String CO_FIELD = "Field";
    public static final String CO_RELATIONSHIP = "Relationship";
    public static final String CO_HIERARCHY = "Hierarchy";
    public static final String CO_HIERARCHY_RELATIONSHIP = "HierarchyRelationship";
    public static final String CO_FIELD_FILTER = "FieldFilter";
    public static final String CO_NODE_FILTER = "NodeFilter";
    public static final String CO_ALLOW = "Allow";
    public static final String CO_DENY = "Deny";
    public static final String CO_FILTER_VALUE = "DataFilterValue";
    public static final String CO_ALLOW_NO_RECORDS = "AllowNoRecords";
    public static final String CO_DENY_NO_RECORDS = "DenyNoRecords";
    public static final String CO_OTHER_VALUES = "OtherValues";
    public static final String CO_ROLE = "CORole";
    public static final String CO_OTHER_ROLES = "OtherRoles";
    public static final String CO_DEFAULT_VALUE = "DefaultValue";
    public static final String CO_LOOKUP_FILTER = "LookupFilter";
    
    /**
     * The write, searchable and view blocks prefix every value with Write, Searchable or View,
     * which keeps them apart from the bare Root, Field and child values above.
     */
    public static final String WRITE_CO_ROOT = "WriteRoot";
    public static final String WRITE_CO_CHILD = "WriteChild";
    public static final String WRITE_CO_CONFIG = "WriteCOConfiguration";
    
    public static final String SEARCHABLE_CO_CONFIG = "SearchableCOConfiguration";
    public static final String SEARCHABLE_ROOT = "SearchableRoot";
    public static final String SEARCHABLE_CHILD = "SearchableChild";
    public static final String SEARCHABLE_FIELD = "SearchableField";


    public static final String VIEW_CONFIG = "ViewConfiguration";
    public static final String VIEW_FIELD = "ViewField";
    public static final String VIEW_CHILD_MANY = "ViewChildMany";
    public static final String VIEW_ROOT = "ViewRoot";
    public static final String VIEW_CHILD_ONE = "ViewChildOne";

    public static final String TRANSFORMATION_CONFIG = "TransformationConfiguration";
    /**
     * The five direction kinds spell source and target in the value, such as View2CO or XML2BE;
     * the remaining transformation parts use a CV prefix, so TRANSFORMATION_TRANSFORMATION is
     * CVTransformation.
     */
    public static final String TRANSFORMATION_VIEW2CO = "View2CO";
    public static final String TRANSFORMATION_CO2VIEW = "CO2View";
    public static final String TRANSFORMATION_CO2CO = "CO2CO";
    public static final String TRANSFORMATION_BE2XML = "BE2XML";
    public static final String TRANSFORMATION_XML2BE = "XML2BE";
    public static final String TRANSFORMATION_TRANSFORMATION = "CVTransformation";
    public static final String TRANSFORMATION_GROUP = "CVGroup";
    public static final String TRANSFORMATION_INPUT = "CVInput";
    public static final String TRANSFORMATION_OUTPUT = "CVOutput";

    /**
     * The action-config entries drop the Task prefix in their values, so TASK_ACTION_CONFIG_ACTION
     * is ActionConfigAction, while the other task kinds keep it.
     */
    public static final String TASK_CONFIG = "TaskConfiguration";
    public static final String TASK_TYPE = "TaskType";
    public static final String TASK_ROLE = "TaskRole";
    public static final String TASK_ENTITY = "TaskEntity";
    public static final String TASK_WORKFLOW = "TaskWorkflow";
    public static final String TASK_EVENT = "TaskEvent";
    public static final String TASK_TEMPLATE = "TaskTemplate";
    public static final String TASK_TRIGGER = "TaskTrigger";
    public static final String TASK_ACTION_CONFIG = "TaskActionConfig";
    public static final String TASK_ACTION_CONFIG_ACTION = "ActionConfigAction";
    public static final String TASK_ACTION_CONFIG_ENTITY = "ActionConfigEntity";
    public static final String TASK_ACTION_CONFIG_ROLE = "ActionConfigRole";
    public static final String TASK_HIRARCHY = "TaskHierarchy";
    public static final String TASK_ACTION_CONFIG_HIERARCHY = "ActionConfigHierarchy";

    public static final String CUSTOM_COS_XSD = "COSCustomXsd";

    /**
     * Apart from the block's configuration value, these values (WSDL, SOAPService, DaaSProvider,
     * ExternalCall) carry no Ext prefix.
     */
    public static final String EXTENSIONS_CONFIG = "ExtConfiguration";
    public static final String EXT_WSDL = "WSDL";
    public static final String EXT_SOAP_SERVICE = "SOAPService";
    public static final String EXT_DAAS_PROVIDER = "DaaSProvider";
    public static final String EXT_EXTERNAL_CALL = "ExternalCall";

    /**
     * DB_BUNDLE_MAPPING, declared at the end of the interface, is another value with the DbBundle
     * prefix used here.
     */
    public static final String DB_BUNDLE_CONFIG = "DbBundleConfiguration";
    public static final String DOMAIN_CONFIG = "DomainConfiguration";
    public static final String INFRASTRUCTURE_CONFIG = "InfrastructureConfiguration";
    public static final String ES_CLUSTER = "ESCluster";
    public static final String ES_NODE = "ESNode";
    public static final String BES_METADATA_BUNDLE = "BesMetadataBundle";
    public static final String DB_RESOURCE_BUNDLE = "DbResourceBundle";
    
    /**
     * The INTERNAL_ constants hold plain values that the public kinds avoid: INTERNAL_QUERY is
     * Query2 while QUERY is Query, and INTERNAL_TABLE and INTERNAL_COLUMN are simply Table and
     * Column.
     */
    public static final String INTERNAL_CONSTRAINT = "KeyConstraint";
    public static final String INTERNAL_TABLE = "Table";
    public static final String INTERNAL_COLUMN = "Column";
    public static final String INTERNAL_QUERY = "Query2";
    public static final String INTERNAL_CLEANSE_FUNCTION = "CleanseFunction";
    public static final String INTERNAL_MATCH_COLUMN = "MatchColumn";
    public static final String INTERNAL_MAPPING = "CleanseMapping";
    public static final String INTERNAL_JOB_GROUP = "JobGroup";


    public static final String COMPONENT_INSTANCE = "ComponentInstance";
    // e360 metadata artifacts
    public static final String E360_ROOTCO = "RootCo";
    /**
     * The remaining e360 kinds share the RootCo or ComponentContainer prefixes, except
     * ContainerCoView, StartPage and ExtraPages.
     */
    public static final String E360_ROOTCO_ROW = "RootCoRow";
    public static final String E360_ROOTCO_SECTION = "RootCoSection";
    public static final String E360_ROOTCO_FIELD = "RootCoField";
    public static final String E360_CONTAINER_CO_VIEW = "ContainerCoView";
    public static final String E360_START_PAGE="StartPage";
    public static final String E360_EXTRA_PAGES = "ExtraPages";
    public static final String E360_COMPONENT_CONTAINER_LAYOUT = "ComponentContainerLayout";
    public static final String E360_COMPONENT_CONTAINER_ROLE = "ComponentContainerRole";
    public static final String E360_COMPONENT_CONTAINER_CAPABILITY = "ComponentContainerCapability";
    public static final String E360_COMPONENT_CONTAINER_CONTAINER = "ComponentContainerContainer";
    public static final String E360_COMPONENT_CONTAINER_COMPONENT = "ComponentContainerComponent";
    
    /**
     * Declared apart from the DbBundleConfiguration block, yet its value uses the same DbBundle
     * prefix.
     */
    public static final String DB_BUNDLE_MAPPING=  "DbBundleMapping";
    
}
