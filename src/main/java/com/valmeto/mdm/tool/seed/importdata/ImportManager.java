/*
 * Applies a seed dump, a zip of serialized row files and per-database view SQL, to a repository
 * schema and completes the copied data. Rows go through the shared Deala: toUpdate queues them and
 * flush writes them, while single statements use executeUpdate. Any method that touches the
 * repository therefore needs a Deala, set by the constructor or by setDeala. importData replays
 * the .bin entries, importViews fills view SQL into the given metadata, setDbVersion adds version
 * and type rows depending on the dump's contents, and cleanSchema empties a schema through plain
 * JDBC.
 */
package com.valmeto.mdm.tool.seed.importdata;

import com.torsanor.util.AppPropertyAcccessor;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.SeedRow;
import com.valmeto.mdm.localeUtil.LocalizeColumn;
import com.valmeto.mdm.tool.seed.ExportImportUtils;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterDatabase;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.io.IOUtil;
import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;
import com.quanotro.sam.security.hashing.HashingHelper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

public class ImportManager {
	static final Logger log = Logger.getLogger(ImportManager.class);

	/**
	 * These dump entry names decide, in setDbVersion, whether the version row and the database
	 * type get written.
	 */
	private static final String C_REPOS_DB_VERSION_FILE = "C_REPOS_DB_VERSION.bin";
    private static final String C_REPOS_DATABASE_FILE = "C_REPOS_DATABASE.bin";
    /**
     * Appended by updateDatabase and updateMasterDatabaseName so that only the row with this exact
     * ROWID_DATABASE value, trailing blanks included, is changed.
     */
    private static final String WHERE_MASTER_ROWID = "WHERE ROWID_DATABASE = 'CMX.MASTER    '";

    /** The setting that holds the administrators' password when a master database is created. */
    public static final String ADMIN_PASSWORD_SETTING = "cmx.admin.password";

    /**
     * Suffix of the settings that hold the password of a database the master registers:
     * {@code <database id>.password}, encrypted as the hub keeps it (as PublicKeyBasedEncryptionHelper prints it).
     */
    public static final String DATABASE_PASSWORD_SETTING_SUFFIX = ".password";

    /**
     * Shared by all writes; rows queued with toUpdate stay pending until flush is called on it.
     */
    private Deala deala;


    public ImportManager (Deala aDeala) {
        deala = aDeala;
    }


    public Deala getDeala() {
        return deala;
    }

    public void setDeala(Deala aDeala) {
        deala = aDeala;
    }

    /**
     * Delegates to the importer built for the target database and returns its boolean result
     * unchanged.
     */
    public boolean importMetadata(ImporterDatabase importerDatabase, SchemaMetaData schemaMetaData) {
        return importerDatabase.importEntity(schemaMetaData);
    }
    
    public void importData(Connection connection, URL fileName) throws IOException {
        InputStream fis = fileName.openStream();
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        ZipEntry entry;
        // Entries are visited in zip order. For each .bin entry, importRow reads the bytes of the
        // entry the stream is positioned on, so the read has to finish before getNextEntry moves
        // on; other entries, such as the view .sql files, are skipped.
        while((entry = zis.getNextEntry()) != null) {
            if (entry.getName().endsWith(".bin")) {
            	importRow(entry.getName(), ExportImportUtils.readFileFromZip(zis));
            }
        }
        IOUtil.closeQuietly(zis);
        IOUtil.closeQuietly(fis);
    }

    
    /**
     * Returns the same metadata object it was given, with SQL set on the listed views that the
     * dump contains for this database type. Only entries ending in the lowercased primary
     * representation plus ".sql" count. The text before the last underscore is the view name: with
     * a representation of X, an entry named V_ORDERS_x.sql names V_ORDERS.
     */
    public SchemaViewMetaData importViews(URL fileName, SchemaViewMetaData schemaViewMetaData, DatabaseType type) throws IOException {
        InputStream fis = fileName.openStream();
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
        	if (entry.getName().endsWith(type.getPrimaryRepresentation().toLowerCase()+".sql")) {
	        	// expected format objectName_nameOfProvider.sql
	        	String viewName = entry.getName();
	        	int index = viewName.lastIndexOf('_');
	        	// An entry name without an underscore yields no view name and is skipped.
	        	if (index == -1) {
	        		continue;
	        	}
	        	ViewMetaData viewMetaData = new ViewMetaData();
	        	viewMetaData.setName(viewName.substring(0, index));
	        	// The match comes from the list's indexOf, so it follows ViewMetaData.equals for a
	        	// new object that holds only the name; index is reused here as the list position,
	        	// and a view not in the list is skipped with its SQL left as it was.
	        	index = schemaViewMetaData.getViews().indexOf(viewMetaData);
	        	if (index == -1) {
	        		continue;
	        	}
	    		// Reads the current entry, on which getNextEntry left the stream positioned.
	    		String viewBody = IOUtil.readToString(ExportImportUtils.readFileFromZip(zis));
	        	schemaViewMetaData.getViews().get(index).setSql(viewBody);
        	}
        }
        IOUtil.closeQuietly(zis);
        IOUtil.closeQuietly(fis);
        return schemaViewMetaData;
    }

    /**
     * Deserializes one .bin entry into rows, queues each row and flushes once for the whole entry.
     * Any exception from reading or writing is logged and swallowed, so importData goes on with
     * the next entry and returns normally.
     */
    void importRow(String fileName, InputStream is) {
        log.info("import file: " + fileName);
        try {
            List<SeedRow> rows = ExportImportUtils.deserializeRows(is);
            for(SeedRow row : rows) {
                deala.toUpdate(row);
            }
            deala.flush();
        } catch (Exception e) {
            log.error("error: ", e);
        }
    }


    void setDbVersion(Connection connection, String buildNumber, String relName) {
        insertDbVersion(buildNumber, relName);
        updateDbChange(buildNumber);
    }

    void setTargetDatabase(Connection connection, DatabaseType databaseType) {
        updateDatabase(databaseType);
    }

    /**
     * Queues one C_REPOS_DB_VERSION row whose start, end and create dates share a single timestamp
     * and whose status is "verified", then flushes it. A failed flush is only logged, so
     * setDbVersion still goes on to updateDbChange.
     */
    void insertDbVersion(String buildNumber, String relname) {
        Row row = new Row();

        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        row.set("INTERNAL_VERSION_NO",buildNumber);
        row.set("RELEASE_NAME",relname);
        row.set("START_DATE",timestamp);
        row.set("END_DATE",timestamp);
        row.set("INSTALL_STATUS_STR","verified");
        row.set("CREATE_DATE",timestamp);

        row.setTableName("C_REPOS_DB_VERSION");
        deala.toUpdate(row);
        try {
            deala.flush();
        } catch (Exception e) {
            log.error("Failed to setup db version information", e);
        }
    }

    void updateDbChange(String buildNumber) {
        // The statement has no WHERE clause, so every row of C_REPOS_DB_CHANGE gets the build
        // number.
        deala.executeUpdate("UPDATE C_REPOS_DB_CHANGE SET INTERNAL_VERSION_NO = '" + buildNumber + "'");
    }

    void updateDatabase(DatabaseType databaseType) {
        // Writes the type's primary representation only into the row selected by
        // WHERE_MASTER_ROWID.
        deala.executeUpdate("UPDATE C_REPOS_DATABASE SET DATABASE_TYPE_STR = '" + databaseType.getPrimaryRepresentation()+"' "
                + WHERE_MASTER_ROWID);
    }

    
    public void localizeDB(Connection connection,boolean isMaster,String locale) throws SQLException, ClassNotFoundException{
        //setup Locale
    	setLocale(connection,locale);

        //localize metadata
    	LocalizeColumn.localizeDBColumns(connection, isMaster?0:1, null);
    }

    void setLocale(Connection connection,String locale) throws SQLException, ClassNotFoundException{
        // Queues a C_REPOS_DB_RELEASE row that holds only LOCALE, marked DIRTY, and flushes it at
        // once. Unlike insertDbVersion, this does not catch a flush failure, so the failure
        // reaches localizeDB's caller.
        Row row = new Row();
        row.set("LOCALE", locale);
        row.setState(Row.STATE.DIRTY);
        row.setTableName("C_REPOS_DB_RELEASE");
        deala.toUpdate(row);
        deala.flush();
    }

    
    
    /**
     * Loads the schema's objects once, then drops foreign keys, tables, views and two roles in
     * that order, so no key constraint still points at a table when that table is dropped. A
     * failure while loading, or in any key, table or view drop, ends the whole clean with only a
     * warning and no exception. A failed role drop is ignored on its own.
     */
    public void cleanSchema(Connection conn, String schema) throws Exception{
    	try {
			SchemaMetaData meta = MetaDataLoader.loadFromDatabase(conn, schema);
			for(ForeignKeyMetaData tableMeta : meta.getForeignKeys()) {
				// %S upper-cases the key table name, while %s leaves the constraint name as it was
				// loaded.
				String sql = String.format("ALTER TABLE %S DROP CONSTRAINT %s", tableMeta.getKeyTableName(), tableMeta.getName());
				log.debug(sql);
				DBUtil.executeUpdate(conn, sql);
			}
			for (TableMetaData tableMeta: meta.getTables()){
				String tableName = tableMeta.getName();
    			
    			// On SQL Server a table name starting with $ is double-quoted, so $TMP is dropped
    			// as DROP TABLE "$TMP".
    			if(DatabaseType.SQLSERVER.equals(DatabaseType.getDatabaseType(conn)) && tableName.startsWith("$")) {
    				tableName = "\"" + tableName + "\"";
    			}
    			
				String sql = String.format("DROP TABLE %s", tableName);
				log.debug(sql);
				DBUtil.executeUpdate(conn, sql);
			}
			for (ViewMetaData viewMeta: meta.getViews()){
				String sql = String.format("DROP VIEW %s", viewMeta.getName());
				log.debug(sql);
				DBUtil.executeUpdate(conn, sql);
			}
			// Each role drop has its own catch, so a failure to drop PROXY_ROLE does not stop the
			// CMX_ROLE drop.
			try {
				DBUtil.executeUpdate(conn, "DROP ROLE PROXY_ROLE");
			} catch (Exception e) {}
			try{
			    DBUtil.executeUpdate(conn, "DROP ROLE CMX_ROLE");
			} catch (Exception e) {}
			
			
		} catch (Exception x) {
			log.warn("clean table failed. unable to to load schema.", x);
		}
    }

    /**
     * Writes the version row only when the dump has no C_REPOS_DB_VERSION.bin, taking buildNumber
     * and sip.relname from /resources/version.properties. Then, only when the dump does contain
     * C_REPOS_DATABASE.bin, it sets the database type on the row selected by WHERE_MASTER_ROWID.
     */
    public void setDbVersion(Connection conn, URL dumpUrl, DatabaseType databaseType) throws IOException {
        if (isRequiredToSetDbVersion(dumpUrl)) {
            InputStream is = getClass().getResourceAsStream("/resources/version.properties");
            try {
                Properties prop = getProperties(is);
                setDbVersion(conn,prop.getProperty("buildNumber"), prop.getProperty("sip.relname"));
            } finally {
                IOUtil.closeQuietly(is);
            }
        }
        if (isRequiredToSetTargetDatabase(dumpUrl)) {
            setTargetDatabase(conn, databaseType);
        }
    }

    public void updateMasterDatabaseName(String databaseName) {
    	
        // Changes only the name in the row selected by WHERE_MASTER_ROWID.
        deala.executeUpdate("UPDATE C_REPOS_DATABASE SET DATABASE_NAME = '" + databaseName+"' "
                + WHERE_MASTER_ROWID);
    }

    /**
     * Sets the passwords that a master dump leaves out: the administrators' password from the
     * setting {@link #ADMIN_PASSWORD_SETTING}, stored in the form of the configured password method
     * as ReposUser stores it (under "encryption", the default, encrypted with the public key of the
     * hub's key store; under "hash", the hash of the password with a new salt, followed by the salt), and
     * the password of each registered database that has none from its setting
     * {@code <database id>.password}. A password without a setting stays unset, and a warning says so.
     *
     * @param settings the settings, e.g. the system properties
     * @throws SQLException if the passwords cannot be written
     */
    public void setPasswords(Properties settings) throws SQLException {
        String adminPassword = settings.getProperty(ADMIN_PASSWORD_SETTING);
        if (adminPassword == null) {
            log.warn("No administrator password set: " + ADMIN_PASSWORD_SETTING + " is not given");
        } else if ("hash".equals(AppPropertyAcccessor.getInstance().getPasswordSecurityMethod())) {
            // The salt is a UUID's text, as ReposUser.generateSalt makes it.
            byte[] salt = UUID.randomUUID().toString().getBytes();
            deala.executeUpdate("UPDATE C_REPOS_USER SET PASSWORD = ? WHERE ADMIN_IND = 1",
                    HashingHelper.infaHash(adminPassword, salt) + new String(salt));
        } else {
            deala.executeUpdate("UPDATE C_REPOS_USER SET PASSWORD = ? WHERE ADMIN_IND = 1",
                    StringUtil.encryptWithHubPublicKey(adminPassword));
        }
        // Only databases whose password is still null are visited, so this loop never overwrites a
        // password that is already set.
        for (Row database : deala.query(null, "SELECT DATABASE_ID FROM C_REPOS_DATABASE WHERE PASSWORD IS NULL")) {
            // The id is trimmed before the setting key is built, so an id stored as "DB1  " looks
            // up DB1.password.
            String databaseId = database.getString("DATABASE_ID").trim();
            String password = settings.getProperty(databaseId + DATABASE_PASSWORD_SETTING_SUFFIX);
            if (password == null) {
                log.warn("No password set for database " + databaseId + ": " + databaseId
                        + DATABASE_PASSWORD_SETTING_SUFFIX + " is not given");
            } else {
                // The setting's value is written exactly as given; no hashing or encryption
                // happens for database passwords here.
                deala.executeUpdate("UPDATE C_REPOS_DATABASE SET PASSWORD = ? WHERE DATABASE_ID = ?", password, databaseId);
            }
        }
    }

    private boolean isRequiredToSetDbVersion(URL dumpUrl) throws IOException {
        // True when the dump lacks the version file, which means the version row has to be written
        // here.
        return !ExportImportUtils.zipContainsFile(dumpUrl, C_REPOS_DB_VERSION_FILE);
    }

    private boolean isRequiredToSetTargetDatabase(URL dumpUrl) throws IOException {
        return ExportImportUtils.zipContainsFile (dumpUrl, C_REPOS_DATABASE_FILE);
    }

    /**
     * The caller opens and closes the stream.
     */
    private Properties getProperties(InputStream inputStream) throws IOException {
        Properties prop = new Properties();
        prop.load(inputStream);
        return prop;
    }
}
