package com.quanotro.sif.autogen;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSifObjectStateDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigBlobsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.messaging.DataChangeMessenger;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.XmlUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.sif.axis.compiler.Javac;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.metadata.MetaDataPackage;
import com.quanotro.sif.message.metadata.MetaDataRemotePackage;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.mrm.GetQuanotroObjectCompatibilityProcessor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.axis.components.compiler.CompilerError;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to generate a JMS event schema.  It loads the packages and remote packages and generates
 * event sources, the event schema and the castor mapping for them, compiles the sources and stores the resulting jar.
 */
public class JmsEventSchemaGenerator
    extends SifObjectGenerator
{
    /**
     * The class logger
     */
    private static final Logger LOG = Logger.getLogger(JmsEventSchemaGenerator.class);

    /**
     * Various paths
     */
    public static final String _EVENT = File.separator + "event";
    public static final String _SIF_EVENT = File.separator + "sif" + _EVENT;

    private static final String EVENT_PATH = AppProperties.getInstance().getProperty("cmx.home") + _SIF_EVENT;
    private static final String EVENT_TEMP_PATH = EVENT_PATH + File.separator + "temp" + File.separator;

    private static final String BASE_PACKAGE = "com" + File.separator + "quanotro" + File.separator + "sif";
    private static final String SERVER_PACKAGE = BASE_PACKAGE + File.separator + "server" + _EVENT;
    public static final String MESSAGE_EVENT = File.separator + "message" + _EVENT;
    private static final String MESSAGE_PACKAGE = BASE_PACKAGE + MESSAGE_EVENT;
    private static final String AM_MESSAGE_PACKAGE = BASE_PACKAGE + MESSAGE_EVENT + File.separator + "am";
    private static final String DATA_OBJECT_PACKAGE = BASE_PACKAGE + File.separator + "dataobject" + _EVENT;

    private static final String XML_PATH = File.separator + "xml";
    private static final String SOURCE_DIR = "source" + File.separator;
    private static final String CLASSES_DIR = "classes" + File.separator;
    private static final String DOC_DIR = "javadoc" + File.separator;
    private static final String EVENT_EXT = "-Events";
    private static final String SERVER_JAR = "Server" + EVENT_EXT + ".jar";
    private static final String AM_EVENT = "AmEvent";
    private static final String EVENT = "Event";

    private static final String AM_MESSAGE_PACKAGE_TAG = "amMessagePackage";
    private static final String RELATED_BASE_OBJECTS_TAG = "related-base-objects";
    private static final String RELATED_BASE_OBJECT_TAG = "related-base-object";
    private static final String EVENT_TYPE = "eventType";

    /**
     * The object type we use when saving generated jar files
     */
    public static final String JMS_EVENT_GENERATED_OBJECT_TYPE = "JMS_EVENT";

    /**
     * XSL stylesheet names
     */
    private static final String JMS_QUANOTRO_EVENT_XSL = "jms-quanotro-event.xsl";
    private static final String JMS_AM_EVENT_OBJECT_XSL = "jms-am-event-object.xsl";
    private static final String JMS_AM_RULE_EVENT_OBJECT_XSL = "jms-am-rule-event-object.xsl";
    
    private static final String[] JMS_EVENT_OBJECT_XSL = { "jms-event-object.xsl", "jms-event-object-multi.xsl" };
    private static final String[] JMS_EVENT_SCHEMA_XSL = { "jms-event-schema.xsl", "jms-event-schema-multi.xsl" };
    private static final String[] JMS_EVENT_MAPPING_XSL = { "jms-event-mapping.xsl", "jms-event-mapping-multi.xsl" };

    /**
     * Boolean to indicate whether or not we should support a multi data set schema.  When true, the multi data set
     * variants of the event object, schema and mapping stylesheets are used; otherwise the single data set ones.
     * 
     * @see #JMS_EVENT_OBJECT_XSL
     * @see #JMS_EVENT_SCHEMA_XSL
     * @see #JMS_EVENT_MAPPING_XSL
     */
    private static final boolean MULTI_DATA_SET_SCHEMA = AppProperties.getInstance().getBooleanProperty("cmx.server.multi_data_set_schema",
                                                                                                        false);
    /*
     * global Document for event objects, event mapping and schema that will traverse all of the objects
     */
    private Document globalDoc = null;

    /*
     * Directories where we write generated files
     */
    private File serverDir;
    private File messagePackageDir;
    private File messageRemotePackageDir;
    private File amMessagePackageDir;
    private File amMessageRemotePackageDir;
    private File dataObjectPackageDir;
    private File dataObjectRemotePackageDir;
    private File sourceDir;
    private File classesDir;
    File serverJar = null;

    /*
     * Lists of packages and remote packages
     */
    private List packages = null;
    private List remotePackages = null;

    /**
     * List of generated java source files
     */
    private ArrayList<String> sourceFileList = new ArrayList<String>();

    /**
     * Hard-coded JMS Event schema query value
     */
    public static final QueryCriteriaSimple JMS_EVENT_QUERY_CRITERIA = new QueryCriteriaSimple(
                                                                                               "GENERATED_OBJECT_TYPE",
                                                                                               ComparisonOperator.EQUALS,
                                                                                               JMS_EVENT_GENERATED_OBJECT_TYPE);

    /**
     * Generation debugging
     */
    private boolean debug = AppProperties.getInstance().getBooleanProperty("jms.event.generation.debug", false);

    /**
     * Main entry point to generate JMS Event schema based on input parameters
     * 
     * @param connectionData ConnectionData
     * @param logicalName String
     * @throws java.io.IOException 
     * @throws com.torsanor.cmx.server.datalayer.repository.ReposException 
     * @throws TransformerException 
     */
    public void generate(ConnectionData connectionData,
                         String logicalName) throws IOException, TransformerException, ReposException
    {
        // Order matters here: the logical name is set only after the objects load, and the output
        // directories are built from lowerLogicalName, so createOutputDirs must follow line 191.
        LOG.info("Start Jms Event Schema Generation");
        initMetadataCache();
        dam = new DataAccessManager(connectionData);
        this.connectionData = connectionData;
        loadObjectsToGenerate();
        LOG.info("Jms Event Schema Generation : Objects Loaded");
        this.logicalName = makeJavaName(logicalName);
        lowerLogicalName = this.logicalName.toLowerCase();
        this.serverJar = new File(EVENT_PATH, this.logicalName + SERVER_JAR);
        this.sourceFileList = new ArrayList<String>();
        createOutputDirs();

        try {
            globalDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element globalElement = globalDoc.createElement("global");
            globalDoc.appendChild(globalElement);
            DOMUtil.appendChild(globalDoc.getDocumentElement(), "lowerLogicalName", this.lowerLogicalName);
            DOMUtil.appendChild(globalDoc.getDocumentElement(), "logicalJavaName", this.logicalName);
            //SIF_OBJECT_STATE might contain old quanotro event data, which we need to delete
            try {
                // Checksum rows from an earlier run are removed before generation, because
                // generateSourceFiles writes one new SIF_OBJECT_STATE row per package and remote
                // package through saveChecksum.
                List sifObjects = dam.loadDataObjects(DataObjectType.SIF_OBJECT_STATE, JMS_EVENT_QUERY_CRITERIA);
                for (Object sifObject : sifObjects) {
                    ((ReposSifObjectStateDataObject) sifObject).markAsDeleted();
                }
                // The deletions are committed in one call before any new checksum row is created,
                // so old and new rows for the same object never both stay.
                dam.commit(sifObjects);
            } catch (DataAccessException e) {
                throw new SipRuntimeException("SIP-14207", null, null, e);
            }

            // Builds the per-object sources, the schema and the mapping, then compiles them and
            // writes the server jar, all before saveJars reads that jar.
            generateSourceFiles();
        } catch (ParserConfigurationException e) {
            throw new SipRuntimeException("SIP-14200", null, e.getMessage(), e);
        }
        // saveJars reads the server jar, schema and mapping from disk, so it must run before the
        // temp tree and jar are deleted below.
        saveJars();
        LOG.info("Jms Event Schema Generation : saveJars completed");
        // With debug generation on, the temp source tree, classes and server jar are kept on disk
        // for inspection.
        if (!debug) {
            File tempDir = new File(EVENT_TEMP_PATH);
            deleteDirectory(tempDir);
            serverJar.delete();
        }
    }

    /**
     * Get the Java package for event messages
     * 
     * @param logicalName String
     * @return String
     */
    public static String getEventMessageJavaPackage(String logicalName)
    {
        // For example "Ors1" gives the package for com/quanotro/sif/message/event/ors1/packages,
        // in the form convertToJavaPackage makes from that path.
        return convertToJavaPackage(MESSAGE_PACKAGE + File.separator + logicalName.toLowerCase() + File.separator + "packages");
    }

    /**
     * Get the Java package for event AM messages
     * 
     * @param logicalName String
     * @param quanotroObjectType QuanotroObjectType
     * 
     * @return String
     */
    public static String getAmEventMessageJavaPackage(String logicalName,
                                                      QuanotroObjectType quanotroObjectType)
    {
        // Only packages and remote packages have their own AM message package; any other type is
        // rejected.
        if (QuanotroObjectType.PACKAGE.equals(quanotroObjectType)) {
            return convertToJavaPackage(AM_MESSAGE_PACKAGE + File.separator + logicalName.toLowerCase() + File.separator + "packages");
        } else if (QuanotroObjectType.REMOTE_PACKAGE.equals(quanotroObjectType)) {
            return convertToJavaPackage(AM_MESSAGE_PACKAGE + File.separator + logicalName.toLowerCase() + File.separator + "remotepackages");
        }

        throw new IllegalArgumentException("Unsupported object type " + quanotroObjectType);
    }

    /**
     * Get the Java package name for event data objects
     * 
     * @param logicalName String
     * @param quanotroObjectType QuanotroObjectType
     * @return String
     */
    public static String getEventDataObjectJavaPackage(String logicalName,
                                                       QuanotroObjectType quanotroObjectType)
    {
        // Data objects are split the same way, into a "packages" and a "remotepackages"
        // sub-package under the lower-case logical name.
        if (QuanotroObjectType.PACKAGE.equals(quanotroObjectType)) {
            return convertToJavaPackage(DATA_OBJECT_PACKAGE + File.separator + logicalName.toLowerCase() + File.separator + "packages");
        } else if (QuanotroObjectType.REMOTE_PACKAGE.equals(quanotroObjectType)) {
            return convertToJavaPackage(DATA_OBJECT_PACKAGE + File.separator + logicalName.toLowerCase() + File.separator + "remotepackages");
        }

        throw new IllegalArgumentException("Unsupported object type " + quanotroObjectType);
    }

    /**
     * Write an XML Document to a file
     * 
     * @param document Document
     * @param outputDir String
     * @param fileName String
     * @throws TransformerException 
     * @throws IOException 
     */
    private void writeXmlDocument(Document document,
                                  String outputDir,
                                  String fileName) throws TransformerException, IOException
    {

        // Debug XML goes into an "xml" sub-directory of the output directory, so it is never
        // picked up as a .java source.
        File subDir = new File(outputDir + XML_PATH);
        subDir.mkdirs();
        File file = new File(subDir, fileName);

        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        w.write(XmlUtil.transformXmlToString(document));
        w.flush();
        w.close();
    }

    /**
     * For any processor that returns a single file as output, write its results.
     * 
     * @param document Document
     * @param xslName String
     * @param outputDir String
     * @param fileName String
     */
    private void writeSourceFile(Document document,
                                 String xslName,
                                 String outputDir,
                                 String fileName)
    {
        FileOutputStream fileOutput = null;
        try {
            String xmlString = XmlUtil.transformXmlToString(document);
            File subDir = new File(outputDir);
            subDir.mkdirs();
            File file = new File(subDir, fileName);
            fileOutput = new FileOutputStream(file);

            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = null;

            // The stylesheet is loaded as a class resource next to this class, and a new
            // Transformer is built for each file.
            transformer = tFactory.newTransformer(new StreamSource(IOUtil.getResourceAsStream(this.getClass(), xslName)));
            transformer.transform(new StreamSource(new ByteArrayInputStream(xmlString.getBytes("UTF-8"))),
                                  new StreamResult(fileOutput));

            fileOutput.close();

            //add the java file to our bucket
            if (file.getName().endsWith(".java")) {
                this.sourceFileList.add(file.getAbsolutePath());
            }
        } catch (Throwable e) {
            // Any failure, including a missing stylesheet, closes the stream and is rethrown as
            // SIP-14201 with the target file name.
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }
            } catch (Exception e1) {
            }
            LOG.debug("File not loaded: " + xslName, e);
            throw new SipRuntimeException("SIP-14201", fileName, e.getMessage(), e);
        }
    }

    /**
     * Load in the SIF objects, make sure that there's some there, and set them
     * in the lists.
     */
    private void loadObjectsToGenerate()
    {
        // Both lists are filtered by filterSecureObjects before the emptiness check, so a
        // repository whose objects are all filtered out also fails.
        this.packages = MetaDataFactory.createMetaDataPackageList(this.connectionData, null, false);
        this.remotePackages = MetaDataFactory.createMetaDataRemotePackageList(this.connectionData, null);

        filterSecureObjects(this.connectionData, this.packages);
        filterSecureObjects(this.connectionData, this.remotePackages);

        // Generation needs at least one package or remote package; with neither, it stops with
        // SIP-14286 before any directory is created.
        if (this.packages.size() == 0 && this.remotePackages.size() == 0) {
            throw new SipRuntimeException("SIP-14286");
        }
    }

    /**
     * Main processing to generate all the individual source files
     * 
     * @throws com.torsanor.cmx.server.datalayer.repository.ReposException 
     * @throws ParserConfigurationException 
     * @throws TransformerException 
     * @throws IOException 
     */
    private void generateSourceFiles() throws ReposException, ParserConfigurationException, TransformerException, IOException
    {
        // Packages go first and remote packages second; both append their data-object elements to
        // globalDoc, which must be complete before the global stylesheets run below.
        generatePackages(this.packages.iterator());
        LOG.info("Jms Event Schema Generation : Packages generated");
        generateRemotePackages(this.remotePackages.iterator());
        LOG.info("Jms Event Schema Generation : RemotePackages generated");

        if (debug) {
            writeXmlDocument(globalDoc, serverDir.getAbsolutePath(), logicalName + EVENT_EXT + ".xml");
        }
        // One event class per entry in DataChangeMessenger.eventTypes, for example a type "Insert"
        // gives InsertEvent.java.
        for (int i = 0; i < DataChangeMessenger.eventTypes.length; i++) {
            // Each event type works on a deep copy of the global document, so the eventType
            // element added here never leaks into globalDoc or into the next event type.
            Document tempDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            tempDoc.appendChild(tempDoc.importNode(globalDoc.getDocumentElement().cloneNode(true), true));

            DOMUtil.appendChild(tempDoc.getDocumentElement(), EVENT_TYPE, DataChangeMessenger.eventTypes[i]);
            writeSourceFile(tempDoc, chooseTransformFileName(JMS_EVENT_OBJECT_XSL), messagePackageDir.getAbsolutePath(),
                            DataChangeMessenger.eventTypes[i] + EVENT + ".java");
        }

        writeSourceFile(globalDoc, JMS_QUANOTRO_EVENT_XSL, messagePackageDir.getAbsolutePath(), "QuanotroEvent.java");
        writeSourceFile(globalDoc, JMS_AM_RULE_EVENT_OBJECT_XSL, messagePackageDir.getAbsolutePath(), "AmRuleEvent.java");
        // The schema is first written with a ".before" suffix; setNamespaceInFile then writes the
        // final .xsd that generateJars and saveJars read.
        writeSourceFile(globalDoc, chooseTransformFileName(JMS_EVENT_SCHEMA_XSL), EVENT_TEMP_PATH + SOURCE_DIR, "quanotro-" + logicalName +
            EVENT_EXT + ".xsd" + ".before");
        setNamespaceInFile(new File(EVENT_TEMP_PATH + SOURCE_DIR + "quanotro-" + logicalName + EVENT_EXT + ".xsd" + ".before"),
                           new File(EVENT_TEMP_PATH + SOURCE_DIR + "quanotro-" + logicalName + EVENT_EXT + ".xsd"));
        // The castor mapping goes through the same ".before" step as the schema.
        writeSourceFile(globalDoc, chooseTransformFileName(JMS_EVENT_MAPPING_XSL), EVENT_TEMP_PATH + SOURCE_DIR, logicalName + EVENT_EXT + "-" +
            "castor-mapping" + ".xml" + ".before");
        setNamespaceInFile(new File(EVENT_TEMP_PATH + SOURCE_DIR + logicalName + EVENT_EXT + "-" + "castor-mapping" + ".xml" + ".before"),
                           new File(EVENT_TEMP_PATH + SOURCE_DIR + logicalName + EVENT_EXT + "-" + "castor-mapping" + ".xml"));

        // Compilation needs every .java file queued by writeSourceFile above, and the jar needs
        // the compiled classes, so these two calls must stay last.
        compileSource();
        generateJars();
    }

    /**
     * Index 0 holds the single data set stylesheet and index 1 the multi data set one; each array
     * passed in must have both entries.
     */
    private String chooseTransformFileName(String[] fileNameArray) {
        if(!MULTI_DATA_SET_SCHEMA) {
            return fileNameArray[0];
        } else {
            return fileNameArray[1];
        }
    }

    /**
     * Iterate over the list of packages to generate source for each data object
     * 
     * @param iter Iterator
     * @throws com.torsanor.cmx.server.datalayer.repository.ReposException 
     * @throws ParserConfigurationException 
     * @throws TransformerException 
     * @throws IOException 
     */
    private void generatePackages(Iterator iter) throws ReposException, ParserConfigurationException, TransformerException, IOException
    {
        LOG.debug("BEGIN - generatePackages");
        MetaDataBase metaData = null;
        MetaDataPackage metaDataPackage = null;
        ReposPackage reposPackage = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;
        String dataObjectJavaPackage = convertToJavaPackage(this.dataObjectPackageDir.getAbsolutePath());
        String messageJavaPackage = convertToJavaPackage(this.messagePackageDir.getAbsolutePath());
        String amMessageJavaPackage = convertToJavaPackage(this.amMessagePackageDir.getAbsolutePath());
        // Tracks package names already seen in this run, so a name repeated in the list fails with
        // SIP-14251 and never writes the same file twice.
        Set<String> objectNames = new HashSet<String>();
        Map<Object, Object> objectJavaNameMap = new HashMap<Object, Object>();

        while (iter.hasNext()) {
            metaData = (MetaDataBase) iter.next();
            // The repository package is needed for the system flag, the custom-package check and
            // the parent table type used for dependentObject.
            reposPackage = ReposPackage.getPackage(this.connectionData, metaData.getName());
            /* checking whether the package is system package or not */
            if (BooleanUtil.isTrue(reposPackage.getMetaData().getSystemIndicator())) {
                continue;
            }
            // Retrieve table information if not a custom package
            if (!reposPackage.isCustomPackage(this.connectionData)) {
                reposPackage.loadParentTable(this.connectionData);
                reposPackage.getParentTable();
            }

            try {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Retrieving meta data for package " + metaData.getUid());
                }
                metaDataPackage = getMetaDataPackage(metaData.getUid());
            } catch (SipRuntimeException e) {
                // A missing package (SIP-14137) is reported as SIP-14250 naming the package; other
                // errors pass through unchanged.
                if (e.getErrorCode().equals("SIP-14137")) {
                    throw new SipRuntimeException("SIP-14250",
                                                  new String[] { "Package", metaData.getName() }, null, e);
                } else {
                    throw e;
                }
            }

            if (objectNames.contains(metaData.getName())) {
                throw new SipRuntimeException("SIP-14251", new String[] { "Package", metaData.getName() }, null, null);
            } else {
                objectNames.add(metaData.getName());
            }

            // A Java name already chosen for this package name is reused; otherwise
            // makeUniquePackageJavaName gives a new one.
            javaName = packageNameToJavaNameMap.get(metaDataPackage.getName());
            if (javaName == null) {
                javaName = makeUniquePackageJavaName(metaDataPackage.getName());
            }

            // The checksum is stored per package uid and also placed in the generated XML, so the
            // stored value matches the one in the classes.
            saveChecksum(metaDataPackage.getUid(), GetQuanotroObjectCompatibilityProcessor.checksum(metaDataPackage));
            // This standalone document feeds the per-package data object and AM event classes; a
            // second copy of the same data goes into globalDoc below.
            document = createXMLDocument(metaDataPackage.getUid(), metaDataPackage.getName(), javaName, metaDataPackage.getDescription(),
                                         QuanotroObjectType.PACKAGE.getTypeName(), "", metaDataPackage.isPutEnabled(),
                                         (reposPackage.isCustomPackage() ? false : reposPackage.getParentTable().getType() == TableType.DEPENDENT_OBJECT),
                                         dataObjectJavaPackage, messageJavaPackage, amMessageJavaPackage,
                                         GetQuanotroObjectCompatibilityProcessor.checksum(metaDataPackage));
            generateColumns(metaDataPackage.getColumns(), document, document.getDocumentElement());
            generateRelatedBaseObjects(metaDataPackage.getUid(), document, document.getDocumentElement());

            if (debug) {
                writeXmlDocument(document, dataObjectPackageDir.getAbsolutePath(), javaName + ".xml");
            }
            writeSourceFile(document, "data-object.xsl", dataObjectPackageDir.getAbsolutePath(), javaName + ".java");
            writeSourceFile(document, JMS_AM_EVENT_OBJECT_XSL, amMessagePackageDir.getAbsolutePath(), javaName + AM_EVENT + ".java");

            // Same values as the standalone document, added as a data-object element under
            // globalDoc's root for the global event, schema and mapping stylesheets.
            dataObjectElement = createXMLDocument(metaDataPackage.getUid(), metaDataPackage.getName(), javaName,
                                                  metaDataPackage.getDescription(), QuanotroObjectType.PACKAGE.getTypeName(), "",
                                                  metaDataPackage.isPutEnabled(),
                                                  (reposPackage.isCustomPackage() ? false : reposPackage.getParentTable().getType() == TableType.DEPENDENT_OBJECT),
                                                  dataObjectJavaPackage, messageJavaPackage, amMessageJavaPackage,
                                                  GetQuanotroObjectCompatibilityProcessor.checksum(metaDataPackage), globalDoc);
            generateColumns(metaDataPackage.getColumns(), globalDoc, dataObjectElement);
            generateRelatedBaseObjects(metaDataPackage.getUid(), globalDoc, dataObjectElement);
        }
        LOG.debug("END - generatePackages");
    }

    /**
     * Iterate over the list of remote packages to generate source for each
     * object
     * 
     * @param iter Iterator
     * @throws ParserConfigurationException 
     * @throws TransformerException 
     * @throws IOException 
     */
    private void generateRemotePackages(Iterator iter) throws ParserConfigurationException, TransformerException, IOException
    {
        LOG.debug("BEGIN - generateRemotePackages");
        MetaDataBase metaData = null;
        MetaDataRemotePackage metaDataRemotePackage = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;
        String dataObjectJavaPackage = convertToJavaPackage(this.dataObjectRemotePackageDir.getAbsolutePath());
        String messageJavaPackage = convertToJavaPackage(this.messageRemotePackageDir.getAbsolutePath());
        String amMessageJavaPackage = convertToJavaPackage(this.amMessageRemotePackageDir.getAbsolutePath());
        Map objectNameMap = new HashMap();
        Map objectJavaNameMap = new HashMap();

        while (iter.hasNext()) {
            metaData = (MetaDataBase) iter.next();
            try {
                metaDataRemotePackage = MetaDataFactory.createMetaDataRemotePackage(this.connectionData, metaData.getUid());
            } catch (SipRuntimeException e) {
                // As with packages, a missing remote package (SIP-14137) becomes SIP-14250, here
                // naming the remote package.
                if (e.getErrorCode().equals("SIP-14137")) {
                    throw new SipRuntimeException("SIP-14250",
                                                  new String[] { "Remote Package", metaData.getName() }, null, null);
                } else {
                    throw e;
                }
            }

            // Duplicate remote package names in one run fail with SIP-14251.
            if (objectNameMap.containsKey(metaData.getName())) {
                throw new SipRuntimeException("SIP-14251", new String[] { "Remote Package", metaData.getName() }, null,
                                              null);
            } else {
                objectNameMap.put(metaData.getName(), null);
            }

            javaName = makeJavaName(metaDataRemotePackage.getName());
            // Java names are counted case-insensitively, so names differing only in case still get
            // distinct suffixes. For example "Foo", "foo", "FOO" give Foo, foo1, FOO2.
            if (objectJavaNameMap.containsKey(javaName.toLowerCase())) {
                Integer i = (Integer) objectJavaNameMap.get(javaName.toLowerCase());
                objectJavaNameMap.put(javaName.toLowerCase(), i.intValue() + 1);
                javaName += i.toString();
            } else {
                objectJavaNameMap.put(javaName.toLowerCase(), 1);
            }

            saveChecksum(metaDataRemotePackage.getUid(), GetQuanotroObjectCompatibilityProcessor.checksum(metaDataRemotePackage));
            // Remote packages are always written with putEnabled and dependentObject false.
            document = createXMLDocument(metaDataRemotePackage.getUid(), metaDataRemotePackage.getName(), javaName,
                                         metaDataRemotePackage.getDescription(), QuanotroObjectType.REMOTE_PACKAGE.getTypeName(), "", false, false,
                                         dataObjectJavaPackage, messageJavaPackage, amMessageJavaPackage,
                                         GetQuanotroObjectCompatibilityProcessor.checksum(metaDataRemotePackage));
            generateColumns(metaDataRemotePackage.getColumns(), document, document.getDocumentElement());
            generateRelatedBaseObjects(metaDataRemotePackage.getUid(), document, document.getDocumentElement());

            if (debug) {
                writeXmlDocument(document, dataObjectRemotePackageDir.getAbsolutePath(), javaName + ".xml");
            }
            writeSourceFile(document, "data-object.xsl", dataObjectRemotePackageDir.getAbsolutePath(), javaName + ".java");
            writeSourceFile(document, JMS_AM_EVENT_OBJECT_XSL, amMessageRemotePackageDir.getAbsolutePath(), javaName + AM_EVENT +
                ".java");

            dataObjectElement = createXMLDocument(metaDataRemotePackage.getUid(), metaDataRemotePackage.getName(), javaName,
                                                  metaDataRemotePackage.getDescription(), QuanotroObjectType.REMOTE_PACKAGE.getTypeName(), "",
                                                  false, false, dataObjectJavaPackage, messageJavaPackage, amMessageJavaPackage,
                                                  GetQuanotroObjectCompatibilityProcessor.checksum(metaDataRemotePackage), globalDoc);
            generateColumns(metaDataRemotePackage.getColumns(), globalDoc, dataObjectElement);
            generateRelatedBaseObjects(metaDataRemotePackage.getUid(), globalDoc, dataObjectElement);
        }

        LOG.debug("END - generateRemotePackages");
    }


    /**
     * Generate related BaseObject elements under the parent Element of a package
     * 
     * @param packageUid String
     * @param document Document
     * @param parentElement Element
     */
    private void generateRelatedBaseObjects(String packageUid,
                                            Document document,
                                            Element parentElement)
    {
        String javaName = null;
        String javaVarName = null;
        // The related-base-objects element is always added, even when no base object is listed
        // under it.
        Element baseObjectsElement = document.createElement(RELATED_BASE_OBJECTS_TAG);
        Map nameMap = new HashMap();
        Map javaNameMap = new HashMap();

        parentElement.appendChild(baseObjectsElement);

        // The full base object list is loaded again for every package and remote package;
        // isRelated decides which entries are kept.
        List<MetaDataBase> boList = MetaDataFactory.createMetaDataBaseObjectList(this.connectionData);

        for (MetaDataBase boMetaData : boList) {
            if (!isRelated(packageUid, boMetaData.getUid())) {
                continue;
            }

            javaName = makeJavaName(boMetaData.getName());
            javaVarName = makeJavaVarName(javaName);

            // Two base objects with the same name fail with SIP-14251, which reports the uid, not
            // the name.
            if (nameMap.containsKey(boMetaData.getName())) {
                throw new SipRuntimeException("SIP-14251",
                                              new String[] { "BaseObject", boMetaData.getUid() }, null, null);
            } else {
                nameMap.put(boMetaData.getName(), null);
            }

            // A repeated Java name gets a counter suffix: the first stays "Party", the second
            // becomes "Party1", the third "Party2". The javaVarName is derived again after the suffix.
            if (javaNameMap.containsKey(javaName)) {
                Integer i = (Integer) javaNameMap.get(javaName);
                javaNameMap.put(javaName, i.intValue() + 1);
                javaName += i.toString();
            } else {
                javaNameMap.put(javaName, 1);
            }
            javaVarName = makeJavaVarName(javaName);

            Element baseObjectElement = document.createElement(RELATED_BASE_OBJECT_TAG);
            baseObjectsElement.appendChild(baseObjectElement);
            DOMUtil.appendChild(baseObjectElement, "javaName", javaName);
            DOMUtil.appendChild(baseObjectElement, "javaVarName", javaVarName);
        }
    }

    /**
     * Determine if a given package is related to the base object
     * 
     * @param packageUid String
     * @param baseObjectUid String
     * @return true if the package and base object are related
     */
    private boolean isRelated(String packageUid,
                              String baseObjectUid)
    {
        // every base object is currently treated as related
        return true;
    }

    /**
     * Create a new DOM Document holding a single data object Element. This is
     * called when processing will create a whole new document in memory.
     * 
     * @param uid The package object's uid
     * @param name The package name
     * @param javaName Java safe name
     * @param description Description of the package
     * @param typeName The type name
     * @param nameSuffix Name suffix
     * @param putEnabled True if put is enabled for this package
     * @param dependentObject True if this package is a dependent objects
     * @param dataObjectJavaPackage String
     * @param messageJavaPackage String
     * @param amMessageJavaPackage String
     * @param checksum checksum for the package object
     * @return the package's Document
     * @throws ParserConfigurationException 
     */
    private Document createXMLDocument(String uid,
                                       String name,
                                       String javaName,
                                       String description,
                                       String typeName,
                                       String nameSuffix,
                                       boolean putEnabled,
                                       boolean dependentObject,
                                       String dataObjectJavaPackage,
                                       String messageJavaPackage,
                                       String amMessageJavaPackage,
                                       String checksum) throws ParserConfigurationException
    {
        // Each call builds a fresh, empty document; the overload below makes the data-object
        // element its root.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        createXMLDocument(uid, name, javaName, description, typeName, nameSuffix, putEnabled, dependentObject, dataObjectJavaPackage,
                          messageJavaPackage, amMessageJavaPackage, checksum, document);
        return document;
    }

    /**
     * Create an Element as an XML document. This is called when the document
     * already exists and one Element is needed to add to it. E.g. the global
     * document of all packages.
     * 
     * @param uid The package object's uid
     * @param name The package name
     * @param javaName Java safe name
     * @param description Description of the package
     * @param typeName The type name
     * @param nameSuffix Name suffix
     * @param putEnabled True if put is enabled for this package
     * @param dependentObject True if this package is a dependent objects
     * @param dataObjectJavaPackage String
     * @param messageJavaPackage String
     * @param amMessageJavaPackage String
     * @param checksum checksum for the package object
     * @param document Document to write the Element to
     * @return an Element for the package's entry in the existing Document
     */
    private Element createXMLDocument(String uid,
                                      String name,
                                      String javaName,
                                      String description,
                                      String typeName,
                                      String nameSuffix,
                                      boolean putEnabled,
                                      boolean dependentObject,
                                      String dataObjectJavaPackage,
                                      String messageJavaPackage,
                                      String amMessageJavaPackage,
                                      String checksum,
                                      Document document)
    {
        String javaVarName = makeJavaVarName(javaName);
        Element dataElement = document.createElement("data-object");
        // With no root yet, the data-object element becomes the root; in globalDoc it is appended
        // under the existing "global" element.
        if (document.getDocumentElement() != null) {
            document.getDocumentElement().appendChild(dataElement);
        } else {
            document.appendChild(dataElement);
        }

        DOMUtil.appendChild(dataElement, "uid", uid);
        DOMUtil.appendChild(dataElement, "physicalName", name);
        DOMUtil.appendChild(dataElement, "javaName", javaName);
        DOMUtil.appendChild(dataElement, "javaVarName", javaVarName);
        // A null description is written as an empty element so the stylesheets always find the
        // node.
        DOMUtil.appendChild(dataElement, "description", (description == null) ? "" : description);
        DOMUtil.appendChild(dataElement, "objectType", typeName);
        DOMUtil.appendChild(dataElement, "dataObjectPackage", dataObjectJavaPackage);
        DOMUtil.appendChild(dataElement, "messagePackage", messageJavaPackage);
        DOMUtil.appendChild(dataElement, AM_MESSAGE_PACKAGE_TAG, amMessageJavaPackage);
        DOMUtil.appendChild(dataElement, "checksum", checksum);
        DOMUtil.appendChild(dataElement, "nameSuffix", nameSuffix);
        DOMUtil.appendChild(dataElement, "putEnabled", Boolean.toString(putEnabled));
        DOMUtil.appendChild(dataElement, "dependentObject", Boolean.toString(dependentObject));

        return dataElement;
    }

    /**
     * Create all the directories we use
     */
    private void createOutputDirs()
    {
        // EVENT_PATH holds the final jar; everything under EVENT_TEMP_PATH is scratch space that
        // generate deletes unless debug is set.
        File dir = new File(EVENT_PATH);
        dir.mkdirs();

        // All source directories sit under temp/source/ with package-shaped paths, which
        // generateJars relies on to map each .java file to its .class file.
        this.serverDir = new File(EVENT_TEMP_PATH + SOURCE_DIR + SERVER_PACKAGE);
        this.serverDir.mkdirs();

        this.messagePackageDir = new File(EVENT_TEMP_PATH + SOURCE_DIR + MESSAGE_PACKAGE + File.separator + lowerLogicalName +
            File.separator + "packages");
        this.messagePackageDir.mkdirs();

        this.messageRemotePackageDir = new File(EVENT_TEMP_PATH + SOURCE_DIR + MESSAGE_PACKAGE + File.separator + lowerLogicalName +
            File.separator + "remotepackages");
        this.messageRemotePackageDir.mkdirs();

        this.amMessagePackageDir = new File(EVENT_TEMP_PATH + SOURCE_DIR + AM_MESSAGE_PACKAGE + File.separator + lowerLogicalName +
            File.separator + "packages");
        this.amMessagePackageDir.mkdirs();

        this.amMessageRemotePackageDir = new File(EVENT_TEMP_PATH + SOURCE_DIR + AM_MESSAGE_PACKAGE + File.separator + lowerLogicalName +
            File.separator + "remotepackages");
        this.amMessageRemotePackageDir.mkdirs();

        this.dataObjectPackageDir = new File(EVENT_TEMP_PATH + SOURCE_DIR + DATA_OBJECT_PACKAGE + File.separator + lowerLogicalName +
            File.separator + "packages");
        this.dataObjectPackageDir.mkdirs();

        this.dataObjectRemotePackageDir = new File(EVENT_TEMP_PATH + SOURCE_DIR + DATA_OBJECT_PACKAGE + File.separator + lowerLogicalName +
            File.separator + "remotepackages");
        this.dataObjectRemotePackageDir.mkdirs();

        this.sourceDir = new File(EVENT_TEMP_PATH + SOURCE_DIR);

        // The classes directory must exist before compiling, since it is both the compiler
        // destination and part of the classpath.
        this.classesDir = new File(EVENT_TEMP_PATH + CLASSES_DIR);
        this.classesDir.mkdirs();

        File docDir = new File(EVENT_TEMP_PATH + DOC_DIR);
        docDir.mkdirs();
        LOG.debug("Server package directory: " + this.serverDir.getAbsolutePath());
        LOG.debug("Message package directory: " + this.messagePackageDir.getAbsolutePath());
        LOG.debug("DataObject package directory: " + this.dataObjectPackageDir.getAbsolutePath());
    }

    /**
     * Compile all of the generated source
     * 
     * @throws java.io.IOException 
     */
    private void compileSource() throws IOException
    {
        LOG.debug("BEGIN - compileSource");
        String filename = null;
        Iterator iter = null;

        Javac compiler = new Javac();
        compiler.setDestination(this.classesDir.getAbsolutePath());

        // Generated sources compile against the api, server and axis jars from cmx.home/lib, plus
        // classes already compiled into the destination.
        String libPath = AppProperties.getInstance().getProperty("cmx.home") + File.separator + "lib" + File.separator;
        String quanotroApiJar = libPath + "quanotro-api.jar";
        String quanotroServerJar = libPath + "quanotro-server.jar";
        String axisJar = libPath + "axis-1.3.jar";
        String classpath = quanotroApiJar + File.pathSeparator + quanotroServerJar + File.pathSeparator + axisJar + File.pathSeparator +
            this.classesDir.getAbsolutePath();
        compiler.setClasspath(classpath);
        LOG.debug("CLASSPATH: " + classpath);
        iter = this.sourceFileList.iterator();
        while (iter.hasNext()) {
            filename = (String) iter.next();
            compiler.addFile(filename);
        }

        // All compiler errors are joined into one message, one line each with file and start line,
        // and reported as SIP-14203.
        if (!compiler.compile()) {
            iter = compiler.getErrors().iterator();
            String errorMessage = "";
            while (iter.hasNext()) {
                CompilerError error = (CompilerError) iter.next();
                errorMessage += error.getMessage() + " (" + error.getFile() + ": line " + error.getStartLine() + ")\n";
            }
            throw new SipRuntimeException("SIP-14203", this.logicalName, errorMessage, null);
        }
        LOG.debug("END - compileSource");
    }

    /**
     * Generate the server jar holding the compiled classes, the event schema and the castor mapping
     */
    private void generateJars()
    {
        LOG.debug("BEGIN - generateJars");
        ZipOutputStream serverOut = null;
        String filename = null;
        String filenameInJar = null;
        Iterator iter = this.sourceFileList.iterator();
        try {
            // get a stream to write out the jars to
            this.serverJar.createNewFile();
            serverOut = new ZipOutputStream(new FileOutputStream(this.serverJar));

            if (serverOut == null) {
                throw new SipRuntimeException("SIP-14204", this.logicalName, "Server ZipOutputStream is null", null);
            }

            while (iter.hasNext()) { // Getting all the class files for the Server Jar file
                filename = (String) iter.next();
                // A source path such as
                // .../temp/source/com/quanotro/sif/message/event/x/packages/InsertEvent.java maps
                // to .../temp/classes/com/quanotro/sif/message/event/x/packages/InsertEvent.class:
                // the part up to "temp/" is kept, "source" becomes "classes", and the rest
                // follows.
                filename = filename.replaceFirst("\\.java", ".class");
                filename = filename.substring(0, filename.indexOf(File.separator + SOURCE_DIR) + 1) + "classes" +
                    filename.substring(filename.indexOf(File.separator + SOURCE_DIR) + SOURCE_DIR.length());
                // The jar entry name starts at the first "com" directory, for example
                // com/quanotro/sif/message/event/x/packages/InsertEvent.class.
                filenameInJar = filename.substring(filename.indexOf(File.separator + "com" + File.separator) + 1);
                // Zip entry names use '/' as the separator, so Windows backslashes are converted.
                filenameInJar = filenameInJar.replace('\\', '/');
                serverOut.putNextEntry(new ZipEntry(filenameInJar));
                serverOut.write(fileToBytes(filename));
                serverOut.closeEntry();
            }
            // get the bytes from the xsd file and add it to the server jar
            serverOut.putNextEntry(new ZipEntry("quanotro-" + this.logicalName + EVENT_EXT + ".xsd"));
            serverOut.write(fileToBytes(this.sourceDir.getAbsolutePath() + File.separator + "quanotro" + "-" + this.logicalName +
                EVENT_EXT + ".xsd"));
            serverOut.closeEntry();
            // get the bytes from the xml file and add it to the server jar
            serverOut.putNextEntry(new ZipEntry(this.logicalName + EVENT_EXT + "-" + "castor-mapping" + ".xml"));
            serverOut.write(fileToBytes(this.sourceDir.getAbsolutePath() + File.separator + this.logicalName + EVENT_EXT + "-" +
                "castor-mapping" + ".xml"));
            serverOut.closeEntry();

            serverOut.close();
        } catch (IOException e) {
            throw new SipRuntimeException("SIP-14204", this.logicalName, null, e);
        }
        LOG.debug("END - generateJars");
    }

    /**
     * Load or create a data object to save the generated server jar, castor mapping and event schema.
     */
    private void saveJars()
    {
        LOG.debug("BEGIN - saveJars");
        ReposSifOrsConfigBlobsDataObject jarData = null;

        try {
            // There is at most one blob row for JMS event output, found by generated object type;
            // it is updated in place, or created on first run with the database name as its
            // logical and Java names.
            jarData = dam.loadDataObject(DataObjectType.SIF_ORS_CONFIG_BLOBS, JMS_EVENT_QUERY_CRITERIA);
            if (jarData == null) {
                jarData = dam.createDataObject(DataObjectType.SIF_ORS_CONFIG_BLOBS);
                jarData.setLogicalName(connectionData.getDatabaseName());
                jarData.setJavaName(makeJavaName(connectionData.getDatabaseName()));
            }

            // The previous Java name is set from the current Java name, and both stay the same
            // here.
            jarData.setPreviousJavaName(jarData.getJavaName());
            jarData.setGeneratedDate(new Timestamp(new Date().getTime()));
            jarData.setGeneratedIndicator(Boolean.TRUE);
            // The jar, mapping and schema are all stored in the same row and committed together in
            // one commit.
            jarData.setServerJar(fileToBytes(serverJar.getAbsolutePath()));
            jarData.setMappingFile(fileToBytes(this.sourceDir.getAbsolutePath() + File.separator + this.logicalName + EVENT_EXT + "-" +
                "castor-mapping" + ".xml"));
            jarData.setSchemaFile(fileToBytes(this.sourceDir.getAbsolutePath() + File.separator + "quanotro" + "-" + this.logicalName +
                EVENT_EXT + ".xsd"));
            jarData.setGeneratedObjectType(JMS_EVENT_GENERATED_OBJECT_TYPE);

            dam.commit(jarData);
        } catch (Exception e) {
            throw new SipRuntimeException("SIP-14205", this.logicalName, e.getMessage(), e);
        }
        LOG.debug("END - saveJars");
    }

    /**
     * Delete a directory and contents
     * 
     * @param directory File
     */
    private void deleteDirectory(File directory)
    {
        // Contents are removed depth-first, so each sub-directory is empty by the time its own
        // delete runs.
        File[] files = directory.listFiles();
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
     * Save the checksum for the package/remote package in SIF_OBJECT_STATE.
     * 
     * @param uid String
     * @param checksum String
     */
    private void saveChecksum(String uid,
                              String checksum)
    {
        try {
            // Creates a new row on each call and commits it at once; generate removes the earlier
            // run's rows first, so each object has one row per run.
            ReposSifObjectStateDataObject stateDataObject = dam.createDataObject(DataObjectType.SIF_OBJECT_STATE);
            stateDataObject.setObjectUid(uid);
            stateDataObject.setChecksum(checksum);
            stateDataObject.setGeneratedObjectType(JMS_EVENT_GENERATED_OBJECT_TYPE);
            dam.commit(stateDataObject);
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-14159", "ReposSifObjectStateDataObject for SIF Object generation",
                                          e.getMessage(), e);
        }

    }

}
