/*
 * Reads the structure of one database schema into a SchemaMetaData tree, and reads and writes that
 * tree as UTF-8 XML through a Castor mapping. getSchemaMetaData fixes the order of work: it reads
 * repository version values with queries whose failures are tolerated, switches the session to the
 * schema, then calls abstract hooks for tables, columns, keys, indexes, unique constraints,
 * foreign keys, triggers, views, sequences and roles. Per-table items are attached through a table
 * map keyed by name. Subclasses supply the database-specific SQL, and loadFromDatabase picks one
 * from the detected database type. A Castor mapping loaded once at class initialization is shared
 * by both loadFromXml overloads.
 */
package com.quanotro.mrm.jdbcmd.dbadapter;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DataTypeNotFoundException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.DB2MetadataLoader;
import com.valmeto.mdm.datasource.OracleMetadataLoader;
import com.valmeto.mdm.datasource.SqlServerMetadataLoader;
import com.valmeto.mdm.datasource.mtip.MtipParser;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.xml.dom.DOMPrettyPrinter;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.beans.RoleMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SequenceMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.TriggerMetaData;
import com.quanotro.mrm.jdbcmd.beans.UniqueKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Base class for database type specific extension to load schema meta-data.
 *
 */
public abstract class MetaDataLoader
{
    static Log g_log = LogFactory.getLog(MetaDataLoader.class);

    /**
     * Set only when the static initializer loads the mapping without error; otherwise it stays
     * null and loadFromXml passes it to the Unmarshaller unchanged.
     */
    private static Mapping g_mapping;
    /**
     * Absolute classpath path that saveToXml loads on every call; it names the same resource that
     * the static block reaches with a package-relative name.
     */
    public static String MAPPING_LOC = "/com/quanotro/mrm/jdbcmd/dbadapter/mapping.xml";

    static
    {
        try
        {
            Mapping  mapping  = new Mapping();
            // The relative name "mapping.xml" resolves against this class's package, so it finds
            // the same file as MAPPING_LOC.
            mapping.loadMapping(new InputSource(MetaDataLoader.class.getResourceAsStream("mapping.xml")));
            g_mapping = mapping;
        }
        catch (Exception   x)
        {
            // The failure is only logged, so the class still initializes and later XML loading
            // runs with a null mapping.
            g_log.error("unload to load castor meta-data mapping", x);
        }
    }

    /**
     * Returns column 1 of the first row, or null when the query yields no rows; further rows are
     * ignored. The result set and statement are closed even when the query throws, while the
     * connection stays open and belongs to the caller.
     */
    static Object querySingleValue(Connection connection, String   sql) throws SQLException
    {
        Object  val  = null;
        Statement stmt = null;
        ResultSet rs   = null;
        try
        {
            stmt = connection.createStatement();
            rs   = stmt.executeQuery(sql);
            if (rs.next())
                val = rs.getObject(1);
        }
        finally
        {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(stmt);
        }
        return val;
    }

    public static String getSchemaVersion(Connection connection) throws SQLException
    {
        // Sorting newest START_DATE first, with END_DATE breaking ties, makes querySingleValue
        // return the latest release name. An empty table gives "NOT FOUND", and a SQLException
        // reaches the caller.
        String  sql = "SELECT RELEASE_NAME FROM C_REPOS_DB_VERSION";
        sql += " ORDER BY START_DATE DESC, END_DATE DESC";

        String  dbVersion = (String) querySingleValue(connection, sql);
        if (dbVersion == null) dbVersion="NOT FOUND";

        return dbVersion;
    }

    /**
     * Loads schema meta-data for the given schema.
     */
    public SchemaMetaData getSchemaMetaData(Connection connection, String  schemaName, ProgressStatus progressStatus) throws SQLException
    {
        SchemaMetaData schemaMetaData;
        schemaMetaData     = new SchemaMetaData();

        String sql  = "";
        // detect ZDT
        sql = "SELECT ZDT_IND FROM C_REPOS_DB_RELEASE";
        try {
            // A value of 1 sets the flag and any other value clears it. Any exception from the
            // query or the int conversion is swallowed and leaves setZdt uncalled.
            Object obj = querySingleValue(connection, sql);
            if (DataLayerUtil.object2Int(obj).intValue() == 1) {
                schemaMetaData.setZdt(true);
            } else {
                schemaMetaData.setZdt(false);
            }
        }
        catch(Exception ex) {
        }

        //Find the last applied script
        if (progressStatus != null ) progressStatus.setMessageKey( "met_load_db_version");
        // Starts as "" and is reset to "" after a null result, so setLastScript never receives
        // null, even when the subclass query fails.
        String  lastScript = "";
        try {
            lastScript = (String) querySingleValue(connection, getLastAppliedScriptSql());
        } catch (Exception e) {
            // It's okay if this fails - just continue on without it.
        }
        // Progress advances whether or not the query succeeded, so every run adds the same eleven
        // points in total. For example, a status starting at 0 ends at 11. A status passed in must
        // already hold a non-null percentage, because increaseProgress unboxes it.
        if (progressStatus != null ) progressStatus.increaseProgress(1);
        if (lastScript == null) lastScript = "";

            //Find the current repository version
        sql = "SELECT RELEASE_BUILD_NO FROM C_REPOS_DB_RELEASE";
        
        // Handled like lastScript: a failure or a null value leaves "" as the stored version.
        String  dbVersion = "";
        try {
            dbVersion = (String) querySingleValue(connection, sql);
        } catch (Exception e) {
        	// It's okay if this fails - just continue on without it.
        }
        if (progressStatus != null ) progressStatus.increaseProgress(1);
        if (dbVersion == null) dbVersion = "";
        schemaMetaData.setDbversion(dbVersion);
        schemaMetaData.setLastScript(lastScript);
        g_log.debug("quanotro version is loaded");

        // issue use command
        Statement  stmt = null;
        try
        {
            stmt = connection.createStatement();
            // Runs once, before any metadata hook. If it fails, the error is logged and loading
            // continues, and the later hooks still receive schemaName explicitly.
            stmt.execute(getUseSchemaSql(schemaName));
        }
        catch (Exception  ex)
        {
            g_log.error("Alter session error : ", ex);
        }
        finally
        {
            DBUtil.closeQuietly(stmt);
        }

        // Load table meta data
        g_log.debug("loading tables");
        if (progressStatus != null ) progressStatus.setMessageKey("met_load_tables");
        // Keys are table names. The index and unique-key stages look tables up by getTableName, so
        // those names must match these keys exactly or the items are dropped.
        Map<String, TableMetaData> tableMap  = getTableMetaData(connection, schemaName);
        if (progressStatus != null ) progressStatus.increaseProgress(1);
        g_log.debug(tableMap.size() + " tables are loaded");

        // load column meta data
        g_log.debug("loading columns");
        if (progressStatus != null ) progressStatus.setMessageKey("met_load_columns");
        // Must run before the primary key loop, because fetchPrimaryKeysForTable sizes its slot
        // array from each table's column list.
        fetchColumnMetaData(connection, schemaName, tableMap);
        if (progressStatus != null ) progressStatus.increaseProgress(1);

        // load primary key
        g_log.debug("loading primary keys");
        if (progressStatus != null ) progressStatus.setMessageKey("met_load_primary_keys");
        // Issues one primary key query per table. This stage has no progress step of its own; the
        // increment below it counts it.
        for (TableMetaData   tableMetaData : tableMap.values())
            fetchPrimaryKeysForTable(connection, schemaName, tableMetaData);

        // load indexes now attached to tables
        g_log.debug("loading indexes");
        if (progressStatus != null ) progressStatus.increaseProgress(1);
        if (progressStatus != null ) progressStatus.setMessageKey("met_load_indexes");
        fetchIndexMetaData(connection, schemaName, tableMap);

        if (progressStatus != null ) progressStatus.increaseProgress(1);
        if (progressStatus != null ) progressStatus.setMessageKey("met_load_indexes");
        // Reuses the index message key, so a progress display shows the same text for the index
        // and unique-key stages.
        fetchUniqueKeyMetadata (connection, schemaName, tableMap);

        if (progressStatus != null ) progressStatus.increaseProgress(1);
        // load foreign keys
        g_log.debug("loading foreign keys");
        if (progressStatus != null ) progressStatus.setMessageKey("met_load_foreign_keys");
        // Foreign keys come back as one flat schema-level list and are not attached to individual
        // tables.
        List<ForeignKeyMetaData> foreignKeyList = fetchCrossReferences(connection, schemaName);
        // Tables are added to the schema only after every per-table stage has filled them.
        schemaMetaData.getTables().addAll(tableMap.values());

        schemaMetaData.getForeignKeys().addAll(foreignKeyList);
        if (progressStatus != null ) progressStatus.increaseProgress(1);
        g_log.debug(schemaMetaData.getForeignKeys().size() + " foreign keys are loaded");

        // load triggers
        g_log.debug("loading triggers");
        if (progressStatus != null ) progressStatus.setMessageKey("met_load_triggers");
        List<TriggerMetaData>   triggers = fetchTriggers(connection, schemaName);
        schemaMetaData.getTriggers().addAll(triggers);
        if (progressStatus != null ) progressStatus.increaseProgress(1);
        g_log.debug(schemaMetaData.getTriggers().size() + " triggers are loaded");

        // load views
        g_log.debug("loading views");
        if (progressStatus != null ) progressStatus.setMessageKey("met_load_views");
        List<ViewMetaData> views = fetchViews(connection, schemaName);
        schemaMetaData.getViews().addAll(views);
        if (progressStatus != null ) progressStatus.increaseProgress(1);
        g_log.debug(schemaMetaData.getViews().size() + " views are loaded");

        // load sequences
        g_log.debug("loading sequences");
        if (progressStatus != null ) progressStatus.setMessageKey("met_load_db_sequences");
        List<SequenceMetaData>  sequences = fetchSequences(connection, schemaName);
        schemaMetaData.getSequences().addAll(sequences);
        // Roles replace the schema's role collection instead of being appended, and they share the
        // sequence stage's progress step.
        schemaMetaData.setRoles(fetchRole(connection, schemaName));
        if (progressStatus != null ) progressStatus.increaseProgress(1);
        g_log.debug(schemaMetaData.getSequences().size() + " sequences are loaded");

        return schemaMetaData;
    }

    /**
     * Sets the primary key columns of the table in key sequence order.
     * The column list of the table must already be loaded.
     */
    private void fetchPrimaryKeysForTable(Connection connection, String schemaName, TableMetaData tableMetaData) throws SQLException
    {
        // Each row puts its column into slot KEY_SEQ-1, so KEY_SEQ must lie between 1 and the
        // table's column count. Columns are then copied in order up to the first empty slot. For
        // example, rows (B,2) and (A,1) on a four-column table give [A,B,null,null] and add A then
        // B; if sequence 1 is missing, nothing is added. When several rows carry a PK_NAME, the
        // last non-null one wins.
        List<String>   keycols = tableMetaData.getPrimaryKeys();
        String[]           key = new String[ tableMetaData.getColumns().size() ];

        for (Row  row : getPKQuery (connection, schemaName, tableMetaData.getName()))
        {
            String  column   = row.getString("COLUMN_NAME");
            int     sequence = row.getInteger("KEY_SEQ");

            key[ sequence - 1 ] = column;

            String  pkName = row.getString("PK_NAME");

            if (pkName != null)
                tableMetaData.setPrimaryKeyName(pkName);
        }

        for (int  j = 0; j < key.length && key[j] != null; j++)
            keycols.add(key[j]);
    }

    protected abstract ResultSet getPKMetaData (Connection connection, String schemaName, String tableName) throws SQLException;

    /**
     * Each returned row must carry COLUMN_NAME, KEY_SEQ and PK_NAME, which
     * fetchPrimaryKeysForTable reads by those names.
     */
    protected abstract List<Row> getPKQuery(Connection connection, String schemaName, String tableName) throws SQLException;

    /**
     * The returned statement is run through Statement.execute before any other metadata is read.
     */
    protected abstract String getUseSchemaSql(String schemaName);

    /**
     * Only the first column of the first row is used, and it is cast to String.
     */
    protected abstract String getLastAppliedScriptSql();

    /**
     * Must return a mutable map keyed by table name; later stages fill the tables it holds.
     */
    protected abstract Map<String, TableMetaData> getTableMetaData(Connection connection, String schemaName) throws SQLException;

    /**
     * Adds columns to tables already in the map instead of returning a new collection.
     */
    protected abstract void fetchColumnMetaData(Connection connection, String schemaName, Map<String, TableMetaData>   tableMap) throws SQLException;

    protected abstract List<ViewMetaData>   fetchViews(Connection connection, String schemaName) throws SQLException;

    public abstract List<Row> fetchBareViews(Connection connection, String schemaName) throws SQLException;

    protected abstract List<TriggerMetaData>    fetchTriggers(Connection connection, String schemaName) throws SQLException;

    protected abstract List<SequenceMetaData>   fetchSequences(Connection connection, String schemaName) throws SQLException;

    /**
     * Whatever list this returns replaces the schema's roles.
     */
    protected abstract List<RoleMetaData>       fetchRole(Connection connection, String schemaName) throws SQLException;

    private void fetchIndexMetaData(Connection connection, String schemaName, Map<String, TableMetaData>   tableMap) throws SQLException
    {
        // Indexes whose table name is not in the map are skipped without notice.
        List<IndexMetaData>    list = getIndexMetaData(connection, schemaName);
        for (int  i = 0; i < list.size(); i++)
        {
            IndexMetaData  indexMetaData = list.get(i);
            TableMetaData  table = tableMap.get(indexMetaData.getTableName());
            if (table != null)
                table.getIndexes().add(indexMetaData);
        }
    }

    protected abstract List<IndexMetaData>  getIndexMetaData(Connection connection, String schemaName) throws SQLException;

    /**
     * Asks JDBC getIndexInfo with the database name as catalog, a null schema pattern,
     * unique=false so that non-unique indexes are included, and approximate=true. The connection
     * is taken from connectionData and handed back in the finally block. Any SQLException is
     * wrapped in a DataAccessException that names the table.
     */
    public Collection<IndexMetaData> getPhysicalIndexesOnTable(ConnectionData connectionData, String  tableName) throws DataAccessException
    {
        Connection  connection = null;
        ResultSet indexRs = null;
        Collection<IndexMetaData> indexes = new ArrayList<IndexMetaData> ();
        try {
            connection = connectionData.getDatabaseConnection();
            indexRs = connection.getMetaData().getIndexInfo(connectionData.getDatabaseName(), null, tableName,
                false, true);
            indexes = getJdbcIndexMetaDataList(indexRs);
        } catch (SQLException   sqle) {
            throw new DataAccessException(sqle, "Can't collect index information for table " + tableName);
        } finally {
            DBUtil.closeQuietly(indexRs);
            connectionData.endDatabaseConnectionQuietly(connection);
        }
        return indexes;
    }

    /**
     * Reads getIndexInfo columns by position: 3 TABLE_NAME, 4 NON_UNIQUE, 6 INDEX_NAME, 7 TYPE, 9
     * COLUMN_NAME and 10 ASC_OR_DESC. Rows are grouped by index name in a HashMap, so indexes come
     * back in no set order, while each index keeps its columns in result-set order.
     */
    private Collection<IndexMetaData>    getJdbcIndexMetaDataList(ResultSet indexSet) throws SQLException
    {
        Map<String, IndexMetaData>  indexMap = new HashMap<String, IndexMetaData> ();
        while (indexSet.next() ) {
            String  tableName   = indexSet.getString(3);
            String  name        = indexSet.getString(6);
            // NON_UNIQUE is inverted, so a false value there marks a unique index.
            boolean     unique      = !indexSet.getBoolean(4);
            int         type        = indexSet.getInt(7);
            String  columnName  = indexSet.getString(9);
            // Skips rows with neither an index name nor a column name, such as the table statistic
            // rows JDBC may report.
            if (name == null && columnName == null) continue;

            String  string = indexSet.getString(10);
            // Maps "A" to 1 and "D" to 2. A null or any other value leaves 0.
            int direction = 0;
            if (string != null) {
                if (string.equals("A")) direction = 1;
                else if (string.equals("D")) direction = 2;
            }

            IndexMetaData   index = indexMap.get(name);
            // Table name, uniqueness and type come from the first row seen for each index name;
            // later rows only add columns.
            if (index == null) {
                index = new IndexMetaData();
                index.setTableName(tableName);
                index.setName(name);
                index.setUnique(unique);
                index.setType(type);
                indexMap.put(name, index);
            }

            IndexColumnMetaData columnMetaData = new IndexColumnMetaData();
            columnMetaData.setName(columnName);
            columnMetaData.setDirection(direction);

            index.getColumns().add(columnMetaData);
        }

        return indexMap.values();
    }

    private void fetchUniqueKeyMetadata(Connection connection, String  schema, Map<String, TableMetaData>   tableMap) throws SQLException
    {
        List<UniqueKeyMetaData>    allConstraints = getConstraintsMetadata(connection, schema);
        for (UniqueKeyMetaData constraintMetaData: allConstraints)
        {
            // Keeps only constraints whose type equals the unique-key database name and whose
            // table is in the map. Calling equals on the constant means a null constraint type is
            // simply skipped.
            if (ConstraintType.UNIQUE_KEY.getDatabaseName().equals(constraintMetaData.getConstraintType()) &&
                tableMap.containsKey(constraintMetaData.getTableName())) {
                TableMetaData   table = tableMap.get(constraintMetaData.getTableName());
                table.getConstraints().add(constraintMetaData);
            }
        }
    }

    protected abstract List<UniqueKeyMetaData>  getConstraintsMetadata(Connection connection, String  schemaName) throws SQLException;

    protected abstract List<ForeignKeyMetaData> fetchCrossReferences(Connection connection, String  schemaName) throws SQLException;

    /**
     * Depends on g_mapping from the static initializer. The reader uses UTF-8, matching the
     * charset saveToXml writes.
     */
    public static SchemaMetaData loadFromXml(URL    url) throws Exception
    {
        // The reader is closed in the finally block even when unmarshalling throws, and an error
        // from close is ignored so it cannot replace the result or the original exception.
        Reader in = new InputStreamReader(url.openStream(), "UTF-8");
        try
        {
            Unmarshaller    unmarshaller = new Unmarshaller();
            unmarshaller.setMapping(g_mapping);
            return (SchemaMetaData)unmarshaller.unmarshal(in);
        }
        finally
        {
            if (in != null)
                try { in.close(); } catch (IOException  iox) {}
        }
    }

    public static SchemaMetaData loadFromXml(InputStream    stream) throws Exception
    {
        // Closing the InputStreamReader also closes the caller's stream, so the stream cannot be
        // reused after this call.
        Reader in = new InputStreamReader(stream, "UTF-8");
        try
        {
            Unmarshaller    unmarshaller = new Unmarshaller();
            unmarshaller.setMapping(g_mapping);
            return (SchemaMetaData)unmarshaller.unmarshal(in);
        }
        finally
        {
            if (in != null)
                try { in.close(); } catch (IOException  iox) {}
        }
    }

    /**
     * Edits meta before writing it. Unlike loadFromXml, it loads its own mapping from MAPPING_LOC
     * on every call instead of using g_mapping.
     */
    public static void saveToXml(SchemaMetaData   meta, File file) throws
        IOException, MappingException, ValidationException, MarshalException
    {
        // remove all tables with '$' in the table name
        for (Iterator<TableMetaData> i=meta.getTables().iterator();i.hasNext();) {
            TableMetaData table = i.next();
            // A table named A$B is removed through the iterator, while AB is kept.
            if (table.getName().indexOf('$')>=0) {
                i.remove();
            }
        }
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        Mapping mapping = new Mapping();
        // The leading slash makes getResource treat the path as absolute on the classpath.
        mapping.loadMapping(MetaDataLoader.class.getResource(MAPPING_LOC));
        Document doc = null;
        try{
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch(Exception e){ //Ignore this
        }


        // The marshaller builds the XML into the DOM document, and DOMPrettyPrinter then writes
        // that document to the UTF-8 writer.
        Marshaller marshaller = new Marshaller(doc);
        marshaller.setMapping(mapping);
        marshaller.marshal(meta);
        DOMPrettyPrinter.write(doc,out);
        out.flush();
        out.close();
    }

    public static void main(String []   args) throws Exception
    {
        // Needs at least six arguments; with fewer it prints usage and returns, and any extra
        // arguments are ignored.
        if (args.length < 6)
        {
            System.out.println("genxml <driver> <url> <schema name> <user> <password> <output>");
            return;
        }
        String  driver     = args[0];
        String  url        = args[1];
        String  schemaName = args[2];
        String  user       = args[3];
        String  password   = args[4];
        String  outFile    = args[5];

        Class.forName(driver);
        Connection  connection  = DriverManager.getConnection(url, user, password);

        // Always uses the Oracle loader, whatever driver is given. It passes no ProgressStatus, so
        // no progress is reported.
        MetaDataLoader  loader = new OracleMetadataLoader();
        SchemaMetaData meta = loader.getSchemaMetaData(connection, schemaName, null);

        // Strips a NUL character from view SQL only when it is the last character. NULs anywhere
        // else are reported and left in place. Special views carry no SQL.
        for (Iterator<ViewMetaData> i = meta.getViews().iterator(); i.hasNext();) {
            ViewMetaData view = i.next();
            if (view.getSql() != null && view.getSql().indexOf('\0') >= 0) {
                System.out.println("Character 0 is found in view SQL: " + view.getName());
                // The NUL is trimmed only when it is the last character. For example, "SELECT 1\0"
                // has length 9 with the NUL at index 8, so it becomes "SELECT 1" with length 8.
                if (view.getSql().indexOf('\0') == view.getSql().length() - 1) {
                    String  newSql = view.getSql().substring(0, view.getSql().length() - 1);
                    view.setSql(newSql);
                    System.out.println("Length: " + view.getSql().length());
                }
            }
        }
        saveToXml(meta, new File(outFile));
    }


    public static SchemaMetaData loadFromDatabase(Connection conn, String schema) throws Exception {
        // Picks the concrete loader from the database type detected on the connection. Any type
        // other than Oracle, SQL Server or DB2 raises an Exception. The connection is left open
        // for the caller.
        DatabaseType    type = DatabaseType.getDatabaseType(conn);
        MetaDataLoader loader = null;
        if (DatabaseType.ORACLE.equals(type)) loader = new OracleMetadataLoader();
        else if (DatabaseType.SQLSERVER.equals(type)) loader = new SqlServerMetadataLoader();
        else if (DatabaseType.DB2.equals(type)) loader = new DB2MetadataLoader();
        else throw new Exception("Metadata loader is not found for database type: " + type);
        
        return loader.getSchemaMetaData(conn, schema, null);
    }

    public abstract    MtipParser   getMtipParser();
    
    /**
     * Converts the Column Meta Data type to the MDM data type.
     * @param c {@link ColumnMetaData}
     * @return the matching {@link DataType}
     */
    public DataType getMdmType(DatabaseType databaseType, ColumnMetaData c) throws DataTypeNotFoundException {
    	// Matches on the column's type name, size and decimal digits; when nothing matches,
    	// DataTypeNotFoundException reaches the caller.
    	return DataType.mapFromPhysicalDataTypeName(databaseType, c.getTypeName(), c.getSize(), c.getDecimalDigits() );
    }

    protected boolean isMaster(Connection connection, String  sql) throws SQLException
    {
        // Returns true as soon as the query yields at least one row, whatever that row contains.
        Deala deala = new Deala(connection);
        List<Row> rowst = deala.query(null,sql);
        return !rowst.isEmpty();
    }
}
