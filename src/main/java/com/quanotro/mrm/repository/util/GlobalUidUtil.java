package com.quanotro.mrm.repository.util;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.repository.beans.schema.GlobalUidProvider;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Helper class for the global UID encoding. The global UID provides a
 * string representation for parts of the repository.
 */
public class GlobalUidUtil {
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(GlobalUidUtil.class);

    /**
     * These texts are the path segments that UIDs are built from, and several share the same text,
     * such as "Roles", "Fields", "Children" and "Hierarchies". A segment's meaning comes from its
     * position, and changing a text changes every UID built with it.
     */
    public static final String TRUST_SYSTEMS = "Systems and Trust";
    public static final String TRUST_SETTINGS = "Trust Settings";
    public static final String BASE_OBJECTS = "Base Objects";
    public static final String LANDING_TABLES = "Landing Tables";
    public static final String STAGING_TABLES = "Staging Tables";
    public static final String DEPENDENT_OBJECTS = "Dependent Tables";
    public static final String MATCH_MERGE_RULES = "Match/Merge Setup";
    public static final String MATCH_PATH_COMPONENTS = "Match Path Components";
    public static final String MATCH_PATH_COMPONENTS_FILTERS = "Filters";
    public static final String MATCH_COLUMNS = "Match Columns";
    public static final String PRIMARY_KEY_RULES = "Primary Key Rules";
    public static final String MATCH_RULE_SETS = "Match Rule Sets";
    public static final String MATCH_RULES = "Match Rules";
    public static final String VALIDATION_RULES = "Validation Rules";
    public static final String VALIDATION_RULE_COLUMNS = "Validation Rule Columns";
    public static final String RELATIONSHIPS = "Relationships";
    public static final String INDEXES = "Indexes";
    public static final String PRIMARY_KEYS = "Primary Keys";
    public static final String UNIQUE_KEYS = "Unique Keys";
    public static final String QUERY_GROUPS = "Queries";
    public static final String PACKAGES = "Packages";
    public static final String MAPPINGS = "Mappings";
    public static final String CLEANSE_FUNCTIONS = "Cleanse Functions";
    public static final String HM_OBJECTS = "Hierarchies";
    public static final String HM_ENTITY_OBJECTS = "Entity Objects";
    public static final String HM_ENTITY_TYPES = "Entity Types";
    public static final String HM_RELATIONSHIP_OBJECTS = "Relationship Objects";
    public static final String HM_RELATIONSHIP_TYPES = "Relationship Types";
    public static final String HM_HIERARCHIES = "Hierarchies";
    public static final String HM_BLOBS = "Blobs";
    public static final String HM_PROFILES = "Profiles";
    public static final String HM_SANDBOXES = "Sandboxes";
    public static final String HM_PACKAGES = "Packages";
    public static final String COLUMNS = "Columns";
    public static final String STATE_TYPES = "State Types";
    public static final String RULE_TYPES = "External Rule Types";
    public static final String RULE_MANAGED_OBJECTS = "Managed Objects";
    public static final String RULE_STATE_TYPES = "State Types";
    public static final String CLEANSE_MATCH_SERVER = "Cleanse Match Server";
    public static final String COLUMN_TRUST = "Column Trust";
    public static final String DISTINCT_SYSTEM = "Distinct Systems";
    public static final String IMMUTABLE_SYSTEM = "Immutable System";
    public static final String SAM = "Security Access Manager";
    public static final String SAM_ROLES = "Roles";
    public static final String SAM_ROLE_PRIVILEGES = "Resources";
    public static final String SAM_ROLE_GROUP = "Roles";
    public static final String SAM_RESOURCES = "Secure Resources";
    public static final String SAM_RESOURCE_GROUPS = "Resource Groups";
    public static final String JOB_GROUPS = "Batch Group";
    public static final String SEQUENCES = "Sequences";
    public static final String REPOSITORY = "Repository";
    public static final String REPOSITORY_SEETING = "Repository Settings";
    public static final String SSA_POPULATION = "SSA Population";
    public static final String DS_OBJECTS = "DS Objects"; 
    public static final String CASCADE_UNMERGE = "Cascade Unmerge on Parent";
    public static final String MQ_RULE = "Message Triggers";
    public static final String MQ_RULE_SYSTEMS = "Systems";
    public static final String MQ_RULE_COLUMNS = "Columns";
    public static final String SUBJECT_AREAS = "Subject Areas";
    public static final String TASK_ASSIGNMENT_CONFIGS = "Task Assignment Configs";
    public static final String EXTENAL_MATCH_INPUT_OUTPUT = "External Match Input Output";
    public static final String CO_LOOKUPS = "Lookups";
    public static final String CO_RELATIONSHIPS = "Relationships";
    public static final String CO_HIERARCHIES = "Hierarchies";
    public static final String CO_HIERARCHY_RELATIONSHIPS = "Hierarchy Relationships";
    public static final String CO_ROOTS = "Objects";
    public static final String CO_ICONS = "Icons";
    public static final String CO_FIELDS = "Fields";
    public static final String CO_CHILDREN = "Children";
    public static final String CO_REFERENCES = "References";
    public static final String CO_FIELD_FILTERS = "Data Filters";
    public static final String CO_NODE_FILTERS = "Node Filters";
    public static final String CO_ROLES = "Roles";
    public static final String CO_FILTER_VALUES = "Filter Values";
    public static final String CO_DEFAULT_VALUES = "Default Values";
    public static final String CO_LOOKUP_FILTERS = "Lookup Filters";
    public static final String META_DEPENDS_ONS = "DependsOns";
    public static final String WRITE_CO_ROOTS = "Roots";
    public static final String WRITE_CO_CHILDS = "Children";
    public static final String SEARCHABLE_ROOTS = "Roots";
    public static final String SEARCHABLE_CHILDREN = "Children";
    public static final String SEARCHABLE_FIELDS = "Fields";
    public static final String VIEW_ROOTS = "Views";
    public static final String VIEW_CHILDREN = "Children";
    public static final String VIEW_FIELDS = "Fields";
    
    public static final String TRANSFORMATION_MAPPINGS_CO2VIEW = "CO to View Mappings";
    public static final String TRANSFORMATION_MAPPINGS_VIEW2CO = "View to CO Mappings";
    public static final String TRANSFORMATION_MAPPINGS_CO2CO = "CO to CO Mappings";
    public static final String TRANSFORMATION_MAPPINGS_BE2XML = "BE to XML Mappings";
    public static final String TRANSFORMATION_MAPPINGS_XML2BE = "XML to BE Mappings";
    public static final String TRANSFORMATION_GROUPS = "Groups";
    public static final String TRANSFORMATION_TRANSFORMATIONS = "Transformations";
    public static final String TRANSFORMATION_INPUTS = "Transformation Inputs";
    public static final String TRANSFORMATION_OUTPUTS = "Transformation Outputs";
    public static final String TASK_TYPES = "Task Types";
    public static final String TASK_ROLES = "Task Roles";
    public static final String TASK_ENTITIES = "Task Entities";
    public static final String TASK_TEMPLATES = "Task Templates";
    public static final String TASK_TRIGGERS = "Task Triggers";
    public static final String TASK_TRIGGER_EVENTS = "Task Trigger Events";
    public static final String TASK_ACTION_CONFIGS = "Task Action Configurations";
    public static final String TASK_ACTION_CONFIGS_ENTITIES = "Task Action Configuration Entities";
    public static final String TASK_ACTION_CONFIGS_ROLES = "Task Action Configuration Roles";
    public static final String TASK_ACTION_CONFIGS_ACTIONS = "Task Action Configuration Actions";
    public static final String TASK_ACTIONS = "Task Actions";
    public static final String TASK_HIERARCHIES = "Task Hierarchies";
    public static final String TASK_ACTION_CONFIGS_HIERARCHIES = "Task Action Configuration Hierarchies";
    
    public static final String EXT_WSDL = "WSDLs";
    public static final String EXT_SOAP_SERVICES = "SOAP Services";
    public static final String EXT_DAAS_PROVIDERS = "DaaS Providers";
    public static final String EXT_EXTERNAL_CALLS = "External Calls";
    
    public static final String ES_NODES = "ES Nodes";
    
    public static final String DBB_BUNDLES = "DB Bundles";
    public static final String DBB_MAPPINGS= "DB Bundle Mappings";
    
    public static final String DOMAIN_CONFIG = "Domain Config";
    
    public static final String CO_CS_CONFIGS = "CO CS Configs";
    
    public static final String CI_COMPONENT_INSTANCES = "Component Instances";
    
    public static final String E360_ROOTCO_ROWS = "Rows";
    public static final String E360_ROOTCO_SECTIONS = "Sections";
    public static final String E360_ROOTCO_FIELDS = "Fields";
    
    public static final String E360_COMPONENTCONTAINER_LAYOUTS = "Layouts";
    public static final String E360_COMPONENTCONTAINER_CONTAINERS = "Containers";
    public static final String E360_COMPONENTCONTAINER_ROLES = "Roles";
    public static final String E360_COMPONENTCONTAINER_COMPONENTS = "Comnponents";
    public static final String E360_COMPONENTCONTAINER_CAPABILITIES = "Capabilities";
    
    

    /**
     * A single backslash joins stored UID segments; toUid escapes it before using it as a regular
     * expression.
     */
    public final static String delim = "\\"; // store the uid delimited with backslash
    public final static String displayDelim = "/"; // use forward slash for display 
    
    private static int g_key = 0;


    private GlobalUidUtil() {
    }

	
    public static String getUidString(MrmRepository repos, Object value){
    	// An unrecognized value yields the empty string, because toString maps a null UID to "".
    	return toString(getUid(repos, value));
    }
    
	public static String toString(String [] names) {
		// A null UID becomes the empty string. Names must not contain a backslash, or toUid will
		// later split one name into several.
		return (names == null) ? "" : StringUtils.join(names, delim);
	}
	public static String toDisplayString(String uid) {
        // Every backslash becomes a forward slash, so {"Base Objects", "X"} shows as "Base
        // Objects/X". The display form is not parsed back by toUid.
        String displayValue = uid.replace(delim.charAt(0), displayDelim.charAt(0));
        return displayValue;
	}
	
	public static String [] toUid(String globalUid) {
		// split takes a regular expression and a lone backslash is not a valid pattern, so the
		// delimiter is escaped. An empty string yields a one-element array holding an empty name,
		// not the empty root path, and trailing empty names are dropped.
		String [] names = globalUid.split("\\"+delim);
		return names;
	}

	/**
	 * Returns null for any value not handled below. String values are matched against the
	 * constants in this order, so a shared text resolves to its first branch: "Roles" always gives
	 * {SAM, "Roles"} and "Hierarchies" gives {"Hierarchies", "Hierarchies"}.
	 */
	public static String[] getUid(MrmRepository repos, Object value) {
		String[] uid = null;
		if (value instanceof GlobalUidProvider) {
			uid = ((GlobalUidProvider) value).getGlobalUid(repos);
		} else if (SAM_ROLES.equals(value)) {
			uid = new String[] { SAM, SAM_ROLES };
		} else if (SAM_RESOURCE_GROUPS.equals(value)) {
			uid = new String[] { SAM, SAM_RESOURCE_GROUPS };
		} else if (SAM_RESOURCES.equals(value)) {
			uid = new String[] { SAM, SAM_RESOURCES };
		} else if (HM_ENTITY_OBJECTS.equals(value)) {
        	uid = new String[] { HM_OBJECTS, HM_ENTITY_OBJECTS }; 
        } else if (HM_RELATIONSHIP_OBJECTS.equals(value)) {
        	uid = new String[] { HM_OBJECTS, HM_RELATIONSHIP_OBJECTS }; 
        } else if (HM_HIERARCHIES.equals(value)) {
        	uid = new String[] { HM_OBJECTS, HM_HIERARCHIES }; 
        } else if (HM_BLOBS.equals(value)) {
        	uid = new String[] { HM_OBJECTS, HM_BLOBS }; 
        } else if (HM_PROFILES.equals(value)) {
        	uid = new String[] { HM_OBJECTS, HM_PROFILES }; 
        } else if (SSA_POPULATION.equals(value)) {
        	uid = new String[] { REPOSITORY_SEETING, SSA_POPULATION }; 
		} else if (value instanceof MrmRepository) {
			uid = new String[0];
		} else if (value instanceof ListContainer) {
			ListContainer container = (ListContainer) value;
			// The parent must resolve to a non-null UID; a null path makes makeUid throw.
			String[] path = getUid(repos, container.m_parent);
			path = makeUid(path, container.m_text);
			uid = path;
		} else if (value instanceof ReposSamRolePrivsDataObject) {
			ReposSamRolePrivsDataObject priv = (ReposSamRolePrivsDataObject) value;
			MrmSamRole role = repos.findSamRoleById(priv.getSamRoleRowId());
			MrmSamResource res = repos.findSamResourceById(priv.getSamResourceRowId());
			// The privilege path is the role's path, then "Resources", then the resource's UID.
			// When the resource is not found the result is null.
			uid = getUid(getUid(repos, role), res);
		} else if (value instanceof ReposSamRoleGroupDataObject) {
			ReposSamRoleGroupDataObject groupDO = (ReposSamRoleGroupDataObject) value;
			// The group row id names the parent role and the role row id names the member role.
			// The member role must be found, because its data object is dereferenced for the name.
			MrmSamRole role = repos.findSamRoleById(groupDO.getSamRoleGroupRowId());
			MrmSamRole childRole = repos.findSamRoleById(groupDO.getSamRoleRowId());
			uid = getUid(repos, role);
			uid = makeUid(uid, SAM_ROLE_GROUP);
			uid = makeUid(uid, ((ReposSamRoleDataObject) childRole.getDataObject()).getName());
		} else if (value instanceof Function) { 
			// The raw cleanse function is wrapped in its repository bean only to reuse that bean's
			// UID logic; the library branch below does the same.
			MrmCleanseFunction cf = new MrmCleanseFunction((Function) value);
			uid = cf.getGlobalUid(repos);
		} else if (value instanceof FunctionLibrary) { 
			MrmCleanseLibrary cl = new MrmCleanseLibrary((FunctionLibrary) value);
			uid = cl.getGlobalUid(repos);
        } else if (value instanceof MessageTriggerSystemProxy) {
            MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy)value;
            MrmMqRule mqRule = ruleSystem.getMessageTrigger();
            // The system UID is the trigger's path followed by two segments, "Systems" and the
            // system's name.
            uid = makeUid(getUid(repos, mqRule), new String[] {MQ_RULE_SYSTEMS, getName(ruleSystem, repos)});
        } else if (value instanceof ReposMessageQueueRuleColumnDataObject) {
            ReposMessageQueueRuleColumnDataObject ruleColumn = (ReposMessageQueueRuleColumnDataObject)value;
            MrmMqRule mqRule = repos.findMessageTriggerById(ruleColumn.getPrimaryKey());
            // The trigger is looked up by this column object's primary key, then "Columns" and the
            // column name are appended.
            uid = makeUid(getUid(repos, mqRule), new String[] {MQ_RULE_COLUMNS, getName(ruleColumn, repos)});
		}

		return uid;
	}

	/**
	 * The role path must not be null unless res is null, since makeUid reads its length.
	 */
	public static String[] getUid(String[] roleUid, MrmSamResource res) {
		if (res == null) {
			return null;
		}
		String[] uid = makeUid(roleUid, SAM_ROLE_PRIVILEGES);
		uid = makeUid(uid, ((ReposSamResourceDataObject) res.getDataObject()).getUid());
		return uid;
	}

	/**
	 * Always builds a new array and leaves parentPath unchanged, e.g. {"A", "B"} plus "C" gives
	 * {"A", "B", "C"}. parentPath must not be null.
	 */
	public static String[] makeUid(String[] parentPath, String child) {
		String[] path = new String[parentPath.length + 1];
		System.arraycopy(parentPath, 0, path, 0, parentPath.length);
		path[parentPath.length] = child;
		return path;
	}

	/**
	 * Appends all children in order, e.g. {"A"} plus {"Systems", "S1"} gives {"A", "Systems",
	 * "S1"}.
	 */
	public static String[] makeUid(String[] parentPath, String[] children) {
		String[] path = new String[parentPath.length + children.length];
		System.arraycopy(parentPath, 0, path, 0, parentPath.length);
		System.arraycopy(children, 0, path, parentPath.length, children.length);
		return path;
	}

	/**
	 * The empty root has no parent and gives null. Otherwise this returns a new array without the
	 * last segment.
	 */
	public static String[] getParent(String[] path) {
		if (path.length == 0) {
			return null;
		}
		String[] parent = new String[path.length - 1];
		System.arraycopy(path, 0, parent, 0, parent.length);
		return parent;
	}

	public static String[] getGrandParent(String [] path) {
		return getAncestor(path, 2);
	}

	/**
	 * Walks up one level per step. A depth of 0 returns the same array, not a copy. On a 3-element
	 * path, depth 3 gives the empty root and depth 4 gives null. A larger or negative depth ends
	 * in a NullPointerException.
	 */
	public static String[] getAncestor(String[] path, int depth) {
		if (depth == 0) {
			return path;
		}
		String[] parentPath = getParent(path);
		return getAncestor(parentPath, depth - 1);
	}
	
	public static Object getObject(MrmRepository repos, String value) {
		String [] path = toUid(value);
		return getObject(repos, path);
	}
	
	public static Object getObject(MrmRepository repos, GlobalId gid) {
		return getObject(repos, gid.toArray());
	}

	/**
	 * An empty path returns the repository, mirroring getUid. The cast to T is unchecked, so a
	 * wrong target type fails only where the caller uses the result.
	 */
	public static <T> T getObject(MrmRepository repos, String[] path) {
		if (path.length == 0) {
			return (T) repos;
		}
		if (repos == null) {
			return (T) getObjectDynamic(repos, path);
		} else {
			return (T) repos.findObjectByGlobalUid(path);
		}
	}
	private static boolean isHmPackagePath(String [] path) {
		if (path.length != 7) {
			return false;
		}
		if (!path[0].equals(HM_OBJECTS)) {
			return false;
		}
		if (!path[1].equals(HM_PROFILES)) {
			return false;
		}
		if (!path[3].equals(HM_RELATIONSHIP_TYPES) && !path[3].equals(HM_ENTITY_TYPES)) {
			return false;
		}
		if (!path[5].equals(HM_PACKAGES)) {
			return false;
		}
		return true;
	}
	private static HmPackage getHmPackage(MrmRepository repos, String [] path) {
		String nameProfile = path[2];
		String xx= path[3];
		String nameRelType= null;
		String nameEnittyType = null;
		if (xx.equals(HM_ENTITY_TYPES)) {
			nameEnittyType = path[4];
		} else if (xx.equals(HM_RELATIONSHIP_TYPES)) {
			nameRelType = path[4];
		} 
		String namePackage = path[6];
		return repos.findHmPackageByName(nameProfile, "Master", nameEnittyType, nameRelType, namePackage);
	}
	
	
	

}
