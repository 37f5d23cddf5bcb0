package com.quanotro.sif.message;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import com.quanotro.common.SipRuntimeException;

/**
 * The types of the objects that the server exposes, and the helpers that build and read their
 * UIDs.
 * <p>
 * A UID is the type name, a '.' and the object name, e.g. "BASE_OBJECT.C_PARTY". A name made of
 * several parts joins them with '|', e.g. "COLUMN.C_PARTY|FIRST_NAME". Relationship names have the
 * form "CHILD_TABLE(COL1,COL2).PARENT_TABLE(COL1,COL2)", index names "CODE|TABLE(COL1,COL2)" or
 * "CODE|TABLE|INDEX_NAME".
 * <p>
 * The instances are unique: compare them with equals or ==. A type name that names no type
 * resolves to {@link #DUMMY_QUANOTRO_OBJECT_TYPE}.
 */
public final class QuanotroObjectType implements Serializable {

    /**
     * Only typeName is serialized; readResolve swaps in the registered instance, so comparing
     * types with == keeps working after serialization.
     */
    private static final long serialVersionUID = 1L;

    /** Separator between the type name and the object name of a UID. */
    private static final char UID_SEPARATOR = '.';

    /** Separator between the segments of an object name. */
    private static final char NAME_SEGMENT_SEPARATOR = '|';

    /** Separator between the column names of relationship and index names. */
    private static final String COLUMN_SEPARATOR = ",";

    /** Error code for a text that is not an object UID. */
    private static final String INVALID_UID = "SIP-14155";

    /** Relationship name: child table, child columns, parent table, parent columns. */
    private static final Pattern RELATIONSHIP_NAME = Pattern.compile("([^().]+)\\(([^()]*)\\)\\.([^().]+)\\(([^()]*)\\)");

    /** All types by type name, in declaration order. */
    private static final Map<String, QuanotroObjectType> TYPES = new LinkedHashMap<String, QuanotroObjectType>();

    /** The type that unknown type names resolve to; it has no UIDs of its own. */
    public static final QuanotroObjectType DUMMY_QUANOTRO_OBJECT_TYPE = new QuanotroObjectType("DUMMY_QUANOTRO_OBJECT_TYPE", false);

    /** Objects of type {@code AUDIT_TABLE}. */
    public static final QuanotroObjectType AUDIT_TABLE = new QuanotroObjectType("AUDIT_TABLE");

    /** Objects of type {@code BASE_OBJECT}. */
    public static final QuanotroObjectType BASE_OBJECT = new QuanotroObjectType("BASE_OBJECT");

    /** Objects of type {@code BATCH_GROUP}. */
    public static final QuanotroObjectType BATCH_GROUP = new QuanotroObjectType("BATCH_GROUP");

    /** Objects of type {@code BES_API}. */
    public static final QuanotroObjectType BES_API = new QuanotroObjectType("BES_API");

    /** Objects of type {@code BES_METADATA_BUNDLE}. */
    public static final QuanotroObjectType BES_METADATA_BUNDLE = new QuanotroObjectType("BES_METADATA_BUNDLE");

    /** Objects of type {@code CASCADE_UNMERGE}. */
    public static final QuanotroObjectType CASCADE_UNMERGE = new QuanotroObjectType("CASCADE_UNMERGE");

    /** Objects of type {@code CLEANSE_FUNCTION}. */
    public static final QuanotroObjectType CLEANSE_FUNCTION = new QuanotroObjectType("CLEANSE_FUNCTION");

    /** Objects of type {@code CLEANSE_LIBRARY}. */
    public static final QuanotroObjectType CLEANSE_LIBRARY = new QuanotroObjectType("CLEANSE_LIBRARY");

    /** Objects of type {@code COLUMN}. */
    public static final QuanotroObjectType COLUMN = new QuanotroObjectType("COLUMN");

    /** Objects of type {@code COMPONENT_INSTANCE}. */
    public static final QuanotroObjectType COMPONENT_INSTANCE = new QuanotroObjectType("COMPONENT_INSTANCE");

    /** Objects of type {@code COS_CUSTOM_XSD}. */
    public static final QuanotroObjectType COS_CUSTOM_XSD = new QuanotroObjectType("COS_CUSTOM_XSD");

    /** Objects of type {@code CO_ALLOW}. */
    public static final QuanotroObjectType CO_ALLOW = new QuanotroObjectType("CO_ALLOW");

    /** Objects of type {@code CO_ALLOW_NO_RECORDS}. */
    public static final QuanotroObjectType CO_ALLOW_NO_RECORDS = new QuanotroObjectType("CO_ALLOW_NO_RECORDS");

    /** Objects of type {@code CO_CHILD_MANY}. */
    public static final QuanotroObjectType CO_CHILD_MANY = new QuanotroObjectType("CO_CHILD_MANY");

    /** Objects of type {@code CO_CHILD_ONE}. */
    public static final QuanotroObjectType CO_CHILD_ONE = new QuanotroObjectType("CO_CHILD_ONE");

    /** Objects of type {@code CO_CONFIGURATION}. */
    public static final QuanotroObjectType CO_CONFIGURATION = new QuanotroObjectType("CO_CONFIGURATION");

    /** Objects of type {@code CO_DEFAULT_VALUE}. */
    public static final QuanotroObjectType CO_DEFAULT_VALUE = new QuanotroObjectType("CO_DEFAULT_VALUE");

    /** Objects of type {@code CO_DENY}. */
    public static final QuanotroObjectType CO_DENY = new QuanotroObjectType("CO_DENY");

    /** Objects of type {@code CO_DENY_NO_RECORDS}. */
    public static final QuanotroObjectType CO_DENY_NO_RECORDS = new QuanotroObjectType("CO_DENY_NO_RECORDS");

    /** Objects of type {@code CO_FIELD}. */
    public static final QuanotroObjectType CO_FIELD = new QuanotroObjectType("CO_FIELD");

    /** Objects of type {@code CO_FIELD_FILTER}. */
    public static final QuanotroObjectType CO_FIELD_FILTER = new QuanotroObjectType("CO_FIELD_FILTER");

    /** Objects of type {@code CO_FILTER_VALUE}. */
    public static final QuanotroObjectType CO_FILTER_VALUE = new QuanotroObjectType("CO_FILTER_VALUE");

    /** Objects of type {@code CO_HIERARCHY}. */
    public static final QuanotroObjectType CO_HIERARCHY = new QuanotroObjectType("CO_HIERARCHY");

    /** Objects of type {@code CO_HIERARCHY_RELATIONSHIP}. */
    public static final QuanotroObjectType CO_HIERARCHY_RELATIONSHIP = new QuanotroObjectType("CO_HIERARCHY_RELATIONSHIP");

    /** Objects of type {@code CO_ICON}. */
    public static final QuanotroObjectType CO_ICON = new QuanotroObjectType("CO_ICON");

    /** Objects of type {@code CO_LOOKUP_FILTER}. */
    public static final QuanotroObjectType CO_LOOKUP_FILTER = new QuanotroObjectType("CO_LOOKUP_FILTER");

    /** Objects of type {@code CO_LOOKUP_OBJECT}. */
    public static final QuanotroObjectType CO_LOOKUP_OBJECT = new QuanotroObjectType("CO_LOOKUP_OBJECT");

    /** Objects of type {@code CO_NODE_FILTER}. */
    public static final QuanotroObjectType CO_NODE_FILTER = new QuanotroObjectType("CO_NODE_FILTER");

    /** Objects of type {@code CO_OTHER_ROLES}. */
    public static final QuanotroObjectType CO_OTHER_ROLES = new QuanotroObjectType("CO_OTHER_ROLES");

    /** Objects of type {@code CO_OTHER_VALUES}. */
    public static final QuanotroObjectType CO_OTHER_VALUES = new QuanotroObjectType("CO_OTHER_VALUES");

    /** Objects of type {@code CO_REFERENCE_ONE}. */
    public static final QuanotroObjectType CO_REFERENCE_ONE = new QuanotroObjectType("CO_REFERENCE_ONE");

    /** Objects of type {@code CO_RELATIONSHIP}. */
    public static final QuanotroObjectType CO_RELATIONSHIP = new QuanotroObjectType("CO_RELATIONSHIP");

    /** Objects of type {@code CO_ROLE}. */
    public static final QuanotroObjectType CO_ROLE = new QuanotroObjectType("CO_ROLE");

    /** Objects of type {@code CO_ROOT_OBJECT}. */
    public static final QuanotroObjectType CO_ROOT_OBJECT = new QuanotroObjectType("CO_ROOT_OBJECT");

    /** Objects of type {@code DATA_SECURITY_FILTER}. */
    public static final QuanotroObjectType DATA_SECURITY_FILTER = new QuanotroObjectType("DATA_SECURITY_FILTER");

    /** Objects of type {@code DB_BUNDLE}. */
    public static final QuanotroObjectType DB_BUNDLE = new QuanotroObjectType("DB_BUNDLE");

    /** Objects of type {@code DB_BUNDLE_CONFIGURATION}. */
    public static final QuanotroObjectType DB_BUNDLE_CONFIGURATION = new QuanotroObjectType("DB_BUNDLE_CONFIGURATION");

    /** Objects of type {@code DB_BUNDLE_MAPPING}. */
    public static final QuanotroObjectType DB_BUNDLE_MAPPING = new QuanotroObjectType("DB_BUNDLE_MAPPING");

    /** Objects of type {@code DEPENDENT_OBJECT}. */
    public static final QuanotroObjectType DEPENDENT_OBJECT = new QuanotroObjectType("DEPENDENT_OBJECT");

    /** Objects of type {@code DISTINCT_SYSTEM}. */
    public static final QuanotroObjectType DISTINCT_SYSTEM = new QuanotroObjectType("DISTINCT_SYSTEM");

    /** Objects of type {@code DOMAIN_COMPONENT_VERSION}. */
    public static final QuanotroObjectType DOMAIN_COMPONENT_VERSION = new QuanotroObjectType("DOMAIN_COMPONENT_VERSION");

    /** Objects of type {@code DOMAIN_CONFIGURATION}. */
    public static final QuanotroObjectType DOMAIN_CONFIGURATION = new QuanotroObjectType("DOMAIN_CONFIGURATION");

    /** Objects of type {@code DOMAIN_PRODUCT_VERSION}. */
    public static final QuanotroObjectType DOMAIN_PRODUCT_VERSION = new QuanotroObjectType("DOMAIN_PRODUCT_VERSION");

    /** Objects of type {@code E360_COMPONENTCONTAINER_CAPABILITY}. */
    public static final QuanotroObjectType E360_COMPONENTCONTAINER_CAPABILITY = new QuanotroObjectType("E360_COMPONENTCONTAINER_CAPABILITY");

    /** Objects of type {@code E360_COMPONENTCONTAINER_COMPONENT}. */
    public static final QuanotroObjectType E360_COMPONENTCONTAINER_COMPONENT = new QuanotroObjectType("E360_COMPONENTCONTAINER_COMPONENT");

    /** Objects of type {@code E360_COMPONENTCONTAINER_CONTAINER}. */
    public static final QuanotroObjectType E360_COMPONENTCONTAINER_CONTAINER = new QuanotroObjectType("E360_COMPONENTCONTAINER_CONTAINER");

    /** Objects of type {@code E360_COMPONENTCONTAINER_LAYOUT}. */
    public static final QuanotroObjectType E360_COMPONENTCONTAINER_LAYOUT = new QuanotroObjectType("E360_COMPONENTCONTAINER_LAYOUT");

    /** Objects of type {@code E360_COMPONENTCONTAINER_ROLE}. */
    public static final QuanotroObjectType E360_COMPONENTCONTAINER_ROLE = new QuanotroObjectType("E360_COMPONENTCONTAINER_ROLE");

    /** Objects of type {@code E360_CONTAINER_CO_VIEW}. */
    public static final QuanotroObjectType E360_CONTAINER_CO_VIEW = new QuanotroObjectType("E360_CONTAINER_CO_VIEW");

    /** Objects of type {@code E360_EXTRA_PAGE}. */
    public static final QuanotroObjectType E360_EXTRA_PAGE = new QuanotroObjectType("E360_EXTRA_PAGE");

    /** Objects of type {@code E360_ROOTCO}. */
    public static final QuanotroObjectType E360_ROOTCO = new QuanotroObjectType("E360_ROOTCO");

    /** Objects of type {@code E360_ROOTCO_FIELD}. */
    public static final QuanotroObjectType E360_ROOTCO_FIELD = new QuanotroObjectType("E360_ROOTCO_FIELD");

    /** Objects of type {@code E360_ROOTCO_ROW}. */
    public static final QuanotroObjectType E360_ROOTCO_ROW = new QuanotroObjectType("E360_ROOTCO_ROW");

    /** Objects of type {@code E360_ROOTCO_SECTION}. */
    public static final QuanotroObjectType E360_ROOTCO_SECTION = new QuanotroObjectType("E360_ROOTCO_SECTION");

    /** Objects of type {@code E360_START_PAGE}. */
    public static final QuanotroObjectType E360_START_PAGE = new QuanotroObjectType("E360_START_PAGE");

    /** Objects of type {@code ES_CLUSTER}. */
    public static final QuanotroObjectType ES_CLUSTER = new QuanotroObjectType("ES_CLUSTER");

    /** Objects of type {@code ES_NODE}. */
    public static final QuanotroObjectType ES_NODE = new QuanotroObjectType("ES_NODE");

    /** Objects of type {@code EXTENSIONS_CONFIGURATION}. */
    public static final QuanotroObjectType EXTENSIONS_CONFIGURATION = new QuanotroObjectType("EXTENSIONS_CONFIGURATION");

    /** Objects of type {@code EXT_DAAS_PROVIDER}. */
    public static final QuanotroObjectType EXT_DAAS_PROVIDER = new QuanotroObjectType("EXT_DAAS_PROVIDER");

    /** Objects of type {@code EXT_EXTERNAL_CALL}. */
    public static final QuanotroObjectType EXT_EXTERNAL_CALL = new QuanotroObjectType("EXT_EXTERNAL_CALL");

    /** Objects of type {@code EXT_SOAP_SERVICE}. */
    public static final QuanotroObjectType EXT_SOAP_SERVICE = new QuanotroObjectType("EXT_SOAP_SERVICE");

    /** Objects of type {@code EXT_WSDL}. */
    public static final QuanotroObjectType EXT_WSDL = new QuanotroObjectType("EXT_WSDL");

    /** Objects of type {@code HISTORY}. */
    public static final QuanotroObjectType HISTORY = new QuanotroObjectType("HISTORY");

    /** Objects of type {@code HM_BLOB}. */
    public static final QuanotroObjectType HM_BLOB = new QuanotroObjectType("HM_BLOB");

    /** Objects of type {@code HM_CONFIGURATION}. */
    public static final QuanotroObjectType HM_CONFIGURATION = new QuanotroObjectType("HM_CONFIGURATION");

    /** Objects of type {@code HM_ENTITY_OBJECT}. */
    public static final QuanotroObjectType HM_ENTITY_OBJECT = new QuanotroObjectType("HM_ENTITY_OBJECT");

    /** Objects of type {@code HM_ENTITY_TYPE}. */
    public static final QuanotroObjectType HM_ENTITY_TYPE = new QuanotroObjectType("HM_ENTITY_TYPE");

    /** Objects of type {@code HM_HIERARCHY}. */
    public static final QuanotroObjectType HM_HIERARCHY = new QuanotroObjectType("HM_HIERARCHY");

    /** Objects of type {@code HM_PACKAGE}. */
    public static final QuanotroObjectType HM_PACKAGE = new QuanotroObjectType("HM_PACKAGE");

    /** Objects of type {@code HM_PACKAGE_COLUMN}. */
    public static final QuanotroObjectType HM_PACKAGE_COLUMN = new QuanotroObjectType("HM_PACKAGE_COLUMN");

    /** Objects of type {@code HM_PROFILE}. */
    public static final QuanotroObjectType HM_PROFILE = new QuanotroObjectType("HM_PROFILE");

    /** Objects of type {@code HM_RELATIONSHIP_OBJECT}. */
    public static final QuanotroObjectType HM_RELATIONSHIP_OBJECT = new QuanotroObjectType("HM_RELATIONSHIP_OBJECT");

    /** Objects of type {@code HM_RELATIONSHIP_TYPE}. */
    public static final QuanotroObjectType HM_RELATIONSHIP_TYPE = new QuanotroObjectType("HM_RELATIONSHIP_TYPE");

    /** Objects of type {@code HM_SANDBOX}. */
    public static final QuanotroObjectType HM_SANDBOX = new QuanotroObjectType("HM_SANDBOX");

    /** Objects of type {@code IMMUTABLE_SYSTEM}. */
    public static final QuanotroObjectType IMMUTABLE_SYSTEM = new QuanotroObjectType("IMMUTABLE_SYSTEM");

    /** Objects of type {@code INDEX}. */
    public static final QuanotroObjectType INDEX = new QuanotroObjectType("INDEX");

    /** Objects of type {@code INFRASTRUCTURE_CONFIGURATION}. */
    public static final QuanotroObjectType INFRASTRUCTURE_CONFIGURATION = new QuanotroObjectType("INFRASTRUCTURE_CONFIGURATION");

    /** Objects of type {@code LANDING_TABLE}. */
    public static final QuanotroObjectType LANDING_TABLE = new QuanotroObjectType("LANDING_TABLE");

    /** Objects of type {@code MAPPING}. */
    public static final QuanotroObjectType MAPPING = new QuanotroObjectType("MAPPING");

    /** Objects of type {@code MATCH}. */
    public static final QuanotroObjectType MATCH = new QuanotroObjectType("MATCH");

    /** Objects of type {@code MATCH_COLUMN}. */
    public static final QuanotroObjectType MATCH_COLUMN = new QuanotroObjectType("MATCH_COLUMN");

    /** Objects of type {@code MATCH_KEY}. */
    public static final QuanotroObjectType MATCH_KEY = new QuanotroObjectType("MATCH_KEY");

    /** Objects of type {@code MATCH_PATH_COMPONENT}. */
    public static final QuanotroObjectType MATCH_PATH_COMPONENT = new QuanotroObjectType("MATCH_PATH_COMPONENT");

    /** Objects of type {@code MATCH_PATH_COMPONENT_FILTER}. */
    public static final QuanotroObjectType MATCH_PATH_COMPONENT_FILTER = new QuanotroObjectType("MATCH_PATH_COMPONENT_FILTER");

    /** Objects of type {@code MATCH_POPULATION}. */
    public static final QuanotroObjectType MATCH_POPULATION = new QuanotroObjectType("MATCH_POPULATION");

    /** Objects of type {@code MATCH_RULE}. */
    public static final QuanotroObjectType MATCH_RULE = new QuanotroObjectType("MATCH_RULE");

    /** Objects of type {@code MATCH_RULE_SET}. */
    public static final QuanotroObjectType MATCH_RULE_SET = new QuanotroObjectType("MATCH_RULE_SET");

    /** Objects of type {@code MERGE_HISTORY}. */
    public static final QuanotroObjectType MERGE_HISTORY = new QuanotroObjectType("MERGE_HISTORY");

    /** Objects of type {@code MESSAGE_QUEUE_RULE}. */
    public static final QuanotroObjectType MESSAGE_QUEUE_RULE = new QuanotroObjectType("MESSAGE_QUEUE_RULE");

    /** Objects of type {@code METADATA_MANAGER}. */
    public static final QuanotroObjectType METADATA_MANAGER = new QuanotroObjectType("METADATA_MANAGER");

    /** Objects of type {@code META_DEPENDS_ON}. */
    public static final QuanotroObjectType META_DEPENDS_ON = new QuanotroObjectType("META_DEPENDS_ON");

    /** Objects of type {@code METSYSTEM}. */
    public static final QuanotroObjectType METSYSTEM = new QuanotroObjectType("METSYSTEM");

    /** Objects of type {@code OTHER_TABLE}. */
    public static final QuanotroObjectType OTHER_TABLE = new QuanotroObjectType("OTHER_TABLE");

    /** Objects of type {@code PACKAGE}. */
    public static final QuanotroObjectType PACKAGE = new QuanotroObjectType("PACKAGE");

    /** Objects of type {@code PRIMARY_KEY_INDEX}. */
    public static final QuanotroObjectType PRIMARY_KEY_INDEX = new QuanotroObjectType("PRIMARY_KEY_INDEX");

    /** Objects of type {@code PRIMARY_KEY_MATCH_RULE}. */
    public static final QuanotroObjectType PRIMARY_KEY_MATCH_RULE = new QuanotroObjectType("PRIMARY_KEY_MATCH_RULE");

    /** Objects of type {@code QUERY}. */
    public static final QuanotroObjectType QUERY = new QuanotroObjectType("QUERY");

    /** Objects of type {@code QUERY_GROUP}. */
    public static final QuanotroObjectType QUERY_GROUP = new QuanotroObjectType("QUERY_GROUP");

    /** Objects of type {@code RAW}. */
    public static final QuanotroObjectType RAW = new QuanotroObjectType("RAW");

    /** Objects of type {@code RELATIONSHIP}. */
    public static final QuanotroObjectType RELATIONSHIP = new QuanotroObjectType("RELATIONSHIP");

    /** Objects of type {@code REMOTE_PACKAGE}. */
    public static final QuanotroObjectType REMOTE_PACKAGE = new QuanotroObjectType("REMOTE_PACKAGE");

    /** Objects of type {@code REPOSITORY_SETTINGS}. */
    public static final QuanotroObjectType REPOSITORY_SETTINGS = new QuanotroObjectType("REPOSITORY_SETTINGS");

    /** Objects of type {@code ROLE}. */
    public static final QuanotroObjectType ROLE = new QuanotroObjectType("ROLE");

    /** Objects of type {@code SAM_CUSTOM_RESOURCE}. */
    public static final QuanotroObjectType SAM_CUSTOM_RESOURCE = new QuanotroObjectType("SAM_CUSTOM_RESOURCE");

    /** Objects of type {@code SAM_RESOURCE}. */
    public static final QuanotroObjectType SAM_RESOURCE = new QuanotroObjectType("SAM_RESOURCE");

    /** Objects of type {@code SAM_RESOURCE_GROUP}. */
    public static final QuanotroObjectType SAM_RESOURCE_GROUP = new QuanotroObjectType("SAM_RESOURCE_GROUP");

    /** Objects of type {@code SAM_RESOURCE_METADATA}. */
    public static final QuanotroObjectType SAM_RESOURCE_METADATA = new QuanotroObjectType("SAM_RESOURCE_METADATA");

    /** Objects of type {@code SEARCHABLE_CHILD}. */
    public static final QuanotroObjectType SEARCHABLE_CHILD = new QuanotroObjectType("SEARCHABLE_CHILD");

    /** Objects of type {@code SEARCHABLE_CO_CONFIGURATION}. */
    public static final QuanotroObjectType SEARCHABLE_CO_CONFIGURATION = new QuanotroObjectType("SEARCHABLE_CO_CONFIGURATION");

    /** Objects of type {@code SEARCHABLE_FIELD}. */
    public static final QuanotroObjectType SEARCHABLE_FIELD = new QuanotroObjectType("SEARCHABLE_FIELD");

    /** Objects of type {@code SEARCHABLE_ROOT}. */
    public static final QuanotroObjectType SEARCHABLE_ROOT = new QuanotroObjectType("SEARCHABLE_ROOT");

    /** Objects of type {@code SEQUENCE}. */
    public static final QuanotroObjectType SEQUENCE = new QuanotroObjectType("SEQUENCE");

    /** Objects of type {@code STAGING_TABLE}. */
    public static final QuanotroObjectType STAGING_TABLE = new QuanotroObjectType("STAGING_TABLE");

    /** Objects of type {@code SUBJECT_AREA}. */
    public static final QuanotroObjectType SUBJECT_AREA = new QuanotroObjectType("SUBJECT_AREA");

    /** Objects of type {@code SYSTEM}. */
    public static final QuanotroObjectType SYSTEM = new QuanotroObjectType("SYSTEM");

    /** Objects of type {@code SYSTEM_COLUMN_TRUST}. */
    public static final QuanotroObjectType SYSTEM_COLUMN_TRUST = new QuanotroObjectType("SYSTEM_COLUMN_TRUST");

    /** Objects of type {@code TASK_ACTION_CONFIG}. */
    public static final QuanotroObjectType TASK_ACTION_CONFIG = new QuanotroObjectType("TASK_ACTION_CONFIG");

    /** Objects of type {@code TASK_ACTION_CONFIG_ACTION}. */
    public static final QuanotroObjectType TASK_ACTION_CONFIG_ACTION = new QuanotroObjectType("TASK_ACTION_CONFIG_ACTION");

    /** Objects of type {@code TASK_ACTION_CONFIG_ENTITY}. */
    public static final QuanotroObjectType TASK_ACTION_CONFIG_ENTITY = new QuanotroObjectType("TASK_ACTION_CONFIG_ENTITY");

    /** Objects of type {@code TASK_ACTION_CONFIG_HIERARCHY}. */
    public static final QuanotroObjectType TASK_ACTION_CONFIG_HIERARCHY = new QuanotroObjectType("TASK_ACTION_CONFIG_HIERARCHY");

    /** Objects of type {@code TASK_ACTION_CONFIG_ROLE}. */
    public static final QuanotroObjectType TASK_ACTION_CONFIG_ROLE = new QuanotroObjectType("TASK_ACTION_CONFIG_ROLE");

    /** Objects of type {@code TASK_ASSIGNMENT_CONF}. */
    public static final QuanotroObjectType TASK_ASSIGNMENT_CONF = new QuanotroObjectType("TASK_ASSIGNMENT_CONF");

    /** Objects of type {@code TASK_CONFIGURATION}. */
    public static final QuanotroObjectType TASK_CONFIGURATION = new QuanotroObjectType("TASK_CONFIGURATION");

    /** Objects of type {@code TASK_TEMPLATE}. */
    public static final QuanotroObjectType TASK_TEMPLATE = new QuanotroObjectType("TASK_TEMPLATE");

    /** Objects of type {@code TASK_TRIGGER}. */
    public static final QuanotroObjectType TASK_TRIGGER = new QuanotroObjectType("TASK_TRIGGER");

    /** Objects of type {@code TASK_TRIGGER_ENTITY}. */
    public static final QuanotroObjectType TASK_TRIGGER_ENTITY = new QuanotroObjectType("TASK_TRIGGER_ENTITY");

    /** Objects of type {@code TASK_TRIGGER_EVENT}. */
    public static final QuanotroObjectType TASK_TRIGGER_EVENT = new QuanotroObjectType("TASK_TRIGGER_EVENT");

    /** Objects of type {@code TASK_TRIGGER_HIERARCHY}. */
    public static final QuanotroObjectType TASK_TRIGGER_HIERARCHY = new QuanotroObjectType("TASK_TRIGGER_HIERARCHY");

    /** Objects of type {@code TASK_TRIGGER_ROLE}. */
    public static final QuanotroObjectType TASK_TRIGGER_ROLE = new QuanotroObjectType("TASK_TRIGGER_ROLE");

    /** Objects of type {@code TASK_TRIGGER_WORKFLOW}. */
    public static final QuanotroObjectType TASK_TRIGGER_WORKFLOW = new QuanotroObjectType("TASK_TRIGGER_WORKFLOW");

    /** Objects of type {@code TASK_TYPE}. */
    public static final QuanotroObjectType TASK_TYPE = new QuanotroObjectType("TASK_TYPE");

    /** Objects of type {@code TASK_TYPE_ENTITY}. */
    public static final QuanotroObjectType TASK_TYPE_ENTITY = new QuanotroObjectType("TASK_TYPE_ENTITY");

    /** Objects of type {@code TASK_TYPE_HIERARCHY}. */
    public static final QuanotroObjectType TASK_TYPE_HIERARCHY = new QuanotroObjectType("TASK_TYPE_HIERARCHY");

    /** Objects of type {@code TASK_TYPE_ROLE}. */
    public static final QuanotroObjectType TASK_TYPE_ROLE = new QuanotroObjectType("TASK_TYPE_ROLE");

    /** Objects of type {@code TRANSFORMATION_BE2XML}. */
    public static final QuanotroObjectType TRANSFORMATION_BE2XML = new QuanotroObjectType("TRANSFORMATION_BE2XML");

    /** Objects of type {@code TRANSFORMATION_CO2CO}. */
    public static final QuanotroObjectType TRANSFORMATION_CO2CO = new QuanotroObjectType("TRANSFORMATION_CO2CO");

    /** Objects of type {@code TRANSFORMATION_CO2VIEW}. */
    public static final QuanotroObjectType TRANSFORMATION_CO2VIEW = new QuanotroObjectType("TRANSFORMATION_CO2VIEW");

    /** Objects of type {@code TRANSFORMATION_CONFIGURATION}. */
    public static final QuanotroObjectType TRANSFORMATION_CONFIGURATION = new QuanotroObjectType("TRANSFORMATION_CONFIGURATION");

    /** Objects of type {@code TRANSFORMATION_GROUP}. */
    public static final QuanotroObjectType TRANSFORMATION_GROUP = new QuanotroObjectType("TRANSFORMATION_GROUP");

    /** Objects of type {@code TRANSFORMATION_INPUT}. */
    public static final QuanotroObjectType TRANSFORMATION_INPUT = new QuanotroObjectType("TRANSFORMATION_INPUT");

    /** Objects of type {@code TRANSFORMATION_OUTPUT}. */
    public static final QuanotroObjectType TRANSFORMATION_OUTPUT = new QuanotroObjectType("TRANSFORMATION_OUTPUT");

    /**
     * Objects of type {@code TRANSFORMATION}: the transformations of a transformation group. Its
     * inputs and outputs are of the types named by this type name and "_INPUT" or "_OUTPUT".
     */
    public static final QuanotroObjectType TRANSFORMATION_TRANSFORMATION = new QuanotroObjectType("TRANSFORMATION");

    /** Objects of type {@code TRANSFORMATION_VIEW2CO}. */
    public static final QuanotroObjectType TRANSFORMATION_VIEW2CO = new QuanotroObjectType("TRANSFORMATION_VIEW2CO");

    /** Objects of type {@code TRANSFORMATION_XML2BE}. */
    public static final QuanotroObjectType TRANSFORMATION_XML2BE = new QuanotroObjectType("TRANSFORMATION_XML2BE");

    /** Objects of type {@code UNIQUE_KEY_INDEX}. */
    public static final QuanotroObjectType UNIQUE_KEY_INDEX = new QuanotroObjectType("UNIQUE_KEY_INDEX");

    /** Objects of type {@code USER}. */
    public static final QuanotroObjectType USER = new QuanotroObjectType("USER");

    /** Objects of type {@code VALIDATION_RULE}. */
    public static final QuanotroObjectType VALIDATION_RULE = new QuanotroObjectType("VALIDATION_RULE");

    /** Objects of type {@code VIEW_CHILD_MANY}. */
    public static final QuanotroObjectType VIEW_CHILD_MANY = new QuanotroObjectType("VIEW_CHILD_MANY");

    /** Objects of type {@code VIEW_CHILD_ONE}. */
    public static final QuanotroObjectType VIEW_CHILD_ONE = new QuanotroObjectType("VIEW_CHILD_ONE");

    /** Objects of type {@code VIEW_CONFIGURATION}. */
    public static final QuanotroObjectType VIEW_CONFIGURATION = new QuanotroObjectType("VIEW_CONFIGURATION");

    /** Objects of type {@code VIEW_FIELD}. */
    public static final QuanotroObjectType VIEW_FIELD = new QuanotroObjectType("VIEW_FIELD");

    /** Objects of type {@code VIEW_ROOT}. */
    public static final QuanotroObjectType VIEW_ROOT = new QuanotroObjectType("VIEW_ROOT");

    /** Objects of type {@code WORKFLOW_ENGINE}. */
    public static final QuanotroObjectType WORKFLOW_ENGINE = new QuanotroObjectType("WORKFLOW_ENGINE");

    /** Objects of type {@code WRITE_CO_CHILD}. */
    public static final QuanotroObjectType WRITE_CO_CHILD = new QuanotroObjectType("WRITE_CO_CHILD");

    /** Objects of type {@code WRITE_CO_CONFIGURATION}. */
    public static final QuanotroObjectType WRITE_CO_CONFIGURATION = new QuanotroObjectType("WRITE_CO_CONFIGURATION");

    /** Objects of type {@code WRITE_CO_ROOT}. */
    public static final QuanotroObjectType WRITE_CO_ROOT = new QuanotroObjectType("WRITE_CO_ROOT");

    /** Objects of type {@code XREF}. */
    public static final QuanotroObjectType XREF = new QuanotroObjectType("XREF");

    /** Objects of type {@code XREF_HISTORY}. */
    public static final QuanotroObjectType XREF_HISTORY = new QuanotroObjectType("XREF_HISTORY");

    /** The type name, the part of a UID before the first '.'. */
    private final String typeName;

    /**
     * Every constant except DUMMY_QUANOTRO_OBJECT_TYPE comes through here and is registered under
     * its type name.
     */
    private QuanotroObjectType(String typeName) {
        this(typeName, true);
    }

    /**
     * register is false only for DUMMY_QUANOTRO_OBJECT_TYPE, so valueOf never finds it by name and
     * returns it only through its fallback.
     */
    private QuanotroObjectType(String typeName, boolean register) {
        this.typeName = typeName;
        if (register) {
            // TYPES must stay declared above the constants. Static fields initialize in text
            // order, and a constant built before the map exists would throw NullPointerException
            // while the class loads. Type names must be unique: a second put replaces the first,
            // and valueOf and readResolve would then return the later constant. The map is written
            // only during class initialization and only read afterwards.
            TYPES.put(typeName, this);
        }
    }

    /**
     * Returns the type name, e.g. "BASE_OBJECT".
     *
     * @return the type name
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * Builds the UID of the object of this type with the given name.
     *
     * @param name
     *            the object name
     * @return "TYPE.name"
     */
    public String makeUid(String name) {
        // Nothing is escaped. A null name gives "TYPE.null", and a name holding '.' or '|' is kept
        // as is. Readers split at the first '.', and no type name holds one, so dots inside the
        // name survive.
        return typeName + UID_SEPARATOR + name;
    }

    /**
     * Builds the UID of the object of this type whose name is made of the given segments.
     *
     * @param nameSegments
     *            the segments of the object name
     * @return "TYPE.segment0|segment1|..."
     */
    public String makeUid(Object... nameSegments) {
        // A single String argument binds to makeUid(String), not here. Segments are joined with
        // '|', null ones as empty text and others by toString: COLUMN.makeUid("C_PARTY", null, 3)
        // gives "COLUMN.C_PARTY||3".
        return makeUid(StringUtils.join(nameSegments, NAME_SEGMENT_SEPARATOR));
    }

    /**
     * Returns the type name.
     *
     * @return the type name
     */
    @Override
    public String toString() {
        // Returns the bare type name, not a UID; the name, a '.' and an object name give the same
        // text as makeUid.
        return typeName;
    }

    /**
     * Keeps the instances unique when a type travels serialized.
     *
     * @return the instance of the same type name
     * @throws ObjectStreamException
     *             never
     */
    private Object readResolve() throws ObjectStreamException {
        // A type name that is registered only on the writing side resolves to
        // DUMMY_QUANOTRO_OBJECT_TYPE, not to a new instance.
        return valueOf(typeName);
    }

    /**
     * Returns the type with the given type name.
     *
     * @param typeName
     *            the type name, e.g. "BASE_OBJECT"
     * @return the type, or {@link #DUMMY_QUANOTRO_OBJECT_TYPE} when no type has that name
     */
    public static QuanotroObjectType valueOf(String typeName) {
        // Lookup is case sensitive, so "base_object" yields DUMMY_QUANOTRO_OBJECT_TYPE. A null
        // name does as well, since the map allows a null key and holds none.
        QuanotroObjectType type = TYPES.get(typeName);
        return type != null ? type : DUMMY_QUANOTRO_OBJECT_TYPE;
    }

    /**
     * Returns the type of a UID.
     *
     * @param uid
     *            the UID, e.g. "BASE_OBJECT.C_PARTY"
     * @return the type named before the first '.', or {@link #DUMMY_QUANOTRO_OBJECT_TYPE} when no
     *         type has that name
     * @throws SipRuntimeException
     *             SIP-14155 when the text is not a UID
     */
    public static QuanotroObjectType getQuanotroObjectType(String uid) {
        // "BASE_OBJECT.C_PARTY" has its first '.' at index 11, which gives "BASE_OBJECT"; later
        // dots are not looked at.
        return valueOf(uid.substring(0, separatorIndex(uid)));
    }

    /**
     * Returns the object name of a UID: everything after the first '.'.
     *
     * @param uid
     *            the UID, e.g. "COLUMN.C_PARTY|FIRST_NAME"
     * @return the object name, e.g. "C_PARTY|FIRST_NAME"
     * @throws SipRuntimeException
     *             SIP-14155 when the text is not a UID
     */
    public static String getQuanotroObjectName(String uid) {
        // Everything after the first '.' is kept, so a relationship UID keeps its inner '.':
        // "RELATIONSHIP.A(X).B(Y)" gives "A(X).B(Y)". A UID ending in '.' gives an empty name.
        return uid.substring(separatorIndex(uid) + 1);
    }

    /**
     * Returns the object name of a UID of the given type, or the text itself when it is a plain
     * name. The type prefix is matched ignoring case.
     *
     * @param uidOrName
     *            a UID of the given type or an object name, may be null
     * @param type
     *            the type the UID is expected to have
     * @return the object name, or null for null
     */
    public static String getQuanotroObjectName(String uidOrName, QuanotroObjectType type) {
        // A null type throws NullPointerException. A null text yields null, since
        // startsWithIgnoreCase is false for it.
        String prefix = type.getTypeName() + UID_SEPARATOR;
        // The prefix must be this type's. "base_object.C_PARTY" with BASE_OBJECT gives "C_PARTY",
        // but "COLUMN.X" with BASE_OBJECT comes back whole, prefix included.
        if (StringUtils.startsWithIgnoreCase(uidOrName, prefix)) {
            return uidOrName.substring(prefix.length());
        }
        return uidOrName;
    }

    /**
     * Returns the object names of UIDs of the given type.
     *
     * @param uids
     *            UIDs of the given type or object names
     * @param type
     *            the type the UIDs are expected to have
     * @return the object names, in the order of the UIDs
     * @see #getQuanotroObjectName(String, QuanotroObjectType)
     */
    public static List<String> getQuanotroObjectNames(Collection<String> uids, QuanotroObjectType type) {
        // A null collection throws NullPointerException; a null element gives a null name at its
        // position.
        List<String> names = new ArrayList<String>(uids.size());
        for (Iterator<String> iter = uids.iterator(); iter.hasNext();) {
            names.add(getQuanotroObjectName(iter.next(), type));
        }
        return names;
    }

    /**
     * Returns the non-empty segments of the object name of a UID.
     *
     * @param uid
     *            the UID, e.g. "COLUMN.C_PARTY|FIRST_NAME"
     * @return the segments, e.g. {"C_PARTY", "FIRST_NAME"}
     * @throws SipRuntimeException
     *             SIP-14155 when the text is not a UID
     */
    public static String[] getQuanotroObjectNameSegments(String uid) {
        // Empty segments are dropped, so positions shift: "COLUMN.a||c" gives {"a", "c"}. An empty
        // name gives an empty array.
        return StringUtils.split(getQuanotroObjectName(uid), NAME_SEGMENT_SEPARATOR);
    }

    /**
     * Returns all segments of the object name of a UID, empty ones included, so that each segment
     * keeps its position.
     *
     * @param uid
     *            the UID, e.g. "DATA_SECURITY_FILTER.a||c"
     * @return the segments, e.g. {"a", "", "c"}
     * @throws SipRuntimeException
     *             SIP-14155 when the text is not a UID
     */
    public static String[] getQuanotroObjectNameSegmentsEmptyAllowed(String uid) {
        // Trailing empty segments are kept too: "X.a|" gives {"a", ""}.
        return StringUtils.splitPreserveAllTokens(getQuanotroObjectName(uid), NAME_SEGMENT_SEPARATOR);
    }

    /**
     * Returns one segment of the object name of a UID.
     *
     * @param uid
     *            the UID
     * @param index
     *            the position of the segment, from 0
     * @return the segment, or null when the name has no segment at that position
     * @throws SipRuntimeException
     *             SIP-14155 when the text is not a UID
     */
    public static String getQuanotroObjectNameSegment(String uid, int index) {
        // Only non-empty segments are counted: in "X.a||c", index 1 is "c", not "".
        String[] segments = getQuanotroObjectNameSegments(uid);
        // An index out of range, negative included, yields null instead of throwing.
        return index >= 0 && index < segments.length ? segments[index] : null;
    }

    /**
     * Builds an object name from its segments.
     *
     * @param segments
     *            the segments
     * @return the segments joined with '|'
     */
    public static String makeQuanotroObjectName(String... segments) {
        // Null segments join as empty text and keep their place; a null array yields null.
        return StringUtils.join(segments, NAME_SEGMENT_SEPARATOR);
    }

    /**
     * Builds the name of a relationship (foreign key).
     *
     * @param fromTable
     *            the child table
     * @param fromColumns
     *            the names of the child columns
     * @param toTable
     *            the parent table
     * @param toColumns
     *            the names of the parent columns, in the order of the child columns
     * @return "CHILD_TABLE(COL1,COL2).PARENT_TABLE(COL1,COL2)"
     */
    public static String makeRelationshipName(String fromTable, Collection fromColumns, String toTable, Collection toColumns) {
        // Yields e.g. "C_ADDR(PARTY_ID).C_PARTY(ROWID_OBJECT)". Names are not escaped, and a table
        // name holding '(', ')' or '.' gives text that parseRelationshipName cannot read back.
        return fromTable + '(' + StringUtils.join(fromColumns, COLUMN_SEPARATOR) + ")" + UID_SEPARATOR
            + toTable + '(' + StringUtils.join(toColumns, COLUMN_SEPARATOR) + ')';
    }

    /**
     * Splits a relationship name, or the UID of a relationship, into its parts.
     *
     * @param name
     *            a name made by {@link #makeRelationshipName(String, Collection, String, Collection)},
     *            with or without the type prefix of a UID
     * @return {child table (String), child columns (String[]), parent table (String), parent
     *         columns (String[])}, or null when the text is not a relationship name
     */
    public static Object[] parseRelationshipName(String name) {
        if (name == null) {
            return null;
        }
        // The bare name is tried first because it holds a '.' itself; cutting at the first '.' up
        // front would drop the child table. Only the outer text is trimmed, so table names keep
        // inner spaces: "A (X).B(Y)" gives the child table "A ".
        Matcher matcher = RELATIONSHIP_NAME.matcher(name.trim());
        if (!matcher.matches()) {
            // The whole text did not match, so it is read as a UID whose type prefix ends at the
            // first '.'. "RELATIONSHIP.A(X).B(Y)" fails above, since a table name cannot hold '.',
            // and matches here as "A(X).B(Y)".
            int index = name.indexOf(UID_SEPARATOR);
            if (index < 0) {
                return null;
            }
            matcher = RELATIONSHIP_NAME.matcher(name.substring(index + 1).trim());
            if (!matcher.matches()) {
                return null;
            }
        }
        // The elements have mixed types, so callers cast by position. Empty column lists, as in
        // "A().B()", give empty arrays.
        return new Object[] {matcher.group(1), splitColumns(matcher.group(2)), matcher.group(3), splitColumns(matcher.group(4))};
    }

    /**
     * Builds the name of an index from its columns.
     *
     * @param constraintCode
     *            the code of the constraint type, e.g. "NI"
     * @param table
     *            the table
     * @param columns
     *            the names of the indexed columns
     * @return "CODE|TABLE(COL1,COL2)"
     */
    public static String makeIndexName(String constraintCode, String table, Collection columns) {
        // Yields e.g. "NI|C_PARTY(FIRST_NAME,LAST_NAME)". The column list stays inside the second
        // segment.
        return makeQuanotroObjectName(constraintCode, table + '(' + StringUtils.join(columns, COLUMN_SEPARATOR) + ')');
    }

    /**
     * Builds the name of a named index.
     *
     * @param constraintCode
     *            the code of the constraint type, e.g. "NI"
     * @param table
     *            the table
     * @param indexName
     *            the name of the index (key constraint)
     * @return "CODE|TABLE|INDEX_NAME"
     */
    public static String makeIndexName(String constraintCode, String table, String indexName) {
        return makeQuanotroObjectName(constraintCode, table, indexName);
    }

    /**
     * Splits an index name, or the UID of an index, into its segments.
     *
     * @param name
     *            a name made by one of the makeIndexName methods, with or without the type prefix
     *            of a UID
     * @return {constraint code, table (with its column list for a name built from columns), index
     *         name when there is one}
     */
    public static Object[] parseIndexName(String name) {
        // Any '.' is taken as the end of a UID prefix, so a bare name with a '.' in a segment
        // loses everything up to it. A null name throws NullPointerException.
        String indexName = name.indexOf(UID_SEPARATOR) >= 0 ? getQuanotroObjectName(name) : name;
        // Empty segments are kept so positions hold: the column form gives two elements, the named
        // form three. The array is a String[] typed as Object[], so storing anything but a String
        // into it throws ArrayStoreException.
        return StringUtils.splitPreserveAllTokens(indexName, NAME_SEGMENT_SEPARATOR);
    }

    /**
     * Returns the position of the '.' that ends the type name of a UID.
     */
    private static int separatorIndex(String uid) {
        int index = uid == null ? -1 : uid.indexOf(UID_SEPARATOR);
        // Rejects null, text without '.', and text that starts with '.', which would give an empty
        // type name: ".C_PARTY" throws.
        if (index <= 0) {
            throw new SipRuntimeException(INVALID_UID, uid, null);
        }
        return index;
    }

    /**
     * Splits a comma separated column list.
     */
    private static String[] splitColumns(String columns) {
        // Adjacent commas collapse: "A,,B" gives {"A", "B"}, and an empty list gives an empty
        // array.
        String[] names = StringUtils.split(columns, COLUMN_SEPARATOR);
        for (int i = 0; i < names.length; i++) {
            // Names are trimmed, so "A, B" gives {"A", "B"}. A column of only spaces, as in "A,
            // ,B", becomes "".
            names[i] = names[i].trim();
        }
        return names;
    }
}
