package com.torsanor.cmx.server.datalayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.util.appserver.AppServerType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;

import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

/**
 * One-connection mode of the wrapper that a change list runs under: all calls share one connection.
 */
class ConnectionDataWrapperTest {

    /**
     * A database whose data source is not there yet (its JNDI name is unbound) refuses the start
     * of the mode; once the data source is there, the mode starts and hands out a working
     * connection.
     */
    @Test
    void oneConnectionModeStartsOnceTheDatabaseAnswersAfterAFailedStart() throws Exception {
        TestDatabases.start();
        String databaseId = "127.0.0.1-ORCL-CMX_ORS_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
        String jndiName = AppServerType.getInstance().getDataSourceJndiName(databaseId);
        ConnectionDataWrapper wrapper = new ConnectionDataWrapper(DataSourceConnectionData.createFromDatabaseId(databaseId));

        assertThrows(CreateConnectionRuntimeException.class, wrapper::beginOneConnectionMode);

        InitialContext context = new InitialContext();
        context.bind(jndiName, TestDatabases.dataSource(TestDatabases.ORS));
        try {
            wrapper.beginOneConnectionMode();
            try (Statement select = wrapper.getDatabaseConnection().createStatement();
                 ResultSet row = select.executeQuery("SELECT COUNT(*) FROM C_REPOS_DB_RELEASE")) {
                row.next();
                assertEquals(1, row.getInt(1));
            } finally {
                wrapper.endOneConnectionMode();
            }
        } finally {
            context.unbind(jndiName);
            context.close();
        }
    }
}
