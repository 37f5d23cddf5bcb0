package com.torsanor.cmx.server.admin;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.Connection;
import java.sql.Statement;

/**
 * A base object of the started hub's ORS for the console beans' tests, made as the schema tools
 * make one (the repository objects' commit): C_ADM_PARTY with a trusted NAME column, trusted more
 * from the source system ADM_CRM than from the admin system, and the package PKG_ADM_PARTY over
 * it. Its records (1 Ann and 2 Anne, matched; 3 Bob) are written as a load leaves them, since the
 * put procedures of the stand-in change nothing.
 */
final class AdminDataBeanFixture {

    static final String BASE_OBJECT = "C_ADM_PARTY";

    static final String PACKAGE = "PKG_ADM_PARTY";

    /** A source system trusted in NAME beside the admin system. */
    static final String SYSTEM = "ADM_CRM";

    private static boolean created;

    private AdminDataBeanFixture() {
    }

    /**
     * Starts the databases and the hub and creates the base object, once per JVM.
     */
    static synchronized void start() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        if (created) {
            return;
        }
        ConnectionData conn = adminConnection();
        // the system made under the write lock, as the console makes it: the lock empties the
        // caches of the systems
        ServerLockHandler locks = new ServerLockHandler();
        locks.acquireLock(conn, "127.0.0.1", SYSTEM, 600000L);
        ReposSystem crm = ReposSystem.createNewSystem(SYSTEM, "");
        try {
            crm.commit(conn);
        } finally {
            locks.releaseLock(conn, "127.0.0.1", SYSTEM);
        }
        ReposBaseObject party = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, BASE_OBJECT, "Admin Party",
                conn.getDatabaseType());
        ReposColumn name = party.addColumnToTable("NAME", "Name", DataType.VARCHAR, conn.getDatabaseType());
        name.setDataLength(100);
        name.setTrustEnabled(true);
        party.commit(conn);
        // the system's trust in NAME: 90, decaying to 10 over 12 months (the admin system's is 0)
        ReposSystemColumnTrust trust = ReposSystemColumnTrust.createTrustSettingsObject(crm, name);
        trust.setTrust(90);
        trust.setMinimumTrust(10);
        trust.commit(conn);

        SelectStatementConstruct select = new SelectStatementConstruct();
        select.addToFromList(new Table(BASE_OBJECT));
        select.addToSelectList(new SimpleColumn(BASE_OBJECT, "ROWID_OBJECT"));
        select.addToSelectList(new SimpleColumn(BASE_OBJECT, "NAME"));
        ReposQuery query = ReposQuery.createQuery("Admin Party", "Admin party query",
                ReposQueryGroup.getSystemQueryGroup(conn), select, conn.getDatabaseType());
        query.addTable(ReposTable.getTableByName(conn, BASE_OBJECT));
        query.commit(conn);
        ReposPackage.createPackageFromQuery(conn, "Admin Party", PACKAGE, query, true).commit(conn);

        try (Connection jdbc = conn.getDatabaseConnection(); Statement statement = jdbc.createStatement()) {
            record(statement, 1, "Ann");
            record(statement, 2, "Anne");
            record(statement, 3, "Bob");
            if (!jdbc.getAutoCommit()) {
                jdbc.commit();
            }
        }
        TestDatabases.awaitBaseObject(BASE_OBJECT);
        created = true;
    }

    /** @return a connection to the ORS for the user admin */
    static ConnectionData adminConnection() throws Exception {
        ConnectionData conn = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        conn.setConnectedUser(ReposUser.getUser("admin"));
        return conn;
    }

    static ReposBaseObject baseObject(ConnectionData conn) throws Exception {
        return (ReposBaseObject) ReposTable.getTableByName(conn, BASE_OBJECT);
    }

    static ReposPackage pkg(ConnectionData conn) throws Exception {
        return ReposPackage.getPackageByNameParentLoaded(conn, PACKAGE);
    }

    /** A newly loaded record of the admin system with its xref and control rows. */
    private static void record(Statement statement, int id, String name) throws Exception {
        statement.executeUpdate("INSERT INTO " + BASE_OBJECT + " (ROWID_OBJECT, CONSOLIDATION_IND, LAST_ROWID_SYSTEM, "
                + "HUB_STATE_IND, NAME, CREATE_DATE, LAST_UPDATE_DATE) VALUES ('" + id + "', 4, 'SYS0', 1, '" + name
                + "', SYSDATE, SYSDATE)");
        statement.executeUpdate("INSERT INTO " + BASE_OBJECT + "_XREF (ROWID_XREF, PKEY_SRC_OBJECT, ROWID_OBJECT, "
                + "ROWID_SYSTEM, HUB_STATE_IND, ORIG_ROWID_OBJECT, NAME, SRC_LUD, CREATE_DATE, LAST_UPDATE_DATE) VALUES ("
                + id + ", 'K" + id + "', '" + id + "', 'SYS0', 1, '" + id + "', '" + name + "', SYSDATE, SYSDATE, SYSDATE)");
        statement.executeUpdate("INSERT INTO " + BASE_OBJECT + "_CTL (ROWID_OBJECT, NAME_LUD, NAME_LRS, NAME_SRX, "
                + "CREATE_DATE, LAST_UPDATE_DATE) VALUES ('" + id + "', SYSDATE, 'SYS0', " + id + ", SYSDATE, SYSDATE)");
    }
}
