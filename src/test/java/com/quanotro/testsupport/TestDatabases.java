package com.quanotro.testsupport;

import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.ServerLockHandler;
import com.torsanor.cmx.server.admin.physical.AdminSchemaBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;
import com.torsanor.util.StringUtil;
import com.torsanor.util.appserver.AppServerType;
import com.valmeto.mdm.jdbc.constants.SupportedAuthenticationKeys;
import com.valmeto.mdm.tool.seed.SeedManager;
import com.valmeto.mdm.tool.seed.importdata.ImportManager;
import com.valmeto.mdm.util.MetaDataUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import javax.sql.DataSource;

import oracle.jdbc.xa.client.OracleXADataSource;

/**
 * The shared test databases: the master {@code cmx_system} (user CMX_SYSTEM) and the ORS
 * {@code 127.0.0.1-ORCL-CMX_ORS} (user CMX_ORS) on the Oracle stand-in, created once per JVM from the seed dumps
 * next to SeedManager through ImportUtil's own path (SeedManager.importDatabase), in a temporary
 * {@code oracle.standin.dir} that is removed when the JVM ends. Their data sources are bound in
 * {@link InMemoryJndi} under the names the code looks up in a plain JVM
 * ({@code jdbc/quanotro-cmx_system-ds}, {@code jdbc/quanotro-127.0.0.1-orcl-cmx_ors-ds}).
 * <p>
 * Use: call {@link #start()} first (e.g. in {@code @BeforeAll}); then the code finds the
 * databases by itself. The passwords are made up per JVM: {@link #adminPassword()} logs in as
 * {@code admin}. The hub's key store is that of {@link HubKeyStore}.
 */
public final class TestDatabases {

    /** The database id of the master. */
    public static final String MASTER = "cmx_system";
    /** The database id of the ORS, as the code derives it from host, SID and schema. */
    public static final String ORS = "127.0.0.1-ORCL-CMX_ORS";
    /** The URL of both schemas on the stand-in (SID ORCL), as the seed registers them. */
    public static final String JDBC_URL = "jdbc:oracle:thin:@127.0.0.1:1521:ORCL";

    /**
     * Read and written only through this class's synchronized methods.
     */
    private static final Map<String, DataSource> DATA_SOURCES = new HashMap<String, DataSource>();
    /**
     * Set last in start(), after both databases exist.
     */
    private static String databasePassword;

    private static String adminPassword;

    /**
     * Held open for the JVM's life, so that H2 keeps the database (and its AUTO_SERVER socket, which
     * the tools run in child processes connect to) open between tests rather than closing it with
     * the last connection.
     */
    private static Connection keepOpen;

    private TestDatabases() {
    }

    /**
     * Creates both databases and binds their data sources, once per JVM; later calls only make
     * sure that the in-memory JNDI is the JVM's initial context factory.
     *
     * @throws Exception if a database cannot be created
     */
    public static synchronized void start() throws Exception {
        // Done on every call, before the early return, so the factory property is set again even
        // after the databases exist.
        InMemoryJndi.install();
        // adminPassword is set only after both databases were created, so a start that failed runs
        // again in full, in a new folder.
        if (adminPassword != null) {
            return;
        }
        // The key store must be installed before encryptWithHubPublicKey below uses the hub key.
        HubKeyStore.install();
        Path dir = Files.createTempDirectory("oracle-standin");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
        System.setProperty("oracle.standin.dir", dir.toString());
        // This local shadows the static field, which is set only once start() has succeeded.
        String databasePassword = UUID.randomUUID().toString();
        String password = UUID.randomUUID().toString();
        // The settings that the master import reads; the registered databases keep their
        // password encrypted with the hub key, and the import encrypts the admin password with it.
        String encryptedPassword = StringUtil.encryptWithHubPublicKey(databasePassword);
        // Cleared in the finally below, so the passwords do not remain in the system properties
        // even when creating a database fails.
        System.setProperty(ImportManager.ADMIN_PASSWORD_SETTING, password);
        System.setProperty(MASTER + ImportManager.DATABASE_PASSWORD_SETTING_SUFFIX, encryptedPassword);
        System.setProperty(ORS + ImportManager.DATABASE_PASSWORD_SETTING_SUFFIX, encryptedPassword);
        try {
            create(MASTER, "CMX_SYSTEM", SeedManager.getMasterSeedUrl(), databasePassword);
            create(ORS, "CMX_ORS", SeedManager.getOrsSeedUrl(), databasePassword);
        } finally {
            System.clearProperty(ImportManager.ADMIN_PASSWORD_SETTING);
            System.clearProperty(MASTER + ImportManager.DATABASE_PASSWORD_SETTING_SUFFIX);
            System.clearProperty(ORS + ImportManager.DATABASE_PASSWORD_SETTING_SUFFIX);
        }
        adminPassword = password;
        // Opened only after both imports, so it cannot hold the master while it is still being
        // created.
        keepOpen = DATA_SOURCES.get(MASTER).getConnection();
        TestDatabases.databasePassword = databasePassword;
    }

    private static void create(String databaseId, String user, URL dump, String databasePassword) throws Exception {
        if (dump == null) {
            throw new IllegalStateException("The seed dump of " + databaseId + " is not on the class path next to SeedManager");
        }
        SeedManager.importDatabase(dump, JDBC_URL, user, user, databasePassword, false, "en_US", "Y",
                SupportedAuthenticationKeys.INSTANCE.getUsernamePasswordKey(), null, null, null);
        OracleXADataSource dataSource = new OracleXADataSource();
        dataSource.setURL(JDBC_URL);
        dataSource.setUser(user);
        dataSource.setPassword(databasePassword);
        DATA_SOURCES.put(databaseId, dataSource);
        // The name comes from AppServerType so that it matches what the code itself looks up.
        InMemoryJndi.bind(AppServerType.getInstance().getDataSourceJndiName(databaseId), dataSource);
    }

    /**
     * Returns the data source of a database.
     *
     * @param databaseId {@link #MASTER} or {@link #ORS}
     * @return its data source, as bound in JNDI
     */
    public static synchronized DataSource dataSource(String databaseId) {
        return DATA_SOURCES.get(databaseId);
    }

    /** @return the password of the database users CMX_SYSTEM and CMX_ORS */
    public static synchronized String databasePassword() {
        return databasePassword;
    }

    /**
     * Makes a base object with the column FULL_NAME in the ORS as the console's schema bean does,
     * under the write lock of the user admin, and waits until the hub's repository holds it.
     *
     * @param baseObject the base object's table name
     * @return the admin's connection to the ORS
     * @throws Exception if it can't be made
     */
    public static ConnectionData createBaseObject(String baseObject) throws Exception {
        ConnectionData conn = ReposDatabase.getDatabaseById(ORS).getConnection();
        conn.setConnectedUser(ReposUser.getUser("admin"));
        ServerLockHandler locks = new ServerLockHandler();
        // A non-null answer means the lock could not be taken.
        if (locks.acquireLock(conn, "127.0.0.1", baseObject, 600000L) != null) {
            throw new IllegalStateException("The write lock is held by another");
        }
        conn.setHasWriteLock(true);
        try {
            ReposTable table = ReposTable.createTable(TableType.BASE_OBJECT, baseObject, baseObject, conn.getDatabaseType());
            table.addColumnToTable("FULL_NAME", "Full Name", DataType.VARCHAR, conn.getDatabaseType());
            new AdminSchemaBean().commitTable(conn, table);
        } finally {
            // Released even if the commit fails, so later tests can take the lock.
            locks.releaseLock(conn, "127.0.0.1", baseObject);
        }
        // Waited on after the lock is released.
        awaitBaseObject(baseObject);
        return conn;
    }

    /**
     * Waits until the repository that the hub reads holds a base object just made in the ORS and
     * still holds it after the repository change monitor's next poll (every 2 s). In the tests' JVM
     * (local execution) the monitor's reload is not cached, so a repository that the monitor cached
     * while the base object was being made would stay: each try drops the cached repository, as a
     * datalayer commit drops it, and reads it again.
     *
     * @param baseObject the base object's table name
     * @throws Exception if it is not there after 20 tries
     */
    public static void awaitBaseObject(String baseObject) throws Exception {
        ConnectionData conn = ReposUser.createBogusUserIfUserEmpty(ReposDatabase.getDatabaseById(ORS).getConnection());
        // Needs two sightings in a row; a miss resets seen to 0, and the 20th attempt fails. After
        // the first sighting it sleeps 2500 ms, more than the 2 s poll, so the second read comes
        // after the monitor's next poll.
        for (int attempt = 0, seen = 0; seen < 2; attempt++) {
            if (attempt == 20) {
                throw new IllegalStateException(baseObject + " is not in the repository the hub reads");
            }
            // The cached repository is dropped before each read, so the read cannot return a copy
            // cached while the table was being made.
            ServerCache.getServerCache().autonomousRemove(ServerCache.CacheType.ALWAYS_ENABLE,
                    RepositoryLoader.CACHE_COMPONENT_NAME, conn, RepositoryLoader.CACHE_COMPONENT_KEY);
            boolean there = MetaDataUtils.getMrmRepository(conn).findBaseObjectByName(baseObject) != null;
            seen = there ? seen + 1 : 0;
            Thread.sleep(seen == 1 ? 2500 : 500);
        }
    }

    /** @return the password of the user {@code admin} of the master */
    public static synchronized String adminPassword() {
        return adminPassword;
    }

    private static void delete(Path dir) {
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order deletes each folder's contents before the folder; deletes that fail
            // are ignored.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            System.err.println("Could not remove " + dir + ": " + e);
        }
    }
}
