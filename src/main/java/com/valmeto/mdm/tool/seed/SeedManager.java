/*
 * Seeds a database from a dump URL and exports a schema back to dump files. Each static entry
 * point builds a fresh instance, checks its arguments, opens a JDBC connection, then injects an
 * ImportManager (for imports) or an ExportFactory (for exports) through a setter before it calls
 * the instance-level steps. Those steps read the injected field, so the setter must run first. An
 * import runs its steps in a fixed order: tables, data, views, key/index/default/view/trigger
 * metadata, localization, version stamp, post-processing, and an optional role import. An export
 * collects TableInputStreamHolder objects by export type and writes them either as one archive or
 * as separate files.
 */
package com.valmeto.mdm.tool.seed;

import com.torsanor.util.database.DataTypeNotFoundException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.SeedDeala;
import com.valmeto.mdm.jdbc.connection.JdbcConnectionContext;
import com.valmeto.mdm.jdbc.connection.JdbcConnectionFactory;
import com.valmeto.mdm.jdbc.constants.SupportedAuthenticationKeys;
import com.valmeto.mdm.localeUtil.LocalizeStringUtil;
import com.valmeto.mdm.tool.seed.exportdata.ExportFactory;
import com.valmeto.mdm.tool.seed.exportdata.ExportParameters;
import com.valmeto.mdm.tool.seed.exportdata.ExportProvider;
import com.valmeto.mdm.tool.seed.exportdata.ExportType;
import com.valmeto.mdm.tool.seed.importdata.ImportFactory;
import com.valmeto.mdm.tool.seed.importdata.ImportManager;
import com.valmeto.mdm.tool.seed.importdata.ImportProvider;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterTrigger;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterView;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.XMLException;

public class SeedManager {

	static final Logger log = Logger.getLogger(SeedManager.class);

	/**
	 * Shared by every import step. It stays null until setImportManager runs, which the static
	 * entry points do right after opening the connection.
	 */
	private ImportManager importManager;
	/**
	 * Read only by the export path (exportSeed, prepareSteam). exportDatabase sets it from
	 * getExportFactory before exportSeed runs.
	 */
	private ExportFactory exportFactory;

	public SeedManager() {
		/* Empty for instance level interactions */
	}

	/**
	 * Set Import Manager
	 *
	 * @param anImportManager
	 */
	public void setImportManager(ImportManager anImportManager) {
		this.importManager = anImportManager;
	}

	/**
	 * Set Export Factory
	 *
	 * @param anExportFactory
	 */
	public void setExportFactory(ExportFactory anExportFactory) {
		this.exportFactory = anExportFactory;
	}

	/**
	 * Full import. The connection opened here is handed to both the SeedDeala and importSeed, so
	 * all steps share one connection.
	 */
	public static void importDatabase(URL dump, String jdbcUrl,
			String schema, String user, String password, boolean cleanDatabase, String locale, String proxy,
			String dbAuthMethod, String krbConfigPath, String krbKeytabPath, String krbPrincipal) throws Exception {
		SeedManager seedManager = new SeedManager();
		seedManager.checkImportArgs(dump, jdbcUrl, schema, user, password, locale, proxy, dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
		Connection conn = seedManager.createConnection(jdbcUrl, user, password, dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
		seedManager.setImportManager(new ImportManager(new SeedDeala(conn)));
		seedManager.importSeed(dump, jdbcUrl, schema, user, password, cleanDatabase, locale, conn, proxy);
	}

	public static void importDatabase(URL dump, String jdbcUrl,
			String schema, String user, String password, boolean cleanDatabase, String locale, String dbAuthMethod,
									  String krbConfigPath, String krbKeytabPath, String krbPrincipal) throws Exception {
		// Supplies "Y" as proxy, so the role import at the end of importSeed runs.
		importDatabase(dump, jdbcUrl, schema, user, password, cleanDatabase, locale, "Y", dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
	}


	/**
	 * Loads only the dump's metadata, to learn whether it is a master seed, then localizes the
	 * target. The try-with-resources closes the connection when localization finishes or fails.
	 */
	public static void localizeDatabase(URL dump, String jdbcUrl,
			String schema, String user, String password, String locale, String proxy,
			String dbAuthMethod, String krbConfigPath, String krbKeytabPath, String krbPrincipal) throws Exception {
		SeedManager seedManager = new SeedManager();
		seedManager.checkImportArgs(dump, jdbcUrl, schema, user, password, locale, proxy, dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
		try (Connection conn = seedManager.createConnection(jdbcUrl, user, password, dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal)){
			seedManager.setImportManager(new ImportManager(new SeedDeala(conn)));
			SchemaMetaData meta = loadMetadata(dump);
			seedManager.localizeDatabase(conn, meta.isMaster(), locale);
		}
	}

	/**
	 * Supplies "Y" as proxy, which here only has to pass the null check.
	 */
	public static void localizeDatabase(URL dump, String jdbcUrl, String schema, String user, String password, String locale, String dbAuthMethod,
										String krbConfigPath, String krbKeytabPath, String krbPrincipal) throws Exception {
		localizeDatabase(dump, jdbcUrl, schema, user, password, locale, "Y", dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
	}

	void importSeed(URL dump, String jdbcUrl, String schema, String user, String password, boolean cleanDatabase, String locale, Connection conn, String proxy)
			throws Exception {
		// The dump is read twice, once for schema metadata and once for view metadata. Each read
		// opens a fresh stream from the URL.
		ImportFactory factory = getImportFactory(conn);
		SchemaMetaData meta = loadMetadataSeed(dump);
		SchemaViewMetaData viewMeta  = loadMetadataViewSeed(dump);
		if(!importTable(factory, meta, cleanDatabase, conn, schema)) {
			throw new Exception("Export tables is failed");
		}
		// Rows load after table creation and before the key, index, default, foreign-key, view and
		// trigger importers run in importMetadata. Those objects are therefore built over rows
		// that are already loaded.
		importData(conn, dump);
		// The view metadata returned here replaces the loaded one. It is the version passed on to
		// the view importer and to post-processing.
		viewMeta = importViews(dump, viewMeta, factory);
		if(!importMetadata(factory, conn, meta, viewMeta, locale)) {
			throw new Exception("Export metadata is failed");
		}
		localizeDatabase(conn, meta.isMaster(), locale);

		// The database type is derived from the JDBC URL. It picks the version-stamp variant and
		// the master-name rule below.
		DatabaseType databaseType = DatabaseType.getDatabaseType(jdbcUrl);
		importManager.setDbVersion(conn, dump, databaseType);

		if (meta.isMaster()) {
			// On Oracle the user name is recorded as the master database name, elsewhere the
			// schema name. For example, an Oracle URL with user X and schema Y stores X.
			importManager.updateMasterDatabaseName(
					DatabaseType.ORACLE.isSameDatabase(databaseType) ? user : schema);
			// No password is kept in a dump: they are taken from the settings here.
			importManager.setPasswords(System.getProperties());
		}
		importDataPostProcessing(factory, conn, meta, schema, viewMeta);
		// Only an exact, case-sensitive "Y" triggers the role import. "y", "N" or any other value
		// skips it.
		if (proxy.equals(new String("Y"))) {
			importRole(factory, conn, meta);
		}
	}

	/**
	 * Overload that passes "Y" as proxy, so roles are imported.
	 */
	void importSeed(URL dump, String jdbcUrl, String schema, String user, String password, boolean cleanDatabase, String locale, Connection conn)
			throws Exception {
		importSeed(dump, jdbcUrl, schema, user, password, cleanDatabase, locale, conn, "Y");
	}


	/**
	 * Rejects null jdbcUrl, schema, locale and proxy for every auth method. User and password are
	 * required only for the username/password key, and krbConfigPath and krbPrincipal only for the
	 * Kerberos key. Any other auth method skips the credential checks. The dump URL and keytab
	 * path are never checked. The locale check runs last.
	 */
	void checkImportArgs(URL dump, String jdbcUrl,
			String schema, String user, String password, String locale, String proxy, String dbAuthMethod,
						 String krbConfigPath, String krbKeytabPath, String krbPrincipal) {
		if (jdbcUrl == null ||
				schema == null ||
				locale == null ||
				proxy == null) {
			throw new IllegalArgumentException("Import parameters can not be null: jdbcUrl="
					+ jdbcUrl + " schema=" + schema + " locale=" + locale + " proxy=" + proxy);
		}
		if(SupportedAuthenticationKeys.INSTANCE.getUsernamePasswordKey().equals(dbAuthMethod)) {
			if (user == null ||
					password == null) {
				throw new IllegalArgumentException("Import parameters can not be null: user="
						+ user + " password=" + (password == null ? null : "****"));
			}
		} else if(SupportedAuthenticationKeys.INSTANCE.getKerberosKey().equals(dbAuthMethod)) {
			if(krbConfigPath == null ||
					krbPrincipal == null) {
				throw new IllegalArgumentException("Import parameters can not be null: krbConfigPath="
						+ krbConfigPath + " krbPrincipal=" + krbPrincipal);
			}
		}
		if (!isCorrectLocale(locale)) {
			throw new IllegalArgumentException("Locale '" + locale
					+ "' is impossible to use.");
		}
	}

	/**
	 * Fills in "Y" for proxy so the proxy null check always passes.
	 */
	void checkImportArgs(URL dump, String jdbcUrl, String schema, String user, String password, String locale, String dbAuthMethod,
						 String krbConfigPath, String krbKeytabPath, String krbPrincipal) {
		checkImportArgs(dump, jdbcUrl, schema, user, password, locale, "Y", dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
	}

	/**
	 * A locale is accepted only when LocalizeStringUtil resolves it to a non-empty reverse map. An
	 * unknown locale yields an empty map and is rejected.
	 */
	boolean isCorrectLocale(String locale) {
		return !LocalizeStringUtil.getReverseMap(
				LocalizeStringUtil.getLocale(locale)).isEmpty();
	}

	Connection createConnection(String jdbcUrl,
			String user, String password, String dbAuthMethod, String krbConfigPath, String krbKeytabPath, String krbPrincipal) throws ClassNotFoundException, SQLException {
		// This JVM-wide system property is set before the DB2 driver loads. It stays set for the
		// rest of the process, so later DB2 connections see it too.
		if (DatabaseType.getDatabaseType(jdbcUrl) == DatabaseType.DB2) {
			System.setProperty("db2.jcc.charsetDecoderEncoder", "3");
		}
		// Loads the non-XA driver class that matches the URL before the connection factory is
		// called.
		Class.forName(DatabaseType.getDatabaseType(jdbcUrl).getNonXADriverClassName());
		Properties props = new Properties();
		// A connection property handed to the driver through the context. The same Properties
		// object is used whatever the database type.
		props.setProperty("SetBigStringTryClob", "true");
		
		// All credentials, for both auth methods, go into the context. The factory receives them
		// together with the auth method key, and null values are passed through as given.
		JdbcConnectionContext jcc = new JdbcConnectionContext();
		jcc.setAuthenticationMethodKey(dbAuthMethod);
		jcc.setJdbcURL(jdbcUrl);
		jcc.setConnectionProperties(props);
		jcc.setUsername(user);
		jcc.setPassword(password);
		jcc.setConfigurationFileLocation(krbConfigPath);
		jcc.setKeyTableFileLocation(krbKeytabPath);
		jcc.setPrincipal(krbPrincipal);
		return JdbcConnectionFactory.getConnection(jcc);
	}

	ImportFactory getImportFactory(Connection conn) throws SQLException {
		return ImportProvider.newFactory(conn);
	}

	ExportFactory getExportFactory(Connection conn, Deala deala) throws SQLException {
		return ExportProvider.newFactory(conn, deala);
	}
	
	/**
	 * With cleanDatabase set, the schema is cleaned before the table importer runs, so tables are
	 * created into a cleaned schema. The importManager result is returned, and importSeed throws
	 * when it is false.
	 */
	private boolean importTable(ImportFactory factory, SchemaMetaData meta, boolean cleanDatabase, Connection conn, String schema) throws Exception {

		if (cleanDatabase) {
			importManager.cleanSchema(conn, schema);
		}
		return importManager.importMetadata(
				factory.createImporterDatabase(
						factory.createImporterTable(conn)
				), meta);
	}
	
	private void importData(Connection conn, URL dump) throws IOException {
		importManager.importData(conn, dump);
	}

	private SchemaViewMetaData importViews(URL dump, SchemaViewMetaData schemaViewMetaData, ImportFactory factory) throws IOException {
		return importManager.importViews(dump, schemaViewMetaData, factory.getDatabaseType());
	}
	
	/**
	 * Runs the post-processor importer with the schema name and the view metadata returned by
	 * importViews.
	 */
	private boolean importDataPostProcessing(ImportFactory factory, Connection conn, SchemaMetaData meta, String shemaName, SchemaViewMetaData viewMeta) throws Exception{
		return importManager.importMetadata(
				factory.createImporterDatabase(
						factory.createImporterDataPostProcessor(conn, shemaName, viewMeta)
						), meta);
	}
	
	/**
	 * Imports roles through the same importMetadata path as the other steps.
	 */
	private boolean importRole(ImportFactory factory, Connection conn, SchemaMetaData meta) throws Exception{
		return importManager.importMetadata(
				factory.createImporterDatabase(
						factory.createImporterRole(conn)
						), meta);
	}
	
	/**
	 * The seven importers are passed to createImporterDatabase in this order: primary key, index,
	 * unique key, default, foreign key, view, trigger. Only the view importer receives the locale
	 * and the updated view metadata.
	 */
	private boolean importMetadata(ImportFactory factory, Connection conn, SchemaMetaData meta, SchemaViewMetaData viewMeta, String locale) throws Exception {
		return importManager.importMetadata(
				factory.createImporterDatabase(
						factory.createImporterPrimaryKey(conn),
						factory.createImporterIndex(conn),
						factory.createImporterUniqueKey(conn),
						factory.createImporterDefault(conn),
						factory.createImporterForeignKey(conn),
						factory.createImporterView(conn, locale, viewMeta),
						factory.createImporterTrigger(conn)), meta);
	}

	/**
	 * Delegates to importManager.localizeDB. The isMaster flag comes from the dump's schema
	 * metadata.
	 */
	private void localizeDatabase(Connection conn, boolean isMaster, String locale) throws Exception {
		importManager.localizeDB(conn, isMaster, locale);
	}

	/**
	 * Opens a connection from the parameters, builds a Deala over it for the export factory, then
	 * runs exportSeed on that same connection.
	 */
	public static void exportDatabase(ExportParameters exportParameters)
			throws Exception {
		SeedManager seedManager = new SeedManager();
		Connection conn = seedManager.createConnection(exportParameters.getDatabaseUrl(), exportParameters.getUser(),
				exportParameters.getPassword(), exportParameters.dbAuthMethod(), exportParameters.krbConfigPath(), exportParameters.krbKeytabPath(), exportParameters.krbPrincipal());
		seedManager.setExportFactory(seedManager.getExportFactory(conn, new Deala(conn)));
		seedManager.exportSeed(exportParameters, conn);
	}
	
	void exportSeed(ExportParameters exportParameters, Connection conn) throws XMLException, MappingException, IOException, SQLException, DataTypeNotFoundException {
		// The schema metadata is read from the live connection. The view metadata is then built
		// from the view file together with that schema metadata.
		SchemaMetaData meta = exportFactory.getSchemaMetaData(conn, exportParameters.getSchema());
		SchemaViewMetaData schemaView = exportFactory.getSchemaViewMetaData(exportParameters.getViewFile(), meta);
		createFiles(
				prepareSteam(meta, schemaView, exportParameters.getViewFile(), exportParameters.getExportType()),
				exportParameters.getTargetFile(), exportParameters.isMakeArchive());
	}

	/**
	 * ALL yields four groups: schema metadata, view metadata, per-view streams, then data streams.
	 * VIEW yields only the last view-related pair. Any other export type falls to default and
	 * returns an empty list, so createFiles then writes no entries.
	 */
	private List<TableInputStreamHolder> prepareSteam(SchemaMetaData schema,
			SchemaViewMetaData schemaView, File viewFile, ExportType exportType)
					throws IOException, MappingException,
					ValidationException, MarshalException, DataTypeNotFoundException {
		List<TableInputStreamHolder> streamHolders = new ArrayList<>();
		switch (exportType) {
		case ALL:
			streamHolders.add(exportFactory.exportMetadataSchema(schema));
			streamHolders.add(exportFactory.exportMetadataView(viewFile));
			streamHolders.addAll(exportFactory.exportViews(schemaView));
			streamHolders.addAll(exportFactory.exportData(schema));
			break;
		case VIEW:
			streamHolders.add(exportFactory.exportMetadataView(viewFile));
			streamHolders.addAll(exportFactory.exportViews(schemaView));
			break;
		default:
			break;
		}
		return streamHolders;
	}
	
	/**
	 * makeArchive picks between one archive written to dump and separate files written under dump.
	 */
	private void createFiles(List<TableInputStreamHolder> streams, File dump,
			boolean makeArchive) throws IOException {
		if (makeArchive) {
			makeArchive(streams, dump);
		} else {
			makeFiles(streams, dump);
		}
	}
	
	private void makeArchive(List<TableInputStreamHolder> streams, File dump)
			throws IOException {
		ExportImportUtils.makeArchiveFromStream(streams, dump);
	}
	
	private void makeFiles(List<TableInputStreamHolder> streams, File dump)
			throws IOException {
		ExportImportUtils.makeFilesFromStream(streams, dump);
	}

	/**
	 * Reads the bundled ORS seed. The finally block closes the stream whether extraction succeeds
	 * or throws.
	 */
	public static SchemaMetaData loadMetadata() throws Exception {
		SeedManager seedManager = new SeedManager();
		InputStream in = getOrsSeedUrl().openStream();
		try {
			return seedManager.loadMetadataSeed(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads metadata from any dump URL through a fresh instance, with no connection involved.
	 */
	public static SchemaMetaData loadMetadata(URL url) throws Exception {
		SeedManager seedManager = new SeedManager();
		return seedManager.loadMetadataSeed(url);
	}

	SchemaMetaData loadMetadataSeed(URL url) throws Exception {
		// Opens a new stream on each call. Callers that also need view metadata open the URL a
		// second time.
		return ExportImportUtils.extractSchemaMetaData(url.openStream());
	}

	SchemaMetaData loadMetadataSeed(InputStream inputStream) throws Exception {
		return ExportImportUtils.extractSchemaMetaData(inputStream);
	}

	SchemaViewMetaData loadMetadataViewSeed(URL url) throws IOException,
			MarshalException, ValidationException, MappingException {
		return ExportImportUtils.extractSchemaViewMetaData(url.openStream());
	}

	public static URL getOrsSeedUrl() {
		// The resource name has no leading slash, so it is resolved relative to this class's
		// package on the classpath.
		return SeedManager.class.getResource("cmx_ors.zip");
	}

	public static URL getMasterSeedUrl() {
		// Resolved the same way, relative to this class's package.
		return SeedManager.class.getResource("cmx_system.zip");
	}
	
	/**
	 * Import triggers
	 */
	public static void importTriggers(URL dump, String jdbcUrl, String schema,
			String user, String password, String locale, String proxy, String dbAuthMethod, String krbConfigPath, String krbKeytabPath,
			String krbPrincipal) throws Exception {
		// Proxy is validated here for nulls but is not passed on, so trigger import never imports
		// roles.
		SeedManager seedManager = new SeedManager();
		seedManager.checkImportArgs(dump, jdbcUrl, schema, user, password, locale, proxy, dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
		Connection conn = seedManager.createConnection(jdbcUrl, user, password, dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
		seedManager.setImportManager(new ImportManager(new SeedDeala(conn)));
		seedManager.importTriggers(dump, jdbcUrl, schema, user, password, locale, conn);
	}
	
	void importTriggers(URL dump, String jdbcUrl, String schema,
			String user, String password, String locale, Connection conn) throws Exception {
		ImportFactory factory = getImportFactory(conn);
		SchemaMetaData meta = loadMetadataSeed(dump);
		// Only the trigger importer runs, straight on the loaded metadata, with no table, data or
		// constraint steps. A false result becomes an exception.
		ImporterTrigger it = factory.createImporterTrigger(conn);
		if (!it.importEntity(meta)) {
			throw new Exception("Import of triggers is failed");
		}
	}

	/**
	 * Import views
	 *
	 * @param dump
	 * @param jdbcUrl
	 * @param schema
	 * @param user
	 * @param password
	 * @param locale
	 * @param proxy
	 * @param dbAuthMethod
	 * @param krbConfigPath
	 * @param krbKeytabPath
	 * @param krbPrincipal
	 * @throws Exception
	 */
	public static void importViews(URL dump, String jdbcUrl, String schema,
			String user, String password, String locale, String proxy, String dbAuthMethod, String krbConfigPath, String krbKeytabPath,
			String krbPrincipal) throws Exception {
		SeedManager seedManager = new SeedManager();
		// This calls the overload without proxy, which validates "Y" in its place. The proxy value
		// given by the caller is still passed to the instance method below.
		seedManager.checkImportArgs(dump, jdbcUrl, schema, user, password, locale, dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
		Connection conn = seedManager.createConnection(jdbcUrl, user, password, dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
		seedManager.setImportManager(new ImportManager(new SeedDeala(conn)));
		seedManager.importViews(dump, jdbcUrl, schema, user, password, locale, conn, proxy);
	}

	void importViews(URL dump, String jdbcUrl, String schema, String user, String password,
			String locale, Connection conn, String proxy) throws Exception {
		ImportFactory factory = getImportFactory(conn);
		SchemaMetaData meta = loadMetadataSeed(dump);
		// The view importer gets an empty SchemaViewMetaData, so no view metadata from the dump is
		// used here. Only the schema metadata goes to importEntity.
		ImporterView it = factory.createImporterView(conn, locale, new SchemaViewMetaData());
		if (!it.importEntity(meta)) {
			throw new Exception("Import of views is failed");
		}
		// Role import follows only when views imported and proxy is exactly "Y".
		if (proxy.equals(new String("Y"))) {
			importRole(factory, conn, meta);
		}
	}

	/**
	 * Overload that supplies "Y" as proxy, so roles follow the views.
	 */
	public static void importViews(URL dump, String jdbcUrl, String schema, String user, String password, String locale, String dbAuthMethod,
								   String krbConfigPath, String krbKeytabPath, String krbPrincipal) throws Exception {
			importViews(dump, jdbcUrl, schema, user, password, locale, "Y", dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
		}

	/**
	 * Package-level overload that supplies "Y" as proxy.
	 */
	void importViews(URL dump, String jdbcUrl, String schema, String user, String password, String locale,
					 Connection conn) throws Exception {
		importViews(dump, jdbcUrl, schema, user, password, locale, conn, "Y");
	}
}
