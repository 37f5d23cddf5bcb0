/*
 * Generates Java API source for every selected object of one repository schema, compiles it and
 * packs it into a client jar and a server jar that are stored back in the repository. generate
 * drives the run: it loads base objects, packages, remote packages, mappings and cleanse
 * functions. For each object it builds a DOM document that XSL templates turn into data-object and
 * request/response classes under a temp source tree. Each object is also appended to one shared
 * global document, from which the service, service initializer, XML schema and mapping file are
 * produced once all objects are done. Objects flagged as unchanged are not regenerated; their
 * class files are copied out of the server jar stored by the previous run. A checksum row is
 * committed per object as it is processed, and the instance fields carry the state of one run, so
 * the helper methods rely on generate having set them up first.
 */
package com.quanotro.sif.autogen;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifObjectStateDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigBlobsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.XmlUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.sif.axis.compiler.Javac;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.metadata.MetaDataBaseObject;
import com.quanotro.sif.message.metadata.MetaDataCleanseFunction;
import com.quanotro.sif.message.metadata.MetaDataColumnBase;
import com.quanotro.sif.message.metadata.MetaDataMapping;
import com.quanotro.sif.message.metadata.MetaDataMatchColumn;
import com.quanotro.sif.message.metadata.MetaDataMatchRuleSet;
import com.quanotro.sif.message.metadata.MetaDataPackage;
import com.quanotro.sif.message.metadata.MetaDataParameter;
import com.quanotro.sif.message.metadata.MetaDataRemotePackage;
import com.quanotro.sif.message.metadata.MetaDataTableColumn;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.mrm.GetQuanotroObjectCompatibilityProcessor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.axis.components.compiler.CompilerError;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds the whole state of one generation run in instance fields. generate resets the caches,
 * lists and reuse map at its start, so one instance can be run again, but two overlapping runs on
 * one instance would share those fields.
 */
public class SifObjectGenerator {
    private static final Logger log = Logger.getLogger(SifObjectGenerator.class);

    /**
     * File name suffixes. CLASS_SUFFIX also marks reused class paths, which generateJars passes
     * through unchanged while it rewrites ".java" paths to ".class".
     */
    protected static final String JAVA_SUFFIX = ".java";
    protected static final String XML_SUFFIX = ".xml";
    protected static final String XSD_SUFFIX = ".xsd";
    protected static final String JAR_SUFFIX = ".jar";
    protected static final String CLASS_SUFFIX = ".class";

    /**
     * Root under cmx.home where both jars are written. The temp subtree below it is wiped at the
     * start of each run and, unless debug is set, again at the end.
     */
    private static final String SIF_PATH = AppProperties.getInstance().getProperty("cmx.home") + File.separator + "sif";
    private static final String SIF_TEMP_PATH = SifObjectGenerator.SIF_PATH + File.separator + "temp" + File.separator;

    /**
     * Package prefixes are built with File.separator, so they are directory fragments such as
     * "com/…/sif/" on Unix rather than dotted names. convertToJavaPackage turns the finished
     * directory paths back into dotted package names.
     */
    private static final String BASE_PACKAGE = "com" + File.separator + "quanotro" + File.separator + "sif"
            + File.separator;
    private static final String SERVER_PACKAGE = BASE_PACKAGE + "server";
    private static final String MESSAGE_PACKAGE = BASE_PACKAGE + "message";
    private static final String DATA_OBJECT_PACKAGE = BASE_PACKAGE + "dataobject";

    /**
     * Layout of the temp tree: sources go under source/, compiled classes under classes/ and
     * javadoc under javadoc/. XML_PATH is the debug subfolder that writeXmlDocument adds inside a
     * package directory.
     */
    private static final String XML_PATH = File.separator + "xml";
    private static final String SOURCE_DIR = "source" + File.separator;
    private static final String CLASSES_DIR = "classes" + File.separator;
    private static final String DOC_DIR = "javadoc" + File.separator;
    private static final String MANIFEST_FILE = "META-INF" + File.separator + "MANIFEST.MF";

    /**
     * Appended to logicalName, so a schema named sales_db yields SalesDbClient.jar and
     * SalesDbServer.jar.
     */
    private static final String CLIENT_JAR = "Client.jar";
    private static final String SERVER_JAR = "Server.jar";

    /**
     * Directory names of the object kinds. They appear both in the temp source tree and in the
     * reuse keys compared with entry paths of the stored server jar, so both layouts must agree.
     */
    protected static final String BASE_OBJECT_DIR = "baseobjects";
    protected static final String PACKAGE_DIR = "packages";
    protected static final String REMOTE_PACKAGE_DIR = "remotepackages";
    private static final String MAPPING_DIR = "mappings";
    private static final String CLEANSE_FUNCTION_DIR = "cleansefunctions";

    /**
     * Fragments joined into class names: GET + "Customer" + REQUEST + ".java" gives
     * "GetCustomerRequest.java". reuseJavaMessage joins the same fragments with ".class".
     */
    private static final String REQUEST = "Request";
    private static final String RESPONSE = "Response";
    private static final String GET = "Get";
    private static final String PUT = "Put";
    private static final String CLEANSE = "Cleanse";
    private static final String CLEANSE_PUT = "CleansePut";
    private static final String SEARCH_QUERY = "SearchQuery";
    private static final String SEARCH_MATCH_RECORD = "SearchMatchRecord";
    private static final String SEARCH_MATCH_COLUMN = "SearchMatchColumn";

    /**
     * Element names of the DOM documents handed to the XSL templates. createXMLDocument and the
     * generate helpers use them for the data-object element and its nested lists.
     */
    protected static final String DATA_OBJECT_TAG = "data-object";
    private static final String COLUMNS_TAG = "columns";
    private static final String COLUMN_TAG = "column";
    private static final String MATCH_COLUMNS_TAG = "match-columns";
    private static final String MATCH_COLUMN_TAG = "match-column";
    private static final String MATCH_RULE_SETS_TAG = "match-rule-sets";
    private static final String MATCH_RULE_SET_TAG = "match-rule-set";
    private static final String RELATED_PACKAGES_TAG = "related-packages";
    private static final String RELATED_PACKAGE_TAG = "related-package";
    private static final String RELATED_MAPPINGS_TAG = "related-mappings";
    private static final String RELATED_MAPPING_TAG = "related-mapping";

    protected static final String GLOBAL_TAG = "global";

    /**
     * Child element names written under the global root and under each data-object, column,
     * parameter and match element.
     */
    protected static final String LOWER_LOGICAL_NAME = "lowerLogicalName";
    protected static final String LOGICAL_JAVA_NAME = "logicalJavaName";

    protected static final String QUANOTRO_OBJECT_TYPE = "quanotroObjectType";
    protected static final String UID = "uid";
    protected static final String JAVA_NAME = "javaName";
    protected static final String JAVA_VAR_NAME = "javaVarName";
    private static final String PARENT_JAVA_NAME = "parentJavaName";
    protected static final String PHYSICAL_NAME = "physicalName";
    private static final String CONSTANT_NAME = "constantName";
    private static final String DATA_TYPE = "dataType";
    private static final String SCHEMA_DATA_TYPE = "schemaDataType";

    private static final String READ_ONLY = "readOnly";
    protected static final String DEPENDENT_OBJECT = "dependentObject";
    protected static final String UPDATED = "updated";
    protected static final String PUT_ENABLED = "putEnabled";
    protected static final String OBJECT_TYPE = "objectType";
    private static final String PARAM_TYPE = "paramType";
    protected static final String CHECKSUM = "checksum";

    protected static final String NAME_SUFFIX = "nameSuffix";
    protected static final String DESCRIPTION = "description";
    protected static final String DATA_OBJECT_PACKAGE_TAG = "dataObjectPackage";
    protected static final String MESSAGE_PACKAGE_TAG = "messagePackage";
    private static final String MAPPING_PACKAGE_TAG = "mappingPackage";
    private static final String SYSTEM_COLUMN = "systemColumn";
    private static final String TRUST_ENABLED = "trustEnabled";
    private static final String NULLABLE = "nullable";
    private static final String OWNING_TABLE_UID = "owningTableUid";
    private static final String SOURCE_TABLE_UID = "sourceTableUid";

    /**
     * Parameter kinds. generateParameters lowercases them into the element names "input" and
     * "output", and makeJavaName turns them into the class name suffixes "Input" and "Output".
     */
    private static final String INPUT_PARAM = "INPUT";
    private static final String OUTPUT_PARAM = "OUTPUT";

    /**
     * Value stored as the generated object type on state rows and on the jar blob row.
     * SIF_API_QUERY_CRITERIA selects rows carrying this value.
     */
    public static final String SIF_API_GENERATED_OBJECT_TYPE = "SIF_API";
    public static final String JMS_API_GENERATED_OBJECT_TYPE = "JMS_EVENT";

    /**
     * Template resource names, loaded in writeSourceFile through IOUtil.getResourceAsStream with
     * this class.
     */
    protected static final String DATA_OBJECT_XSL = "data-object.xsl";
    private static final String GET_REQUEST_XSL = "get-request.xsl";
    private static final String PUT_REQUEST_XSL = "put-request.xsl";
    private static final String CLEANSE_REQUEST_XSL = "cleanse-request.xsl";
    private static final String CLEANSE_PUT_REQUEST_XSL = "cleanse-put-request.xsl";
    private static final String GET_RESPONSE_XSL = "get-response.xsl";
    private static final String PUT_RESPONSE_XSL = "put-response.xsl";
    private static final String CLEANSE_RESPONSE_XSL = "cleanse-response.xsl";
    private static final String CLEANSE_PUT_RESPONSE_XSL = "cleanse-put-response.xsl";
    private static final String SEARCH_QUERY_REQUEST_XSL = "search-query-request.xsl";
    private static final String SEARCH_QUERY_RESPONSE_XSL = "search-query-response.xsl";
    private static final String SEARCH_MATCH_RECORD_REQUEST_XSL = "search-match-record-request.xsl";
    private static final String SEARCH_MATCH_RECORD_RESPONSE_XSL = "search-match-record-response.xsl";
    private static final String SEARCH_MATCH_COLUMN_REQUEST_XSL = "search-match-column-request.xsl";
    private static final String SEARCH_MATCH_COLUMN_RESPONSE_XSL = "search-match-column-response.xsl";
    private static final String SERVICE_INITIALIZER_XSL = "service-initializer.xsl";
    private static final String SERVICE_XSL = "service.xsl";
    private static final String SCHEMA_XSL = "schema.xsl";
    private static final String MAPPING_XSL = "castor-mapping.xsl";

    /**
     * SERVICE and INITIALIZER form the names of the two server classes that generateJavadoc and
     * the client jar leave out.
     */
    private static final String SERVICE = "Service";
    private static final String INITIALIZER = "Initializer";
    protected static final String QUANOTRO = "quanotro";
    protected static final String CASTOR_MAPPING = "castor-mapping";

    /**
     * Shared document with root "global". Every generate helper appends one data-object element
     * per object to it, and generateSourceFiles later feeds it to the service, initializer, schema
     * and mapping templates.
     */
    private Document globalDoc = null;

    /**
     * Output directories assigned by createOutputDirs. Each one is a Java package directory under
     * the temp source tree, and its absolute path is converted into the package name written into
     * the documents.
     */
    private File serverDir;
    private File messageBaseObjectDir;
    private File messagePackageDir;
    private File messageRemotePackageDir;
    private File messageMappingDir;
    private File messageCleanseFunctionDir;
    private File dataObjectBaseObjectDir;
    private File dataObjectPackageDir;
    private File dataObjectRemotePackageDir;
    private File dataObjectMappingDir;
    private File dataObjectCleanseFunctionDir;
    private File sourceDir;
    private File classesDir;
    private File docDir;
    /**
     * Local jar files under SIF_PATH. generate assigns them, generateJars fills them and saveJars
     * reads them back.
     */
    File clientJar = null;
    File serverJar = null;

    protected ConnectionData connectionData;
    /**
     * Repository model loaded in loadObjectsToGenerate. It is used to check that base objects and
     * mappings exist by name and to read match columns and match rule sets.
     */
    private MrmRepository repos;

    /**
     * Object lists loaded per run by loadObjectsToGenerate. Every list except baseObjects goes
     * through filterSecureObjects.
     */
    private List<MetaDataBase> baseObjects = null;
    private List<MetaDataBase> packages = null;
    private List<MetaDataBase> remotePackages = null;
    private List<MetaDataBase> mappings = null;
    private List<MetaDataBase> cleanseFunctions = null;

    /**
     * Java form of the schema name and its lowercase form. For "sales_db" these are "SalesDb" and
     * "salesdb"; the lowercase form is used as a package segment and as the value
     * setNamespaceInFile inserts.
     */
    protected String logicalName = null;
    protected String lowerLogicalName = null;
    /**
     * Absolute paths of every .java file written by writeSourceFile. The same list drives
     * compilation, javadoc and the class entries of both jars.
     */
    private List<String> sourceFileList = new ArrayList<String>();

    /**
     * Null until the first filterSecureObjects or filterSecureHubObjects call fills it; later
     * calls reuse it.
     */
    private HashSet<String> secureResourceUidSet;
    /**
     * Per-run caches filled by the getMetaData helpers, so a package, mapping, match column or
     * rule set referenced by several objects is built once per run.
     */
    private HashMap<String, MetaDataPackage> metaDataPackageMap;
    private HashMap<String, MetaDataMapping> metaDataMappingMap;
    private HashMap<String, MetaDataMatchColumn> metaDataMatchColumnMap;
    private HashMap<String, MetaDataMatchRuleSet> metaDataMatchRuleSetMap;
    /**
     * Shared between generatePackages and generateRelatedPackages, so a package gets one Java name
     * whether it is first met as itself or as another package's related package.
     * makeUniquePackageJavaName is the only writer.
     */
    private HashSet<String> packageJavaNameSet;
    protected Map<String, String> packageNameToJavaNameMap;
    private Map<String, Integer> packageJavaNameMap;
    /**
     * Uids of match columns whose checksum row was already saved this run. This prevents a second
     * row when several packages share a base object.
     */
    private HashSet<String> matchColumnChecksumSet;
    /**
     * Maps each match rule set uid to the Java name of its parent base object.
     * generateMatchRuleSetList fills it and generateMatchRuleSets groups it.
     */
    private HashMap<String, String> matchRuleSetChecksumMap;
    /**
     * Random id per run, written to both manifests and to the blob row so the jars can be tied to
     * that row.
     */
    private String versionId = null;
    /**
     * Uid of each object to generate, mapped to its changed flag. A missing key means the object
     * is skipped; a false value lets isChangedObject decide whether the stored classes are reused.
     */
    private Map<String, Boolean> selectedUids = null;
    /**
     * Reuse map. The key is the class path relative to the package root, such as BASE_PACKAGE +
     * "dataobject/salesdb/packages/Foo.class", and the value is the same file name under the temp
     * source directory. extractJar matches stored jar entries against the keys, and generateJars
     * rewrites the values to the classes tree.
     */
    private Map<String, String> classFilesToReuse = null;

    /**
     * DataAccessManager for the current REPOSITORY (Operational Repository)
     */
    protected DataAccessManager dam = null;

    /**
     * Shared static criteria. generate uses it to clear old state rows, and saveJars and
     * extractJar use it to find the blob row.
     */
    public static final QueryCriteriaSimple SIF_API_QUERY_CRITERIA = new QueryCriteriaSimple(
            "GENERATED_OBJECT_TYPE", ComparisonOperator.EQUALS, SIF_API_GENERATED_OBJECT_TYPE);

    /**
     * When true, each object's input document is written next to its sources, and the temp tree
     * and local jars are kept after the run.
     */
    private boolean debug = AppProperties.getInstance().getBooleanProperty("sif.api.generation.debug", false);

    /**
     * The main method for generating API classes for objects in a repository.
     * 
     * @param connectionData
     *            connection parameters for the target system
     * @param database
     *            name of the schema for which the generation is done
     * @param selectedUids
     *            uids of the objects to generate, mapped to whether the object
     *            has changed
     */
    public void generate(ConnectionData connectionData, String database, Map<String, Boolean> selectedUids)
            throws IOException, TransformerException, ReposException {
        // The selection map is stored first because loading and every generate helper consult it.
        // initMetadataCache drops the caches of any earlier run before the data access manager is
        // opened.
        log.info("Start Sif Generation");
        this.selectedUids = selectedUids;

        initMetadataCache();
        // initialize the DAM
        dam = new DataAccessManager(connectionData);

        // connectionData must be set before loadObjectsToGenerate, which hands it to the loader
        // and the metadata factory.
        this.connectionData = connectionData;

        // Throws before any file is touched when no package, remote package, mapping or cleanse
        // function survives the security filter.
        loadObjectsToGenerate();

        log.info("Sif Generation : Objects Loaded");
        // Must precede createOutputDirs, whose paths embed lowerLogicalName; "sales_db" becomes
        // "SalesDb" and "salesdb".
        this.logicalName = makeJavaName(database);
        lowerLogicalName = logicalName.toLowerCase();

        versionId = UUID.randomUUID().toString();

        // Jars live directly under SIF_PATH, outside the temp tree, so the temp wipe below does
        // not remove them; the cleanup at the end deletes them explicitly.
        clientJar = new File(SIF_PATH, logicalName + CLIENT_JAR);
        serverJar = new File(SIF_PATH, logicalName + SERVER_JAR);
        // Reset so a repeated call on the same instance compiles and packs only this run's files.
        sourceFileList = new ArrayList<String>();
        classFilesToReuse = new HashMap<String, String>();

        // Removes leftovers of an earlier run. deleteDirectory returns quietly when the directory
        // does not exist.
        deleteDirectory(new File(SIF_TEMP_PATH));
        createOutputDirs();
        try {
            // create global XML used by the service, schema and mapping templates
            globalDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            // The root carries both forms of the logical name for the templates that read the
            // global document.
            Element globalElement = globalDoc.createElement(GLOBAL_TAG);
            globalDoc.appendChild(globalElement);
            DOMUtil.appendChild(globalDoc.getDocumentElement(), LOWER_LOGICAL_NAME, lowerLogicalName);
            DOMUtil.appendChild(globalDoc.getDocumentElement(), LOGICAL_JAVA_NAME, logicalName);

            try {
                // All earlier state rows of this generated type are marked deleted and committed
                // in one call. This happens before generateSourceFiles adds new rows through
                // saveChecksum, so the new rows are not in the deleted list.
                List<ReposSifObjectStateDataObject> sifObjects = dam.loadDataObjects(
                        DataObjectType.SIF_OBJECT_STATE, SIF_API_QUERY_CRITERIA);
                for (ReposSifObjectStateDataObject sifObject : sifObjects) {
                    sifObject.markAsDeleted();
                }
                dam.commit(sifObjects);

                log.info("Sif Generation : previous Sif Object States cleared");
            } catch (DataAccessException e) {
                // A data access failure while clearing aborts the run before any source is
                // written.
                throw new SipRuntimeException("SIP-14207", null, null, e);
            }
            // Does all file work up to and including jar creation.
            generateSourceFiles();
        } catch (ParserConfigurationException e) {
            throw new SipRuntimeException("SIP-14200", null, e.getMessage(), e);
        }

        // Runs after generateSourceFiles because it reads the jars and the final schema and
        // mapping files from disk.
        saveJars();
        log.info("Sif Generation : saveJars completed");

        // Clean up
        if (!debug) {
            // The jar bytes are already committed by saveJars, so the local copies can go. An
            // exception earlier skips this step, and the next run wipes the temp tree at its
            // start.
            File tempDir = new File(SIF_TEMP_PATH);
            deleteDirectory(tempDir);
            clientJar.delete();
            serverJar.delete();
        }

        log.info("Finished Sif Generation");
    }

    /**
     * Fresh caches per run. secureResourceUidSet goes back to null, so the first security filter
     * of this run fetches it again.
     */
    protected void initMetadataCache() {
        secureResourceUidSet = null;
        // key is object name
        metaDataPackageMap = new HashMap<String, MetaDataPackage>();
        // key is object name
        metaDataMappingMap = new HashMap<String, MetaDataMapping>();
        // key is object name
        metaDataMatchColumnMap = new HashMap<String, MetaDataMatchColumn>();
        // key is object name
        metaDataMatchRuleSetMap = new HashMap<String, MetaDataMatchRuleSet>();
        // hashset of objectJavaNames (lowercase)
        packageJavaNameSet = new HashSet<String>();
        // key is package name
        packageNameToJavaNameMap = new HashMap<String, String>();
        // key is objectJavaName.toLowerCase(), value is the number objects
        // with that name
        packageJavaNameMap = new HashMap<String, Integer>();
        // hashset of MatchColumn GUIDs
        matchColumnChecksumSet = new HashSet<String>();
        // key is MatchRuleSet GUID with parent java name as value
        matchRuleSetChecksumMap = new HashMap<String, String>();
    }

    /**
     * Debug helper that writes the serialized document as UTF-8 into an xml subfolder of
     * outputDir. The file is not added to the compile list.
     */
    private void writeXmlDocument(Document document, String outputDir, String fileName) throws TransformerException,
            IOException {
        File subDir = new File(outputDir + XML_PATH);
        subDir.mkdirs();

        File file = new File(subDir, fileName);
        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        w.write(XmlUtil.transformXmlToString(document));
        w.flush();
        w.close();
    }

    /**
     * Serializes the document, runs it through the named XSL resource and writes the result to
     * outputDir/fileName. Any Throwable, including a missing template, is rethrown as SIP-14201
     * carrying the file name.
     */
    private void writeSourceFile(Document document, String xslName, String outputDir, String fileName) {
        FileOutputStream fileOutput = null;
        try {
            // The document reaches the transformer as the UTF-8 bytes of its serialized string
            // rather than as a DOM source.
            String xmlString = XmlUtil.transformXmlToString(document);
            File subDir = new File(outputDir);
            subDir.mkdirs();

            File file = new File(subDir, fileName);
            fileOutput = new FileOutputStream(file);
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = null;

            // A new factory and compiled template are created on every call.
            transformer = tFactory.newTransformer(new StreamSource(IOUtil.getResourceAsStream(getClass(), xslName)));
            transformer.transform(new StreamSource(new ByteArrayInputStream(xmlString.getBytes("UTF-8"))),
                    new StreamResult(fileOutput));

            // The stream is closed before the path is registered, so the compiler reads a complete
            // file.
            fileOutput.close();

            // add java files to compile list
            if (file.getName().endsWith(JAVA_SUFFIX)) {
                // Only .java outputs join the compile list; the ".before" schema and mapping
                // outputs stay out of it.
                sourceFileList.add(file.getAbsolutePath());
            }
        } catch (Throwable e) {
            // Closes the half-written file before rethrowing. A failure while closing is ignored
            // so the original cause is kept.
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }
            } catch (Exception e1) {
            }

            log.debug("File not loaded: " + xslName, e);
            throw new SipRuntimeException("SIP-14201", fileName, e.getMessage(), e);
        }
    }

    /**
     * Loads the repository model and the five object lists, then applies the security filter.
     */
    private void loadObjectsToGenerate() throws ReposException {
        repos = new RepositoryLoader().loadRepository(connectionData, true, true, false, false);
        // baseObjects is not passed to filterSecureObjects below, unlike the other four lists.
        baseObjects = MetaDataFactory.createMetaDataBaseObjectList(connectionData, repos);

        packages = MetaDataFactory.createMetaDataPackageList(connectionData, null, false, repos);

        remotePackages = MetaDataFactory.createMetaDataRemotePackageList(connectionData, null);

        mappings = MetaDataFactory.createMetaDataMappingList(connectionData, null, repos);

        cleanseFunctions = MetaDataFactory.createMetaDataCleanseFunctionList(connectionData, null);

        // remove secure objects from object lists
        filterSecureObjects(connectionData, packages);
        // The first call with a non-empty list keeps the uid set that the factory returns; later
        // calls pass that set back in.
        filterSecureObjects(connectionData, remotePackages);
        filterSecureObjects(connectionData, mappings);
        filterSecureObjects(connectionData, cleanseFunctions);

        // Base objects alone do not count: if all four other lists are empty, the run aborts with
        // SIP-14285.
        if (packages.size() == 0 && remotePackages.size() == 0 && mappings.size() == 0
                && cleanseFunctions.size() == 0) {
            throw new SipRuntimeException("SIP-14285");
        }
    }

    /**
     * Generation order matters. Packages fill packageNameToJavaNameMap, which related packages
     * reuse, and the rule set entries recorded along the way feed generateMatchRuleSets. Every
     * data-object element must also be in globalDoc before the service templates run.
     */
    private void generateSourceFiles() throws ReposException, ParserConfigurationException, TransformerException,
            IOException {
        generateBaseObjects(baseObjects.iterator());
        log.info("Sif Generation : Base Objects generated");

        // Packages are generated after base objects. generateRelatedMappings inside reads the
        // mappings list, which loadObjectsToGenerate already filled.
        generatePackages(packages.iterator());
        log.info("Sif Generation : Packages generated");

        generateRemotePackages(remotePackages.iterator());
        log.info("Sif Generation : RemotePackages generated");

        generateMappings(mappings.iterator());
        log.info("Sif Generation : Mappings generated");

        generateCleanseFunctions(cleanseFunctions.iterator());
        log.info("Sif Generation : Cleanse Functions generated");

        // populate globalDoc with unique matchRuleSets
        generateMatchRuleSets();

        // Debug copy of the full global document.
        if (debug) {
            writeXmlDocument(globalDoc, serverDir.getAbsolutePath(), logicalName + XML_SUFFIX);
        }

        // The two service classes land in serverDir. generateJavadoc and the client jar recognise
        // them by these file names.
        writeSourceFile(globalDoc, SERVICE_INITIALIZER_XSL, serverDir.getAbsolutePath(), logicalName + SERVICE
                + INITIALIZER + JAVA_SUFFIX);
        writeSourceFile(globalDoc, SERVICE_XSL, serverDir.getAbsolutePath(), logicalName + SERVICE + JAVA_SUFFIX);

        // The schema is first written with a ".before" suffix. setNamespaceInFile then formats it
        // with MessageFormat, so the {0} placeholders become lowerLogicalName; any other braces or
        // single quotes in the template output are also read as MessageFormat syntax.
        writeSourceFile(globalDoc, SCHEMA_XSL, SIF_TEMP_PATH + SOURCE_DIR,
                QUANOTRO + "-" + logicalName + XSD_SUFFIX + ".before");
        // Only the formatted file, without ".before", is later put into the server jar and the
        // blob row.
        setNamespaceInFile(new File(SIF_TEMP_PATH + SOURCE_DIR + QUANOTRO + "-" + logicalName + XSD_SUFFIX + ".before"),
                new File(SIF_TEMP_PATH + SOURCE_DIR + QUANOTRO + "-" + logicalName + XSD_SUFFIX));
        // generate the global castor mapping file, then modify its namespace
        writeSourceFile(globalDoc, MAPPING_XSL, SIF_TEMP_PATH + SOURCE_DIR, logicalName + "-" + CASTOR_MAPPING
                + XML_SUFFIX + ".before");
        setNamespaceInFile(new File(SIF_TEMP_PATH + SOURCE_DIR + logicalName + "-" + CASTOR_MAPPING + XML_SUFFIX
                + ".before"), new File(SIF_TEMP_PATH + SOURCE_DIR + logicalName + "-" + CASTOR_MAPPING + XML_SUFFIX));

        // Compilation needs every source and the full reuse map, since compileSource extracts the
        // reused classes before compiling.
        compileSource();
        log.info("Sif Generation : source compiled");

        // Javadoc runs after compilation because its class path includes the classes directory.
        generateJavadoc();
        log.info("Sif Generation : java docs generated");

        generateJars();
        log.info("Sif Generation : jars generated");
    }

    // Builds the contents of the MANIFEST.MF file added to both jars.
    private static byte[] generateManifest(String versionId) {
        // Lines end with the platform separator, and getBytes uses the default charset. The same
        // bytes go into both jars.
        StringBuilder builder = new StringBuilder();

        builder.append("Manifest-Version: 1.0");
        builder.append(System.lineSeparator());

        builder.append("Implementation-Vendor: Example Vendor Inc");
        builder.append(System.lineSeparator());

        builder.append("Implementation-Version: ");
        builder.append(versionId);
        builder.append(System.lineSeparator());

        return builder.toString().getBytes();
    }

    /**
     * Generate java and xml classes for base objects.
     * 
     * @param iter
     *            base objects iterator
     */
    private void generateBaseObjects(Iterator<MetaDataBase> iter) throws ReposException, ParserConfigurationException,
            TransformerException, IOException {
        // For each base object: builds its metadata, skips unselected ones, rejects duplicate
        // names, assigns a Java name and saves a checksum. It then writes a standalone document
        // through the templates or registers reuse, and finally appends a copy to globalDoc.
        log.debug("BEGIN - generateBaseObjects");

        MetaDataBase metaData = null;
        MetaDataBaseObject metaDataBaseObject = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;
        // A directory path ending in source/com/a/b/baseobjects gives the package name
        // com.a.b.baseobjects.
        String dataObjectJavaPackage = convertToJavaPackage(dataObjectBaseObjectDir.getAbsolutePath());
        String messageJavaPackage = convertToJavaPackage(messageBaseObjectDir.getAbsolutePath());

        // Keep track of object names for uniqueness enforcement
        Set<String> objectNames = new HashSet<String>(); // full object name
        // Map of object java names to number of previous objects with that name
        Map<String, Integer> objectJavaNameMap = new HashMap<String, Integer>();

        while (iter.hasNext()) {
            metaData = iter.next();

            try {
                // Metadata is built before the selection check below, so a lookup failure aborts
                // the run even for an unselected object.
                metaDataBaseObject = MetaDataFactory.createMetaDataBaseObject(connectionData, metaData.getUid(), null,
                        MetaDataFactory.getTableDataObjectFromRepos(repos, metaData.getUid(),
                                QuanotroObjectType.BASE_OBJECT));
            } catch (SipRuntimeException e) {
                // SIP-14137 from the factory is rethrown as SIP-14250 with the object kind and
                // name; other codes pass through unchanged.
                if (e.getErrorCode().equals("SIP-14137")) {
                    throw new SipRuntimeException("SIP-14250", new String[] { "BaseObject", metaData.getName() }, null,
                            null);
                }
                throw e;
            }

            if (!isGenerateObject(metaData.getUid())) {
                continue;
            }

            // check uniqueness of object (and db type) name
            if (objectNames.contains(metaData.getName())) {
                // A repeated physical name within the list aborts the run with SIP-14251.
                throw new SipRuntimeException("SIP-14251", new String[] { "BaseObject", metaData.getName() }, null,
                        null);
            }
            objectNames.add(metaData.getName());

            javaName = makeJavaName(metaDataBaseObject.getName());

            // add checksum
            saveChecksum(metaDataBaseObject.getUid(), GetQuanotroObjectCompatibilityProcessor
                    .checksum(metaDataBaseObject));

            // Java names are counted case-insensitively. "party" and "PARTY" both map to "Party",
            // so the first keeps "Party", the second becomes "Party1" and a third "Party2".
            if (objectJavaNameMap.containsKey(javaName.toLowerCase())) {
                Integer i = objectJavaNameMap.get(javaName.toLowerCase());
                objectJavaNameMap.put(javaName.toLowerCase(), i + 1); // Incr
                // count
                javaName = javaName + i.toString();
            } else {
                objectJavaNameMap.put(javaName.toLowerCase(), 1); // First
            }

            // A fresh document whose root is the data-object element. It feeds this object's own
            // templates, while the globalDoc copy below feeds the shared ones.
            document = createXMLDocument(QuanotroObjectType.BASE_OBJECT, metaDataBaseObject.getUid(), metaDataBaseObject
                    .getName(), javaName, metaDataBaseObject.getDescription(), "", true, false, dataObjectJavaPackage,
                    messageJavaPackage, GetQuanotroObjectCompatibilityProcessor.checksum(metaDataBaseObject));
            // Columns come before match rule sets in the element order the templates read.
            generateColumns(metaDataBaseObject.getColumns(), document, document.getDocumentElement());
            generateMatchRuleSetList(metaDataBaseObject, document, document.getDocumentElement());

            if (debug) {
                writeXmlDocument(document, dataObjectBaseObjectDir.getAbsolutePath(), javaName + XML_SUFFIX);
            }

            // The isGenerateObject check above ensures the uid is a key of selectedUids, which
            // isChangedObject unboxes.
            if (isChangedObject(metaData.getUid())) {
                // A changed base object gets its data object plus Get, Put and SearchQuery
                // request/response pairs.
                writeSourceFile(document, DATA_OBJECT_XSL, dataObjectBaseObjectDir.getAbsolutePath(), javaName
                        + JAVA_SUFFIX);

                // Generate requests/responses
                writeSourceFile(document, GET_RESPONSE_XSL, messageBaseObjectDir.getAbsolutePath(), GET + javaName
                        + RESPONSE + JAVA_SUFFIX);
                writeSourceFile(document, GET_REQUEST_XSL, messageBaseObjectDir.getAbsolutePath(), GET + javaName
                        + REQUEST + JAVA_SUFFIX);
                writeSourceFile(document, PUT_RESPONSE_XSL, messageBaseObjectDir.getAbsolutePath(), PUT + javaName
                        + RESPONSE + JAVA_SUFFIX);
                writeSourceFile(document, PUT_REQUEST_XSL, messageBaseObjectDir.getAbsolutePath(), PUT + javaName
                        + REQUEST + JAVA_SUFFIX);
                writeSourceFile(document, SEARCH_QUERY_RESPONSE_XSL, messageBaseObjectDir.getAbsolutePath(),
                        SEARCH_QUERY + javaName + RESPONSE + JAVA_SUFFIX);
                writeSourceFile(document, SEARCH_QUERY_REQUEST_XSL, messageBaseObjectDir.getAbsolutePath(),
                        SEARCH_QUERY + javaName + REQUEST + JAVA_SUFFIX);
            } else {
                // An unchanged object registers the same seven classes for reuse: the data object
                // plus three pairs. The zip path must mirror the package directories of the stored
                // server jar.
                reuseJavaFile(dataObjectBaseObjectDir.getAbsolutePath(), DATA_OBJECT_PACKAGE + File.separator
                        + lowerLogicalName + File.separator + BASE_OBJECT_DIR, javaName + CLASS_SUFFIX);
                reuseJavaMessage(messageBaseObjectDir.getAbsolutePath(), MESSAGE_PACKAGE + File.separator
                        + lowerLogicalName + File.separator + BASE_OBJECT_DIR, javaName, new String[] { GET, PUT,
                        SEARCH_QUERY });
            }

            // Every selected base object, changed or not, is added to globalDoc, so the service,
            // schema and mapping still cover it.
            dataObjectElement = createXMLDocument(QuanotroObjectType.BASE_OBJECT, metaDataBaseObject.getUid(),
                    metaDataBaseObject.getName(), javaName, metaDataBaseObject.getDescription(), "", true, false,
                    dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor
                            .checksum(metaDataBaseObject), globalDoc);
            generateColumns(metaDataBaseObject.getColumns(), globalDoc, dataObjectElement);
            generateMatchRuleSetList(metaDataBaseObject, globalDoc, dataObjectElement);
        }
        log.debug("END - generateBaseObjects");
    }

    /**
     * Generate java and xml classes for packages.
     * 
     * @param iter
     *            packages iterator
     */
    private void generatePackages(Iterator<MetaDataBase> iter) throws ReposException, ParserConfigurationException,
            TransformerException, IOException {
        // Works like generateBaseObjects with these differences: system packages are skipped and
        // Java names come from the shared package name maps. Put classes depend on putEnabled, and
        // SearchMatchRecord/SearchMatchColumn classes are made only when a parent base object
        // exists.
        log.debug("BEGIN - generatePackages");

        MetaDataBase metaData = null;
        MetaDataPackage metaDataPackage = null;
        ReposPackage reposPackage = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;
        String dataObjectJavaPackage = convertToJavaPackage(dataObjectPackageDir.getAbsolutePath());
        String absolutePath = messagePackageDir.getAbsolutePath();
        String messageJavaPackage = convertToJavaPackage(absolutePath);
        // Passed to generateRelatedMappings as the package of the mapping input classes.
        String mappingJavaPackage = convertToJavaPackage(dataObjectMappingDir.getAbsolutePath());
        // Keep track of object names for uniqueness enforcement
        Set<String> objectNames = new HashSet<String>(); // full object name
        while (iter.hasNext()) {
            metaData = iter.next();

            // Unlike for base objects, the selection check here comes before any repository
            // access.
            if (!isGenerateObject(metaData.getUid())) {
                continue;
            }

            reposPackage = ReposPackage.getPackage(connectionData, metaData.getName());
            // System packages are skipped entirely, so they get neither classes nor a globalDoc
            // entry.
            if (BooleanUtil.isTrue(reposPackage.getMetaData().getSystemIndicator())) {
                continue;
            }
            // load the parent table of non-custom packages
            if (!reposPackage.isCustomPackage(connectionData)) {
                // The parent table must be loaded so that the getParentTable call in the
                // dependent-object test below returns it.
                reposPackage.loadParentTable(connectionData);
                reposPackage.getParentTable();
            }

            try {
                log.debug("Retrieving meta data for package " + metaData.getUid());

                // May come from the cache when an earlier package listed this one as related.
                metaDataPackage = getMetaDataPackage(metaData.getUid());
            } catch (SipRuntimeException e) {
                if (e.getErrorCode().equals("SIP-14137")) {
                    throw new SipRuntimeException("SIP-14250", new String[] { "Package", metaData.getName() }, null, e);
                }
                throw e;
            }

            // check uniqueness of object (and db type) name
            if (objectNames.contains(metaData.getName())) {
                throw new SipRuntimeException("SIP-14251", new String[] { "Package", metaData.getName() }, null, null);
            }
            objectNames.add(metaData.getName());

            // A name already given while this package was listed as another package's related
            // package is reused, so the references and the class itself agree.
            javaName = packageNameToJavaNameMap.get(metaDataPackage.getName());
            if (javaName == null) {
                javaName = makeUniquePackageJavaName(metaDataPackage.getName());
            }

            // add checksum
            saveChecksum(metaDataPackage.getUid(), GetQuanotroObjectCompatibilityProcessor.checksum(metaDataPackage));

            // True only for a non-custom package whose parent table is of dependent-object type.
            boolean dependentObject = !reposPackage.isCustomPackage()
                    && reposPackage.getParentTable().getType() == TableType.DEPENDENT_OBJECT;

            document = createXMLDocument(QuanotroObjectType.PACKAGE, metaDataPackage.getUid(), metaDataPackage
                    .getName(), javaName, metaDataPackage.getDescription(), "", metaDataPackage.isPutEnabled(),
                    dependentObject, dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor
                            .checksum(metaDataPackage));

            generateColumns(metaDataPackage.getColumns(), document, document.getDocumentElement());
            // Order of the nested lists: columns, match columns, related packages, related
            // mappings, match rule sets.
            generateMatchColumns(metaDataPackage, document, document.getDocumentElement());
            generateRelatedPackages(metaDataPackage, document, document.getDocumentElement());
            generateRelatedMappings(metaDataPackage, document, document.getDocumentElement(), mappingJavaPackage);
            generateMatchRuleSetList(metaDataPackage, document, document.getDocumentElement());
            if (debug) {
                writeXmlDocument(document, dataObjectPackageDir.getAbsolutePath(), javaName + XML_SUFFIX);
            }

            if (isChangedObject(metaData.getUid())) {
                writeSourceFile(document, DATA_OBJECT_XSL, dataObjectPackageDir.getAbsolutePath(), javaName
                        + JAVA_SUFFIX);
                // Generate requests/responses
                writeSourceFile(document, GET_RESPONSE_XSL, absolutePath, GET + javaName + RESPONSE + JAVA_SUFFIX);
                writeSourceFile(document, GET_REQUEST_XSL, absolutePath, GET + javaName + REQUEST + JAVA_SUFFIX);
                // Put classes exist only for put-enabled packages. The reuse branch applies the
                // same test, so the reused set matches what would be generated.
                if (metaDataPackage.isPutEnabled()) {
                    writeSourceFile(document, PUT_RESPONSE_XSL, absolutePath, PUT + javaName + RESPONSE + JAVA_SUFFIX);
                    writeSourceFile(document, PUT_REQUEST_XSL, absolutePath, PUT + javaName + REQUEST + JAVA_SUFFIX);
                }
                writeSourceFile(document, SEARCH_QUERY_RESPONSE_XSL, absolutePath, SEARCH_QUERY + javaName + RESPONSE
                        + JAVA_SUFFIX);
                writeSourceFile(document, SEARCH_QUERY_REQUEST_XSL, absolutePath, SEARCH_QUERY + javaName + REQUEST
                        + JAVA_SUFFIX);
                // The match-record and match-column pairs need a parent base object; true lets a
                // dependent-object table count here.
                if (getParentBaseObject(metaDataPackage.getUid(), true) != null) {
                    writeSourceFile(document, SEARCH_MATCH_RECORD_RESPONSE_XSL, absolutePath, SEARCH_MATCH_RECORD
                            + javaName + RESPONSE + JAVA_SUFFIX);
                    writeSourceFile(document, SEARCH_MATCH_RECORD_REQUEST_XSL, absolutePath, SEARCH_MATCH_RECORD
                            + javaName + REQUEST + JAVA_SUFFIX);
                    writeSourceFile(document, SEARCH_MATCH_COLUMN_RESPONSE_XSL, absolutePath, SEARCH_MATCH_COLUMN
                            + javaName + RESPONSE + JAVA_SUFFIX);
                    writeSourceFile(document, SEARCH_MATCH_COLUMN_REQUEST_XSL, absolutePath, SEARCH_MATCH_COLUMN
                            + javaName + REQUEST + JAVA_SUFFIX);
                }
            } else {
                // Reused classes are the data object and the Get and SearchQuery pairs, then the
                // Put and match pairs under the same conditions as the generating branch.
                reuseJavaFile(dataObjectPackageDir.getAbsolutePath(), DATA_OBJECT_PACKAGE + File.separator
                        + lowerLogicalName + File.separator + PACKAGE_DIR, javaName + CLASS_SUFFIX);
                reuseJavaMessage(absolutePath, MESSAGE_PACKAGE + File.separator + lowerLogicalName + File.separator
                        + PACKAGE_DIR, javaName, new String[] { GET, SEARCH_QUERY });
                if (metaDataPackage.isPutEnabled()) {
                    reuseJavaMessage(absolutePath, MESSAGE_PACKAGE + File.separator + lowerLogicalName + File.separator
                            + PACKAGE_DIR, javaName, new String[] { PUT });
                }
                if (getParentBaseObject(metaDataPackage.getUid(), true) != null) {
                    reuseJavaMessage(absolutePath, MESSAGE_PACKAGE + File.separator + lowerLogicalName + File.separator
                            + PACKAGE_DIR, javaName, new String[] { SEARCH_MATCH_RECORD, SEARCH_MATCH_COLUMN });
                }
            }

            dependentObject = !reposPackage.isCustomPackage()
                    && reposPackage.getParentTable().getType() == TableType.DEPENDENT_OBJECT;

            // Every selected non-system package is added to globalDoc.
            dataObjectElement = createXMLDocument(QuanotroObjectType.PACKAGE, metaDataPackage.getUid(), metaDataPackage
                    .getName(), javaName, metaDataPackage.getDescription(), "", metaDataPackage.isPutEnabled(),
                    dependentObject, dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor
                            .checksum(metaDataPackage), globalDoc);
            generateColumns(metaDataPackage.getColumns(), globalDoc, dataObjectElement);
            generateMatchColumns(metaDataPackage, globalDoc, dataObjectElement);
            generateRelatedPackages(metaDataPackage, globalDoc, dataObjectElement);
            generateRelatedMappings(metaDataPackage, globalDoc, dataObjectElement, mappingJavaPackage);
            generateMatchRuleSetList(metaDataPackage, globalDoc, dataObjectElement);
        }

        log.debug("END - generatePackages");
    }

    /**
     * Gives a package a Java name not yet used by any package this run, and registers it in the
     * shared set and maps.
     */
    protected String makeUniquePackageJavaName(String packageName) {
        String javaName = makeJavaName(packageName);
        // The first package mapping to "Customer" gets count 1 and keeps "Customer". A second
        // takes i = 1, raises the count to 2 and tries "Customer1", which is returned when no
        // package already holds "customer1".
        if (packageJavaNameMap.containsKey(javaName.toLowerCase())) {
            String newJavaName = javaName;
            do {
                Integer i = packageJavaNameMap.get(javaName.toLowerCase());
                packageJavaNameMap.put(javaName.toLowerCase(), new Integer(i.intValue() + 1)); // Incr count
                // Each retry appends the next count to the previous candidate, so if "customer1"
                // is taken the next try is "Customer12".
                newJavaName = newJavaName + i.toString();
            } while (packageJavaNameSet.contains(newJavaName.toLowerCase()));
            javaName = newJavaName;
        } else {
            packageJavaNameMap.put(javaName.toLowerCase(), new Integer(1)); // First
        }
        // The final name is recorded lowercased, so later candidates are compared
        // case-insensitively.
        packageJavaNameSet.add(javaName.toLowerCase());
        packageNameToJavaNameMap.put(packageName, javaName);

        return javaName;
    }

    /**
     * Caches package metadata under the object name extracted from the uid, so uids with the same
     * name share one entry.
     */
    protected MetaDataPackage getMetaDataPackage(String uid) {
        String pkgName = QuanotroObjectType.getQuanotroObjectName(uid);
        MetaDataPackage metaDataPackage = metaDataPackageMap.get(pkgName);
        if (metaDataPackage == null) {
            metaDataPackage = MetaDataFactory.createMetaDataPackage(connectionData, uid);
            metaDataPackageMap.put(pkgName, metaDataPackage);
        } else {
            log.debug("Retrieved metaDataPackage from cached map: " + uid);
        }
        return metaDataPackage;
    }

    /**
     * Same cache pattern as getMetaDataPackage, for mappings.
     */
    private MetaDataMapping getMetaDataMapping(String uid) {
        String objName = QuanotroObjectType.getQuanotroObjectName(uid);
        MetaDataMapping metaDataMapping = metaDataMappingMap.get(objName);
        if (metaDataMapping == null) {
            metaDataMapping = MetaDataFactory.createMetaDataMapping(connectionData, uid);
            metaDataMappingMap.put(objName, metaDataMapping);
        } else {
            log.debug("Retrieved metaDataMapping from cached map: " + uid);
        }
        return metaDataMapping;
    }

    /**
     * Same cache pattern, for match columns. The factory's ReposException propagates to the
     * caller.
     */
    private MetaDataMatchColumn getMetaDataMatchColumn(String uid) throws ReposException {
        String objName = QuanotroObjectType.getQuanotroObjectName(uid);
        MetaDataMatchColumn metaDataMatchColumn = metaDataMatchColumnMap.get(objName);
        if (metaDataMatchColumn == null) {
            metaDataMatchColumn = MetaDataFactory.createMetaDataMatchColumn(connectionData, uid, false);
            metaDataMatchColumnMap.put(objName, metaDataMatchColumn);
        } else {
            log.debug("Retrieved metaDataMapping from cached map: " + uid);
        }
        return metaDataMatchColumn;
    }

    /**
     * Same cache pattern, for match rule sets.
     */
    private MetaDataMatchRuleSet getMetaDataMatchRuleSet(String uid) {
        String objName = QuanotroObjectType.getQuanotroObjectName(uid);
        MetaDataMatchRuleSet metaDataMatchRuleSet = metaDataMatchRuleSetMap.get(objName);
        if (metaDataMatchRuleSet == null) {
            metaDataMatchRuleSet = MetaDataFactory.createMetaDataMatchRuleSet(connectionData, uid);
            metaDataMatchRuleSetMap.put(objName, metaDataMatchRuleSet);
        } else {
            log.debug("Retrieved metaDataMapping from cached map: " + uid);
        }
        return metaDataMatchRuleSet;
    }

    /**
     * Remote packages are generated without a selection or change check. Every listed one gets its
     * data object and a Get pair regenerated, plus a globalDoc entry with putEnabled false.
     */
    private void generateRemotePackages(Iterator<MetaDataBase> iter) throws ParserConfigurationException,
            TransformerException, IOException {
        log.debug("BEGIN - generateRemotePackages");

        MetaDataBase metaData = null;
        MetaDataRemotePackage metaDataRemotePackage = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;
        String dataObjectJavaPackage = convertToJavaPackage(dataObjectRemotePackageDir.getAbsolutePath());
        String messageJavaPackage = convertToJavaPackage(messageRemotePackageDir.getAbsolutePath());

        // Keep track of object names for uniqueness enforcement
        Set<String> objectNames = new HashSet<String>();
        // Map of object java names to number of previous objects with that name
        Map<String, Integer> objectJavaNameMap = new HashMap<String, Integer>();
        while (iter.hasNext()) {
            metaData = iter.next();

            try {
                metaDataRemotePackage = MetaDataFactory.createMetaDataRemotePackage(connectionData, metaData.getUid());
            } catch (SipRuntimeException e) {
                if (e.getErrorCode().equals("SIP-14137")) {
                    throw new SipRuntimeException("SIP-14250", new String[] { "Remote Package", metaData.getName() },
                            null, null);
                }
                throw e;
            }

            // check uniqueness of object (and db type) name
            if (objectNames.contains(metaData.getName())) {
                throw new SipRuntimeException("SIP-14251", new String[] { "Remote Package", metaData.getName() }, null,
                        null);
            }
            objectNames.add(metaData.getName());

            javaName = makeJavaName(metaDataRemotePackage.getName());

            // Same case-insensitive suffixing as for base objects, counted separately for remote
            // packages.
            if (objectJavaNameMap.containsKey(javaName.toLowerCase())) {
                Integer i = objectJavaNameMap.get(javaName.toLowerCase());
                objectJavaNameMap.put(javaName.toLowerCase(), i + 1); // Incr count
                javaName = javaName + i.toString();
            } else {
                objectJavaNameMap.put(javaName.toLowerCase(), 1); // first
            }

            // add checksum
            saveChecksum(metaDataRemotePackage.getUid(), GetQuanotroObjectCompatibilityProcessor
                    .checksum(metaDataRemotePackage));

            document = createXMLDocument(QuanotroObjectType.REMOTE_PACKAGE, metaDataRemotePackage.getUid(),
                    metaDataRemotePackage.getName(), javaName, metaDataRemotePackage.getDescription(), "", false, false,
                    dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor
                            .checksum(metaDataRemotePackage));
            generateColumns(metaDataRemotePackage.getColumns(), document, document.getDocumentElement());
            if (debug) {
                writeXmlDocument(document, dataObjectRemotePackageDir.getAbsolutePath(), javaName + XML_SUFFIX);
            }

            // Always written, never reused.
            writeSourceFile(document, DATA_OBJECT_XSL, dataObjectRemotePackageDir.getAbsolutePath(), javaName
                    + JAVA_SUFFIX);

            writeSourceFile(document, GET_RESPONSE_XSL, messageRemotePackageDir.getAbsolutePath(), GET + javaName
                    + RESPONSE + JAVA_SUFFIX);
            writeSourceFile(document, GET_REQUEST_XSL, messageRemotePackageDir.getAbsolutePath(), GET + javaName
                    + REQUEST + JAVA_SUFFIX);

            dataObjectElement = createXMLDocument(QuanotroObjectType.REMOTE_PACKAGE, metaDataRemotePackage.getUid(),
                    metaDataRemotePackage.getName(), javaName, metaDataRemotePackage.getDescription(), "", false, false,
                    dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor
                            .checksum(metaDataRemotePackage), globalDoc);
            generateColumns(metaDataRemotePackage.getColumns(), globalDoc, dataObjectElement);
        }

        log.debug("END - generateRemotePackages");
    }

    /**
     * Generate java and xml classes for mappings.
     * 
     * @param iter
     *            mappings iterator
     */
    private void generateMappings(Iterator<MetaDataBase> iter) throws ParserConfigurationException,
            TransformerException, IOException {
        // Each selected mapping must exist in the repository model. Its data object carries the
        // "Input" suffix and its messages use the CleansePut prefix, so "CustMatch" yields
        // CustMatchInput, CleansePutCustMatchRequest and CleansePutCustMatchResponse.
        log.debug("BEGIN - generateMappings");

        MetaDataBase metaData = null;
        MetaDataMapping metaDataMapping = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;
        String dataObjectJavaPackage = convertToJavaPackage(dataObjectMappingDir.getAbsolutePath());
        String messageJavaPackage = convertToJavaPackage(messageMappingDir.getAbsolutePath());
        // Keep track of object names for uniqueness enforcement
        Set<String> objectNames = new HashSet<String>();
        // Map of object java names to number of previous objects with that name
        Map<String, Integer> objectJavaNameMap = new HashMap<String, Integer>();
        while (iter.hasNext()) {
            metaData = iter.next();

            if (!isGenerateObject(metaData.getUid())) {
                continue;
            }

            try {
                // check that the mapping exists in the repository
                MrmMapping mrmMapping = repos.findMappingByName(metaData.getName());
                // A mapping missing from the model aborts with SIP-14250 directly.
                if (mrmMapping == null) {
                    throw new SipRuntimeException("SIP-14250", new String[] { "Mapping", metaData.getName() }, null,
                            null);
                }
                metaDataMapping = getMetaDataMapping(metaData.getUid());
            } catch (SipRuntimeException e) {
                if (e.getErrorCode().equals("SIP-14137")) {
                    throw new SipRuntimeException("SIP-14250", new String[] { "Mapping", metaData.getName() }, null,
                            null);
                }
                throw e;
            }

            // check uniqueness of object (and db type) name
            if (objectNames.contains(metaData.getName())) {
                throw new SipRuntimeException("SIP-14251", new String[] { "Mapping", metaData.getName() }, null, null);
            }
            objectNames.add(metaData.getName());

            // Suffix counting here is local to this method.
            javaName = makeJavaName(metaDataMapping.getName());
            if (objectJavaNameMap.containsKey(javaName.toLowerCase())) {
                Integer i = objectJavaNameMap.get(javaName.toLowerCase());
                objectJavaNameMap.put(javaName.toLowerCase(), i + 1); // Incr count
                javaName = javaName + i.toString();
            } else {
                objectJavaNameMap.put(javaName.toLowerCase(), 1); // first
            }

            // add checksum
            saveChecksum(metaDataMapping.getUid(), GetQuanotroObjectCompatibilityProcessor.checksum(metaDataMapping));

            // The nameSuffix element holds "Input", the result of makeJavaName on INPUT_PARAM.
            document = createXMLDocument(QuanotroObjectType.MAPPING, metaDataMapping.getUid(), metaDataMapping
                    .getName(), javaName, metaDataMapping.getDescription(), makeJavaName(INPUT_PARAM), false, false,
                    dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor
                            .checksum(metaDataMapping));
            // Only input parameters are emitted for mappings.
            generateParameters(metaDataMapping.getInputParameters(), document, document.getDocumentElement(),
                    INPUT_PARAM);
            if (debug) {
                writeXmlDocument(document, dataObjectMappingDir.getAbsolutePath(), javaName + makeJavaName(INPUT_PARAM)
                        + XML_SUFFIX);
            }

            if (isChangedObject(metaData.getUid())) {
                writeSourceFile(document, DATA_OBJECT_XSL, dataObjectMappingDir.getAbsolutePath(), javaName
                        + makeJavaName(INPUT_PARAM) + JAVA_SUFFIX);
                writeSourceFile(document, CLEANSE_PUT_RESPONSE_XSL, messageMappingDir.getAbsolutePath(), CLEANSE_PUT
                        + javaName + RESPONSE + JAVA_SUFFIX);
                writeSourceFile(document, CLEANSE_PUT_REQUEST_XSL, messageMappingDir.getAbsolutePath(), CLEANSE_PUT
                        + javaName + REQUEST + JAVA_SUFFIX);
            } else {
                // Reuse covers the Input data object and the CleansePut pair.
                reuseJavaFile(dataObjectMappingDir.getAbsolutePath(), DATA_OBJECT_PACKAGE + File.separator
                        + lowerLogicalName + File.separator + MAPPING_DIR, javaName + makeJavaName(INPUT_PARAM)
                        + CLASS_SUFFIX);
                reuseJavaMessage(messageMappingDir.getAbsolutePath(), MESSAGE_PACKAGE + File.separator + lowerLogicalName
                        + File.separator + MAPPING_DIR, javaName, new String[] { CLEANSE_PUT });
            }

            dataObjectElement = createXMLDocument(QuanotroObjectType.MAPPING, metaDataMapping.getUid(), metaDataMapping
                    .getName(), javaName, metaDataMapping.getDescription(), makeJavaName(INPUT_PARAM), false, false,
                    dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor
                            .checksum(metaDataMapping), globalDoc);
            generateParameters(metaDataMapping.getInputParameters(), globalDoc, dataObjectElement, INPUT_PARAM);
        }
        log.debug("END - generateMappings");
    }

    /**
     * Generate java and xml classes for cleanse functions, one for each
     * input/output.
     * 
     * @param iter
     *            cleanse functions iterator
     */
    private void generateCleanseFunctions(Iterator<MetaDataBase> iter) throws ParserConfigurationException,
            TransformerException, IOException {
        // Each selected cleanse function yields two data objects, one for inputs and one for
        // outputs, plus a Cleanse request/response pair. All of them go into a subpackage named
        // after the function's library.
        log.debug("BEGIN - generateCleanseFunctions");

        MetaDataBase metaData = null;
        MetaDataCleanseFunction metaDataCleanseFunction = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;
        String libraryName = null;
        File dataObjectLibDir = null;
        File messageLibDir = null;
        String dataObjectJavaPackage = null;
        String messageJavaPackage = null;
        // Keep track of object names for uniqueness enforcement
        Set<String> objectNames = new HashSet<String>();
        // Map of object java names to number of previous objects with that name
        Map<String, Integer> objectJavaNameMap = new HashMap<String, Integer>();
        while (iter.hasNext()) {
            metaData = iter.next();

            if (!isGenerateObject(metaData.getUid())) {
                continue;
            }

            try {
                metaDataCleanseFunction = MetaDataFactory.createMetaDataCleanseFunction(connectionData, metaData
                        .getUid());
            } catch (SipRuntimeException e) {
                if (e.getErrorCode().equals("SIP-14137")) {
                    String[] arg = new String[] { "Cleanse Function", metaData.getName() };
                    throw new SipRuntimeException("SIP-14250", arg, null, null);
                }
                throw e;
            }

            // check uniqueness of object (and db type) name
            if (objectNames.contains(metaData.getName())) {
                String[] arg = new String[] { "Cleanse Function", metaData.getName() };
                throw new SipRuntimeException("SIP-14251", arg, null, null);
            }
            objectNames.add(metaData.getName());

            javaName = makeJavaName(metaDataCleanseFunction.getName());

            if (objectJavaNameMap.containsKey(javaName.toLowerCase())) {
                Integer i = objectJavaNameMap.get(javaName.toLowerCase());
                objectJavaNameMap.put(javaName.toLowerCase(), i + 1); // Incr count
                javaName = javaName + i.toString();
            } else {
                objectJavaNameMap.put(javaName.toLowerCase(), 1); // first
            }

            // The library name comes from the library uid: "string_lib" becomes "StringLib" and
            // then "stringlib", which is used as the directory and package segment.
            libraryName = makeJavaName(QuanotroObjectType.getQuanotroObjectName(metaDataCleanseFunction
                    .getLibraryUid())).toLowerCase();

            // mkdirs is repeated per function and does nothing when the directory exists.
            dataObjectLibDir = new File(dataObjectCleanseFunctionDir, libraryName);
            dataObjectLibDir.mkdirs();
            dataObjectJavaPackage = convertToJavaPackage(dataObjectLibDir.getAbsolutePath());

            messageLibDir = new File(messageCleanseFunctionDir, libraryName);
            messageLibDir.mkdirs();
            messageJavaPackage = convertToJavaPackage(messageLibDir.getAbsolutePath());

            // cleanse function checksum
            saveChecksum(metaDataCleanseFunction.getUid(), GetQuanotroObjectCompatibilityProcessor
                    .checksum(metaDataCleanseFunction));

            // Both parameter documents are built only for changed functions; unchanged ones go
            // straight to reuse.
            if (isChangedObject(metaData.getUid())) {
                // Generate input parameter elements
                document = createXMLDocument(QuanotroObjectType.CLEANSE_FUNCTION, metaDataCleanseFunction.getUid(),
                        metaDataCleanseFunction.getName(), javaName, metaDataCleanseFunction.getDescription(),
                        makeJavaName(INPUT_PARAM), false, false, dataObjectJavaPackage, messageJavaPackage,
                        GetQuanotroObjectCompatibilityProcessor.checksum(metaDataCleanseFunction));
                // Input document, written as the Java name plus "Input.java".
                generateParameters(metaDataCleanseFunction.getInputParameters(), document, document
                        .getDocumentElement(), INPUT_PARAM);
                if (debug) {
                    writeXmlDocument(document, dataObjectLibDir.getAbsolutePath(), javaName
                            + makeJavaName(INPUT_PARAM) + XML_SUFFIX);
                }
                writeSourceFile(document, DATA_OBJECT_XSL, dataObjectLibDir.getAbsolutePath(), javaName
                        + makeJavaName(INPUT_PARAM) + JAVA_SUFFIX);

                // Generate output parameter elements
                document = createXMLDocument(QuanotroObjectType.CLEANSE_FUNCTION, metaDataCleanseFunction.getUid(),
                        metaDataCleanseFunction.getName(), javaName, metaDataCleanseFunction.getDescription(),
                        makeJavaName(OUTPUT_PARAM), false, false, dataObjectJavaPackage, messageJavaPackage,
                        GetQuanotroObjectCompatibilityProcessor.checksum(metaDataCleanseFunction));
                // Output document, written as the Java name plus "Output.java".
                generateParameters(metaDataCleanseFunction.getOutputParameters(), document, document
                        .getDocumentElement(), OUTPUT_PARAM);
                if (debug) {
                    writeXmlDocument(document, dataObjectLibDir.getAbsolutePath(), javaName
                            + makeJavaName(OUTPUT_PARAM) + XML_SUFFIX);
                }
                writeSourceFile(document, DATA_OBJECT_XSL, dataObjectLibDir.getAbsolutePath(), javaName
                        + makeJavaName(OUTPUT_PARAM) + JAVA_SUFFIX);

                // Write the request and response Java classes.
                writeSourceFile(document, CLEANSE_RESPONSE_XSL, messageLibDir.getAbsolutePath(), CLEANSE + javaName
                        + RESPONSE + JAVA_SUFFIX);
                // The request and response are generated from the output-parameter document, which
                // is the one held in document at this point.
                writeSourceFile(document, CLEANSE_REQUEST_XSL, messageLibDir.getAbsolutePath(), CLEANSE + javaName
                        + REQUEST + JAVA_SUFFIX);
            } else {
                // Reuse covers both data objects and the Cleanse pair.
                reuseJavaFile(dataObjectLibDir.getAbsolutePath(), DATA_OBJECT_PACKAGE + File.separator
                        + lowerLogicalName + File.separator + CLEANSE_FUNCTION_DIR + File.separator + libraryName,
                        javaName + makeJavaName(INPUT_PARAM) + CLASS_SUFFIX);
                reuseJavaFile(dataObjectLibDir.getAbsolutePath(), DATA_OBJECT_PACKAGE + File.separator
                        + lowerLogicalName + File.separator + CLEANSE_FUNCTION_DIR + File.separator + libraryName,
                        javaName + makeJavaName(OUTPUT_PARAM) + CLASS_SUFFIX);
                reuseJavaMessage(messageLibDir.getAbsolutePath(), MESSAGE_PACKAGE + File.separator + lowerLogicalName
                        + File.separator + CLEANSE_FUNCTION_DIR + File.separator + libraryName, javaName,
                        new String[] { CLEANSE });
            }

            // store cleanse function input and output parameters in global
            // document
            dataObjectElement = createXMLDocument(QuanotroObjectType.CLEANSE_FUNCTION, metaDataCleanseFunction
                    .getUid(), metaDataCleanseFunction.getName(), javaName, metaDataCleanseFunction.getDescription(),
                    "", false, false, dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor
                            .checksum(metaDataCleanseFunction), globalDoc);
            // The globalDoc entry has an empty name suffix and two columns elements, inputs first
            // and outputs second.
            generateParameters(metaDataCleanseFunction.getInputParameters(), globalDoc, dataObjectElement, INPUT_PARAM);
            generateParameters(metaDataCleanseFunction.getOutputParameters(), globalDoc, dataObjectElement,
                    OUTPUT_PARAM);
        }

        log.debug("END - generateCleanseFunctions");
    }

    /**
     * Builds a new document whose root is the data-object element filled by the overload below.
     */
    private Document createXMLDocument(QuanotroObjectType type, String uid, String name, String javaName,
            String description, String nameSuffix, boolean putEnabled, boolean dependentObject,
            String dataObjectJavaPackage, String messageJavaPackage, String checksum)
            throws ParserConfigurationException {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        createXMLDocument(type, uid, name, javaName, description, nameSuffix, putEnabled, dependentObject,
                dataObjectJavaPackage, messageJavaPackage, checksum, document);
        return document;
    }

    /**
     * Appends a data-object element to the document root, or makes it the root of an empty
     * document, and fills the fixed child fields. The element is returned so callers can add
     * nested lists.
     */
    private Element createXMLDocument(QuanotroObjectType type, String uid, String name, String javaName,
            String description, String nameSuffix, boolean putEnabled, boolean dependentObject,
            String dataObjectJavaPackage, String messageJavaPackage, String checksum, Document document) {
        // create XML
        String javaVarName = makeJavaVarName(javaName);

        Element dataElement = document.createElement(DATA_OBJECT_TAG);

        // globalDoc already has its "global" root, so elements are appended there; a fresh
        // document has no root yet.
        if (document.getDocumentElement() != null) {
            document.getDocumentElement().appendChild(dataElement);
        } else {
            document.appendChild(dataElement);
        }
        DOMUtil.appendChild(dataElement, "uid", uid);
        DOMUtil.appendChild(dataElement, PHYSICAL_NAME, name);
        DOMUtil.appendChild(dataElement, JAVA_NAME, javaName);
        DOMUtil.appendChild(dataElement, JAVA_VAR_NAME, javaVarName);
        // A null description becomes an empty element.
        DOMUtil.appendChild(dataElement, DESCRIPTION, description == null ? "" : description);
        DOMUtil.appendChild(dataElement, OBJECT_TYPE, type.getTypeName());
        DOMUtil.appendChild(dataElement, DATA_OBJECT_PACKAGE_TAG, dataObjectJavaPackage);
        DOMUtil.appendChild(dataElement, MESSAGE_PACKAGE_TAG, messageJavaPackage);
        DOMUtil.appendChild(dataElement, CHECKSUM, checksum);
        DOMUtil.appendChild(dataElement, NAME_SUFFIX, nameSuffix);
        DOMUtil.appendChild(dataElement, PUT_ENABLED, Boolean.toString(putEnabled));
        DOMUtil.appendChild(dataElement, DEPENDENT_OBJECT, Boolean.toString(dependentObject));

        return dataElement;
    }

    /**
     * Generate column elements to each of the parent object definitions
     * 
     * @param columns
     *            List of columns
     * @param document
     *            XML document
     * @param parentElement
     *            DOM parent element
     */
    protected void generateColumns(List<MetaDataColumnBase> columns, Document document, Element parentElement) {
        // Adds a columns element with one column element per column. Duplicate physical names are
        // rejected and clashing Java names are suffixed.
        String javaName = null;
        String javaVarName = null;

        Element columnsElement = document.createElement(COLUMNS_TAG);
        // check uniqueness of col names
        Set<String> names = new HashSet<String>();
        Map<String, Integer> javaNameMap = new HashMap<String, Integer>();

        parentElement.appendChild(columnsElement);

        for (MetaDataColumnBase column : columns) {
            javaName = makeJavaName(column.getName());
            javaVarName = makeJavaVarName(javaName);
            if (names.contains(column.getName())) {
                throw new SipRuntimeException("SIP-14251", new String[] { "Column", column.getUid() }, null, null);
            }
            names.add(column.getName());
            // Column Java names are suffixed case-sensitively. Two columns mapping to "Name" give
            // "Name" and "Name1", and javaVarName is taken again after the suffix is added.
            if (javaNameMap.containsKey(javaName)) {
                Integer i = javaNameMap.get(javaName);
                javaNameMap.put(javaName, i + 1); // Incr count
                javaName = javaName + i.toString();
            } else {
                javaNameMap.put(javaName, 1); // first
            }
            javaVarName = makeJavaVarName(javaName);

            Element columnElement = document.createElement(COLUMN_TAG);
            columnsElement.appendChild(columnElement);

            DOMUtil.appendChild(columnElement, "uid", column.getUid());
            DOMUtil.appendChild(columnElement, PHYSICAL_NAME, column.getName());
            DOMUtil.appendChild(columnElement, CONSTANT_NAME, makeConstantName(column.getName()));
            DOMUtil.appendChild(columnElement, JAVA_NAME, javaName);
            DOMUtil.appendChild(columnElement, JAVA_VAR_NAME, javaVarName);
            DOMUtil.appendChild(columnElement, DESCRIPTION, column.getDescription() == null ? "" : column
                    .getDescription());
            // Both type lookups throw SIP-14202 on an unsupported type, which aborts the run.
            DOMUtil.appendChild(columnElement, DATA_TYPE, getJavaType(column.getDataType()));
            DOMUtil.appendChild(columnElement, SCHEMA_DATA_TYPE, getSchemaDataType(column.getDataType()));
            // Table columns get readOnly and nullable. Other column kinds get fixed false flags
            // and no nullable element.
            if (column instanceof MetaDataTableColumn) {
                MetaDataTableColumn tableColumn = (MetaDataTableColumn) column;
                DOMUtil.appendChild(columnElement, READ_ONLY, Boolean.toString(tableColumn.isReadOnly()));
                DOMUtil.appendChild(columnElement, NULLABLE, Boolean.toString(tableColumn.isNullable()));

                // Trust and system flags are written only when a parent column uid is present;
                // otherwise those two elements are left out.
                if ((tableColumn.getParentColumnUid() != null) && (tableColumn.getParentColumnUid().length() > 0)) {
                    ReposColumnDataObject parentColumn = ReposFactory.getReposColumnDataObjectByUid(connectionData,
                            tableColumn.getParentColumnUid());
                    // Follows parent row ids up to the column that has none and takes its flags.
                    // For a chain A to B to C where C has no parent row id, C's indicators are
                    // used.
                    while ((parentColumn != null) && StringUtils.isNotEmpty(parentColumn.getParentColumnRowId())) {
                        parentColumn = ReposFactory.getReposColumnDataObjectByRowid(connectionData, parentColumn
                                .getParentColumnRowId());
                    }

                    // A missing parent anywhere in the chain gives false for both flags, with a
                    // warning.
                    if (parentColumn == null) {
                        log.warn("Could not find the parent column for " + tableColumn.getUid());
                        DOMUtil.appendChild(columnElement, TRUST_ENABLED, Boolean.FALSE.toString());
                        DOMUtil.appendChild(columnElement, SYSTEM_COLUMN, Boolean.FALSE.toString());
                    } else {
                        DOMUtil.appendChild(columnElement, TRUST_ENABLED, Boolean.toString(BooleanUtil
                                .isTrue(parentColumn.getTrustIndicator())));
                        DOMUtil.appendChild(columnElement, SYSTEM_COLUMN, Boolean.toString(BooleanUtil
                                .isTrue(parentColumn.getSystemIndicator())));
                    }
                }
            } else {
                DOMUtil.appendChild(columnElement, READ_ONLY, Boolean.FALSE.toString());
                DOMUtil.appendChild(columnElement, SYSTEM_COLUMN, Boolean.FALSE.toString());
                DOMUtil.appendChild(columnElement, TRUST_ENABLED, Boolean.FALSE.toString());
            }
        }
    }

    /**
     * Works like generateColumns but for parameters. Duplicate names are skipped, each element is
     * named after the lowercased paramType, readOnly is always false and the kind is recorded in
     * paramType.
     */
    private void generateParameters(List<MetaDataParameter> params, Document document, Element parentElement,
            String paramType) {
        String javaName = null;
        String javaVarName = null;

        Element columnsElement = document.createElement(COLUMNS_TAG);
        // check uniqueness of param names
        Set<String> names = new HashSet<String>();
        Map<String, Integer> javaNameMap = new HashMap<String, Integer>();

        parentElement.appendChild(columnsElement);

        for (MetaDataParameter param : params) {
            javaName = makeJavaName(param.getName());
            javaVarName = makeJavaVarName(javaName);

            if (names.contains(param.getName())) {
                // skip duplicate parameter names instead of failing
                continue;
            }
            names.add(param.getName());

            if (javaNameMap.containsKey(javaName)) {
                Integer i = javaNameMap.get(javaName);
                javaNameMap.put(javaName, i + 1); // Incr count
                javaName = javaName + i.toString();
            } else {
                javaNameMap.put(javaName, 1); // first
            }
            javaVarName = makeJavaVarName(javaName);

            // "INPUT" gives "input" elements and "OUTPUT" gives "output" elements.
            Element columnElement = document.createElement(paramType.toLowerCase());
            columnsElement.appendChild(columnElement);

            DOMUtil.appendChild(columnElement, "uid", param.getUid());
            DOMUtil.appendChild(columnElement, PHYSICAL_NAME, param.getName());
            DOMUtil.appendChild(columnElement, CONSTANT_NAME, makeConstantName(param.getName()));
            DOMUtil.appendChild(columnElement, JAVA_NAME, javaName);
            DOMUtil.appendChild(columnElement, JAVA_VAR_NAME, javaVarName);
            DOMUtil.appendChild(columnElement, DESCRIPTION, param.getDescription() == null ? "" : param
                    .getDescription());
            DOMUtil.appendChild(columnElement, DATA_TYPE, getJavaType(param.getDataType()));
            DOMUtil.appendChild(columnElement, SCHEMA_DATA_TYPE, getSchemaDataType(param.getDataType()));
            DOMUtil.appendChild(columnElement, PARAM_TYPE, paramType);
            DOMUtil.appendChild(columnElement, READ_ONLY, "false");
        }
    }

    /**
     * Generate a match column XML for a particular package
     */
    private void generateMatchColumns(MetaDataPackage metaDataPackage, Document document, Element parentElement) {
        // Match columns come from the package's parent base object, looked up with
        // allowDependentObjects false. When no parent is returned, no match-columns element is
        // added.
        MetaDataBaseObject parentBaseObject = getParentBaseObject(metaDataPackage.getParentUid(), false);
        if (parentBaseObject == null) {
            log
                    .debug("The primary table of package " + metaDataPackage.getName()
                            + " is not based on a base object; Unable to generate match columns for this package");
            return;
        }
        generateMatchColumns(parentBaseObject, document, parentElement);
    }

    /**
     * Generate match column elements for a base object and store in generic
     * format in document.
     * 
     * @param metaDataBaseObject
     *            base object metadata
     * @param document
     *            XML document to add match columns to
     * @param parentElement
     *            Top level parent document element to add match columns to
     */
    private void generateMatchColumns(MetaDataBaseObject metaDataBaseObject, Document document, Element parentElement) {
        // Reads the base object's match columns from the repository model and keeps the selected
        // ones. It rejects duplicate names, suffixes clashing Java names and saves each column's
        // checksum once per run.
        String javaName = null;
        String javaVarName = null;
        List<MrmMatchColumn> matchColumnList = null;
        // check uniqueness of col names
        Set<String> names = new HashSet<String>();
        Map<String, Integer> javaNameMap = new HashMap<String, Integer>();

        try {
            // pass to mrm to check for existence of object
            MrmBaseObject mrmBo = repos.findBaseObjectByName(metaDataBaseObject.getName());
            if (mrmBo == null) {
                throw new SipRuntimeException("SIP-14250", new String[] { "MatchColumnList",
                        metaDataBaseObject.getUid() }, null, null);
            }

            matchColumnList = mrmBo.getMatchColumns();
        } catch (SipRuntimeException e) {
            if (e.getErrorCode().equals("SIP-14137")) {
                throw new SipRuntimeException("SIP-14250", new String[] { "MatchColumnList",
                        metaDataBaseObject.getUid() }, null, null);
            }
            throw e;
        }

        // The element is appended even when every column is then skipped, which leaves it empty.
        Element columnsElement = document.createElement(MATCH_COLUMNS_TAG);
        parentElement.appendChild(columnsElement);

        String columnUid = null;

        for (MrmMatchColumn mrmMatchColumn : matchColumnList) {
            try {
                // The column uid comes from the repository model and is the key that selectedUids
                // uses.
                columnUid = mrmMatchColumn.getQuanotroObjectUid(repos);

                if (!isGenerateObject(columnUid)) {
                    continue;
                }

                MetaDataMatchColumn column = getMetaDataMatchColumn(columnUid);

                javaName = makeJavaName(column.getName());
                javaVarName = makeJavaVarName(javaName);

                if (names.contains(column.getName())) {
                    throw new SipRuntimeException("SIP-14251", new String[] { "MatchColumn", column.getUid() }, null,
                            null);
                }
                names.add(column.getName());

                if (javaNameMap.containsKey(javaName)) {
                    Integer i = javaNameMap.get(javaName);
                    javaNameMap.put(javaName, i + 1); // Incr count
                    javaName = javaName + i.toString();
                } else {
                    javaNameMap.put(javaName, 1); // first
                }
                javaVarName = makeJavaVarName(javaName);

                // add checksum
                if (!matchColumnChecksumSet.contains(column.getUid())) {
                    // Packages sharing a base object see the same columns; the set keeps this to
                    // one state row per column.
                    saveChecksum(column.getUid(), GetQuanotroObjectCompatibilityProcessor.checksum(column));
                    matchColumnChecksumSet.add(column.getUid());
                }

                Element columnElement = document.createElement(MATCH_COLUMN_TAG);
                columnsElement.appendChild(columnElement);

                DOMUtil.appendChild(columnElement, "uid", column.getUid());
                DOMUtil.appendChild(columnElement, PHYSICAL_NAME, column.getName());
                DOMUtil.appendChild(columnElement, CONSTANT_NAME, makeConstantName(column.getName()));
                DOMUtil.appendChild(columnElement, JAVA_NAME, javaName);
                DOMUtil.appendChild(columnElement, JAVA_VAR_NAME, javaVarName);
                DOMUtil.appendChild(columnElement, DESCRIPTION, column.getDescription() == null ? "" : column
                        .getDescription());
                DOMUtil.appendChild(columnElement, OWNING_TABLE_UID, column.getOwningTableUid());
                DOMUtil.appendChild(columnElement, SOURCE_TABLE_UID, column.getSourceTableUid());
                DOMUtil.appendChild(columnElement, CHECKSUM, GetQuanotroObjectCompatibilityProcessor
                        .checksum(column));
            } catch (ReposException e) {
                // A ReposException while resolving the uid or the metadata is rethrown as
                // SIP-14250.
                throw new SipRuntimeException("SIP-14250", new String[] { "MatchColumn", columnUid }, null, null);
            }
        }
    }

    /**
     * Adds the match rule sets of the object's parent base object after the security filter and
     * the selection check. It records each set's parent Java name for generateMatchRuleSets.
     */
    private void generateMatchRuleSetList(MetaDataBase metaDataBase, Document document, Element parentElement) {
        log.debug("inside generateMatchRuleSetList...");

        String javaName = null;
        String javaVarName = null;
        // check match rule set uniqueness
        Set<String> names = new HashSet<String>();
        Map<String, Integer> javaNameMap = new HashMap<String, Integer>();

        // The parent is looked up with allowDependentObjects false; without one, only a warning is
        // logged and no list is added.
        MetaDataBase parentBaseObject = getParentBaseObject(metaDataBase.getUid(), false);
        if (parentBaseObject == null) {
            log.warn("Unable to generate matchRuleSetList for " + metaDataBase.getUid()
                    + "; primary table of object is not a base object.");
            return;
        }

        List<MrmMatchRuleSet> mrmMatchRuleSetList;
        try {
            // pass to mrm to check for existence of object
            MrmBaseObject mrmBo = repos.findBaseObjectByName(parentBaseObject.getName());
            if (mrmBo == null) {
                throw new SipRuntimeException("SIP-14250", new String[] { "BaseObject", parentBaseObject.getName() },
                        null, null);
            }

            mrmMatchRuleSetList = mrmBo.getMatchRuleSets();
            // No rule sets means no element at all.
            if (mrmMatchRuleSetList == null || mrmMatchRuleSetList.size() == 0) {
                return;
            }

            // Removes in place every rule set whose uid is not in the secure set.
            filterSecureHubObjects(connectionData, mrmMatchRuleSetList);
        } catch (SipRuntimeException e) {
            if (e.getErrorCode().equals("SIP-14137")) {
                throw new SipRuntimeException("SIP-14250",
                        new String[] { "MatchRuleSetList", parentBaseObject.getName() }, null, null);
            }
            throw e;
        }

        boolean matchRuleSetElementAppended = false;
        Element matchRuleSetsElement = null;
        String ruleSetUid = null;
        // The parent Java name comes from the parent's object name: "C_PARTY" becomes "CParty".
        String parentJavaName = makeJavaName(QuanotroObjectType.getQuanotroObjectName(parentBaseObject.getUid()));

        for (MrmMatchRuleSet mrmMatchRuleSet : mrmMatchRuleSetList) {
            ruleSetUid = mrmMatchRuleSet.getQuanotroObjectUid(repos);

            if (!isGenerateObject(ruleSetUid)) {
                continue;
            }

            // The container is created on the first selected set only, so when none is selected
            // nothing is appended, unlike the match-columns element.
            if (!matchRuleSetElementAppended) {
                matchRuleSetsElement = document.createElement(MATCH_RULE_SETS_TAG);
                parentElement.appendChild(matchRuleSetsElement);
                DOMUtil.appendChild(matchRuleSetsElement, PARENT_JAVA_NAME, makeJavaName(QuanotroObjectType
                        .getQuanotroObjectName(parentBaseObject.getUid())));
                matchRuleSetElementAppended = true;
            }

            MetaDataMatchRuleSet ruleSet = getMetaDataMatchRuleSet(ruleSetUid);

            javaName = makeJavaName(ruleSet.getName());
            javaVarName = makeJavaVarName(javaName);

            // check uniqueness of match rule set names
            if (names.contains(ruleSet.getName())) {
                throw new SipRuntimeException("SIP-14251", new String[] { "MatchRuleSetMetaData", ruleSet.getUid() },
                        null, null);
            }
            names.add(ruleSet.getName());

            if (javaNameMap.containsKey(javaName)) {
                Integer i = javaNameMap.get(javaName);
                javaNameMap.put(javaName, i + 1); // Incr count
                javaName = javaName + i.toString();
            } else {
                javaNameMap.put(javaName, 1); // first
            }
            javaVarName = makeJavaVarName(javaName);

            // Only the first parent seen for a rule set is recorded, so each set appears once in
            // the global grouping.
            if (!matchRuleSetChecksumMap.containsKey(ruleSet.getUid())) {
                saveChecksum(ruleSet.getUid(), GetQuanotroObjectCompatibilityProcessor.checksum(ruleSet));
                matchRuleSetChecksumMap.put(ruleSet.getUid(), parentJavaName);
            }

            Element mappingElement = document.createElement(MATCH_RULE_SET_TAG);
            matchRuleSetsElement.appendChild(mappingElement);

            DOMUtil.appendChild(mappingElement, "uid", ruleSet.getUid());
            DOMUtil.appendChild(mappingElement, PHYSICAL_NAME, ruleSet.getName());
            DOMUtil.appendChild(mappingElement, JAVA_NAME, javaName);
            DOMUtil.appendChild(mappingElement, JAVA_VAR_NAME, javaVarName);
            DOMUtil.appendChild(mappingElement, CHECKSUM, GetQuanotroObjectCompatibilityProcessor
                    .checksum(ruleSet));
        }

        log.debug("leaving generateMatchRuleSetList...");
    }

    /**
     * Turns matchRuleSetChecksumMap into one global data-object element of type MATCH_RULE_SET
     * with empty uid, names and packages. It holds one match-rule-sets group per parent Java name,
     * with a uid child per set.
     */
    private void generateMatchRuleSets() {
        // Create hashmap to group match rule sets by parent
        HashMap<String, ArrayList<String>> mrsByParent = new HashMap<String, ArrayList<String>>();
        ArrayList<String> mrsArrayList = null;

        Element dataElement;

        // Example: sets r1 and r2 under "CParty" and r3 under "CAddr" give two groups. Group and
        // set order follow HashMap iteration, not generation order.
        for (Map.Entry<String, String> mrsEntry : matchRuleSetChecksumMap.entrySet()) {
            mrsArrayList = mrsByParent.get(mrsEntry.getValue());
            if (mrsArrayList == null) {
                mrsArrayList = new ArrayList<String>();
                mrsByParent.put(mrsEntry.getValue(), mrsArrayList);
            }
            mrsArrayList.add(mrsEntry.getKey());
        }

        // No recorded rule sets means no element is added.
        if (mrsByParent.isEmpty()) {
            return;
        }

        // Add match rule set elements to globalDoc
        dataElement = createXMLDocument(QuanotroObjectType.MATCH_RULE_SET, "", "", QuanotroObjectType.MATCH_RULE_SET
                .toString(), "", "", false, false, "", "", "", globalDoc);

        Element matchRuleSetsElement = null;
        for (Map.Entry<String, ArrayList<String>> mrsByParentEntry : mrsByParent.entrySet()) {
            matchRuleSetsElement = globalDoc.createElement(MATCH_RULE_SETS_TAG);
            dataElement.appendChild(matchRuleSetsElement);
            DOMUtil.appendChild(matchRuleSetsElement, PARENT_JAVA_NAME, mrsByParentEntry.getKey());
            for (String ruleSetUid : mrsByParentEntry.getValue()) {
                Element mappingElement = globalDoc.createElement(MATCH_RULE_SET_TAG);
                matchRuleSetsElement.appendChild(mappingElement);
                DOMUtil.appendChild(mappingElement, UID, ruleSetUid);
            }
        }
    }

    /**
     * Generate related package elements for a particular package
     * 
     * @param metaDataPackage
     *            metadata for a package
     * @param document
     *            XML document
     * @param parentElement
     *            document element to add related packages to
     */
    protected void generateRelatedPackages(MetaDataPackage metaDataPackage, Document document, Element parentElement) {
        // Lists the packages the factory returns for this package's parent uid and filters them
        // for security and selection. It writes one related-package element for each, using its
        // shared Java name.
        String javaName = null;
        String javaVarName = null;
        List<MetaDataBase> metaDataRelatedPackageList = null;
        // check uniqueness of package names
        Set<String> names = new HashSet<String>();

        try {
            // true admits dependent-object parents; without any parent base object, no
            // related-packages element is added.
            if (getParentBaseObject(metaDataPackage.getParentUid(), true) == null) {
                log.debug("There are no related packages for " + metaDataPackage.getUid());
                return;
            }
            metaDataRelatedPackageList = MetaDataFactory.createMetaDataPackageList(connectionData, metaDataPackage
                    .getParentUid(), false, repos);
            // remove secure objects from object lists
            filterSecureObjects(connectionData, metaDataRelatedPackageList);

            // An empty list after filtering adds no element.
            if (metaDataRelatedPackageList == null || metaDataRelatedPackageList.size() == 0) {
                return;
            }
        } catch (SipRuntimeException e) {
            if (e.getErrorCode().equals("SIP-14137")) {
                throw new SipRuntimeException("SIP-14250",
                        new String[] { "RelatedPackageList", metaDataPackage.getParentUid() }, null, null);
            }
            throw e;
        }

        Element columnsElement = document.createElement(RELATED_PACKAGES_TAG);
        parentElement.appendChild(columnsElement);

        for (MetaDataBase metaData : metaDataRelatedPackageList) {
            if (!isGenerateObject(metaData.getUid())) {
                continue;
            }

            MetaDataPackage relatedPackage = getMetaDataPackage(metaData.getUid());

            // A name already assigned is reused. Only unnamed packages go through the local
            // duplicate check and makeUniquePackageJavaName, so the related element and the
            // package's own class use the same name.
            javaName = packageNameToJavaNameMap.get(relatedPackage.getName());
            if (javaName == null) {
                // Check uniqueness of package names
                if (names.contains(relatedPackage.getName())) {
                    throw new SipRuntimeException("SIP-14251", new String[] { "RelatedPackage", relatedPackage.getUid() },
                            null, null);
                }
                names.add(relatedPackage.getName());
                javaName = makeUniquePackageJavaName(relatedPackage.getName());
            }
            javaVarName = makeJavaVarName(javaName);

            Element columnElement = document.createElement(RELATED_PACKAGE_TAG);
            columnsElement.appendChild(columnElement);

            DOMUtil.appendChild(columnElement, "uid", relatedPackage.getUid());
            DOMUtil.appendChild(columnElement, PHYSICAL_NAME, relatedPackage.getName());
            DOMUtil.appendChild(columnElement, CONSTANT_NAME, makeConstantName(relatedPackage.getName()));
            DOMUtil.appendChild(columnElement, JAVA_NAME, javaName);
            DOMUtil.appendChild(columnElement, JAVA_VAR_NAME, javaVarName);
        }
    }

    /**
     * Generate related mapping elements to a particular database object
     * 
     * @param metaDataPackage
     *            metadata for a package
     * @param document
     *            XML document
     * @param parentElement
     *            document element to add related mappings to
     * @param mappingJavaPackage
     *            java package of the mapping data objects
     */
    protected void generateRelatedMappings(MetaDataPackage metaDataPackage, Document document, Element parentElement,
            String mappingJavaPackage) {
        // Scans every loaded mapping and lists those whose base object table uid equals this
        // package's parent base object uid, with locally suffixed Java names.
        log.debug("inside generateRelatedMappings...");

        String javaName = null;
        String javaVarName = null;
        Set<String> names = new HashSet<String>();
        Map<String, Integer> javaNameMap = new HashMap<String, Integer>();

        MetaDataBaseObject parentObject = getParentBaseObject(metaDataPackage.getParentUid(), true);

        if (parentObject == null) {
            return;
        }

        // Appended whenever a parent exists, even if no mapping matches.
        Element mappingsElement = document.createElement(RELATED_MAPPINGS_TAG);
        parentElement.appendChild(mappingsElement);

        for (MetaDataBase metaData : mappings) {
            if (!isGenerateObject(metaData.getUid())) {
                continue;
            }

            MrmMapping mrmMapping = repos.findMappingByName(metaData.getName());
            // A selected mapping missing from the model aborts with a RuntimeException that
            // carries no message.
            if (mrmMapping == null) {
                throw new RuntimeException();
            }

            MetaDataMapping relatedMapping = getMetaDataMapping(metaData.getUid());

            // Mappings of other base objects are left out.
            if (parentObject.getUid().equals(relatedMapping.getBaseObjectTableUid())) {
                javaName = makeJavaName(relatedMapping.getName());
                javaVarName = makeJavaVarName(javaName);

                // Enforce uniqueness of mapping names
                if (names.contains(relatedMapping.getName())) {
                    throw new SipRuntimeException("SIP-14251", new String[] { "RelatedMapping", relatedMapping.getUid() },
                            null, null);
                }
                names.add(relatedMapping.getName());

                if (javaNameMap.containsKey(javaName)) {
                    Integer i = javaNameMap.get(javaName);
                    javaNameMap.put(javaName, i + 1); // Incr count
                    javaName = javaName + i.toString();
                } else {
                    javaNameMap.put(javaName, 1); // first
                }
                javaVarName = makeJavaVarName(javaName);

                Element mappingElement = document.createElement(RELATED_MAPPING_TAG);
                mappingsElement.appendChild(mappingElement);

                DOMUtil.appendChild(mappingElement, "uid", relatedMapping.getUid());
                DOMUtil.appendChild(mappingElement, PHYSICAL_NAME, relatedMapping.getName());
                DOMUtil.appendChild(mappingElement, CONSTANT_NAME, makeConstantName(relatedMapping.getName()));
                DOMUtil.appendChild(mappingElement, JAVA_NAME, javaName);
                DOMUtil.appendChild(mappingElement, JAVA_VAR_NAME, javaVarName);
                DOMUtil.appendChild(mappingElement, MAPPING_PACKAGE_TAG, mappingJavaPackage);
                // "Input" is the suffix that, added to the Java name, gives the mapping's data
                // object class name.
                DOMUtil.appendChild(mappingElement, NAME_SUFFIX, makeJavaName(INPUT_PARAM));
            }
        }

        log.debug("leaving generateRelatedMappings...");
    }

    /**
     * Must run after lowerLogicalName is set, since every package directory embeds it. Cleanse
     * function library subdirectories are created later, per function.
     */
    private void createOutputDirs() {
        File dir = new File(SIF_PATH);
        dir.mkdirs();

        serverDir = new File(SIF_TEMP_PATH + SOURCE_DIR + SERVER_PACKAGE);
        serverDir.mkdirs();

        messageBaseObjectDir = new File(SIF_TEMP_PATH + SOURCE_DIR + MESSAGE_PACKAGE + File.separator + lowerLogicalName
                + File.separator + BASE_OBJECT_DIR);
        messageBaseObjectDir.mkdirs();

        messagePackageDir = new File(SIF_TEMP_PATH + SOURCE_DIR + MESSAGE_PACKAGE + File.separator + lowerLogicalName
                + File.separator + PACKAGE_DIR);
        messagePackageDir.mkdirs();

        messageRemotePackageDir = new File(SIF_TEMP_PATH + SOURCE_DIR + MESSAGE_PACKAGE + File.separator
                + lowerLogicalName + File.separator + REMOTE_PACKAGE_DIR);
        messageRemotePackageDir.mkdirs();

        messageMappingDir = new File(SIF_TEMP_PATH + SOURCE_DIR + MESSAGE_PACKAGE + File.separator + lowerLogicalName
                + File.separator + MAPPING_DIR);
        messageMappingDir.mkdirs();

        messageCleanseFunctionDir = new File(SIF_TEMP_PATH + SOURCE_DIR + MESSAGE_PACKAGE + File.separator
                + lowerLogicalName + File.separator + CLEANSE_FUNCTION_DIR);
        messageCleanseFunctionDir.mkdirs();

        dataObjectBaseObjectDir = new File(SIF_TEMP_PATH + SOURCE_DIR + DATA_OBJECT_PACKAGE + File.separator
                + lowerLogicalName + File.separator + BASE_OBJECT_DIR);
        dataObjectBaseObjectDir.mkdirs();

        dataObjectPackageDir = new File(SIF_TEMP_PATH + SOURCE_DIR + DATA_OBJECT_PACKAGE + File.separator
                + lowerLogicalName + File.separator + PACKAGE_DIR);
        dataObjectPackageDir.mkdirs();

        dataObjectRemotePackageDir = new File(SIF_TEMP_PATH + SOURCE_DIR + DATA_OBJECT_PACKAGE + File.separator
                + lowerLogicalName + File.separator + REMOTE_PACKAGE_DIR);
        dataObjectRemotePackageDir.mkdirs();

        dataObjectMappingDir = new File(SIF_TEMP_PATH + SOURCE_DIR + DATA_OBJECT_PACKAGE + File.separator
                + lowerLogicalName + File.separator + MAPPING_DIR);
        dataObjectMappingDir.mkdirs();

        dataObjectCleanseFunctionDir = new File(SIF_TEMP_PATH + SOURCE_DIR + DATA_OBJECT_PACKAGE + File.separator
                + lowerLogicalName + File.separator + CLEANSE_FUNCTION_DIR);
        dataObjectCleanseFunctionDir.mkdirs();

        // sourceDir is not created on its own; it already exists as the parent of the package
        // directories above.
        sourceDir = new File(SIF_TEMP_PATH + SOURCE_DIR);
        classesDir = new File(SIF_TEMP_PATH + CLASSES_DIR);
        classesDir.mkdirs();

        docDir = new File(SIF_TEMP_PATH + DOC_DIR);
        docDir.mkdirs();

        if (log.isDebugEnabled()) {
            log.debug("Server package directory: " + serverDir.getAbsolutePath());
            log.debug("Message package directory: " + messagePackageDir.getAbsolutePath());
            log.debug("DataObject package directory: " + dataObjectPackageDir.getAbsolutePath());
        }
    }

    /**
     * Converts a name from the Hub into a valid Java name by removing illegal
     * characters and capitalizing every word.
     * 
     * @param name
     *            Name from the Hub that needs to be turned into a valid Java
     *            name
     * @return the value passed in translated into a valid Java name
     */
    public static String makeJavaName(String name) {
        // Splits on hyphen, underscore and space, title-cases the first letter of each token and
        // lowercases the rest, so "c_party-addr 2" gives "CPartyAddr2". An empty or separator-only
        // name leaves the builder empty, and charAt(0) below throws
        // StringIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder();
        String prefix = "";
        StringTokenizer st = new StringTokenizer(name, "-_ ");

        while (st.hasMoreTokens()) {
            String str = st.nextToken();
            sb.append(Character.toTitleCase(str.charAt(0)));
            sb.append(str.substring(1).toLowerCase());
        }

        // prepend with _ if the first character is a digit
        if (sb.charAt(0) >= 48 && sb.charAt(0) <= 57) {
            // "2nd_name" becomes "2ndName" and then "_2ndName".
            prefix = "_";
        }

        // \W matches anything outside ASCII letters, digits and underscore, so "a.b" ends as "Ab"
        // and accented letters are dropped.
        return removeIllegalCharacters(prefix + sb.toString());
    }

    /**
     * Converts a Java name into a Java variable name by lower-casing its first
     * character.
     * 
     * @param javaName
     *            Java name to be turned into a variable name
     * @return the value passed in translated into a valid Java variable name
     */
    public static String makeJavaVarName(String javaName) {
        // Lowercases only the first character, so "CParty" gives "cParty". An empty string throws.
        return javaName.substring(0, 1).toLowerCase() + javaName.substring(1);
    }

    /**
     * Converts a name from the Hub into a valid Java constant by removing
     * illegal characters and capitalizing every word. Words are separated by an
     * underscore (_) instead of being concatenated without spaces.
     * 
     * @param name
     *            Name from the Hub that needs to be turned into a valid Java
     *            constant
     * @return the value passed in translated into a valid Java name
     */
    public static String makeConstantName(String name) {
        // Uppercases each token and joins the tokens with underscores, so "c_party-addr" gives
        // "C_PARTY_ADDR". An empty or separator-only name makes nextToken throw
        // NoSuchElementException.
        StringTokenizer st = new StringTokenizer(name, "-_ ");
        String result = st.nextToken().toUpperCase();

        while (st.hasMoreTokens()) {
            result += "_" + st.nextToken().toUpperCase();
        }

        // prepend with _ if the first character is a digit
        if (result.charAt(0) >= 48 && result.charAt(0) <= 57) {
            // "2nd" becomes "_2ND".
            result = "_" + result;
        }

        return removeIllegalCharacters(result);
    }

    /**
     * Cleans up the value passed in by removing illegal characters.
     * 
     * @param input
     *            String value to be cleaned up
     * @return the value passed in cleaned up
     */
    private static String removeIllegalCharacters(String input) {
        return input.replaceAll("\\W", "");
    }

    /**
     * Returns the Java data type for a Hub-supported data type. Throws
     * {@link SipRuntimeException} if data type is not supported.
     * 
     * @param dataType
     *            current data type of a column
     * @return the corresponding Java data type
     */
    private String getJavaType(String dataType) {
        // The first matching branch wins: "VARCHAR2" contains "CHAR" and maps to String, "INTEGER"
        // and "int" map to BigInteger, and "DATE" and "TIMESTAMP" map to Date. The "CHAR" and
        // "RAW" tests are case-sensitive, so a lowercase "char" reaches the error.
        if (dataType.contains("CHAR") || dataType.startsWith("RAW") || dataType.equalsIgnoreCase("TEXT")
                || dataType.equalsIgnoreCase("STRING")) {
            return "java.lang.String";
        } else if (dataType.equalsIgnoreCase("NUMBER") || dataType.equalsIgnoreCase("FLOAT")
                || dataType.equalsIgnoreCase("DECIMAL") || dataType.equalsIgnoreCase("DOUBLE")) {
            return "java.math.BigDecimal";
        } else if (dataType.contains("INT") || dataType.contains("int")) {
            return "java.math.BigInteger";
        } else if (dataType.equalsIgnoreCase("DATE") || dataType.equalsIgnoreCase("TIMESTAMP")) {
            return "java.util.Date";
        } else if (dataType.equalsIgnoreCase("boolean")) {
            return "java.lang.Boolean";
        } else {
            throw new SipRuntimeException("SIP-14202", dataType, null, null);
        }
    }

    /**
     * Returns the schema data type for a Hub-supported data type. Throws
     * {@link SipRuntimeException} if data type is not supported.
     * 
     * @param dataType
     *            current data type of a column
     * @return the corresponding schema data type
     */
    private String getSchemaDataType(String dataType) {
        // Mirrors getJavaType branch for branch. The two must change together so a column's Java
        // type and schema type stay consistent.
        if (dataType.contains("CHAR") || dataType.startsWith("RAW") || dataType.equalsIgnoreCase("TEXT")
                || dataType.equalsIgnoreCase("STRING")) {
            return "xs:string";
        } else if (dataType.equalsIgnoreCase("NUMBER") || dataType.equalsIgnoreCase("FLOAT")
                || dataType.equalsIgnoreCase("DECIMAL") || dataType.equalsIgnoreCase("DOUBLE")) {
            return "xs:decimal";
        } else if (dataType.contains("INT") || dataType.contains("int")) {
            return "xs:integer";
        } else if (dataType.equalsIgnoreCase("DATE") || dataType.equalsIgnoreCase("TIMESTAMP")) {
            return "xs:dateTime";
        } else if (dataType.equalsIgnoreCase("boolean")) {
            return "xs:boolean";
        } else {
            throw new SipRuntimeException("SIP-14202", dataType, null, null);
        }
    }

    /**
     * Returns a Java package name built from the directory path passed in,
     * starting at the "com" directory.
     */
    protected static String convertToJavaPackage(String path) {
        String separator = File.separator;
        // a Windows backslash must be escaped for use as a regular expression
        if (separator.equals("\\")) {
            separator = separator + "\\";
        }
        // Keeps the path from "com" onward and drops the leading separator. For example
        // "/opt/x/sif/temp/source/com/quanotro/sif/server" becomes "com/quanotro/sif/server". If
        // no "com" directory is in the path, indexOf gives -1 and the whole path is kept.
        String result = path.substring(path.indexOf(File.separator + "com" + File.separator) + 1);

        // The separator is used as a regular expression, so on Windows it is the escaped backslash
        // set up above. "com/quanotro/sif/server" becomes "com.quanotro.sif.server".
        result = result.replaceAll(separator, ".");
        return result;
    }

    /**
     * Compiles every registered source into classesDir. The three library jars and classesDir
     * itself are on the class path, so new sources can see the reused classes extracted there.
     */
    private void compileSource() throws IOException {
        log.debug("BEGIN - compileSource");

        Iterator<String> iter = null;
        Iterator<CompilerError> errorIter = null;
        Javac compiler = new Javac();

        compiler.setDestination(classesDir.getAbsolutePath());

        // add JARs to classpath
        String libPath = AppProperties.getInstance().getProperty("cmx.home") + File.separator + "lib" + File.separator;
        String quanotroApiJar = libPath + "quanotro-api" + JAR_SUFFIX;
        String quanotroServerJar = libPath + "quanotro-server" + JAR_SUFFIX;
        String axisJar = libPath + "axis-1.3" + JAR_SUFFIX;
        String classpath = quanotroApiJar + File.pathSeparator + quanotroServerJar + File.pathSeparator + axisJar
                + File.pathSeparator + classesDir.getAbsolutePath();
        compiler.setClasspath(classpath);
        if (log.isDebugEnabled()) {
            log.debug("CLASSPATH: " + classpath);
        }
        // Called after the generate helpers have filled classFilesToReuse and before compiling, so
        // the reused classes are present in classesDir.
        extractJar();

        iter = sourceFileList.iterator();
        while (iter.hasNext()) {
            compiler.addFile(iter.next());
        }

        // On failure every error is joined as "message (file: line n)" into a SIP-14203 exception.
        if (!compiler.compile()) {
            errorIter = compiler.getErrors().iterator();
            String errorMessage = "";
            while (errorIter.hasNext()) {
                CompilerError error = errorIter.next();
                errorMessage += error.getMessage() + " (" + error.getFile() + ": line " + error.getStartLine() + ")\n";
            }
            throw new SipRuntimeException("SIP-14203", logicalName, errorMessage, null);
        }

        log.debug("END - compileSource");
    }

    private void generateJavadoc() throws IOException {
        log.debug("BEGIN - generateJavadoc");
        // The thread's context class loader is saved here and restored in finally, whatever the
        // javadoc step does to it.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        try {
            Iterator<String> iter = null;
            Javac compiler = new Javac();

            compiler.setDestination(docDir.getAbsolutePath());

            // add JARs to classpath
            String libPath = AppProperties.getInstance().getProperty("cmx.home") + File.separator + "lib"
                    + File.separator;
            String quanotroApiJar = libPath + "quanotro-api" + JAR_SUFFIX;
            String quanotroServerJar = libPath + "quanotro-server" + JAR_SUFFIX;
            String axisJar = libPath + "axis-1.3" + JAR_SUFFIX;
            String classpath = quanotroApiJar + File.pathSeparator + quanotroServerJar + File.pathSeparator + axisJar
                    + File.pathSeparator + classesDir.getAbsolutePath();
            compiler.setClasspath(classpath);
            log.debug("BEGIN - generateJavadoc for source files");
            iter = sourceFileList.iterator();
            while (iter.hasNext()) {
                // Only generated sources are documented; reused classes have no source here, and
                // the two service classes are excluded by name.
                String filename = iter.next();
                // the service classes are not documented
                if (!filename.endsWith(File.separator + logicalName + SERVICE + JAVA_SUFFIX)
                        && !filename.endsWith(File.separator + logicalName + SERVICE + INITIALIZER + JAVA_SUFFIX)) {
                    compiler.addFile(filename);
                }
            }
            log.debug("END - generateJavadoc for source files");
            log.debug("BEGIN - generateJavadoc for APIs");
            // A javadoc failure is only logged, and the run goes on with whatever docDir holds.
            if (!compiler.javadoc(logicalName)) {
                SipRuntimeException e = new SipRuntimeException("SIP-14221", (Object) logicalName, (Object) null);
                log.warn(e.getClass().getName(), e);
            }
            log.debug("END - generateJavadoc for APIs");
        } finally {
            Thread.currentThread().setContextClassLoader(classLoader);
        }

        log.debug("END - generateJavadoc");
    }

    /**
     * Packs the class for every generated source and every reused class into the server jar, and
     * the same set minus the service classes into the client jar. It then adds javadoc to the
     * client jar, the schema and mapping to the server jar and the manifest to both.
     */
    private void generateJars() {
        log.debug("BEGIN - generateJars");
        ZipOutputStream clientOut = null;
        ZipOutputStream serverOut = null;
        String filename = null;
        String filenameInJar = null;
        List<String> allFilesToZip = new ArrayList<String>();
        // Generated entries are .java paths and reused entries are .class paths under the source
        // tree; both are mapped to the classes tree below.
        allFilesToZip.addAll(sourceFileList);
        allFilesToZip.addAll(classFilesToReuse.values());
        Iterator<String> iter = allFilesToZip.iterator();
        try {
            // createNewFile does nothing when the file exists; the FileOutputStream then truncates
            // it.
            clientJar.createNewFile();
            serverJar.createNewFile();
            clientOut = new ZipOutputStream(new FileOutputStream(clientJar));
            serverOut = new ZipOutputStream(new FileOutputStream(serverJar));

            if (clientOut == null || serverOut == null) {
                if (clientOut != null) {
                    clientOut.close();
                }
                if (serverOut != null) {
                    serverOut.close();
                }
                throw new SipRuntimeException("SIP-14204", logicalName,
                        "Client and/or Server ZipOutputStream is null", null);
            }

            while (iter.hasNext()) {
                filename = iter.next();

                if (!filename.endsWith(CLASS_SUFFIX)) {
                    // The dot is escaped for the regular expression, so only the literal ".java"
                    // is replaced.
                    filename = filename.replaceFirst("\\" + JAVA_SUFFIX, CLASS_SUFFIX);
                }

                // Rewrites a path under the source tree into the matching path under the classes
                // tree. For example
                // ".../temp/source/com/quanotro/sif/message/x/packages/GetFooRequest.class"
                // becomes
                // ".../temp/classes/com/quanotro/sif/message/x/packages/GetFooRequest.class". The
                // index points at the separator before "source", so the +1 keeps that separator,
                // and adding SOURCE_DIR.length() skips "source" but keeps the separator after it.
                // Reused class paths also point into a source directory, so they too resolve to
                // the copies that extractJar wrote under classesDir.
                filename = filename.substring(0, filename.indexOf(File.separator + SOURCE_DIR) + 1)
                        + "classes"
                        + filename.substring(filename.indexOf(File.separator + SOURCE_DIR) + SOURCE_DIR.length());

                // Keep the entry name the same as the package structure
                filenameInJar = filename.substring(filename
                        .indexOf(File.separator + "com" + File.separator)
                        + 1);

                // Always add a '/' to the filename for jar repos files.
                filenameInJar = filenameInJar.replace('\\', '/');

                // add to ClientJar
                if (!(filename.contains(SERVICE + ".class") || filename.contains(SERVICE + INITIALIZER + ".class"))) {
                    // A file whose path contains "Service.class" or "ServiceInitializer.class" is
                    // kept out of the client jar, for example SalesDbService.class.
                    clientOut.putNextEntry(new ZipEntry(filenameInJar));
                    clientOut.write(fileToBytes(filename));
                    clientOut.closeEntry();
                }

                // add to ServerJar
                serverOut.putNextEntry(new ZipEntry(filenameInJar));
                serverOut.write(fileToBytes(filename));
                serverOut.closeEntry();
            }

            // Javadoc files enter the client jar under paths relative to the temp root, such as
            // "javadoc/index.html".
            jarDirectory(docDir, clientOut);

            // Add the schema (xsd) to the Java Server Jar.
            serverOut.putNextEntry(new ZipEntry(QUANOTRO + "-" + logicalName + XSD_SUFFIX));
            // The formatted schema, not the ".before" file, goes into the server jar root.
            serverOut.write(fileToBytes(sourceDir.getAbsolutePath() + File.separator + QUANOTRO + "-" + logicalName
                    + XSD_SUFFIX));
            serverOut.closeEntry();
            // Add the mapping to the Java Server Jar
            serverOut.putNextEntry(new ZipEntry(logicalName + "-" + CASTOR_MAPPING + XML_SUFFIX));
            serverOut.write(fileToBytes(sourceDir.getAbsolutePath() + File.separator + logicalName + "-"
                    + CASTOR_MAPPING + XML_SUFFIX));
            serverOut.closeEntry();

            // Add manifest.mf to both the Java JARs
            byte[] manifestContents = generateManifest(versionId);
            // The manifest is added last, with the same bytes in both jars.
            for (ZipOutputStream stream : new ZipOutputStream[] { clientOut, serverOut }) {
                stream.putNextEntry(new ZipEntry(MANIFEST_FILE));
                stream.write(manifestContents);
                stream.closeEntry();
            }

            // Closing writes each zip's central directory, so the jar files are complete only
            // after this.
            clientOut.close();
            serverOut.close();
        } catch (IOException e) {
            throw new SipRuntimeException("SIP-14204", logicalName, null, e);
        }
        log.debug("END - generateJars");
    }

    /**
     * Updates or creates the single blob row for this generated type and commits it once. The row
     * gets both jars, the mapping and schema files, the time, the generated flag and versionId.
     */
    private void saveJars() {
        log.debug("BEGIN - saveJars");
        ReposSifOrsConfigBlobsDataObject jarData = null;
        try {
            jarData = dam.loadDataObject(DataObjectType.SIF_ORS_CONFIG_BLOBS, SIF_API_QUERY_CRITERIA);

            // A new row takes its names from the database name, for example "sales_db" and
            // "SalesDb".
            if (jarData == null) {
                jarData = dam.createDataObject(DataObjectType.SIF_ORS_CONFIG_BLOBS);
                jarData.setLogicalName(connectionData.getDatabaseName());
                jarData.setJavaName(makeJavaName(connectionData.getDatabaseName()));
            }
            // The current Java name is copied to the previous one; an existing row keeps its Java
            // name unchanged.
            jarData.setPreviousJavaName(jarData.getJavaName());

            jarData.setGeneratedDate(new Timestamp(new Date().getTime()));
            jarData.setGeneratedIndicator(Boolean.TRUE);
            jarData.setClientJar(fileToBytes(clientJar.getAbsolutePath()));
            jarData.setServerJar(fileToBytes(serverJar.getAbsolutePath()));
            jarData.setMappingFile(fileToBytes(sourceDir.getAbsolutePath() + File.separator + logicalName + "-"
                    + CASTOR_MAPPING + XML_SUFFIX));
            jarData.setSchemaFile(fileToBytes(sourceDir.getAbsolutePath() + File.separator + QUANOTRO + "-"
                    + logicalName + XSD_SUFFIX));
            jarData.setGeneratedObjectType(SIF_API_GENERATED_OBJECT_TYPE);
            jarData.setVersionId(versionId);

            dam.commit(jarData);
        } catch (Exception e) {
            // Any failure, including reading the local files, is rethrown as SIP-14205.
            throw new SipRuntimeException("SIP-14205", logicalName, e.getMessage(), e);
        }
        log.debug("END - saveJars");
    }

    /**
     * Copies every class entry whose path is a reuse key out of the server jar stored by the
     * previous run, writing it under classesDir at the entry's path. With no stored row or jar,
     * nothing is copied.
     */
    private void extractJar() {
        log.debug("BEGIN - extractJar");
        ReposSifOrsConfigBlobsDataObject jarData = null;
        try {
            jarData = dam.loadDataObject(DataObjectType.SIF_ORS_CONFIG_BLOBS, SIF_API_QUERY_CRITERIA);

            if (jarData == null || jarData.getServerJar() == null) {
                return;
            }

            byte[] jarBytes = jarData.getServerJar();
            byte[] buffer = new byte[1024];
            // The stored jar is read from memory, entry by entry.
            ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(jarBytes));

            ZipEntry ze = zis.getNextEntry();
            while (ze != null) {
                String fileName = ze.getName();
                // extract only the class files of unchanged objects
                if (fileName.endsWith(CLASS_SUFFIX)
                        && classFilesToReuse.containsKey(getJavaPathFromClassFileName(fileName))) {
                    // Entry names use '/', which File accepts on every platform, so
                    // "com/a/Foo.class" lands at classesDir/com/a/Foo.class.
                    File newFile = new File(classesDir + File.separator + fileName);
                    new File(newFile.getParent()).mkdirs();
                    FileOutputStream fos = new FileOutputStream(newFile);
                    int len;
                    // read returns -1 at the end of the current entry, which ends the copy of that
                    // entry.
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();

                    // Both branches advance; getNextEntry skips any unread data of the current
                    // entry.
                    ze = zis.getNextEntry();
                } else {
                    ze = zis.getNextEntry();
                }
            }
            zis.closeEntry();
            zis.close();
        } catch (Exception e) {
            throw new SipRuntimeException("SIP-14205", logicalName, e.getMessage(), e);
        }
        log.debug("END - extractJar");
    }

    /**
     * Turns a jar entry name into a reuse key. The name is resolved against the working directory,
     * which converts its separators to File.separator, and is then cut at the last BASE_PACKAGE.
     * So an entry BASE_PACKAGE + "dataobject/salesdb/packages/Foo.class" comes back with native
     * separators and matches the key reuseJavaFile built.
     */
    private String getJavaPathFromClassFileName(String fileName) {
        // returns the part of the absolute path starting at the base package,
        // or an empty string if the base package is not in the path
        String absolutePath = new File(fileName).getAbsolutePath();
        int index = absolutePath.lastIndexOf(BASE_PACKAGE);
        if (index > -1) {
            return absolutePath.substring(index);
        } else {
            return "";
        }

    }

    /**
     * Turns the file located at the filename parameter passed in into a byte
     * array.
     * 
     * @param filename
     *            file to be converted into a byte array
     * @return a byte array containing the data from the file passed in
     */
    protected byte[] fileToBytes(String filename) throws IOException {
        // The array is sized from file.length(), cast to int. A missing file makes FileInputStream
        // throw FileNotFoundException.
        File file = new File(filename);
        FileInputStream fileInput = new FileInputStream(file);
        int fileLength = new Long(file.length()).intValue();
        byte[] result = new byte[fileLength];
        fileInput.read(result);
        fileInput.close();

        return result;
    }

    /**
     * Recursively deletes a directory and all its contents.
     * 
     * @param directory
     *            directory to be deleted
     */
    private void deleteDirectory(File directory) {
        // listFiles returns null for a missing path or a plain file, so such a call returns
        // without deleting anything. Failed deletes are not reported.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirectory(file);
            } else {
                file.delete();
            }
        }
        directory.delete();
    }

    /**
     * Creates and commits one state row per call, immediately. Repeated rows for one uid within a
     * run are avoided only for match columns and rule sets, through the callers' sets.
     */
    private void saveChecksum(String uid, String checksum) {
        try {
            ReposSifObjectStateDataObject stateDataObject = dam.createDataObject(DataObjectType.SIF_OBJECT_STATE);
            stateDataObject.setObjectUid(uid);
            stateDataObject.setChecksum(checksum);
            stateDataObject.setGeneratedObjectType(SIF_API_GENERATED_OBJECT_TYPE);
            dam.commit(stateDataObject);
        } catch (DataAccessException e) {
            String arg = "ReposSifObjectStateDataObject for SIF Object generation";
            throw new SipRuntimeException("SIP-14159", arg, e.getMessage(), e);
        }
    }

    /**
     * Reads the whole UTF-8 input and formats it with MessageFormat so that {0} becomes
     * lowerLogicalName, then writes the result as UTF-8. For example "urn:{0}" becomes
     * "urn:salesdb".
     */
    protected void setNamespaceInFile(File inputFile, File outputFile) throws IOException {
        outputFile.createNewFile();
        Reader fileReader = new InputStreamReader(new FileInputStream(inputFile), "UTF-8");
        Writer fileWriter = new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8");

        // The buffer is sized by the byte length, which is at least the char count for UTF-8, so
        // one buffer holds the whole file.
        char[] fileBytes = new char[new Long(inputFile.length()).intValue()];

        int k = fileReader.read(fileBytes);

        String fileString = String.valueOf(fileBytes, 0, k);

        fileString = MessageFormat.format(fileString, lowerLogicalName);

        fileWriter.write(fileString);

        fileReader.close();
        fileWriter.flush();
        fileWriter.close();
    }

    /**
     * Add all of the resources in the directory passed in to the output stream.
     * Recurse if directories exists under directory
     */
    protected void jarDirectory(File directory, ZipOutputStream zipOut) throws IOException {
        // Entry names are the file path relative to SIF_TEMP_PATH, which assumes the directory
        // lies inside the temp tree. Directories get no entries of their own but are recursed
        // into.
        File[] files = directory.listFiles();
        // For docDir this base is "javadoc" plus a separator; inside it, subdirectories give
        // "javadoc/com/..." and so on.
        String filenameBaseInJar = directory.getAbsolutePath().substring(SIF_TEMP_PATH.length()) + File.separator;

        for (File file : files) {
            if (file.isDirectory()) {
                jarDirectory(file, zipOut); // do recursive
            } else {
                String filenameInJar = filenameBaseInJar + file.getName();
                // Always add a '/' to the filename for jar repos files.
                filenameInJar = filenameInJar.replace('\\', '/');
                zipOut.putNextEntry(new ZipEntry(filenameInJar));
                zipOut.write(fileToBytes(file.getAbsolutePath()));
                zipOut.closeEntry();
            }
        }
    }

    /**
     * allowDependentObjects decides whether a dependent-object table counts as a parent. Callers
     * pass false for match data and change detection, and true for related packages, related
     * mappings and the search-match classes.
     */
    private MetaDataBaseObject getParentBaseObject(String uid, boolean allowDependentObjects) {
        return MetaDataFactory.getParentBaseObject(connectionData, uid, allowDependentObjects, repos);
    }

    /**
     * Skips null or empty lists. The first non-empty call stores the uid set returned by the
     * factory, so later calls reuse it.
     */
    protected void filterSecureObjects(ConnectionData connectionData, List<MetaDataBase> metaDataBaseList) {
        if (metaDataBaseList == null || metaDataBaseList.isEmpty()) {
            return;
        }
        HashSet<String> secureUidSet = MetaDataFactory.filterSecureObjects(connectionData, secureResourceUidSet,
                metaDataBaseList);
        if (secureResourceUidSet == null) {
            secureResourceUidSet = secureUidSet;
        }
    }

    /**
     * The changed flag is ignored here; isChangedObject reads it.
     */
    private boolean isGenerateObject(String uid) {
        // only objects in the selected uid map are generated
        return selectedUids.containsKey(uid);
    }

    /**
     * Requires uid to be a key of selectedUids, since the result of get is unboxed; every caller
     * checks isGenerateObject first.
     */
    private boolean isChangedObject(String uid) {
        // an object flagged as changed in the selected uid map is changed
        if (selectedUids.get(uid).booleanValue()) {
            return true;
        }

        // An unflagged base object or package still counts as changed when a flagged match rule
        // set or match column belongs to its parent base object. For example, parent "C_PARTY" and
        // a flagged rule set uid whose first name segment is "C_PARTY" give true.
        if (isSameObjectType(QuanotroObjectType.BASE_OBJECT, uid) || isSameObjectType(QuanotroObjectType.PACKAGE, uid)) {
            // Looked up with allowDependentObjects false; when no parent is returned, the object
            // counts as unchanged.
            MetaDataBase mdbParentBo = getParentBaseObject(uid, false);
            if (mdbParentBo == null) {
                return false;
            }
            String parentBaseObjectName = QuanotroObjectType.getQuanotroObjectName(mdbParentBo.getUid());
            for (Map.Entry<String, Boolean> entry : selectedUids.entrySet()) {
                // if parent's rule sets or columns have changed then so has
                // this object
                if (entry.getValue().booleanValue()
                        && (isSameObjectType(QuanotroObjectType.MATCH_RULE_SET, entry.getKey()) || isSameObjectType(
                                QuanotroObjectType.MATCH_COLUMN, entry.getKey()))
                        && parentBaseObjectName.equals(QuanotroObjectType.getQuanotroObjectNameSegment(
                                entry.getKey(), 0))) {
                    return true;
                }
            }
        }
        return false;
    }

    // removes hub objects whose uid is not in the secure resource set
    private void filterSecureHubObjects(ConnectionData connectionData, List hubObjectList) {
        // Fetches the secure set when no filter call has filled it yet.
        if (secureResourceUidSet == null) {
            secureResourceUidSet = MetaDataFactory.getSecureResourceUidSet(connectionData);
        }
        if (hubObjectList == null) {
            return;
        }
        for (int i = 0; i < hubObjectList.size(); i++) {
            HubObject hubObject = (HubObject) hubObjectList.get(i);

            if (!secureResourceUidSet.contains(hubObject.getQuanotroObjectUid(repos))) {
                log.debug(hubObject.getQuanotroObjectUid(repos) + " is NOT Secure. Removing from list.");
                // Removing shifts later items left, so i is stepped back. For [a, b, c] with b
                // removed at i = 1, the next pass checks c at index 1.
                hubObjectList.remove(i);
                i--;
            }
        }
    }

    /**
     * The key is zipPath/filename and the value is filePath/filename, so zip path BASE_PACKAGE +
     * "dataobject/salesdb/packages" and "Foo.class" give a key ending in packages/Foo.class.
     */
    private void reuseJavaFile(String filePath, String zipPath, String filename) {
        classFilesToReuse.put(zipPath + File.separator + filename, filePath + File.separator + filename);
    }

    /**
     * Adds the Request and Response classes for each prefix: prefixes Get and Put with "Foo" give
     * GetFooRequest, GetFooResponse, PutFooRequest and PutFooResponse.
     */
    private void reuseJavaMessage(String filePath, String zipPath, String javaName, String[] apiNames) {
        for (String apiName : apiNames) {
            reuseJavaFile(filePath, zipPath, apiName + javaName + REQUEST + CLASS_SUFFIX);
            reuseJavaFile(filePath, zipPath, apiName + javaName + RESPONSE + CLASS_SUFFIX);
        }
    }

    /**
     * Compares against the object type derived from the uid.
     */
    private boolean isSameObjectType(QuanotroObjectType objectType, String uid) {
        return objectType.equals(QuanotroObjectType.getQuanotroObjectType(uid));
    }
}
