/*
 * Builds a static registry that maps data-object type names to a `DataObjectDef`, which holds an
 * implementing class and an ordered array of property descriptors. The registry is then used to
 * read, write and create objects of those types by name. `init`, run once from the static block,
 * parses the `DataObjectsSchema.xml` classpath resource and checks each migrated DATAOBJECT
 * against schema metadata. It turns each DATAOBJECT's COLUMN elements into descriptors, and then
 * `addCustomProperties` derives, extends or adds definitions in a fixed order, several of which
 * depend on entries built earlier. The static registry and the set of repository table names are
 * shared by every other method, which all assume `init` has already filled them.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.CapabilityProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ComponentProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ContainerCoViewProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ContainerProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ExtraPageProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.LayoutProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.RoleProxy;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.StartPageProxy;
import com.quanotro.mrm.repository.introspection.e360.rootco.FieldProxy;
import com.quanotro.mrm.repository.introspection.e360.rootco.RootCoProxy;
import com.quanotro.mrm.repository.introspection.e360.rootco.RowProxy;
import com.quanotro.mrm.repository.introspection.e360.rootco.SectionProxy;
import com.quanotro.mrm.repository.loader.SchemaMetaDataLoader;
import com.quanotro.mrm.repository.util.ReflectionUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class represents an entry point of introspection. It implements all
 * methods to introspect Repos meta objects.
 */
public class MrmIntrospector 
    implements MrmObjectType
{
    /**
     * String form of `DataObjectType.TABLE`, exposed as a constant on this class.
     */
    public static final String TABLE = DataObjectType.TABLE.toString();
    
    /**
     * One registry entry: the class `createObject` instantiates, a base name, and the ordered
     * descriptors that drive `getProperties`, `setProperty` and `findPropertyDescriptor`.
     * `addProperty` and `removeProperty` build a new array and assign it rather than editing the
     * old one, so an array obtained earlier from `getPropertieDescriptors` keeps its old contents.
     */
    public static class DataObjectDef
    {
        /**
         * Class returned by `getDataObjectClass` and instantiated by `createObject`. `init` leaves
         * it null when the second `Class.forName` fails, yet the record is still registered.
         */
        public Class m_class;
        /**
         * `addDataObjectDef` keys the registry by this value, but several definitions below are
         * put under a different key. For example, the LandingTable entry carries the base name
         * copied from Table.
         */
        public String m_baseName;
        /**
         * Starts as the shared empty array, so a fresh definition accepts `addProperty` at once.
         * The order of this array is the order `getProperties` reports, and the first name match
         * wins in lookups.
         */
        public MrmPropertyDescriptor[] m_props = MrmIntrospector.NO_PROPERTIES;
        
        public DataObjectDef() {
        }
        /**
         * Stores the given array by reference; later `addProperty` or `removeProperty` calls
         * replace the field with a new array.
         */
        public DataObjectDef(Class cls, String baseName, MrmPropertyDescriptor[] props) {
            m_class = cls;
            m_baseName = baseName;
            m_props = props;
        }
        /**
         * Appends by copying into an array one longer. For example, three descriptors are copied
         * to indexes 0 to 2 of a new four-slot array and `prop` lands at index 3.
         */
        void addProperty(MrmPropertyDescriptor prop)
        {
            // Because null is rejected, passing a `findPropertyDescriptor` miss throws
            // `IllegalArgumentException`. That exception escapes `init` and is logged by the
            // static block, so definitions that would have been added after it are never
            // registered.
            if (prop == null)
                throw new IllegalArgumentException();
            //
            MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[m_props.length + 1];
            System.arraycopy(m_props, 0, props, 0, m_props.length);
            props[m_props.length] = prop;
            m_props = props;
        } // addProperty()
        /**
         * Drops a descriptor by exact, case-sensitive name; a name not present leaves the array
         * unchanged. For example, with [a, b, c] and "b" found at i = 1, a two-slot array receives
         * a from indexes 0 to 1 and then c from index 2 to index 1, giving [a, c].
         */
        void removeProperty(String name)
        {
            for (int i = 0; i < m_props.length; i++)
            {
                if (m_props[i].getName().equals(name))
                {
                    MrmPropertyDescriptor[] array = new MrmPropertyDescriptor[m_props.length - 1];
                    // The first copy keeps the `i` elements before the match. The second shifts
                    // the `length - i - 1` elements after it down by one.
                    System.arraycopy(m_props, 0, array, 0, i);
                    System.arraycopy(m_props, i + 1, array, i, m_props.length - i - 1);
                    m_props = array;
                }
            }
        } // removeProperty()
    } // class DataObjectDef

    /**
     * Iterates over the nodes of a NodeList.
     */
    static class NLIterator implements Iterator
    {
        /**
         * The list is obtained from `getElementsByTagName`, which under DOM is live. Length and
         * items are therefore read on each call rather than cached.
         */
        NodeList m_nl;
        int m_i;

        /**
         * Adapts a DOM `NodeList` to a raw `Iterator`, so callers must cast each element, as
         * `init` does to `Element`.
         */
        NLIterator(NodeList nl)
        {
            m_nl = nl;
            m_i = 0;
        }
        @Override
        public boolean hasNext()
        {
            // Compares against the current length each time, so it reflects the list as it is when
            // called.
            return m_i < m_nl.getLength();
        }
        @Override
        public Object next()
        {
            // DOM's `item` returns null for an index past the end, so calling this after
            // `hasNext()` is false yields null instead of throwing `NoSuchElementException`.
            Node n = m_nl.item(m_i);
            m_i++;
            return n;
        }
        @Override
        public void remove()
        {
        }
    } // class NLIterator

    /**
     * A key of the map is a data object base name. Value is a DataObjectDef object.
     */
    static Map<String, DataObjectDef> g_objectsByName = new HashMap<String, DataObjectDef>();
    static Log g_logger = LogFactory.getLog(MrmIntrospector.class);
    
    /**
     * Names of the repository tables.
     */
    static Set<String> g_reposTables = new HashSet<String>();
    
    /**
     * Empty property array
     */
    public static final MrmPropertyDescriptor[] NO_PROPERTIES = new MrmPropertyDescriptor[0];

        /**
         * Runs `init` once when the class loads. Any exception is logged with an empty message and
         * swallowed, so the class stays usable with whatever was registered before the failure.
         * Lookups of types that were never registered then return null or `NO_PROPERTIES`.
         */
        static
        {
            try
            {init();}
            catch (Exception x)
            {g_logger.error("", x);}
        }

    /**
     * Rebuilds the registry in three phases: XML-driven definitions, then the repository table
     * names, then `addCustomProperties`, which reads entries from the first phase and must run
     * last. Only the map is cleared on a repeated call; the table-name set keeps earlier names,
     * and duplicates are absorbed by the set.
     */
    public static void init()
        throws Exception
    {
        // Clears before loading so that a repeated call rebuilds every definition instead of
        // keeping stale ones.
        g_objectsByName.clear();
        //
        InputStream schemaStream = MrmIntrospector.class.getResourceAsStream("/DataObjectsSchema.xml");
        Document docSchema = parseXml(schemaStream);
        // Supplies the table and column metadata used to accept or reject each DATAOBJECT's table
        // here and each COLUMN in `createPropertyFromTemplate`.
        SchemaMetaData schema = SchemaMetaDataLoader.loadSchemaDecree(true);
        Element docElement = docSchema.getDocumentElement();
        //
        for (Iterator i = new NLIterator(docElement.getElementsByTagName("DATAOBJECT")); i.hasNext();)
        {
            Element doElement = (Element) i.next();
            //
            // skip objects that are not migrated
            if (!"true".equals(doElement.getAttribute("migrate")))
                continue;
            //
            boolean isSecured = "true".equals(doElement.getAttribute("secured"));
            String baseName = doElement.getAttribute("basename");
            // The whole attribute value is looked up as one table name in the schema metadata.
            String tableName = doElement.getAttribute("tablenames");
            TableMetaData table = schema.findTable(tableName);
            // An unknown table drops the whole object: it is neither registered nor added to the
            // table-name set.
            if (table==null)
            {
                g_logger.error("Table is not found in sipmeta.xml: " + tableName);
                continue;
            }
            // The class name comes from the fixed pattern in `getDataObjectClassName`. If it
            // cannot be loaded, the object is skipped before its table is recorded.
            String clsname = getDataObjectClassName(baseName);
            Class cls = null;
            try
            {cls = Class.forName(clsname);}
            catch (ClassNotFoundException x)
            {cls = null;}
            if (cls==null)
            {
                g_logger.error("Data object is not found: " + clsname);
                continue;
            }
            // Upper-cased here, while the C_REPOS_CL_ names below are added as the schema reports
            // them. Only objects that passed both the table check and the class check contribute.
            g_reposTables.add(tableName.toUpperCase());
            List<MrmPropertyDescriptor> properties = new ArrayList<MrmPropertyDescriptor>();
            // add properties from columns
            for (Iterator j = new NLIterator(doElement.getElementsByTagName("INTERFACE"));
                 j.hasNext();)
            {
            	j.next();
                for (Iterator k = new NLIterator(doElement.getElementsByTagName("COLUMN"));
                     k.hasNext();)
                {
                    Element colElement = (Element) k.next();
                    MrmPropertyDescriptor prop = createPropertyFromTemplate(cls, baseName, table, colElement);
                    if (prop==null)
                        continue;
                    properties.add(prop);
                }
            }
            // Added after all column properties, so "secured" is always the last descriptor of a
            // secured object.
            if (isSecured)
                properties.add(createSecuredProp());
            //
            MrmPropertyDescriptor[] propArray = new MrmPropertyDescriptor[properties.size()];
            properties.toArray(propArray);
            // The record is built with the default constructor so that a failure in the class
            // lookup below still registers the descriptors.
            DataObjectDef record = new DataObjectDef();
            record.m_baseName = baseName;
            record.m_props = propArray;
            
            //get the data access object class, it may fail if the class is not loaded
            try {
            	String dataObjectClassName = getDataObjectClassName( baseName );
            	record.m_class = Class.forName(dataObjectClassName);
            }
            catch ( Exception x ) {
            	g_logger.error( "Class cannot found for data object" + baseName );
            }
            // `put` replaces any earlier record with the same base name. `addCustomProperties`
            // relies on these keys to find the entries it derives from.
            g_objectsByName.put(baseName, record);
        }		
		
		// Add C_REPOS_CL_ tables
		for (TableMetaData table : schema.getTables()) {
			if (table.getName().startsWith("C_REPOS_CL_")) {
				g_reposTables.add(table.getName());
			}
		}
	
		// Add system tables
		g_reposTables.add("C_REPOS_TABLE_OBJECT_V");
		
		// Fixed repository table names, included whatever the XML contains.
		g_reposTables.add("C_REPOS_GOLDEN_SOURCE_SYSTEM");
		g_reposTables.add("C_REPOS_DB_RELEASE");
		g_reposTables.add("C_REPOS_SIF_ORS_CONFIG");
		g_reposTables.add("C_REPOS_MET_VIRTUAL_CHANGE");
		g_reposTables.add("C_REPOS_MQ_RULE_SYSTEM_REL");
		g_reposTables.add("C_REPOS_USER");
		g_reposTables.add("C_REPOS_USER_GROUP");
		g_reposTables.add("C_REPOS_SAM_RESOURCE_GROUP");
		g_reposTables.add("C_REPOS_SAM_RESOURCE_MAPPING");
		g_reposTables.add("C_REPOS_SAM_ROLE_GROUP");
		g_reposTables.add("C_REPOS_SAM_ROLE_USER_REL");
		g_reposTables.add("C_REPOS_CUST_GUI_FUNC");
		g_reposTables.add("C_REPOS_AM_RULE");
		g_reposTables.add("C_REPOS_AM_RULE_ACTION");
		g_reposTables.add("C_REPOS_AM_RULESET");
		g_reposTables.add("C_REPOS_AM_ACTION_LIB");
		g_reposTables.add("C_REPOS_AM_ACTION_LIB_PARAM");
		g_reposTables.add("C_REPOS_AM_ACTION");
		g_reposTables.add("C_REPOS_IM");
		g_reposTables.add("C_REPOS_HM_RELATIONSHIP");
		g_reposTables.add("C_REPOS_HM_REL_OBJECT_FKS");
		g_reposTables.add("C_REPOS_HM_NODE");
		g_reposTables.add("C_REPOS_HM_PKG_USG_TYPE");
		//
		addCustomProperties();
	} // init()

    /**
     * Virtual Boolean "secured" with default "false", not nullable, and mutable.
     */
    private static MrmPropertyDescriptor createSecuredProp() {
        MrmPropertyDescriptor mpd = createVirtualProperty("secured", Boolean.class);
        mpd.m_default = "false";
        mpd.m_isNullable = false;
        mpd.m_mutable = true;
        return mpd;
    }
    
    /**
     * Order matters here. The Table and Column entries are read by the derived definitions, and
     * `addCustomPropertiesForTableColumn` replaces Column's array before the boColumn, stColumn,
     * ltColumn, doColumn and packageColumn definitions copy or borrow from it. Any entry read
     * through `getObjectDefinition` that the XML pass did not register gives a null and a
     * `NullPointerException`, which aborts the rest of `init`.
     */
    private static void addCustomProperties() {
        addCustomPropertiesForTable();
        addCustomPropertiesForBaseObject();
        addCustomPropertiesForLandingTable();
        addCustomPropertiesForStagingTable();
        addCustomPropertiesForDependentObject();
        addCustomPropertiesForPackage();
        // Must precede the column variants below so that they see the two descriptors it appends
        // to Column.
        addCustomPropertiesForTableColumn();
        addCustomPropertiesForBaseObjectColumn();
        addCustomPropertiesForStagingTableColumn();
        addCustomPropertiesForLandingTableColumn();
        addCustomPropertiesForDependentObjectColumn();
        addCustomPropertiesForPackageColumn();
        addCustomPropertiesForExternalMatchTable();
        addForeignKeyProxy();
        addCascadeUnmergeProxy();
        addMergeSettingsProxy();
        addQueryProxy();
        addCleanseFunctionProxy();
        addCleanseLibraryProxy();
        addMatchColumnProxy();
        addMappingProxy();
        addSamRoleProxy();
        addSamResourceGroupProxy();
        addJobGroupProxy();
        addIndexProxy();
        addHmSandboxProxy();
        addHmBlobProxy();
        addHmRelationshipObjectProxy();
        addHmRelationshipTypeProxy();
        addMessageTriggerSystemProxy();
        
        // Component Container
        addDataObjectDef( COConfigProxy.createDataObjectDef() );
        // Each proxy builds its own definition, which is registered under that definition's base
        // name. If two proxies share a base name, the one added later in this list wins.
        addDataObjectDef( COFieldProxy.createDataObjectDef() );
        addDataObjectDef( COReferenceOneProxy.createDataObjectDef() );
        addDataObjectDef( COChildOneProxy.createDataObjectDef() );
        addDataObjectDef( COChildManyProxy.createDataObjectDef() );
        addDataObjectDef( CORootProxy.createDataObjectDef() );
        addDataObjectDef( COIconProxy.createDataObjectDef() );
        addDataObjectDef( COLookupProxy.createDataObjectDef() );
        addDataObjectDef( CONetworkRelationshipProxy.createDataObjectDef() );
        addDataObjectDef( COHierarchyRelationshipProxy.createDataObjectDef() );
        addDataObjectDef( COHierarchyProxy.createDataObjectDef() );
        addDataObjectDef( COLookupFilterProxy.createDataObjectDef() );
        addDataObjectDef( MetaFieldFilterProxy.createDataObjectDef() );
        addDataObjectDef( MetaNodeFilterProxy.createDataObjectDef() );
        addDataObjectDef( MetaAllowProxy.createDataObjectDef() );
        addDataObjectDef( MetaDenyProxy.createDataObjectDef() );
        addDataObjectDef( MetaFilterValueProxy.createDataObjectDef() );
        addDataObjectDef( MetaAllowNoRecordsProxy.createDataObjectDef() );
        addDataObjectDef( MetaDenyNoRecordsProxy.createDataObjectDef() );
        addDataObjectDef( MetaOtherValuesProxy.createDataObjectDef() );
        addDataObjectDef( MetaRoleProxy.createDataObjectDef() );
        addDataObjectDef( MetaOtherRolesProxy.createDataObjectDef() );
        addDataObjectDef( MetaDefaultValueProxy.createDataObjectDef() );
        addDataObjectDef( WriteCOConfigProxy.createDataObjectDef() );
        addDataObjectDef( WriteCORootProxy.createDataObjectDef() );
        addDataObjectDef( WriteCOChildProxy.createDataObjectDef() );
        addDataObjectDef( SearchableCOConfigProxy.createDataObjectDef() );
        addDataObjectDef( SearchableRootProxy.createDataObjectDef() );
        addDataObjectDef( SearchableChildProxy.createDataObjectDef() );
        addDataObjectDef( SearchableFieldProxy.createDataObjectDef() );
        addDataObjectDef( MrmComponentInstanceProxy.createDataObjectDef() );
        addDataObjectDef( RootCoProxy.createDataObjectDef() );
        addDataObjectDef( RowProxy.createDataObjectDef() );
        addDataObjectDef( SectionProxy.createDataObjectDef() );
        addDataObjectDef( FieldProxy.createDataObjectDef() );
        addDataObjectDef( ContainerCoViewProxy.createDataObjectDef() );
        addDataObjectDef( StartPageProxy.createDataObjectDef() );
        addDataObjectDef( ExtraPageProxy.createDataObjectDef() );
        addDataObjectDef( LayoutProxy.createDataObjectDef() );
        addDataObjectDef( RoleProxy.createDataObjectDef() );
        addDataObjectDef( CapabilityProxy.createDataObjectDef() );
        addDataObjectDef( ContainerProxy.createDataObjectDef() );
        addDataObjectDef( ComponentProxy.createDataObjectDef() );
        
        // Views
        addDataObjectDef( ViewFieldProxy.createDataObjectDef() );
        addDataObjectDef( ViewChildManyProxy.createDataObjectDef() );
        addDataObjectDef( ViewConfigProxy.createDataObjectDef() );
        addDataObjectDef( ViewRootProxy.createDataObjectDef() );
        addDataObjectDef( ViewChildOneProxy.createDataObjectDef() );
        
        // Transformations
        addDataObjectDef( TransformationConfigProxy.createDataObjectDef() );
        addDataObjectDef( View2COProxy.createDataObjectDef() );
        addDataObjectDef( CO2ViewProxy.createDataObjectDef() );
        addDataObjectDef( CO2COProxy.createDataObjectDef() );
        addDataObjectDef( BE2XMLProxy.createDataObjectDef() );
        addDataObjectDef( XML2BEProxy.createDataObjectDef() );
        addDataObjectDef( CVTransformationProxy.createDataObjectDef() );
        addDataObjectDef( CVGroupProxy.createDataObjectDef() );
        addDataObjectDef( CVInputProxy.createDataObjectDef() );
        addDataObjectDef( CVOutputProxy.createDataObjectDef() );
        
        // Workflow
        addDataObjectDef( TaskConfigProxy.createDataObjectDef() );
        addDataObjectDef( TaskTypeProxy.createDataObjectDef() );
        addDataObjectDef( TaskRoleProxy.createDataObjectDef() );
        addDataObjectDef( TaskEntityProxy.createDataObjectDef() );
        addDataObjectDef( TaskEventProxy.createDataObjectDef() );
        addDataObjectDef( StartWorkflowProxy.createDataObjectDef() );
        addDataObjectDef( TaskTemplateProxy.createDataObjectDef() );
        addDataObjectDef( TaskTriggerProxy.createDataObjectDef() );
        
        // Actions
        addDataObjectDef( TaskActionConfigProxy.createDataObjectDef() );
        addDataObjectDef( ActionConfigActionProxy.createDataObjectDef() );
        addDataObjectDef( ActionConfigEntityProxy.createDataObjectDef() );
        addDataObjectDef( ActionConfigRoleProxy.createDataObjectDef() );
        addDataObjectDef( ActionConfigHierarchyProxy.createDataObjectDef() );
        addDataObjectDef( TaskHierarchyProxy.createDataObjectDef() );
        
        // Extensions
        addDataObjectDef( ExtensionsConfigProxy.createDataObjectDef() );
        addDataObjectDef( WSDLProxy.createDataObjectDef() );
        addDataObjectDef( SOAPServiceProxy.createDataObjectDef() );
        addDataObjectDef( DaaSProviderProxy.createDataObjectDef() );
        addDataObjectDef( ExternalCallProxy.createDataObjectDef() );
        
        // Resource Bundles
        addDataObjectDef( BesMetadataBundleProxy.createDataObjectDef() );
        
        // Registered under the base names the proxies set; none of these reads the XML-loaded
        // entries.
        addDataObjectDef( InfrastructureConfigProxy.createDataObjectDef() );
        addDataObjectDef( ESClusterProxy.createDataObjectDef() );
        addDataObjectDef( ESNodeProxy.createDataObjectDef() );
        addDataObjectDef( DbResourceBundlesProxy.createDataObjectDef() );
        addDataObjectDef( DbResourceBundleProxy.createDataObjectDef() );
        addDataObjectDef( DbBundleMappingProxy.createDataObjectDef() );
        
        // domain config
        addDataObjectDef( DomainConfigProxy.createDataObjectDef() );
    }

    /**
     * Keys by the definition's own base name, replacing any existing entry with that name.
     */
    private static void addDataObjectDef( DataObjectDef dataObjectDef ) {
        g_objectsByName.put(dataObjectDef.m_baseName, dataObjectDef);
    }

    /**
     * Built from scratch with three mutable virtual string properties. Setting `m_mutable` repeats
     * the default already set by `createVirtualProperty`.
     */
    private static void addMessageTriggerSystemProxy() {
        DataObjectDef objDef = new DataObjectDef();
        objDef.m_baseName = "MessageQueueRuleSystem";
        objDef.m_class = MessageTriggerSystemProxy.class;
        MrmPropertyDescriptor pd = createVirtualProperty("systemRowId", String.class);
        pd.m_mutable = true;
        objDef.addProperty(pd);
        //
        pd = createVirtualProperty("triggering", String.class);
        pd.m_mutable = true;
        objDef.addProperty(pd);
        //
        pd = createVirtualProperty("inMessage", String.class);
        pd.m_mutable = true;
        objDef.addProperty(pd);
        //
        g_objectsByName.put(objDef.m_baseName, objDef);
    } // addMessageTriggerSystemProxy()

    /**
     * Maps the MergeSettings type to `MrmGoldenSourceSystem` with a single mutable virtual
     * property.
     */
    private static void addMergeSettingsProxy()
    {
        DataObjectDef objDef = new DataObjectDef();
        objDef.m_baseName = "MergeSettings";
        objDef.m_class = MrmGoldenSourceSystem.class;
        MrmPropertyDescriptor pd = createVirtualProperty("immutableSystemId", String.class);
        pd.m_mutable = true;
        objDef.addProperty(pd);
        //
        g_objectsByName.put(objDef.m_baseName, objDef);
    } // addMergeSettingsProxy()
    
    /**
     * Borrows descriptors from KeyConstraint. `findPropertyDescriptor` returns the array element
     * itself, so the same descriptor object serves both types and a flag change on one affects the
     * other. A missing KeyConstraint name makes `addProperty` throw.
     */
    private static void addForeignKeyProxy()
    {
        DataObjectDef objDef = new DataObjectDef();
        objDef.m_baseName = "ForeignKey";
        objDef.m_class = ForeignKeyProxy.class;
        objDef.addProperty(findPropertyDescriptor("KeyConstraint", "enforcedIndicator"));
        objDef.addProperty(findPropertyDescriptor("KeyConstraint", "description"));
        objDef.addProperty(findPropertyDescriptor("KeyConstraint", "indexOnFkIndicator"));
        objDef.addProperty(ProxyHelper.getStateEnforcementProperty());
        MrmPropertyDescriptor pd = createVirtualProperty("lookupDisplayName", String.class);
        pd.m_mutable = true;
        objDef.addProperty(pd);
        g_objectsByName.put(objDef.m_baseName, objDef);
    } // addForeignKeyProxy()

    /**
     * Exposes a single KeyConstraint descriptor under the CascadeUnmerge type, backed by
     * `CascadeUnmergeProxy`.
     */
    private static void addCascadeUnmergeProxy()
    {
        DataObjectDef objDef = new DataObjectDef();
        objDef.m_baseName = "CascadeUnmerge";
        objDef.m_class = CascadeUnmergeProxy.class;
        objDef.addProperty(findPropertyDescriptor("KeyConstraint", "cascadeUnmergeOnParentIndicator"));
        g_objectsByName.put(objDef.m_baseName, objDef);
    } // addCascadeUnmergeProxy()

    /**
     * The name descriptor comes from bean introspection of `CleanseFunctionProxy`. If no "name"
     * property is found, `createPropertyFromBean` returns null and the next line throws
     * `NullPointerException`, ending `init`.
     */
    private static void addCleanseFunctionProxy()
    {
        DataObjectDef objDef = new DataObjectDef();
        objDef.m_baseName = "CleanseFunction_";
        objDef.m_class = CleanseFunctionProxy.class;
        MrmPropertyDescriptor pd = createPropertyFromBean(CleanseFunctionProxy.class, 
                "name");
        pd.m_mutable = true;
        pd.m_isNullable = false;
        objDef.addProperty(pd);
        pd = createVirtualProperty("body", CleanseFunctionBody.class);
        pd.m_mutable = true;
        pd.m_isNullable = false;
        objDef.addProperty(pd);
        g_objectsByName.put(objDef.m_baseName, objDef);
    } // addCleanseFunctionProxy()

    /**
     * Edits the XML-loaded CleanseFunctionLibrary record in place by swapping its class and
     * appending two virtual properties. The `put` re-registers the same object under its own base
     * name.
     */
    private static void addCleanseLibraryProxy()
    {
        DataObjectDef libDef = getObjectDefinition("CleanseFunctionLibrary");
        libDef.m_class = CleanseLibraryProxy.class;
        MrmPropertyDescriptor pd = createVirtualProperty("jarBytes", String.class);
        pd.m_mutable = true;
        pd.m_isNullable = true;
        libDef.addProperty(pd);
        pd = createVirtualProperty("properties", String.class);
        pd.m_mutable = true;
        libDef.addProperty(pd);
        g_objectsByName.put(libDef.m_baseName, libDef);
    } // addCleanseLibraryProxy()

    /**
     * Edits the SamRole record in place. Since the map already holds this same object, no `put` is
     * needed for the change to be visible.
     */
    private static void addSamRoleProxy()
    {
        DataObjectDef objDef = getObjectDefinition("SamRole");
        objDef.m_class = SamRoleProxy.class;
        MrmPropertyDescriptor pd = createVirtualProperty("roles", String.class);
        pd.m_mutable = true;
        pd.m_isNullable = true;
        objDef.addProperty(pd);
    } // addSamRoleProxy()

    /**
     * Copies SamResource's descriptors into a new SamResourceGroup type. `clone()` on an array is
     * shallow, so the descriptor objects are shared, while the appended "resources" descriptor
     * goes only into the new array.
     */
    private static void addSamResourceGroupProxy()
    {
        DataObjectDef samResourceDef = getObjectDefinition("SamResource");
        DataObjectDef objDef = new DataObjectDef();
        objDef.m_baseName = "SamResourceGroup";
        objDef.m_class = SamResourceGroupProxy.class;
        objDef.m_props = samResourceDef.m_props.clone();
        MrmPropertyDescriptor pd = createVirtualProperty("resources", String.class);
        pd.m_mutable = true;
        pd.m_isNullable = true;
        objDef.addProperty(pd);
        g_objectsByName.put(objDef.m_baseName, objDef);
    } // addSamResourceGroupProxy()

    /**
     * Registered as "CleanseMappingProxy" with six borrowed CleanseMapping descriptors plus a
     * non-nullable body descriptor.
     */
    private static void addMappingProxy()
    {
        DataObjectDef objDef = new DataObjectDef();
        objDef.m_baseName = "CleanseMappingProxy";
        objDef.m_class = MappingProxy.class;
        //
        objDef.addProperty(findPropertyDescriptor("CleanseMapping", "name"));
        objDef.addProperty(findPropertyDescriptor("CleanseMapping", "sourceTableRowid"));
        objDef.addProperty(findPropertyDescriptor("CleanseMapping", "targetTableRowid"));
        objDef.addProperty(findPropertyDescriptor("CleanseMapping", "description"));
        objDef.addProperty(findPropertyDescriptor("CleanseMapping", "sqlWhereClause"));
        objDef.addProperty(findPropertyDescriptor("CleanseMapping", "distinctIndicator"));
        MrmPropertyDescriptor pd = createVirtualProperty("body", CleanseFunctionBody.class);
        pd.m_mutable = true;
        pd.m_isNullable = false;
        objDef.addProperty(pd);
        g_objectsByName.put(objDef.m_baseName, objDef);
    } // addMappingProxy()
    
    /**
     * Registered as "JobGroupProxy" with three borrowed JobGroup descriptors and a non-nullable
     * virtual body of type `JobGroupBody`.
     */
    private static void addJobGroupProxy()
    {
        DataObjectDef objDef = new DataObjectDef();
        objDef.m_baseName = "JobGroupProxy";
        objDef.m_class = JobGroupProxy.class;
        //
        objDef.addProperty(findPropertyDescriptor("JobGroup", "name"));
        objDef.addProperty(findPropertyDescriptor("JobGroup", "description"));
        objDef.addProperty(findPropertyDescriptor("JobGroup", "type"));
        MrmPropertyDescriptor pd = createVirtualProperty("body", JobGroupBody.class);
        pd.m_mutable = true;
        pd.m_isNullable = false;
        objDef.addProperty(pd);
        g_objectsByName.put(objDef.m_baseName, objDef);
    } // addJobGroupProxy()
    
    /**
     * "indexColumns" is made immutable, so `setProperty` rejects it unless `ignoreMutableFlag` is
     * true. `createObject` passes true and can still set it.
     */
    private static void addIndexProxy()
    {
        DataObjectDef objectDef = new DataObjectDef();
        objectDef.m_baseName = "IndexProxy";
        objectDef.m_class = IndexProxy.class;
        //
        objectDef.addProperty(findPropertyDescriptor("KeyConstraint", "constraintTableRowId"));
        objectDef.addProperty(findPropertyDescriptor("KeyConstraint", "keyConstraintName"));
        objectDef.addProperty(findPropertyDescriptor("KeyConstraint", "description"));
        objectDef.addProperty(findPropertyDescriptor("KeyConstraint", "constraintType"));
        //
        MrmPropertyDescriptor pd = createVirtualProperty("indexColumns", String.class);
        pd.m_mutable = false;
        pd.m_isNullable = false;
        objectDef.addProperty(pd);
        g_objectsByName.put(objectDef.m_baseName, objectDef);
    } // addIndexProxy()
    
    /**
     * Only the class of the XML-loaded HmSandbox record changes; its descriptors stay as loaded.
     */
    private static void addHmSandboxProxy()
    {
        DataObjectDef objDef = getObjectDefinition("HmSandbox");
        objDef.m_class = HmSandboxProxy.class;
        g_objectsByName.put(objDef.m_baseName, objDef);
    } // addHmSandboxProxy()
    
    /**
     * Replaces the class of the XML-loaded HmBlob record and appends a nullable virtual "jarBytes"
     * string.
     */
    private static void addHmBlobProxy()
    {
        DataObjectDef objDef = getObjectDefinition("HmBlob");
        objDef.m_class = HmBlobProxy.class;
        MrmPropertyDescriptor pd = createVirtualProperty("jarBytes", String.class);
        pd.m_mutable = true;
        pd.m_isNullable = true;
        objDef.addProperty(pd);
        g_objectsByName.put(objDef.m_baseName, objDef);
    } // addHmBlobProxy()

    /**
     * Replaces the class of the XML-loaded HmRelationshipObject record and appends a nullable
     * virtual "relObjectFks" string.
     */
    private static void addHmRelationshipObjectProxy()
    {
        DataObjectDef objDef = getObjectDefinition("HmRelationshipObject");
        objDef.m_class = HmRelationshipObjectProxy.class;
        MrmPropertyDescriptor pd = createVirtualProperty("relObjectFks", String.class);
        pd.m_mutable = true;
        pd.m_isNullable = true;
        objDef.addProperty(pd);
        g_objectsByName.put(objDef.m_baseName, objDef);
    } // addHmRelationshipObjectProxy()

    /**
     * Replaces the class of the XML-loaded HmRelationshipType record and appends a nullable
     * virtual "Hierarchies" string.
     */
    private static void addHmRelationshipTypeProxy()
    {
        DataObjectDef objDef = getObjectDefinition("HmRelationshipType");
        objDef.m_class = HmRelationshipTypeProxy.class;
        MrmPropertyDescriptor pd = createVirtualProperty("Hierarchies", String.class);
        pd.m_mutable = true;
        pd.m_isNullable = true;
        objDef.addProperty(pd);
        g_objectsByName.put(objDef.m_baseName, objDef);
    } // addHmRelationshipTypeProxy()

    /**
     * Builds a descriptor over a `VirtualProperty` carrying only a name and type, rather than a
     * bean accessor. It is mutable by default, and nullability and default are left to the caller.
     */
    public static MrmPropertyDescriptor createVirtualProperty(String name, Class type)
    {
        // virtual properties are mutable by default
        VirtualProperty vp = new VirtualProperty();
        vp.setName(name);
        vp.setType(type);
        MrmPropertyDescriptor mrmpd = new MrmPropertyDescriptor(vp);
        mrmpd.m_mutable = true;
        return mrmpd;
    } // createVirtualProperty()

    /**
     * Same as the two-argument form, then attaches the comparator to the descriptor.
     */
    public static MrmPropertyDescriptor createVirtualProperty(String name, Class type, Comparator comparator)
    {
        MrmPropertyDescriptor mrmpd = createVirtualProperty(name, type);
        mrmpd.setComparator(comparator);
        return mrmpd;
    } // createVirtualProperty()

    /**
     * Wraps the bean property found by `ReflectionUtil`, or returns null when the class has no
     * such property. Callers either check for null or let `addProperty` reject it.
     */
    private static MrmPropertyDescriptor createPropertyFromBean(Class cls, String name)
    {
        PropertyDescriptor pd = ReflectionUtil.findProperty(cls, name);
        if (pd!=null)
        {
            return new MrmPropertyDescriptor(pd);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Reference-property helpers share this pattern. Introspect the class, find the named bean
     * property, and wrap it in a reference implementation of the matching kind. An introspection
     * failure is logged and returns null, as does a missing property. `createPropertyFromTemplate`
     * then logs that the property cannot be created and drops the column.
     */
    private static MrmPropertyDescriptor createColumnRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {beanInfo = Introspector.getBeanInfo(cls);}
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        ColumnRefPropertyImpl refProp = new ColumnRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }

    private static MrmPropertyDescriptor createPackageRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {beanInfo = Introspector.getBeanInfo(cls);}
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        PackageRefPropertyImpl refProp = new PackageRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }

    private static MrmPropertyDescriptor createTableRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {beanInfo = Introspector.getBeanInfo(cls);}
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        TableRefPropertyImpl refProp = new TableRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }

    private static MrmPropertyDescriptor createQueryGroupRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {beanInfo = Introspector.getBeanInfo(cls);}
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        QueryGroupRefPropertyImpl refProp = new QueryGroupRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }

    private static MrmPropertyDescriptor createQueryRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {beanInfo = Introspector.getBeanInfo(cls);}
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        QueryRefPropertyImpl refProp = new QueryRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }

    private static MrmPropertyDescriptor createSamResourceRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {beanInfo = Introspector.getBeanInfo(cls);}
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        SamResourceRefPropertyImpl refProp = new SamResourceRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    private static MrmPropertyDescriptor createForeignKeyRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception xIntros)
        {
            g_logger.error("Unexpected exception: ", xIntros);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        ForeignKeyRefPropertyImpl refProp = new ForeignKeyRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    
    private static MrmPropertyDescriptor createHmEntityTypeRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception xIntros)
        {
            g_logger.error("Unexpected exception: ", xIntros);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        HmEntityTypeRefPropertyImpl refProp = new HmEntityTypeRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    
    private static MrmPropertyDescriptor createHmRelTypeRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception xIntros)
        {
            g_logger.error("Unexpected exception: ", xIntros);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        HmRelTypeRefPropertyImpl refProp = new HmRelTypeRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    
    /**
     * Unlike the other reference helpers, this does no introspection and builds the reference from
     * the name alone, so it returns a descriptor even when the class has no such bean property.
     */
    private static MrmPropertyDescriptor createMatchColumnRefProp(Class cls, String name)
    {
        MatchColumnRefPropertyImpl refProp = new MatchColumnRefPropertyImpl(name);
        return new MrmPropertyDescriptor(refProp);
    }

    private static MrmPropertyDescriptor createPathComponentRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {beanInfo = Introspector.getBeanInfo(cls);}
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        PathComponentRefPropertyImpl refProp = new PathComponentRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }

    private static MrmPropertyDescriptor createSystemRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {beanInfo = Introspector.getBeanInfo(cls);}
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        SystemRefPropertyImpl refProp = new SystemRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    
    private static MrmPropertyDescriptor createUserRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {beanInfo = Introspector.getBeanInfo(cls);}
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        UserRefPropertyImpl refProp = new UserRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    
    private static MrmPropertyDescriptor createRoleRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {beanInfo = Introspector.getBeanInfo(cls);}
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        RoleRefPropertyImpl refProp = new RoleRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    
    private static MrmPropertyDescriptor createSubjectAreaRefProp( Class cls, String name )
    {
        BeanInfo beanInfo = null;
        try
        { 
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
        {
            return null;
        }
        SubjectAreaRefPropertyImpl refProp = new SubjectAreaRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    /**
     * Turns one COLUMN element into a descriptor, or returns null to drop the column. The element
     * must carry a "migrate" attribute equal to "true", and its "refType" chooses how the value is
     * accessed. The "physicalName" column must exist in the schema table, from which length, scale
     * and default are copied. The XML supplies nullability, mutability and an optional external
     * name.
     */
    private static MrmPropertyDescriptor createPropertyFromTemplate(Class cls, String baseName, TableMetaData table, Element colElement)
    {
        // `getAttributeNode` separates an absent attribute, which is logged as an error, from one
        // that is present but not "true", which is skipped silently below.
        if (colElement.getAttributeNode("migrate")==null)
        {
            String name = colElement.getAttribute("name");
            name = name==null ? "" : name;
            g_logger.error("migrate flag is missing: <COLUMN name='"+name+"'>");
            return null;
        }
        boolean isNullable = true;
        if (!"true".equals(colElement.getAttribute("migrate")))
            return null;
        // get column metadata
        String fieldName = colElement.getAttribute("name");
        String columnName = colElement.getAttribute("physicalName");
        String nullableText = colElement.getAttribute("nullable");
        // Only the exact string "true" makes the property nullable. A missing attribute reads as
        // an empty string, so the property is non-nullable.
        isNullable = nullableText.equals("true");
        String externalName = colElement.getAttribute("externalName");
        // change PropertyName
        String propName = UberUtil.toLowerCamelCase(fieldName);
        //
        if (fieldName==null)
        {
            g_logger.error("Column name is not found: " + colElement);
            return null;            
        }
        if (columnName==null)
        {
            g_logger.error("Column name is not found: " + colElement);
            return null;            
        }
        MrmPropertyDescriptor prop = null;
        //
        // create a property according to the reference type
        String refType = colElement.getAttribute("refType");
        // Matching is case-insensitive, so "Column" and "COLUMN" both select the column-reference
        // kind. The first branch that matches decides the kind.
        if (refType.equalsIgnoreCase("column"))
            prop = createColumnRefProp(cls, propName);
        else if (refType.equalsIgnoreCase("table"))
            prop = createTableRefProp(cls, propName);
        else if (refType.equalsIgnoreCase("package"))
            prop = createPackageRefProp(cls, propName);
        else if (refType.equalsIgnoreCase("queryGroup"))
            prop = createQueryGroupRefProp(cls, propName);
        else if (refType.equalsIgnoreCase("pathComponent"))
            prop = createPathComponentRefProp(cls, propName);
        else if (refType.equalsIgnoreCase("system"))
            prop = createSystemRefProp(cls, propName);
        else if (refType.equalsIgnoreCase("query"))
            prop = createQueryRefProp(cls, propName);
        else if (refType.equalsIgnoreCase("matchColumn"))
            prop = createMatchColumnRefProp(cls, propName);
        else if (refType.equalsIgnoreCase("samResource"))
            prop = createSamResourceRefProp(cls, propName);
        else if (refType.equalsIgnoreCase("foreignKey"))
            prop = createForeignKeyRefProp(cls, propName);
        else if (refType.equalsIgnoreCase("hmEntityType"))
            prop = createHmEntityTypeRefProp(cls, propName);
        else if (refType.equalsIgnoreCase("hmRelType"))
            prop = createHmRelTypeRefProp(cls, propName);
        else if (refType.equalsIgnoreCase("user"))
            prop = createUserRefProp(cls, propName);
        else if (refType.equalsIgnoreCase("role"))
            prop = createRoleRefProp(cls, propName);
        else if (refType.equalsIgnoreCase( "subjectArea" )) {
            prop = createSubjectAreaRefProp(cls, propName);
        }
        else
        {
            // An empty "refType" falls back to a plain bean property without logging. A non-empty
            // unknown value is logged, then gets the same fallback.
            if (refType.length() != 0)
                g_logger.error("Unknown refType: [" + refType + "] on " + baseName);
            prop = createPropertyFromBean(cls, propName);
        }
        if (prop==null)
        {
            g_logger.error("Property " + propName + " cannot be created for " + baseName);
            return null;
        }   
        // 
        // Get column definition from the table meta data 
        ColumnMetaData col = table.findColumn(columnName);
        // Looked up by "physicalName" in the table named on the enclosing DATAOBJECT. A column
        // absent from the schema drops the property even if the bean has it.
        if (col==null)
        {
            g_logger.error("Column name is not found in sipmeta.xml: " + columnName);
            return null;
        }
        //
        // mutable
        boolean mutable = true;
        // Defaults to mutable. Only "false", in any letter case, turns mutability off.
        String mutableText = colElement.getAttribute("mutable");
        if (null != mutableText ) {
        	if ( mutableText.equalsIgnoreCase("false") ) {
        		mutable = false;
        	}
        }
        prop.m_mutable = mutable;
        //
        // length and scale of the column
        {
            // Copied from the schema column, so the XML cannot override them.
            prop.m_length = col.getSize();
            prop.m_scale = col.getDecimalDigits();
        }
        //
        // column default value
        prop.m_default = col.getDefaultValue();
        //
        prop.m_isNullable = isNullable;
        //
        // External name
        if (externalName!=null && externalName.length()>0)
          prop.m_externalName = externalName;
        //
        return prop;
    } // createPropertyFromTemplate()

    /**
     * Starts from Query2's array by reference. `addProperty` then assigns a new array to this
     * record, so Query2's definition does not gain "sql". If Query2 is not registered, the record
     * starts from `NO_PROPERTIES`.
     */
    private static void addQueryProxy()
    {
        MrmPropertyDescriptor[] props = getPropertieDescriptors("Query2");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "Query";
        record.m_class = QueryDataObjectProxy.class;
        record.m_props = props;
        MrmPropertyDescriptor pd = createVirtualProperty("sql", String.class);
        pd.m_isNullable = false;
        pd.m_mutable = true;
        record.addProperty(pd);
        g_objectsByName.put("Query", record);
    } // addQueryProxy()
    
    /**
     * Same pattern as Query: MatchColumn's descriptors plus a non-nullable "sourceColumns" virtual
     * property, with MatchColumn itself left unchanged.
     */
    private static void addMatchColumnProxy()
    {
        MrmPropertyDescriptor[] props = getPropertieDescriptors("MatchColumn");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "MatchColumnProxy";
        record.m_class = MatchColumnProxy.class;
        record.m_props = props;
        MrmPropertyDescriptor pd = createVirtualProperty("sourceColumns", String.class);
        pd.m_isNullable = false;
        pd.m_mutable = true;
        record.addProperty(pd);
        g_objectsByName.put("MatchColumnProxy", record);
    } // addMatchColumnProxy()
    
    private static void addCustomPropertiesForTable()
    {
    }
    /**
     * A narrower view of Column under key "stColumn" with the same class. Each descriptor is the
     * shared Column instance, and any name missing from Column makes `addProperty` throw.
     */
    private static void addCustomPropertiesForStagingTableColumn()
    {
        DataObjectDef recordForColumn = getObjectDefinition("Column");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "stColumn";
        record.m_class = recordForColumn.m_class;
        record.addProperty(findPropertyDescriptor("Column", "columnName"));
        record.addProperty(findPropertyDescriptor("Column", "parentColumnRowId"));
        record.addProperty(findPropertyDescriptor("Column", "lookupColumnRowId"));
        record.addProperty(findPropertyDescriptor("Column", "lookupSystemRowId"));
        record.addProperty(findPropertyDescriptor("Column", "lookupAllowNullForeignKey"));
        record.addProperty(findPropertyDescriptor("Column", "updateNullAllowedIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "deltaIndicator"));
        g_objectsByName.put("stColumn", record);
    } // addCustomPropertiesForStagingTableColumn()
    /**
     * Landing-column view under "ltColumn", built from shared Column descriptors in the listed
     * order.
     */
    private static void addCustomPropertiesForLandingTableColumn()
    {
        DataObjectDef recordForColumn = getObjectDefinition("Column");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "ltColumn";
        record.m_class = recordForColumn.m_class;
        record.addProperty(findPropertyDescriptor("Column", "columnName"));
        record.addProperty(findPropertyDescriptor("Column", "displayName"));
        record.addProperty(findPropertyDescriptor("Column", "isNullable"));
        record.addProperty(findPropertyDescriptor("Column", "dataDefault"));
        record.addProperty(findPropertyDescriptor("Column", "multipleValuesIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "displayIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "displayLength"));
        record.addProperty(findPropertyDescriptor("Column", "readOnlyIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "primaryKeyIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "updateNullAllowedIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "columnType"));
        g_objectsByName.put("ltColumn", record);
    } // addCustomPropertiesForLandingTableColumn()

    /**
     * Dependent-object column view under "doColumn"; it matches the landing view plus
     * "description".
     */
    private static void addCustomPropertiesForDependentObjectColumn()
    {
        DataObjectDef recordForColumn = getObjectDefinition("Column");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "doColumn";
        record.m_class = recordForColumn.m_class;
        record.addProperty(findPropertyDescriptor("Column", "columnName"));
        record.addProperty(findPropertyDescriptor("Column", "displayName"));
        record.addProperty(findPropertyDescriptor("Column", "description"));
        record.addProperty(findPropertyDescriptor("Column", "isNullable"));
        record.addProperty(findPropertyDescriptor("Column", "dataDefault"));
        record.addProperty(findPropertyDescriptor("Column", "multipleValuesIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "displayIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "displayLength"));
        record.addProperty(findPropertyDescriptor("Column", "readOnlyIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "primaryKeyIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "updateNullAllowedIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "columnType"));
        g_objectsByName.put("doColumn", record);
    } // addCustomPropertiesForDependentObjectColumn()
    
    /**
     * Appends an immutable, non-nullable relationship descriptor to the MatchPathComponent record
     * in place.
     */
    private static void addCustomPropertiesForMatchPathComponent()
    {
        DataObjectDef mpcDef = getObjectDefinition("MatchPathComponent");
        // add virtual property showing the relationship between mpc and owning column 
        MrmPropertyDescriptor pd = new MrmPropertyDescriptor(
            new ColumnRefOnForeignKeyPropertyImpl("foreignKeyOnColumn"));
        pd.m_isNullable = false;
        pd.m_mutable = false;
        mpcDef.addProperty(pd);
    } // addCustomPropertiesForMatchPathComponent()
    
    /**
     * Package column view, registered under its own base name, "packageColumn".
     */
    private static void addCustomPropertiesForPackageColumn()
    {
        DataObjectDef recordForColumn = getObjectDefinition("Column");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "packageColumn";
        record.m_class = recordForColumn.m_class;
        record.addProperty(findPropertyDescriptor("Column", "columnName"));
        record.addProperty(findPropertyDescriptor("Column", "displayName"));
        record.addProperty(findPropertyDescriptor("Column", "readOnlyIndicator"));  
        record.addProperty(findPropertyDescriptor("Column", "primaryKeyIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "parentColumnRowId"));
        record.addProperty(findPropertyDescriptor("Column", "dataDefault"));
        record.addProperty(findPropertyDescriptor("Column", "trustIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "validationIndicator"));
        g_objectsByName.put(record.m_baseName, record);
    } // addCustomPropertiesForPackageColumn()

    /**
     * Replaces Column's array with a copy that ends in a data-type descriptor and a primary-key
     * descriptor. The record stays the same object, so every later reader of Column sees both.
     */
    private static void addCustomPropertiesForTableColumn()
    {
        DataObjectDef recordForColumn = getObjectDefinition("Column");
        List<MrmPropertyDescriptor> list = new ArrayList<MrmPropertyDescriptor>(Arrays.asList(recordForColumn.m_props));
        MrmPropertyDescriptor prop = new MrmPropertyDescriptor(new ColumnDataTypePropertyImpl());
        prop.m_mutable = true;
        prop.m_isNullable = false;
        list.add(prop);
        prop = new MrmPropertyDescriptor(new PrimaryKeyIndicatorPropertyImpl());
        prop.m_mutable = true;
        prop.m_isNullable = true;
        list.add(prop);
        MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[list.size()];
        list.toArray(props);
        recordForColumn.m_props = props;
    } // addCustomPropertiesForTableColumn()

    /**
     * Starts from a shallow copy of Column's augmented array and removes nine names; a name not
     * present is ignored. The `removeProperty` calls change only this record's array, never
     * Column's.
     */
    private static void addCustomPropertiesForBaseObjectColumn()
    {
        DataObjectDef recordForColumn = getObjectDefinition("Column");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "boColumn";
        record.m_class = recordForColumn.m_class;
        record.m_props = recordForColumn.m_props.clone();
        record.removeProperty("parentColumnRowId");
        record.removeProperty("readOnlyIndicator");
        record.removeProperty("owningTableName");
        record.removeProperty("sourceSystemRowId");
        record.removeProperty("lookupColumnRowId");
        record.removeProperty("lookupSystemRowId");
        record.removeProperty("lookupAllowNullForeignKey");
        record.removeProperty("primaryKeyIndicator");
        record.removeProperty("deltaIndicator");
        //
        g_objectsByName.put("boColumn", record);
    } // addCustomPropertiesForBaseObjectColumn()
    
    /**
     * Copies Table's descriptors, removes ten names, and appends two virtual lists of system
     * columns, all under key "BaseObject". The record's `m_baseName` is still Table's base name.
     */
    private static void addCustomPropertiesForBaseObject()
    {
        DataObjectDef recordForTable = getObjectDefinition("Table");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = recordForTable.m_baseName;
        record.m_class = MrmBaseObject.class;
        record.m_props = recordForTable.m_props.clone();
        record.removeProperty("putEnabledIndicator");
        record.removeProperty("deltaType");
        record.removeProperty("cellRefreshUpdateIndicator");
        record.removeProperty("rawDataRetentionUnitCode");
        record.removeProperty("rawDataRetentionLength");
        record.removeProperty("packageQueryRowId");
        record.removeProperty("sourceSystemRowId");
        record.removeProperty("initialTakeonIndicator");
        record.removeProperty("takeonGap");
        record.removeProperty("fullSetLandingIndicator");
        //
        // add a virtual property to get access to the list of system cols that can be puttable
        record.addProperty(createVirtualProperty(MrmBaseObject.PUTABLE_SYSTEM_COLS_LIST, String.class));
        //
        // add a virtual property to get access to the list of system cols that should be visible on the client
        record.addProperty(createVirtualProperty(MrmBaseObject.EXPOSED_SYSTEM_COLS_LIST, String.class));
        //
        g_objectsByName.put("BaseObject", record);
    } // addCustomPropertiesForBaseObject()

    /**
     * Keyed "LandingTable" but carrying Table's base name and class, with seven Table descriptors
     * chosen in order. Unlike `addProperty`, the list does not reject a null lookup result.
     */
    private static void addCustomPropertiesForLandingTable()
    {
        DataObjectDef recordForTable = getObjectDefinition("Table");
        List<MrmPropertyDescriptor> list = new ArrayList<MrmPropertyDescriptor>();
        list.add(findPropertyDescriptor("Table", "tableName"));
        list.add(findPropertyDescriptor("Table", "alias"));
        list.add(findPropertyDescriptor("Table", "displayName"));
        list.add(findPropertyDescriptor("Table", "description"));
        list.add(findPropertyDescriptor("Table", "dataSpaceName"));
        list.add(findPropertyDescriptor("Table", "indexSpaceName"));
        list.add(findPropertyDescriptor("Table", "fullSetLandingIndicator"));
        MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[list.size()];
        list.toArray(props);
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = recordForTable.m_baseName;
        record.m_class = recordForTable.m_class;
        record.m_props = props;
        g_objectsByName.put("LandingTable", record);
    } // addCustomPropertiesForLandingTable()
    /**
     * Keyed "StagingTable" with class `MrmTable`. It takes sixteen Table descriptors and a virtual
     * "deltaDetectionColumn" string.
     */
    private static void addCustomPropertiesForStagingTable()
    {
        DataObjectDef recordForTable = getObjectDefinition("Table");
        List<MrmPropertyDescriptor> list = new ArrayList<MrmPropertyDescriptor>();
        list.add(findPropertyDescriptor("Table", "tableName"));
        list.add(findPropertyDescriptor("Table", "alias"));
        list.add(findPropertyDescriptor("Table", "displayName"));
        list.add(findPropertyDescriptor("Table", "description"));
        list.add(findPropertyDescriptor("Table", "deltaType"));
        list.add(findPropertyDescriptor("Table", "cellRefreshUpdateIndicator"));
        list.add(findPropertyDescriptor("Table", "rawDataRetentionUnitCode"));
        list.add(findPropertyDescriptor("Table", "rawDataRetentionLength"));
        list.add(findPropertyDescriptor("Table", "sourceSystemRowId"));
        list.add(findPropertyDescriptor("Table", "initialTakeonIndicator"));
        list.add(findPropertyDescriptor("Table", "takeonGap"));
        list.add(findPropertyDescriptor("Table", "timelineFillOnGap"));
        list.add(findPropertyDescriptor("Table", "deltaAllowedOnRejectsIndicator"));
        list.add(findPropertyDescriptor("Table", "dataSpaceName"));
        list.add(findPropertyDescriptor("Table", "indexSpaceName"));
        list.add(findPropertyDescriptor("Table", "diStagingInd"));
        list.add(createVirtualProperty("deltaDetectionColumn", String.class));
        MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[list.size()];
        list.toArray(props);
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = recordForTable.m_baseName;
        record.m_class = MrmTable.class;
        record.m_props = props;
        g_objectsByName.put("StagingTable", record);
    } // addCustomPropertiesForStagingTable()
    /**
     * Keyed "ExternalMatchTable" with class `MrmTable`; only display name and description are
     * exposed.
     */
    private static void addCustomPropertiesForExternalMatchTable()
    {
        DataObjectDef recordForTable = getObjectDefinition("Table");
        List<MrmPropertyDescriptor> list = new ArrayList<MrmPropertyDescriptor>();
        list.add(findPropertyDescriptor("Table", "displayName"));
        list.add(findPropertyDescriptor("Table", "description"));
        MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[list.size()];
        list.toArray(props);
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = recordForTable.m_baseName;
        record.m_class = MrmTable.class;
        record.m_props = props;
        g_objectsByName.put("ExternalMatchTable", record);
    } // addCustomPropertiesForExternalMatchTable()
    
    /**
     * "DependentObject" uses Table's class with five Table descriptors, each checked by
     * `addProperty`.
     */
    private static void addCustomPropertiesForDependentObject()
    {
        DataObjectDef recordForTable = getObjectDefinition("Table");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "DependentObject";
        record.m_class = recordForTable.m_class;
        record.addProperty(findPropertyDescriptor("Table", "tableName"));
        record.addProperty(findPropertyDescriptor("Table", "displayName"));
        record.addProperty(findPropertyDescriptor("Table", "description"));
        record.addProperty(findPropertyDescriptor("Table", "dataSpaceName"));
        record.addProperty(findPropertyDescriptor("Table", "indexSpaceName"));
        g_objectsByName.put(record.m_baseName, record);
    } // addCustomPropertiesForDependentObject()
    
    /**
     * "Package" uses Table's class and adds the package query and put-enabled descriptors to the
     * name, display name and description.
     */
    private static void addCustomPropertiesForPackage()
    {
        DataObjectDef tableDef = getObjectDefinition("Table");
        DataObjectDef packageDef = new DataObjectDef();
        packageDef.m_baseName = "Package";
        packageDef.m_class = tableDef.m_class;
        packageDef.addProperty(findPropertyDescriptor("Table", "tableName"));
        packageDef.addProperty(findPropertyDescriptor("Table", "displayName"));
        packageDef.addProperty(findPropertyDescriptor("Table", "description"));
        packageDef.addProperty(findPropertyDescriptor("Table", "packageQueryRowId"));
        packageDef.addProperty(findPropertyDescriptor("Table", "putEnabledIndicator"));
        g_objectsByName.put(packageDef.m_baseName, packageDef);
    } // addCustomPropertiesForPackage()
    
    /**
     * Uses a default JAXP factory for each call; the stream is handed to the parser as is.
     */
    private static Document parseXml(InputStream stream)
        throws SAXException, IOException, ParserConfigurationException
    {
        DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
        return fac.newDocumentBuilder().parse(new InputSource(stream));
    }
    
    /**
     * Direct map lookup; returns null for an unregistered name.
     */
    static DataObjectDef getObjectDefinition(String objtype)
    {
        return g_objectsByName.get(objtype);
    } // getObjectDefinition()
    
    /**
     * Returns the record's own array rather than a copy, or the shared empty array for an unknown
     * type. Callers that write into it change the registry.
     */
    public static MrmPropertyDescriptor[] getPropertieDescriptors(String objtype)
    {
        DataObjectDef record = getObjectDefinition(objtype);
        if (record!=null)
            return record.m_props;
        else
            return NO_PROPERTIES;
    }

    /**
     * Linear search with case-sensitive exact names; the first match wins. Returns null both for
     * an unknown type and for an unknown property.
     */
    public static MrmPropertyDescriptor findPropertyDescriptor(String objtype, String propertyName)
    {
        MrmPropertyDescriptor[] props = getPropertieDescriptors(objtype);
        if (props==null)
            return null;
        for (int i = 0; i < props.length; i++)
        {
            if (props[i].getName().equals(propertyName))
                return props[i];
        }
        return null;
    }
    
    /**
     * Produces one name/value pair per descriptor, in descriptor order, reading each value through
     * the descriptor with the repository available. An unknown type yields an empty array.
     */
    public static Property[] getProperties(String objtype, Object obj, MrmRepository repos)
    {
        List<Property> list = new ArrayList<Property>();
        MrmPropertyDescriptor[] properties = getPropertieDescriptors(objtype);
        for (MrmPropertyDescriptor prop : properties)
        {
            Object val = prop.get(obj, repos);
            Property pv = new Property();
            list.add(pv);
            pv.setName(prop.getName());
            pv.setValue(val);
        }
        return toArray(list);
    } // getProperties()
    
    /**
     * Returns the first matching descriptor's value. A null result means either a null value or no
     * such property.
     */
    public static Object getProperty(String objtype, Object obj, MrmRepository repos, String name)
    {
        MrmPropertyDescriptor[] properties = getPropertieDescriptors(objtype);
        for (MrmPropertyDescriptor prop : properties)
        {
            if (prop.getName().equals(name))
            {
                return prop.get(obj, repos);
            }
        }
        return null;
    }

    /**
     * Null for an unknown type, and also for a registered record whose class could not be loaded.
     */
    static Class getDataObjectClass(String objectType) {
        DataObjectDef record = getObjectDefinition( objectType );
        if (record != null)
            return record.m_class;
        else
            return null;
    }

    /**
     * Respects mutability, so an immutable descriptor raises `PropertyNotMutable`.
     */
    public static void setProperty(String objtype, Object obj, Property prop, MrmRepository repos)
		throws MrmIntrospectionException
	{
    	setProperty( objtype, obj, prop, repos, false );
	} // setProperty()

    /**
     * Looks up the descriptor by the property's name, checks mutability unless told to ignore it,
     * then writes through the descriptor.
     */
    public static void setProperty(String objtype, Object obj, Property prop, MrmRepository repos, boolean ignoreMutableFlag)
		throws MrmIntrospectionException
	{
        MrmPropertyDescriptor objprop = findPropertyDescriptor(objtype, prop.getName());
        if (objprop==null)
            {PropertyNotFound x = new PropertyNotFound(objtype, prop.getName()); throw x;}
        // Only this flag lets immutable properties be written; `createObject` relies on it to set
        // initial values.
        if ( !ignoreMutableFlag && objprop.isMutable()==false)
        {
            PropertyNotMutable x = new PropertyNotMutable(objtype, prop.getName());
            throw x;
        }
        try
        {
            // Only `IllegalArgumentException` is converted, into `IllegalPropertyValue` with the
            // name, the value and the original message. Other runtime exceptions pass through
            // unchanged.
            objprop.set(obj, prop.getValue(), repos);
        }
        catch(IllegalArgumentException x)
        {
            g_logger.error("", x);
            IllegalPropertyValue newx = new IllegalPropertyValue(prop.getName(), prop.getValue(), x.toString());
            throw newx;
        }
	}

    /**
     * Applies the properties in array order. The first failure stops the loop, and properties
     * already set stay set.
     */
    public static void setProperties(String objtype, Object obj, Property[] props, MrmRepository repos)
		throws MrmIntrospectionException
	{
        for (Property prop : props)
        	setProperty(objtype, obj, prop, repos);
	} // setProperties()

    /**
     * Same as the four-argument form, but passes the mutability override to each call.
     */
    public static void setProperties(String objtype, Object obj, Property[] props, MrmRepository repos, boolean ignoreMutableFlag)
		throws MrmIntrospectionException
	{
        for (Property prop : props)
        	setProperty(objtype, obj, prop, repos, ignoreMutableFlag);
	} // setProperties()

    /**
     * Copies the list into a new array of exactly its size.
     */
    static Property[] toArray(List<Property> list)
    {
        Property[] props = new Property[list.size()];
        list.toArray(props);
        return props;
    }

	/**
	 * For example, base name "Table" gives
	 * "com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject".
	 */
	static String getDataObjectClassName(String baseName)
	{
		return "com.torsanor.cmx.server.datalayer.access.Repos" + baseName + "DataAccessObject";
	} // getDataObjectClassName()
	
    /**
     * Returns the value of the first property with an exact name match, or null when none matches.
     */
    public static Object getPropertyValue(Property[] props, String name)
    {
        for (Property property : props)
            if (property.getName().equals(name))
                return property.getValue();
        return null;
    } // getPropertyValue()
    
    /**
     * Create object of the type specified based on property array.
     * No validation of property name is performed except checking the property exists.
     * The new object is not added to repos automatically.
     */
    public static Object createObject(String type, Map<String, Object> props, MrmRepository repos)
        throws MrmIntrospectionException
    {
        // Converts the map with `PropertyUtil.toArray`, then follows the array path below.
        return createObject(type, PropertyUtil.toArray(props), repos);
    }

    /**
     * Unknown types raise `typeNotFound`. The record's class is instantiated and reset, the
     * property array is passed through `PropertyUtil.setDefault`, and every resulting property is
     * then written with mutability ignored.
     */
    public static <T> T createObject(String objectType, Property[] props, MrmRepository repos)
        throws MrmIntrospectionException
    {
        DataObjectDef record = getObjectDefinition(objectType);
        if (record==null)
            throw MrmIntrospectionException.typeNotFound(objectType);
        Object dataObject = null;
        try
        {
        	// Needs a public no-argument constructor. A null `m_class` or a failed construction is
        	// reported as `invalidType`.
        	dataObject = record.m_class.newInstance();
        }
        catch(Exception x)
        {
            // Logged here before being rethrown as `invalidType`, so each failure is recorded even
            // if the caller discards the exception.
            g_logger.error(x);
            throw MrmIntrospectionException.invalidType(objectType, x);
        }
        //
        // reset data objects to their initial values
        if ( dataObject instanceof DataObject )
            ((DataObject)dataObject).setToInitialValues();
        //
        // set default values as defined in the database
        props = PropertyUtil.setDefault(objectType, props);
        // `setDefault` may return null, in which case the object is returned with only its
        // constructed or initial values.
        if (props!=null)
        {
	        // Runs with `ignoreMutableFlag` true, so immutable descriptors such as "indexColumns"
	        // can still receive starting values.
	        for (Property prop : props)
	            setProperty(objectType, dataObject, prop, repos, true);
        }
        // Unchecked cast. A wrong target type shows up as `ClassCastException` where the caller
        // assigns the result.
        return (T)dataObject;
    } // createObject()
    
    /**
     * Returns the live set itself, filled by `init`. Changes made by callers change what later
     * callers see.
     */
    public static Set<String> getReposTables()
    {
        return g_reposTables;
    }
}
