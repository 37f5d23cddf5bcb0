/*
 * While the class runs, OracleStandIn's folder property points at a JUnit temp folder, and it is
 * put back afterwards. Tables made here therefore never reach the shared databases of the JVM. The
 * four tests run independently, and each uses tables of its own. One test reaches a table through
 * three URL forms and checks that a wrong password fails with 1017. One drives the lock execution
 * objects against minimal repository tables. One reads CreateTableBuilder's Oracle DDL back
 * through MetaDataLoader. One compares CHAR and VARCHAR2 columns with padded literals.
 */
package oracle.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.XAConnection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLockImpl;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectRemoveLocksImpl;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.CreateTableBuilder;

import oracle.jdbc.xa.client.OracleXADataSource;

/**
 * The Oracle stand-in as the code uses it: its URLs and driver class names, a database procedure
 * called through the code's execution objects, and the code's Oracle DDL read back through the
 * Oracle dictionary.
 */
class OracleStandInTest {

    /**
     * Built by the code's own DatabaseType, so the tests use the URL form the code produces.
     */
    private static final String URL = DatabaseType.ORACLE.getJdbcConnectionUrl("127.0.0.1", "ORCL", "cmx_ors", "1521");

    @TempDir
    static File folder;

    /**
     * The property's value before this class changed it; null when it was unset.
     */
    private static String sharedFolder;

    @BeforeAll
    static void useTempFolder() {
        // Saved before it is overwritten, so that restoreFolder can put it back.
        sharedFolder = System.getProperty(OracleStandIn.DIR_PROPERTY);
        System.setProperty(OracleStandIn.DIR_PROPERTY, folder.getPath());
    }

    /** Gives the folder back to the shared test databases of this JVM, if any. */
    @AfterAll
    static void restoreFolder() {
        // System.setProperty throws on a null value, so an unset property is cleared instead.
        if (sharedFolder == null) {
            System.clearProperty(OracleStandIn.DIR_PROPERTY);
        } else {
            System.setProperty(OracleStandIn.DIR_PROPERTY, sharedFolder);
        }
    }

    /** The SID, service and descriptor URL forms reach one database, which reports Oracle. */
    @Test
    void answersTheCodesUrlFormsAsOneOracleDatabase() throws Exception {
        // The driver class name comes from DatabaseType for this URL, as the code would pick it.
        Class.forName(DatabaseType.getDatabaseType(URL).getNonXADriverClassName());
        try (Connection sid = DriverManager.getConnection(URL, "cmx_ors", "secret"); Statement statement = sid.createStatement()) {
            assertEquals(DatabaseType.ORACLE, DatabaseType.getDatabaseType(sid));
            statement.execute("CREATE TABLE C_URL_CHECK (A CHAR(14))");
        }
        // A different host name, the service form, lower-case "orcl" and an upper-case user still
        // find the table; the query would fail if the table were missing, and 0 matches the empty
        // table.
        try (Connection service = DriverManager.getConnection("jdbc:oracle:thin:@//localhost:1521/orcl", "CMX_ORS", "secret")) {
            assertEquals(0, count(service, "SELECT COUNT(*) FROM C_URL_CHECK"));
        }
        OracleXADataSource dataSource = new OracleXADataSource();
        // The descriptor names host "db", yet the query on CMX_ORS.C_URL_CHECK succeeds, so this
        // form reaches the same database too.
        dataSource.setURL("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=tcp)(HOST=db)(PORT=1521))(CONNECT_DATA=(SID=ORCL)))");
        dataSource.setUser("cmx_ors");
        dataSource.setPassword("secret");
        XAConnection xa = dataSource.getXAConnection();
        try (Connection pooled = xa.getConnection()) {
            assertEquals(DatabaseType.ORACLE, DatabaseType.getDatabaseType(pooled));
            assertEquals(0, count(pooled, "SELECT COUNT(*) FROM CMX_ORS.C_URL_CHECK"));
        } finally {
            // Closed in finally after try-with-resources has closed the pooled connection.
            xa.close();
        }
        SQLException wrongPassword = assertThrows(SQLException.class, () -> DriverManager.getConnection(URL, "cmx_ors", "wrong"));
        assertEquals(1017, wrongPassword.getErrorCode());
    }

    /** cmxlock.acquire_lock and release_locks keep the table locks in C_REPOS_APPLIED_LOCK. */
    @Test
    void takesAndReleasesTableLocksAsTheCodeCallsThem() throws Exception {
        // getDatabaseConnection is overridden to open a new DriverManager connection on each call;
        // the execution objects get their connections through it.
        JdbcConnectionData ors = new JdbcConnectionData("127.0.0.1", "ORCL", "cmx_ors", DatabaseType.ORACLE,
                "oracle.jdbc.driver.OracleDriver", URL, true, "cmx_ors", "secret", new Properties(), null) {
            private static final long serialVersionUID = 1L;

            @Override
            public Connection getDatabaseConnection() throws DataAccessException {
                try {
                    return DriverManager.getConnection(URL, "cmx_ors", "secret");
                } catch (SQLException e) {
                    // Wrapped because the overridden method may throw only DataAccessException.
                    throw new DataAccessException(e, "no connection", null);
                }
            }
        };
        try (Connection connection = ors.getDatabaseConnection(); Statement statement = connection.createStatement()) {
            // The sequence starts at KEY_COUNT 1000 with MACHINE_ID 'SVR1.'; the final check
            // expects 1002 after the two keys are taken.
            statement.execute("CREATE TABLE C_REPOS_SEQUENCE (KEY_TYPE NUMBER(1), KEY_COUNT NUMBER(38), NUMERIC_IND NUMBER(1), "
                    + "MACHINE_ID VARCHAR2(14))");
            statement.execute("INSERT INTO C_REPOS_SEQUENCE VALUES (1, 1000, 0, 'SVR1.')");
            statement.execute("CREATE TABLE C_REPOS_TABLE (ROWID_TABLE CHAR(14), API_LOCK_WAIT_SECONDS NUMBER, BATCH_LOCK_WAIT_SECONDS NUMBER)");
            // The one table row, SVR1.T1, is the table both lock requests name, with zero
            // lock-wait seconds.
            statement.execute("INSERT INTO C_REPOS_TABLE VALUES ('SVR1.T1', 0, 0)");
            statement.execute("CREATE TABLE C_REPOS_DB_RELEASE (API_BATCH_INTEROP_IND NUMBER(1))");
            statement.execute("CREATE TABLE C_REPOS_APPLIED_LOCK (ROWID_LOCK CHAR(14), ROWID_TABLE CHAR(14), LOCK_GROUP_STR VARCHAR2(100), "
                    + "MODULE_NAME VARCHAR2(100), INTERACTION_ID NUMBER, LOCK_EXCLUSIVE_IND NUMBER(1), JOB_TYPE_STR CHAR(1), "
                    + "LOCK_QUERY_SQL VARCHAR2(4000), CREATOR VARCHAR2(50), UPDATED_BY VARCHAR2(50), LAST_UPDATE_DATE DATE)");
        }
        ExecutionObjectApplyLockImpl batchLock = lock(0);
        batchLock.execute(ors);
        // Execute fills in the lock group, which was set to null; it begins with the sequence
        // row's MACHINE_ID.
        assertEquals("SVR1.RS", batchLock.getLockGroupStr());
        ExecutionObjectApplyLockImpl exclusiveLock = lock(1);
        // An exclusive lock on the same table while the batch lock is held fails with
        // DataAccessException, and the return code is still readable afterwards.
        assertThrows(DataAccessException.class, () -> exclusiveLock.execute(ors));
        assertEquals(-20880, exclusiveLock.getReturnCode());

        ExecutionObjectRemoveLocksImpl release = new ExecutionObjectRemoveLocksImpl();
        // Releases by the group that the first lock returned; the exclusive attempt left no row
        // behind.
        release.setLockGroup(batchLock.getLockGroupStr());
        release.setRowLockInd(0);
        release.execute(ors);
        try (Connection connection = ors.getDatabaseConnection()) {
            assertEquals(0, count(connection, "SELECT COUNT(*) FROM C_REPOS_APPLIED_LOCK"));
            // two keys taken: the lock group and the lock row
            assertEquals(1002, count(connection, "SELECT KEY_COUNT FROM C_REPOS_SEQUENCE"));
        }
    }

    /** The code's Oracle table DDL (storage clauses and all) runs, and the dictionary shows it again. */
    @Test
    void runsTheCodesOracleDdlAndReadsItBackThroughTheDictionary() throws Exception {
        // Two columns and a named primary key, with tablespace, parallel, cache and nologging
        // options, which the database must all accept.
        CreateTableBuilder table = new CreateTableBuilder("C_DDL_CHECK");
        table.addColumn("ROWID_OBJECT", DataType.CHAR, 14, false);
        table.addColumn("NAME", DataType.VARCHAR, 100, true);
        table.getPrimaryKeyColumnNames().add("ROWID_OBJECT");
        table.setCreatePrimaryKey(true);
        table.setPrimaryKeyName("PK_DDL_CHECK");
        table.setTableSpace("CMX_DATA");
        table.setIndexTableSpace("CMX_INDX");
        table.setParallelDegree(4);
        table.setCacheable(true);
        table.setNoLogging(true);
        // The user cmx_ddl keeps this test's tables in a schema of their own, apart from the
        // cmx_ors tables of the other tests.
        try (Connection connection = DriverManager.getConnection(URL, "cmx_ddl", "secret"); Statement statement = connection.createStatement()) {
            // the master's marker table: the loader reads no ORS repository tables then
            statement.execute("CREATE TABLE C_REPOS_DATABASE (DATABASE_ID VARCHAR2(30))");
            statement.execute(table.getDdlText(DatabaseType.ORACLE));
            // The schema is given in lower case; the table still comes back as C_DDL_CHECK.
            SchemaMetaData schema = MetaDataLoader.loadFromDatabase(connection, "cmx_ddl");
            TableMetaData read = null;
            for (TableMetaData candidate : schema.getTables()) {
                // Keeps the matching table; read stays null if none matches, which the next
                // assertion reports.
                read = "C_DDL_CHECK".equals(candidate.getName()) ? candidate : read;
            }
            assertNotNull(read);
            assertEquals(2, read.getColumns().size());
            assertEquals("PK_DDL_CHECK", read.getPrimaryKeyName());
            assertEquals("ROWID_OBJECT", read.getPrimaryKeys().get(0));
        }
    }

    /** A CHAR column meets text literals blank-padded in IN lists as with "=", a VARCHAR2 column unpadded. */
    @Test
    void comparesCharColumnsWithLiteralsBlankPadded() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "cmx_pad", "secret"); Statement statement = connection.createStatement()) {
            // CHAR(14) pads 'SVR1.1GP' to 14 characters, while VARCHAR2 stores it as it is.
            statement.execute("CREATE TABLE C_PAD_CHECK (ROWID_MATCH_COLUMN CHAR(14), NAME VARCHAR2(14))");
            statement.execute("INSERT INTO C_PAD_CHECK VALUES ('SVR1.1GP', 'SVR1.1GP')");
            statement.execute("INSERT INTO C_PAD_CHECK VALUES ('SVR1.1GQ', 'SVR1.1GQ')");
            assertEquals(2, count(connection, "SELECT COUNT(*) FROM C_PAD_CHECK WHERE ROWID_MATCH_COLUMN IN ('SVR1.1GP','SVR1.1GQ')"));
            assertEquals(2, count(connection, "SELECT COUNT(*) FROM C_PAD_CHECK WHERE ROWID_MATCH_COLUMN = 'SVR1.1GP' OR ROWID_MATCH_COLUMN = 'SVR1.1GQ'"));
            // 'SVR1.1GP ' with a trailing blank still equals the padded CHAR value, so NOT IN
            // excludes both rows and the count is 0.
            assertEquals(0, count(connection, "SELECT COUNT(*) FROM C_PAD_CHECK WHERE ROWID_MATCH_COLUMN NOT IN ('SVR1.1GP ', 'SVR1.1GQ')"));
            // For VARCHAR2 the trailing blank matters: only 'SVR1.1GQ' matches, so the count is 1.
            assertEquals(1, count(connection, "SELECT COUNT(*) FROM C_PAD_CHECK WHERE NAME IN ('SVR1.1GP ', 'SVR1.1GQ')"));
        }
    }

    /**
     * A lock request on SVR1.T1 for job type "B", exclusive when the argument is 1, with no group
     * string so that execute creates one.
     */
    private static ExecutionObjectApplyLockImpl lock(int exclusive) {
        ExecutionObjectApplyLockImpl lock = new ExecutionObjectApplyLockImpl();
        lock.setRowidTable("SVR1.T1");
        lock.setExclusiveLockInd(exclusive);
        lock.setCallingJobType("B");
        lock.setCallingModuleName("OracleStandInTest");
        lock.setLastLockInGroupInd(1);
        lock.setLockGroupStr(null);
        lock.setLockQuerySql(null);
        return lock;
    }

    /**
     * Reads the first column of the first row as a long; each query passed returns one row, either
     * COUNT(*) or the single C_REPOS_SEQUENCE row.
     */
    private static long count(Connection connection, String sql) throws SQLException {
        try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(sql)) {
            resultSet.next();
            return resultSet.getLong(1);
        }
    }
}
