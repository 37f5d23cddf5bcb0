package com.torsanor.cmx.server.scripting;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.admin.ServerLockHandler;
import com.torsanor.cmx.server.admin.physical.AdminSchemaBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;

/**
 * The script the console asks of the seeded ORS names the column types of a base object.
 */
class ScriptCallerBeanTest {

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @Test
    void scriptNamesColumnTypes() throws Exception {
        ConnectionData conn = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        conn.setConnectedUser(ReposUser.getUser("admin"));
        ServerLockHandler locks = new ServerLockHandler();
        assertNull(locks.acquireLock(conn, "127.0.0.1", "ScriptCallerBeanTest", 600000L));
        conn.setHasWriteLock(true);
        try {
            ReposTable party = ReposTable.createTable(TableType.BASE_OBJECT, "C_S33_PARTY", "S33 Party",
                    conn.getDatabaseType());
            party.addColumnToTable("FULL_NAME", "Full Name", DataType.VARCHAR, conn.getDatabaseType());
            new AdminSchemaBean().commitTable(conn, party);
        } finally {
            locks.releaseLock(conn, "127.0.0.1", "ScriptCallerBeanTest");
        }

        String script = (String) new ScriptCallerBean().generateScript(conn).getResultData();

        assertFalse(script.contains("ERROR"), script);
        assertTrue(script.contains("FULL_NAME DISPLAY( 'Full Name' ) VARCHAR2( "), script);
    }
}
