/*
 * Starts the test databases once, which imports the master and ORS seed dumps, then checks the
 * result against the metadata SeedManager loads from the same dumps. It checks that every declared
 * column exists and every view can be queried, and that the release row and the master's own
 * database row hold the expected values. It also checks that a repository change stamps the change
 * date inside the changing transaction, that the admin password decrypts to the expected one, and
 * that the metadata survives an export to XML and back.
 */
package com.valmeto.mdm.tool.seed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.util.StringUtil;

import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The seed dumps next to SeedManager, imported by TestDatabases through ImportUtil's path.
 */
class SeedImportTest {

    @BeforeAll
    static void createDatabases() throws Exception {
        // Runs once for the class, and every test reads the databases it sets up.
        TestDatabases.start();
    }

    @Test
    void bothDumpsCreateEveryTableColumnAndViewOfTheirMetadata() throws Exception {
        // Each database is compared with the dump it was imported from.
        assertSchema(TestDatabases.MASTER, SeedManager.getMasterSeedUrl());
        assertSchema(TestDatabases.ORS, SeedManager.getOrsSeedUrl());
        try (Connection master = TestDatabases.dataSource(TestDatabases.MASTER).getConnection();
             Statement statement = master.createStatement();
             ResultSet row = statement.executeQuery("SELECT D.DATABASE_NAME, T.CLASS_NAME FROM C_REPOS_DATABASE D, C_REPOS_DATABASE_TYPE T"
                     + " WHERE D.ROWID_DATABASE = 'CMX.MASTER    ' AND T.DATABASE_TYPE_STR = D.DATABASE_TYPE_STR")) {
            // The join needs the master's row to refer to an existing database type, or no row
            // comes back.
            assertTrue(row.next(), "the master's own row and its database type");
            assertEquals("CMX_SYSTEM", row.getString(1), "the import names the master after its user");
            assertEquals("oracle.jdbc.driver.OracleDriver", row.getString(2));
        }
    }

    private static void assertSchema(String databaseId, URL dump) throws Exception {
        SchemaMetaData metadata = SeedManager.loadMetadata(dump);
        try (Connection connection = TestDatabases.dataSource(databaseId).getConnection();
             Statement statement = connection.createStatement()) {
            DatabaseMetaData database = connection.getMetaData();
            for (TableMetaData table : metadata.getTables()) {
                for (ColumnMetaData column : table.getColumns()) {
                    // The schema argument limits the lookup to the connection's own schema, so a
                    // column of the same name elsewhere does not count.
                    try (ResultSet found = database.getColumns(null, connection.getSchema(), table.getName(), column.getName())) {
                        assertTrue(found.next(), databaseId + ": " + table.getName() + "." + column.getName());
                    }
                }
            }
            for (ViewMetaData view : metadata.getViews()) {
                // WHERE 1 = 0 returns no rows, so the query only proves that the view exists and
                // its query resolves.
                statement.executeQuery("SELECT * FROM " + view.getName() + " WHERE 1 = 0").close();
            }
            try (ResultSet release = statement.executeQuery("SELECT RELEASE_BUILD_NO, LOCALE FROM C_REPOS_DB_RELEASE")) {
                assertTrue(release.next(), databaseId + ": release row");
                // The release row must exist in both databases, but only its locale is checked.
                assertEquals("en_US", release.getString(2), databaseId + ": the import records its locale");
            }
        }
    }

    /**
     * The ORS import creates the repository-change triggers its metadata declares: a change of a
     * repository table stamps the change date that the hub's change monitor polls, in the
     * transaction of the change.
     */
    @Test
    void aRepositoryChangeStampsTheChangeDateInItsTransaction() throws Exception {
        try (Connection ors = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             Statement statement = ors.createStatement()) {
            // With auto-commit off, the update and the trigger's stamp stay in one open
            // transaction that the rollback can undo.
            ors.setAutoCommit(false);
            Timestamp before = changeDate(statement);
            // Setting UPDATED_BY to itself leaves the data the same but is still an update. MIN
            // picks one row, so exactly one row must change.
            assertEquals(1, statement.executeUpdate("UPDATE C_REPOS_SYSTEM SET UPDATED_BY = UPDATED_BY WHERE ROWID_SYSTEM = "
                    + "(SELECT MIN(ROWID_SYSTEM) FROM C_REPOS_SYSTEM)"));
            // Inside the same transaction the new stamp is already visible and is later than
            // before.
            assertTrue(changeDate(statement).after(before));
            ors.rollback();
            // After the rollback the stamp is back to its earlier value, so it was written in the
            // changing transaction.
            assertEquals(before, changeDate(statement));
        }
    }

    private static Timestamp changeDate(Statement statement) throws Exception {
        // Needs a release row and reads LAST_CHANGE_DATE from the first one.
        try (ResultSet release = statement.executeQuery("SELECT LAST_CHANGE_DATE FROM C_REPOS_DB_RELEASE")) {
            assertTrue(release.next());
            return release.getTimestamp(1);
        }
    }

    @Test
    void theMasterImportStoresTheAdministratorPasswordAsTheLoginVerifiesIt() throws Exception {
        try (Connection master = TestDatabases.dataSource(TestDatabases.MASTER).getConnection();
             Statement statement = master.createStatement();
             ResultSet admin = statement.executeQuery("SELECT PASSWORD FROM C_REPOS_USER WHERE USER_NAME = 'admin'")) {
            // The stored value is decrypted with the hub's key and compared with the password the
            // test databases were set up with.
            assertTrue(admin.next());
            // the code's default password method: encrypted with the hub's key
            assertEquals(TestDatabases.adminPassword(), StringUtil.decryptWithHubPrivateKey(admin.getString(1)));
        }
    }

    @Test
    void exportedMetadataReadsBackAsImported() throws Exception {
        SchemaMetaData metadata = SeedManager.loadMetadata(SeedManager.getOrsSeedUrl());
        // Writes the ORS metadata to an XML stream with the metadata mapping, then reads it back
        // with the same mapping into a new SchemaMetaData.
        TableInputStreamHolder exported = ExportImportUtils.saveToXmlStream(metadata, ExportImportUtils.getMetadataMapping());
        SchemaMetaData read = ExportImportUtils.loadFromXml(exported.getInputStream(), ExportImportUtils.getMetadataMapping(),
                SchemaMetaData.class);
        assertEquals(metadata.getTables(), read.getTables());
        assertEquals(metadata.getViews(), read.getViews());
        assertEquals(metadata.getTriggers(), read.getTriggers());
        // Primary keys are compared per table at the same index in both lists. This relies on the
        // table order, which the list equality above already checks.
        for (int i = 0; i < metadata.getTables().size(); i++) {
            assertEquals(metadata.getTables().get(i).getPrimaryKeys(), read.getTables().get(i).getPrimaryKeys());
        }
    }
}
