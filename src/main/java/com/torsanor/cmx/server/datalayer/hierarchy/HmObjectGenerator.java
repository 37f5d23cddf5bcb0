/*
 * Builds and checks the repository metadata that hierarchy management depends on. It creates the
 * system base-object tables from a bundled change-list XML and adds upgrade columns (FK_REL_IND,
 * REL_START_DATE, REL_END_DATE, ACTIVE_IND, DISPLAY_NAME) to the three RBO tables. It also creates
 * put-enabled packages over those tables, backfills display names, removes the deprecated rel-type
 * usage objects, and validates the RBO columns and foreign keys. Every lookup and commit goes
 * through the one ConnectionData held by the instance, and every finding is passed to
 * MessageHolder together with msgHolder. Callers pair each "does…exist" or "need…" check with the
 * matching create, upgrade or add method. Each upgrade loads the table through loadTableFully
 * before changing it so the commit has the foreign-key information.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.LocalEjbLookup;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.admin.reliability.AdminTrust;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByParentRowIdAndType;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectUtil;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.MessageHolder;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposSequence;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.XmlUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.util.EmptyRepositoryFactory;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Creates Hierarchy Manager Repos Objects
 */
public class HmObjectGenerator {

    /**
     * Element names that getChangeListNodes expects: a root named changeList that contains a
     * changes element holding the individual change entries.
     */
    private static final String CHANGES_TAG = "changes";
    private static final String CHANGE_LIST_TAG = "changeList";

    private static final Logger log = Logger.getLogger(HmObjectGenerator.class);

    // RBO table names
    public static final String C_RBO_HIERARCHY      = "C_RBO_HIERARCHY";
    public static final String C_RBO_REL_TYPE       = "C_RBO_REL_TYPE";
    public static final String C_RBO_BO_CLASS       = "C_RBO_BO_CLASS";

    // RBO package names
    public static final String P_RBO_HIERARCHY  = "PKG_RBO_HIERARCHY";
    public static final String P_RBO_REL_TYPE   = "PKG_RBO_REL_TYPE";
    public static final String P_RBO_BO_CLASS   = "PKG_RBO_ENTITY_TYPE";

    /**
     * Name of the query group that deleteRelTypeUsage removes once it no longer holds any queries.
     */
    public static final String RBO_QUERY_GROUP = "HM RBO Queries";

    /**
     * doHmRboTablesExist requires all three names in the database table list; containsAll makes
     * their order irrelevant.
     */
    private static final String[] RBO_TABLE_NAMES = {C_RBO_HIERARCHY, C_RBO_REL_TYPE, C_RBO_BO_CLASS};

    // Repos Object table names
    public static final String C_REPOS_HM_PKG = "C_REPOS_HM_PKG";
    public static final String C_REPOS_HM_COL_PKG = "C_REPOS_HM_COL_PKG";
    public static final String C_REPOS_HM_RELATIONSHIP_OBJECT = "C_REPOS_HM_RELATIONSHIP_OBJECT";
    public static final String C_REPOS_HM_RELATIONSHIP = "C_REPOS_HM_RELATIONSHIP";
    public static final String C_REPOS_HM_REL_OBJECT_FKS = "C_REPOS_HM_REL_OBJECT_FKS";
    public static final String C_REPOS_HM_NODE = "C_REPOS_HM_NODE";
    public static final String C_REPOS_HM_NODE_OBJECT = "C_REPOS_HM_NODE_OBJECT";

    // RBO table column names
    public static final String COL_HIERARCHY_CODE       = "HIERARCHY_CODE"  ;
    public static final String COL_HIERARCHY_DESC       = "HIERARCHY_DESC"  ;
    public static final String COL_REL_ROWID_TABLE       = "REL_ROWID_TABLE"  ;
    public static final String COL_STATUS_CODE          = "STATUS_CODE"     ;
    public static final String COL_REL_TYPE_CODE        = "REL_TYPE_CODE"   ;
    public static final String COL_REL_TYPE_DESC        = "REL_TYPE_DESC"   ;
    public static final String COL_DIRECTION_IND        = "DIRECTION_IND"   ;

    public static final String COL_SETTINGS             = "SETTINGS"   ;

    public static final String COL_ROWID_BO_CLASS1      = "ROWID_BO_CLASS1"   ;
    public static final String COL_ROWID_BO_CLASS2      = "ROWID_BO_CLASS2"   ;
    public static final String COL_FK_REL_IND           = "FK_REL_IND"   ;
    public static final String COL_BO_CLASS_CODE        = "BO_CLASS_CODE"   ;
    public static final String COL_BO_CLASS_DESC        = "BO_CLASS_DESC"   ;
    public static final String COL_ACTIVE_IND           = "ACTIVE_IND"   ;
    public static final String COL_DISPLAY_NAME         = "DISPLAY_NAME"   ;

    // REPOS Object table column names
    public static final String COL_ROWID_NODE_OBJECT = "ROWID_NODE_OBJECT";
    public static final String COL_ROWID_NODE_TYPE = "ROWID_NODE_TYPE";

    public static final String COL_ROWID_HM_RELATIONSHIP = "ROWID_HM_RELATIONSHIP";
    public static final String COL_ROWID_RELATIONSHIP_OBJECT = "ROWID_RELATIONSHIP_OBJECT";
    /**
     * Used as the first selected column of each RBO package query and as the parent column in
     * every foreign-key check below.
     */
    public static final String COL_ROWID_OBJECT = "ROWID_OBJECT";
    public static final String COL_ROWID_TABLE = "ROWID_TABLE";

    // Old REL type usage objects
    public static final String RBO_REL_TYPE_USAGE_TABLE = "C_RBO_REL_TYPE_USAGE";
    /**
     * Names of the deprecated rel-type usage query and package, looked up and deleted by
     * deleteRelTypeUsage.
     */
    private static final String RBO_REL_TYPE_USAGE_QUERY = "RBO Rel Type Usage";
    private static final String RBO_REL_TYPE_USAGE_PKG = "PKG_RBO_REL_TYPE_USAGE";

    /**
     * Shared by every method; all repository reads, EJB calls and commits use this connection.
     */
    private ConnectionData connection = null;
    /**
     * Stays null unless the instance was built with storeMessages true; the public constructor
     * always leaves it null, and it is handed as is to every MessageHolder.storeAndLog call
     * through getMessages.
     */
    private MessageHolder msgHolder = null;

    /**
     * Package-level constructor; storeMessages decides whether validation messages are collected
     * into a MessageHolder that getMessages then returns.
     */
    HmObjectGenerator(ConnectionData connectionData, boolean storeMessages) {
        connection = connectionData;
        if (storeMessages) msgHolder = new MessageHolder();
    }

    /**
     * Public constructor, delegating with storeMessages false, so no messages are collected.
     */
    public HmObjectGenerator(ConnectionData connectionData) {
        this(connectionData, false);
    }

    /**
     * Adds a DATE column to the in-memory table with fixed length, precision and scale, sets the
     * default only when one is given, and sets nullability. It does not commit; each caller
     * commits the whole table afterwards.
     */
    private ReposColumn createTimestampColumn(ReposTable table, String physicalName, String displayName, boolean nullable, String defaultValue)
    throws ReposException {
        ReposColumn column = table.addColumnToTable(physicalName, displayName, DataType.DATE,
            connection.getDatabaseType());
        column.getMetaData().setDataLength(23);
        column.getMetaData().setDataPrecision(23);
        column.getMetaData().setDataScale(3);
        if (defaultValue != null)
            column.setDataDefault(defaultValue);
        column.setIsNullable(nullable);

        return column;
    }

    /**
     * Same pattern as createTimestampColumn for an INT column: a null defaultValue leaves the
     * column without a default.
     */
    private ReposColumn createIntColumn(ReposTable table, String physicalName, String displayName, boolean nullable, String defaultValue)
    throws ReposException {
        ReposColumn column = table.addColumnToTable(physicalName, displayName, DataType.INT,
            connection.getDatabaseType());
        if (defaultValue != null)
            column.setDataDefault(defaultValue);
        column.setIsNullable(nullable);

        return column;
    }

    /**
     * Adds exactly the three columns that needHmRboRelTableUpgrade looks for: FK_REL_IND as
     * non-null with default "0", so existing rows get a value, and the two date columns as
     * nullable with no default.
     */
    private void addColumnsForRelTypeUpgrade(ReposTable table)
    throws ReposException {
        //Adding FK_REL_IND:
        createIntColumn(table, "FK_REL_IND", I18N.string("hm.column.display.name.col_fk_rel_ind"), false, "0");
        createTimestampColumn(table, "REL_START_DATE", I18N.string("hm.column.display.name.col_rel_start_date"), true,null);
        createTimestampColumn(table, "REL_END_DATE", I18N.string("hm.column.display.name.col_rel_end_date"), true,null);
    }

    /**
     * Returns the named table after loading its whole descendant tree, or null when the name is
     * unknown. The relationships and sequence types are loaded across every table collected, but
     * only the root is returned.
     */
    ReposTable getTableAndRelatedTables(String tableName)
    throws ReposException {
        ReposTable table = ReposTable.getTableByName(connection, tableName);
        if (table != null) {
            List<ReposTable> tables = new ArrayList<ReposTable>();
            tables.add(table);
            // THe tables array list will grow in size as more tables are added, since we are
            // using a backward link (from table to tables), we need to go through all the
            // children and keep track of all the tables we have processed.
            for (int t = 0; t < tables.size(); t++) {
                List<? extends ReposTable> newTables =
                    ReposTable.getTables(connection, new QueryCriteriaTableByParentRowIdAndType(
                        tables.get(t).getPrimaryKey(), null));
                tables.addAll(newTables);
            }

            // Runs only after the full set is gathered so that links between any two collected
            // tables can be resolved.
            ReposTable.buildTableRelationships(tables);
            ReposSequence.loadSequenceTypesIntoTables(connection, tables);
        }

        return table;
    }

    /**
     * Unlike ReposTable.getTableByName, this never returns null; an unknown name throws SIP-15301
     * carrying the table name.
     */
    private ReposTable getTableByName(String tableName)
    throws ReposException {
        ReposTable table = ReposTable.getTableByName(connection, tableName);
        if (table == null)
            throw new ReposException("SIP-15301", new Object[] {tableName}, null, null);

        return table;
    }

    /**
     * Convenience method - checks if loading the data object is successful and issues a warning if no data is found
     */
    private boolean testDataObject(DataObjectType doType) {
        // Returns false only when counting rows throws DataAccessException, after storing an
        // error. An empty object still returns true but stores a warning, so "loadable" here means
        // countable, not non-empty.
        try {
            log.debug("Testing data object: " + doType.toString());
            DataAccessManager dataAccessManager = new DataAccessManager(connection);
            int numRecs = dataAccessManager.getRowCount(doType);
            if (numRecs == 0)
                MessageHolder.storeAndLogWarning(
                    I18N.getFormattedString(
                        I18N.string("server.hm.object.generator.msg1"),
                        new Object[] { doType.toString() }),
                    log, getMessages());
            else
                log.debug("Success loading data object: " + doType.toString() + ". There are " + numRecs + " records.");
        } catch (DataAccessException e) {
            MessageHolder.storeAndLogError(
                I18N.getFormattedString(
                    I18N.string("server.hm.object.generator.msg2"),
                    new Object[] { doType.toString() }),
                    log, getMessages(), e);
            return false;
        }
        return true;
    }

    /**
     * Loads the bundled HM system-object change list from the classpath and renames three kinds of
     * entries to their system variants. It then converts the document to a ChangeList and applies
     * it through the AdminRepository EJB. Afterwards it reloads the repository so
     * setPuttableColumn sees the current systems.
     */
    public void createHmBaseObjectTables(String dataSpaceName, String indexSpaceName) throws Exception  {
        URL url = EmptyRepositoryFactory.class.getResource("/com/quanotro/mrm/repository/HMSystemObjects.change.xml");
        Document doc = XmlUtil.parseXml(url);

        // Only element nodes are examined; the whitespace text nodes that sit between elements in
        // the returned list are skipped.
        NodeList list =  getChangeListNodes(doc);
        for (int i = 0; i < list.getLength(); i++)  {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE)  {
                // mark them as "system" ones
                Element ii = (Element) list.item(i);
                if ("addBaseObject".equals(ii.getTagName())) {
                    // renameNode changes the tag in place before MetManagerXmlUtil.toChangeList
                    // reads the document; tags other than these three pass through unchanged.
                    doc.renameNode(ii, null, "addSystemBaseObject");
                }
                else if ("addBaseObjectColumn".equals(ii.getTagName())) {
                    doc.renameNode(ii, null, "addSystemBaseObjectColumn");
                }
                else if ("addPackage".equals(ii.getTagName())) {
                    doc.renameNode(ii, null, "addSystemPackage");
                }
            }
        }

        ChangeList cl = MetManagerXmlUtil.toChangeList(doc);
        cl.m_debug = true;

        LocalEjbLookup ejbLookup = LocalEjbLookupFactory.getEjbLookup();
        AdminRepository ejbRepository = ejbLookup.lookup("AdminRepositoryBean", AdminRepository.class);
        // On failure the method throws SIP-15303, and neither the repository reload nor the
        // DELETED_IND change runs.
        ExecutionResult result = ejbRepository.applyChangeList("cmx", connection, cl);
        if (!result.isSuccess()) throw new DataAccessException("SIP-15303");

        // Syncronize mrm-repository-beans with newly created metadata
        RepositoryLoader repositoryLoader = new RepositoryLoader();
        // The reload has to follow the applied change list; otherwise the systems inspected by
        // setPuttableColumn would not reflect the new metadata.
        MrmRepository mrmRepository = repositoryLoader.loadRepository(connection, true, false, false, false);

        setPuttableColumn(mrmRepository);

    }

    /**
     * @return "changes" child to the "changeList" root element
     */
    private NodeList getChangeListNodes(Document doc) {
        // Precondition: the root element must be the document's first child node. Anything before
        // it, such as a comment, fails the name check and leads to the IllegalStateException.
        Node cl = doc.getChildNodes().item(0);
        if (CHANGE_LIST_TAG.equals(cl.getNodeName())) {
            NodeList nd = cl.getChildNodes();
            for (int i = 0; i < nd.getLength(); i++)  {
                Node n = nd.item(i);
                // Returns the children of the first changes element found; that list still
                // contains text nodes, which is why the caller filters on ELEMENT_NODE.
                if (CHANGES_TAG.equals(n.getNodeName())) return n.getChildNodes();
            }
        }
        throw new IllegalStateException("Can't find '" + CHANGES_TAG + "' node inside '" + CHANGE_LIST_TAG + "' root element");
    }

    /**
     * Marks the DELETED_IND column of the rel type table as system putable if any system has the SMOS indicator set.
     */
    private void setPuttableColumn(MrmRepository mrmRepository)
        throws Exception {
        // One system with the SMOS indicator set is enough, so the loop stops at the first match
        // and the column is changed at most once.
        boolean setPutable = false;
        for (MrmSystem system : mrmRepository.getSystems()) {
            if (BooleanUtil.isTrue(system.getSystem().getSmosIndicator())) {
                setPutable = true;
                break;
            }
        }
        if (setPutable) {
            // getTableByName throws rather than returning null if the rel type table is not
            // registered.
            ReposTable table = getTableByName(C_RBO_REL_TYPE);
            ReposColumn deleteIndColumn = table.getColumnByPhysicalName("DELETED_IND");
            deleteIndColumn.setSystemColumnPutable(true);
            deleteIndColumn.commit(connection);
        }
    }

    /**
     * Convenience method to allow you to run XPath queries against the DOM
     *
     * @param query Xpath query to run
     * @param node Node to start from in the DOM, generally the doc node
     * @return Object representing the result of the query, depends on the query
     * @throws XPathExpressionException
     */
    private Object query(String query, Node node) throws XPathExpressionException {
        // A new factory and XPath are created on each call, and the result is always requested as
        // NODESET, so callers cast it to NodeList whatever the query.
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        XPathExpression expr = xpath.compile(query);
        return expr.evaluate(node, XPathConstants.NODESET);
    }

    /**
     * Check if important HM objects exist
     */
    boolean doHmReposTablesExist() {
        // The && stops at the first data object that cannot be counted, so only the failures up to
        // that point are recorded.
        return testDataObject(DataObjectType.HM_PACKAGE) && testDataObject(DataObjectType.HM_COLUMN_PACKAGE) && testDataObject(DataObjectType.HM_PACKAGE_USAGE_TYPE);
    }

    /**
     * @return - true if the HM RBO tables exist and their data objects are loadable
     */
    boolean doHmRboTablesExist() {
        // The physical-table check comes first; if it fails, only a log entry is written and
        // nothing is stored in the message holder.
        DataAccessManager dam = new DataAccessManager(connection);
        try {
            List<String> tableNames = dam.getTables();
            boolean tableExist = tableNames.containsAll(Arrays.asList(RBO_TABLE_NAMES));
            if (!tableExist) {
                log.info("One or more HM RBO tables do not exist. Please disregard this message if HM is not being used.");
                return false;
            }
        } catch (DataAccessException dae) {
            log.error("Error while obtaining list of HM RBO tables. Please disregard this message if HM is not being used.", dae);
            return false;
        }

        boolean tableExist;
        // Check that the data objects are loadable
        tableExist = testDataObject(DataObjectType.HM_BO_CLASS);
        if (!tableExist) return false;
        tableExist = testDataObject(DataObjectType.HM_RELATIONSHIP_TYPE);
        if (!tableExist) return false;
        tableExist = testDataObject(DataObjectType.HM_HIERARCHY);
        if (!tableExist) return false;

        return true;
    }

    /**
     * Returns true as soon as any of the three columns added by addColumnsForRelTypeUpgrade is
     * missing; false means all three already exist.
     */
    boolean needHmRboRelTableUpgrade() throws ReposException {
        ReposTable tableInfo = ReposTable.getTableByName(connection, C_RBO_REL_TYPE);
        ReposColumn colInfo = tableInfo.getColumnByPhysicalName(COL_FK_REL_IND);
        if (colInfo == null) {
            return true;
        }
        colInfo = tableInfo.getColumnByPhysicalName("REL_START_DATE");
        if (colInfo == null) {
            return true;
        }
        colInfo = tableInfo.getColumnByPhysicalName("REL_END_DATE");
        if (colInfo == null) {
            return true;
        }
        return false;
    }


    /**
     * Adds the FK_REL_IND column and the other columns needed for this upgrade
     *
     */
    public void upgradeHmRboRelTable()
    throws ReposException, AccessException {

        // The lightweight lookup is only used to obtain the primary key that loadTableFully needs.
        ReposTable tempTable = ReposTable.getTableByName(connection, C_RBO_REL_TYPE);
        ReposTable tableInfo = loadTableFully(tempTable);

        // All three columns are added to the fully loaded table and then written in a single
        // commit.
        addColumnsForRelTypeUpgrade(tableInfo);
        //Commit column and related definition(s)
        tableInfo.commit(connection);
    }

    /**
     * True only when ACTIVE_IND exists on all three RBO tables; the first table lacking it returns
     * false.
     */
    boolean doesActiveIndExist()
        throws ReposException {

        if (ReposTable.getTableByName(connection, C_RBO_BO_CLASS).getColumnByPhysicalName(COL_ACTIVE_IND) == null) return false;
        if (ReposTable.getTableByName(connection, C_RBO_HIERARCHY).getColumnByPhysicalName(COL_ACTIVE_IND) == null) return false;
        if (ReposTable.getTableByName(connection, C_RBO_REL_TYPE).getColumnByPhysicalName(COL_ACTIVE_IND) == null) return false;
        return true;
    }

    public void addRboActiveIndColumn()
        throws ReposException, AccessException {
        // Each table is handled independently, and the overload skips tables that already have the
        // column, so a repeated call only adds what is still missing.
        addRboActiveIndColumn(C_RBO_BO_CLASS);
        addRboActiveIndColumn(C_RBO_HIERARCHY);
        addRboActiveIndColumn(C_RBO_REL_TYPE);
    }

    private void addRboActiveIndColumn(String tableName)
        throws ReposException, AccessException {

        ReposTable tempTable = ReposTable.getTableByName(connection, tableName);
        // Checked on the cheaply loaded table so that tables already upgraded avoid the full load.
        if (tempTable.getColumnByPhysicalName(COL_ACTIVE_IND)!= null) return;

        ReposTable tableInfo = loadTableFully(tempTable);
        // Added as non-null with default "1", so existing rows receive a value when the column is
        // created.
        createIntColumn(tableInfo, COL_ACTIVE_IND, I18N.string("hm.column.display.name.col_active_ind"), false, "1");
        tableInfo.commit(connection);
    }

    /**
     * True only when DISPLAY_NAME exists on all three RBO tables.
     */
    boolean doesDisplayNameExist()
    throws ReposException {

        if (ReposTable.getTableByName(connection, C_RBO_BO_CLASS).getColumnByPhysicalName(COL_DISPLAY_NAME) == null) return false;
        if (ReposTable.getTableByName(connection, C_RBO_HIERARCHY).getColumnByPhysicalName(COL_DISPLAY_NAME) == null) return false;
        if (ReposTable.getTableByName(connection, C_RBO_REL_TYPE).getColumnByPhysicalName(COL_DISPLAY_NAME) == null) return false;
        return true;
    }

    /**
     * Adds RBO display_name column
     */
    public void addRboDisplayNameColumn()
    throws ReposException, DataAccessException, AccessException {
        // Each call passes the table, its put package, the code column whose values seed
        // DISPLAY_NAME, and the description column to be made nullable.
        addRboDisplayNameColumn(C_RBO_BO_CLASS, P_RBO_BO_CLASS, COL_BO_CLASS_CODE, COL_BO_CLASS_DESC);
        addRboDisplayNameColumn(C_RBO_HIERARCHY, P_RBO_HIERARCHY, COL_HIERARCHY_CODE, COL_HIERARCHY_DESC);
        addRboDisplayNameColumn(C_RBO_REL_TYPE, P_RBO_REL_TYPE, COL_REL_TYPE_CODE, COL_REL_TYPE_DESC);
    }

    /**
     * Several steps run in order. It adds DISPLAY_NAME to the table if absent, makes the
     * description column nullable and commits. It adds the column to the package query if absent
     * and makes it writable. It copies the code into every blank display name page by page, and
     * finally makes DISPLAY_NAME non-null and unique. Each step checks its own state, so a rerun
     * after a partial failure redoes only what is missing, plus the copy and the final constraint.
     */
    private void addRboDisplayNameColumn(String tableName, String pkgName, String codeColName, String descColName)
    throws ReposException, DataAccessException, AccessException {
        ReposTable rboTable = ReposBaseObject.getTableByName(connection, tableName);
        //Need to load the fk info - the parent table and key etc so everything is available when commit is called
        ReposTable tableInfo = loadTableFully(rboTable);
        ReposColumn dnCol = tableInfo.getColumnByPhysicalName(COL_DISPLAY_NAME);
        if (dnCol == null) {
            log.info("Adding DISPLAY_NAME column to " + tableName);
            //add display name column
            ReposColumn codeCol = tableInfo.getColumnByPhysicalName(codeColName);
            // The new column goes directly after the code column in display order; a code column
            // at sequence 3 places DISPLAY_NAME at 4. It is a VARCHAR of length 255 with no
            // display name of its own.
            dnCol = tableInfo.addColumnToTable( codeCol.getDisplaySequence() + 1, COL_DISPLAY_NAME, null,
                DataType.VARCHAR, connection.getDatabaseType());
            dnCol.getMetaData().setDataLength(255);
        }
        ReposColumn descCol = tableInfo.getColumnByPhysicalName(descColName);
        // Done on every call, even when DISPLAY_NAME already existed, and committed together with
        // any new column.
        descCol.setIsNullable(true);
        tableInfo.commit(connection);
        //clear the loaded objects from server cache
        ServerCache.getServerCache().clear(connection);
        // add column to package
        ReposPackage rboPkg = ReposPackage.getPackageByNameParentLoaded(connection, pkgName);
        // The package is wrapped in a list so that loadQueriesIntoPackages fills in its query
        // before getQueryForPackage is called.
        List<ReposPackage> pkgs = new ArrayList<ReposPackage>();
        pkgs.add(rboPkg);
        ReposPackage.loadQueriesIntoPackages(connection, pkgs);
        ReposQuery rboQry = rboPkg.getQueryForPackage();
        SelectStatementConstruct rboSql = rboQry.getSelectStatementConstruct();
        // The select list is extended only when it lacks DISPLAY_NAME, so reruns leave an already
        // updated query untouched.
        if (rboSql.getColumnRepresentationsInSelectList(tableName, COL_DISPLAY_NAME).isEmpty()) {
            log.info("Adding DISPLAY_NAME column to " + pkgName);
            rboSql.addToSelectList(new SimpleColumn(tableName, COL_DISPLAY_NAME));
            // The SQL text is regenerated from the modified construct for the connection's
            // database type before the query is committed.
            rboQry.setSql(rboSql.toString(connection.getDatabaseType()));
            rboQry.commit(connection);
            //clear the loaded objects from server cache
            ServerCache.getServerCache().clear(connection);
            // Reloaded after the cache clear so that the package's column list includes the newly
            // selected DISPLAY_NAME column.
            rboPkg = ReposPackage.getPackageByNameParentLoaded(connection, pkgName);

            // make the DISPLAY_NAME column of the package writable
            ReposColumn displayNameColumn = rboPkg.getColumnByPhysicalName(COL_DISPLAY_NAME);
            displayNameColumn.setReadOnly(false);
            displayNameColumn.commit(connection);
        }

        // Copy the new column from existing column
        int firstRec = 1;
        // Records are read in pages of 50, starting at record 1.
        int numRecs = 50;
        QueryResult qryResult = null;
        log.info("Copying values from " + pkgName + "." + codeColName + " to " + pkgName + "."
            + COL_DISPLAY_NAME + " if the destination column is blank.");
        List<Object[]> updates = new ArrayList<Object[]>();
        // One update entry is built once and reused for every row: index 0 holds the package's
        // DISPLAY_NAME column, and index 2 is overwritten per row with the new value; index 1
        // stays null.
        Object[] updateDn = new Object[] { rboPkg.getColumnByPhysicalName(COL_DISPLAY_NAME), null, null };
        updates.add(updateDn);
        LocalEjbLookup ejbLookup = LocalEjbLookupFactory.getEjbLookup();
        AdminTrust adminTrust = ejbLookup.lookup("AdminTrustBean", AdminTrust.class);
        do {
            // firstRec moves 1, 51, 101 and so on. With 120 total rows the pages start at 1, 51
            // and 101; then firstRec becomes 151, 150 < 120 is false, and the loop ends. With 0
            // rows the body still runs once on an empty page.
            qryResult = Data.queryData(connection, rboPkg, firstRec, numRecs, true);
            for (Object o : qryResult.getData()) {
                ObjectDataObject curObj = (ObjectDataObject) o;
                String dnValue = (String) curObj.getColumnObject(COL_DISPLAY_NAME);
                // Only null, empty or whitespace-only display names are replaced; existing values
                // are kept.
                if (StringUtils.isBlank(dnValue)) {
                    String rowidObject = curObj.getPrimaryKey();
                    updateDn[2] = curObj.getColumnObject(codeColName);
                    //update with code as display name
                    Object result = adminTrust.putRecord(connection, rboPkg, rowidObject, updates, "ROWID", false).getResultData();
                    // Any non-null result data from putRecord counts as a failed put, and the
                    // whole backfill stops with a DataAccessException carrying the package,
                    // column, value and row id.
                    if (result != null) {
                        throw new DataAccessException("SIP-15303", new Object[] {pkgName, COL_DISPLAY_NAME, updateDn[2], rowidObject}, null, null);
                    }
                }
            }
            firstRec += numRecs;
         } while ((firstRec - 1) < qryResult.getTotalRows());

        // Runs only after every page has been processed. It changes the table column held in
        // dnCol, not the package column, to non-null and unique.
        dnCol.setIsNullable(false);
        dnCol.setIsUnique(true);
        dnCol.commit(connection);
    }

    /**
     * @return - true if the packages exists
     * @throws ReposException on any repository error
     */
    boolean doHmRboPackagesExist()
    throws ReposException {
        // True only when all three RBO packages are found; the first missing one returns false.
        ReposPackage tempPkg = ReposPackage.getPackage(connection, P_RBO_BO_CLASS);
        if (tempPkg == null ) return false;

        tempPkg = ReposPackage.getPackage(connection, P_RBO_HIERARCHY);
        if (tempPkg == null ) return false;

        tempPkg = ReposPackage.getPackage(connection, P_RBO_REL_TYPE);
        if (tempPkg == null ) return false;

        return true;
    }

    /**
     * Create the RBO packages
     *
     */
    public void createHmRboPackages()
    throws ReposException {

        ReposPackage rboPackage = null;
        // All three packages are created in the system query group, and each only when a package
        // of that name does not exist yet, so a rerun creates just the missing ones.
        ReposQueryGroup qryGroup = ReposQueryGroup.getSystemQueryGroup(connection);

        // Create the Entity Type package
        rboPackage = ReposPackage.getPackage(connection, P_RBO_BO_CLASS);
        if (rboPackage == null) {
            createHmRboPackage(qryGroup, P_RBO_BO_CLASS,
                I18N.string("server.hm.object.generator.rbo.entity.type"),
                I18N.string("server.hm.object.generator.pkg.rbo.entity.type"),
                C_RBO_BO_CLASS);
        }

        // Create the Hierarchy package
        rboPackage = ReposPackage.getPackage(connection, P_RBO_HIERARCHY);
        if (rboPackage == null) {
            createHmRboPackage(qryGroup, P_RBO_HIERARCHY,
                I18N.string("server.hm.object.generator.pkg.rbo.hierarchy"),
                I18N.string("server.hm.object.generator.rbo.hierarchy"),
                C_RBO_HIERARCHY);
        }

        // Create the Relationship Type package
        rboPackage = ReposPackage.getPackage(connection, P_RBO_REL_TYPE);
        if (rboPackage == null) {
            createHmRboPackage(qryGroup, P_RBO_REL_TYPE,
                I18N.string("server.hm.object.generator.pkg.rbo.rel.type"),
                I18N.string("server.hm.object.generator.rbo.rel.type"),
                C_RBO_REL_TYPE);
        }
    }

    private void createHmRboPackage(ReposQueryGroup queryGroup, String pkgName, String pkgDisplayName, String qryName,
                                    String tableName)
    throws ReposException {
        // Builds a select over the single table: ROWID_OBJECT first, then every non-system column
        // in the order getNonSystemColumns returns them.
        SelectStatementConstruct selStmt = new SelectStatementConstruct();

        selStmt.addToFromList(new Table(tableName));
        ReposTable parentTable = ReposTable.getTableByName(connection, tableName);
        selStmt.addToSelectList(new SimpleColumn(tableName, COL_ROWID_OBJECT));

        for (ReposColumn reposColumn : parentTable.getNonSystemColumns()) {
            String colName = reposColumn.getPhysicalName();
            selStmt.addToSelectList(new SimpleColumn(tableName, colName));
        }

        // The third argument of this method becomes the query name, and the package display name
        // is formatted into the query description.
        ReposQuery query = ReposQuery.createQuery(
            qryName,
            I18N.getFormattedString(I18N.string("server.hm.object.generator.query.for"), new Object[]
                                                                                                  { pkgDisplayName }),
                queryGroup, selStmt, connection.getDatabaseType());
        query.addTable(parentTable);
        query.setSystem(true);
        // The query must be committed before createPackageFromQuery builds the package on it.
        query.commit(connection);
        log.info("Created " + query.getDescription());
        ReposPackage rboPackage = ReposPackage.createPackageFromQuery(connection, pkgDisplayName, pkgName, query, true);
        rboPackage.setDescription(I18N.getFormattedString(I18N.string("server.hm.object.generator.put.package.on.rbo.table"), new Object[]
                                                                                                                           {tableName}));
        // The package is put-enabled, flagged as system and hidden from display before its single
        // commit.
        rboPackage.setPutEnabled(true);
        rboPackage.getMetaData().setSystemIndicator(1);
        rboPackage.setDisplayIndicator(false);
        rboPackage.commit(connection);
        log.info("Created " + rboPackage.getDescription());
    }

    /**
     * Deletes the C_RBO_REL_TYPE_USAGE table, packages and query objects if found.
     */
    private void deleteRelTypeUsage()
        throws ReposException, DataAccessException, SQLException {
        // Without the write lock the method returns silently, deleting nothing and creating no
        // backup.
        if (!connection.getHasWriteLock()) return;
        // try-with-resources closes the statement and then the connection, including when an
        // exception escapes.
        try (Connection conn = connection.getDatabaseConnection()) {
            try (Statement stmt = conn.createStatement()) {
                // create a backup table in case something goes wrong below
                stmt.executeUpdate("CREATE TABLE SAVE_RBO_REL_TYPE_USAGE AS SELECT * FROM " + RBO_REL_TYPE_USAGE_TABLE);

                if (ReposTable.getTableByName(connection, RBO_REL_TYPE_USAGE_PKG) != null) {
                    ReposPackage pkg = ReposPackage.getPackageByNameParentLoaded(connection, RBO_REL_TYPE_USAGE_PKG);
                    if (pkg != null)
                        // These should not have dependencies but just in case
                        pkg.delete(connection);
                }
                // A missing query is simply skipped.
                ReposQuery qry = ReposQuery.getQueryWithName(connection, RBO_REL_TYPE_USAGE_QUERY);
                if (qry != null)
                    // these should not have dependencies but just in case
                    qry.delete(connection);

                // The table is staged, then its dependent objects are deleted, and only then the
                // table itself.
                ReposBaseObject table = (ReposBaseObject)ReposTable.getTableByName(connection, RBO_REL_TYPE_USAGE_TABLE);
                if (table != null) {
                    // stage the table so we can delete it
                    table.loadStagingTables(connection);
                    ReposObjectUtil.deleteDependentObjects(connection, table);
                    table.delete(connection);
                }


                ReposQueryGroup rboQryGrp = ReposQueryGroup.getQueryGroupByName(connection, RBO_QUERY_GROUP);
                // The group is removed only when it holds no queries, so groups still in use are
                // left in place.
                if (rboQryGrp != null) {
                    // cleanup any query group if we can
                    if (!rboQryGrp.hasQueries(connection))rboQryGrp.delete(connection);
                }

            }
        }
    }

    /**
     * Deletes the non-system rel type usage objects if found and records in the response whether they existed
     */
    void checkDeprecatedObjects(HmValidateResponse response)
    throws ReposException, AccessException, DataAccessException, SQLException {
        // Deletion is attempted only for an existing usage table not flagged as system. The
        // response is set to true in that case even when deleteRelTypeUsage returns early for lack
        // of a write lock.
        ReposTable rboUsgTable = ReposTable.getTableByName(connection, RBO_REL_TYPE_USAGE_TABLE);
        if (rboUsgTable != null && !BooleanUtil.isTrue(rboUsgTable.getMetaData().getSystemIndicator())) {
            deleteRelTypeUsage();
            response.setRelTypeUsageExists(true);
        } else {
            response.setRelTypeUsageExists(false);
        }
    }

    /**
     * The retrieved table info may not contain fk information.  This method reloads the table with the fk info so it can be committed to the db
     */
    private ReposTable loadTableFully(ReposTable table) throws ReposException, AccessException {
        // Asks the AdminSchema EJB for the table with its related objects by primary key and
        // returns the first element of the result list, which is taken to be the requested table.
        LocalEjbLookup ejbLookup = LocalEjbLookupFactory.getEjbLookup();
        AdminSchema adminSchema = ejbLookup.lookup("AdminSchemaBean", AdminSchema.class);
        List allTabs = (List) adminSchema.getTableWithRelatedObjects(connection, table.getPrimaryKey()).getResultData();

        return (ReposTable) allTabs.get(0);
    }

    /**
     * Checks each required RBO column for existence, non-nullability and uniqueness, then the
     * expected foreign keys. It then warns for every foreign-key relationship type whose
     * foreign-key column is declared non-null. Missing columns and missing rel-type keys are
     * stored as errors, while the other findings are warnings.
     */
    void detailValidation(ReposHmConfig hmConfig)
    throws ReposException {
        ReposTable tableInfo = null;
        tableInfo = ReposTable.getTableByName(connection, C_RBO_HIERARCHY);
        // checkColumn flags: nullable true skips the not-null check, and unique true requires the
        // column to be unique or the primary key.
        checkColumn(tableInfo, COL_HIERARCHY_CODE, false, true);
        checkColumn(tableInfo, COL_DISPLAY_NAME, false, true);
        checkColumn(tableInfo, COL_HIERARCHY_DESC, true, false);
        checkColumn(tableInfo, COL_REL_ROWID_TABLE, false, false);
        checkColumn(tableInfo, COL_ACTIVE_IND, false, false);

        tableInfo = ReposTable.getTableByName(connection, C_RBO_REL_TYPE);
        checkColumn(tableInfo, COL_REL_TYPE_CODE, false, true);
        checkColumn(tableInfo, COL_DISPLAY_NAME, false, true);
        checkColumn(tableInfo, COL_REL_TYPE_DESC, true, false);
        checkColumn(tableInfo, COL_DIRECTION_IND, false, false);
        checkColumn(tableInfo, COL_ROWID_BO_CLASS1, false, false);
        checkColumn(tableInfo, COL_ROWID_BO_CLASS2, false, false);
        checkColumn(tableInfo, COL_FK_REL_IND, false, false);
        checkColumn(tableInfo, "REL_START_DATE", true, false);
        checkColumn(tableInfo, "REL_END_DATE", true, false);
        checkColumn(tableInfo, COL_ACTIVE_IND, false, false);

        // Uses the rel type table just loaded, whose two BO class columns must reference
        // C_RBO_BO_CLASS.ROWID_OBJECT.
        checkRelTypeBoClassConstraints(tableInfo);

        tableInfo = ReposTable.getTableByName(connection, C_RBO_BO_CLASS);
        checkColumn(tableInfo, COL_BO_CLASS_CODE, false, true);
        checkColumn(tableInfo, COL_DISPLAY_NAME, false, true);
        checkColumn(tableInfo, COL_BO_CLASS_DESC, true, false);
        checkColumn(tableInfo, COL_ACTIVE_IND, false, false);

        checkHmPackageHmClassConstraints();

        //check nonnull fk
        for (Object o : hmConfig.getRelationshipTypesFK()) {
            ReposRelationshipType relType = (ReposRelationshipType)o;
            String colName = null;
            // The foreign-key side is chosen per relationship type: ROWID_BO1 when
            // isForeignKeyBO1(false) holds, otherwise ROWID_BO2.
            if (relType.isForeignKeyBO1(false)) colName = "ROWID_BO1";
            else colName = "ROWID_BO2";
            ReposPackage mrmDispPkg = relType.getSuperPackageForDisplay();
            // The display package's column maps to a base-table column through getParentColumn;
            // nullability is checked on that base column.
            ReposColumn fkCol = mrmDispPkg.getColumnByPhysicalName(colName).getParentColumn();
            if (!fkCol.isNullable())
                MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N.string("server.hm.object.generator.msg3"), new Object[] {fkCol.getPhysicalName(), mrmDispPkg.getParentTable().getPhysicalName()}),
                    log, getMessages());
        }
    }

    private void checkRelTypeBoClassConstraints(ReposTable relTypetableInfo)
    throws ReposException {
        boolean fkBoClass1Found = false;
        boolean fkBoClass2Found = false;
        // A null list is treated like no constraints: both flags stay false, and both errors are
        // stored.
        List constraints = ReposKeyConstraint.getForeignKeyConstraintsOnTable(connection, relTypetableInfo);
        if (constraints != null) {
            ReposKeyConstraint.loadTablesIntoConstraints(connection, constraints);
            for (Object constraint : constraints) {
                ReposKeyConstraint curConstraint = (ReposKeyConstraint)constraint;

                // Every constraint is tested against both expected keys, and each flag stays true
                // once set, so the order of the constraints does not matter.
                fkBoClass1Found = matchFkeyConstraint(fkBoClass1Found, curConstraint, C_RBO_BO_CLASS, COL_ROWID_OBJECT,
                    C_RBO_REL_TYPE, COL_ROWID_BO_CLASS1);

                fkBoClass2Found = matchFkeyConstraint(fkBoClass2Found, curConstraint, C_RBO_BO_CLASS, COL_ROWID_OBJECT,
                    C_RBO_REL_TYPE, COL_ROWID_BO_CLASS2);
            }
        }
        if (!fkBoClass1Found) MessageHolder.storeAndLogError(I18N.getFormattedString(I18N.string("server.hm.object.generator.msg4"), new Object[] {C_RBO_REL_TYPE, COL_ROWID_BO_CLASS1, C_RBO_BO_CLASS, COL_ROWID_OBJECT}),
            log, getMessages());

        if (!fkBoClass2Found) MessageHolder.storeAndLogError(I18N.getFormattedString(I18N.string("server.hm.object.generator.msg4"), new Object[] {C_RBO_REL_TYPE, COL_ROWID_BO_CLASS2, C_RBO_BO_CLASS, COL_ROWID_OBJECT}),
            log, getMessages());
    }

    private void checkHmPackageHmClassConstraints()
    throws ReposException {
        boolean fkRelTypeFound = false;
        boolean fkBoClassFound = false;
        // check the constraints from the HM package table to rel_type and rbo_class
        ReposTable reposHmTable = ReposTable.getTableByName(connection, C_REPOS_HM_PKG);
        List constraints = ReposKeyConstraint.getForeignKeyConstraintsOnTable(connection, reposHmTable);
        if (constraints != null) {
            ReposKeyConstraint.loadTablesIntoConstraints(connection, constraints);
            for (Object constraint : constraints) {
                ReposKeyConstraint curConstraint = (ReposKeyConstraint)constraint;

                fkRelTypeFound = matchFkeyConstraint(fkRelTypeFound, curConstraint, C_RBO_REL_TYPE, COL_ROWID_OBJECT,
                    C_REPOS_HM_PKG, "ROWID_REL_TYPE");

                fkBoClassFound = matchFkeyConstraint(fkBoClassFound, curConstraint, C_RBO_BO_CLASS, COL_ROWID_OBJECT,
                    C_REPOS_HM_PKG, "ROWID_BO_CLASS");
            }
        }
        // In the case of no constraint, just warn
        if (!fkRelTypeFound) MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N.string("server.hm.object.generator.msg4"), new Object[] {C_REPOS_HM_PKG, "ROWID_REL_TYPE", C_RBO_REL_TYPE, COL_ROWID_OBJECT}),
            log, getMessages());

        if (!fkBoClassFound) MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N.string("server.hm.object.generator.msg4"), new Object[] {C_REPOS_HM_PKG, "ROWID_BO_CLASS", C_RBO_BO_CLASS, COL_ROWID_OBJECT}),
            log, getMessages());
    }

    private boolean matchFkeyConstraint(boolean alreadyFound, ReposKeyConstraint constraint, String parentTableName, String parentColName,
                                        String childTableName, String childColName) {
        // A flag that is already true short-circuits, so a later non-matching constraint cannot
        // reset it.
        if (alreadyFound) return true;
        // All four sides must match by physical name, and each column side must consist of exactly
        // one column.
        if (constraint.isForeignKeyConstraint()
                && isSameAs(constraint.getConstraintTable(), childTableName)
                && isSameAs(constraint.getConstraintColumns(), childColName)
                && isSameAs(constraint.getParentTable(), parentTableName)
                && isSameAs(constraint.getParentColumns(), parentColName)) return true;
        return false;
    }

    private boolean isSameAs(ReposTable tableInfo, String tableName) {
        // A null table never matches; the comparison uses String.equals, so it is case-sensitive.
        if (tableInfo != null && tableName.equals(tableInfo.getPhysicalName())) return true;
        return false;
    }

    private boolean isSameAs(List reposColList, String columnName) {
        // Only single-column lists can match, so a composite key containing the column still does
        // not count.
        if (reposColList != null && reposColList.size() == 1 && columnName.equals(((ReposColumn)reposColList.get(0)).getPhysicalName())) return true;
        return false;
    }

    /**
     * A missing column stores an error and returns at once. Otherwise the nullability and
     * uniqueness checks run independently, so one column can produce two warnings.
     */
    private void checkColumn(ReposTable tableInfo, String columnName, boolean nullable, boolean unique) {
        ReposColumn colInfo = tableInfo.getColumnByPhysicalName(columnName);
        if (colInfo == null) {
            MessageHolder.storeAndLogError(I18N.getFormattedString(I18N.string("server.hm.object.generator.msg5"), new Object[] {columnName, tableInfo.getPhysicalName()}),
                log, getMessages());

            return;
        }
        if (!nullable && colInfo.isNullable()) {
            MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N.string("server.hm.object.generator.msg6"), new Object[] {columnName, tableInfo.getPhysicalName()}),
                log, getMessages());

        }
        // A primary-key column satisfies the uniqueness requirement even when it is not flagged
        // unique.
        if (unique && (!colInfo.isUnique() && !colInfo.isPrimaryKey() )) {
            MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N.string("server.hm.object.generator.msg7"), new Object[] {columnName, tableInfo.getPhysicalName()}),
                log, getMessages());
        }
    }

    /**
     * Returns null when the instance was not created to collect messages.
     */
    MessageHolder getMessages() {
        return msgHolder;
    }
}
