package com.quanotro.applicationlifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import javax.naming.Context;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.quanotro.testsupport.RunningHub;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.AdminLogin;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;

/**
 * The console's beans called as the console calls them, from the test's JVM over WildFly remoting
 * against the running hub: the login, the login to cmx_ors, a base object refused without the
 * write lock, the lock, and the base object with a column created and read back.
 */
@ExtendWith(RunningHub.class)
class ConsoleRemoteIT {

    @Test
    void createsABaseObjectUnderTheWriteLockOnly() throws Exception {
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        try {
            AdminLogin login = RunningHub.bean(context, "AdminLoginBean", AdminLogin.class);
            ConnectionData master = login.loginUser("admin", hub.adminPassword());
            ReposDatabase ors = ((Map<String, ReposDatabase>) login.getAllDatabases(master).getResultData()).get("cmx_ors");
            ConnectionData conn = login.loginToDatabase(master, ors);
            AdminSchema schema = RunningHub.bean(context, "AdminSchemaBean", AdminSchema.class);
            ReposBaseObject party = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_IT_PARTY",
                    "IT Party", conn.getDatabaseType());
            party.addColumnToTable("FULL_NAME", "Full Name", DataType.VARCHAR, conn.getDatabaseType());

            assertThrows(AccessException.class, () -> schema.commitTable(conn, party));

            AdminLock lock = RunningHub.bean(context, "AdminLockBean", AdminLock.class);
            assertNull(lock.acquireLock(conn, "127.0.0.1", "ConsoleRemoteIT", true));
            // the lock is held: the connection the client holds was sent by value, so it marks it itself
            conn.setHasWriteLock(true);
            try {
                schema.commitTable(conn, party);
                List tables = (List) schema.getTableByName(conn, "C_IT_PARTY").getResultData();
                assertEquals(1, tables.size());
                assertNotNull(((ReposBaseObject) tables.get(0)).getColumnByPhysicalName("FULL_NAME"));
            } finally {
                lock.releaseLock(conn, "127.0.0.1", "ConsoleRemoteIT");
            }
        } finally {
            context.close();
        }
    }
}
