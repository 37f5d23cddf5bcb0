package com.valmeto.mdm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.util.DatabaseConstraintUtils.ConstraintScope;
import com.valmeto.mdm.util.DatabaseConstraintUtils.GenerateConstraintsInput;
import com.valmeto.mdm.util.DatabaseConstraintUtils.ProcessResult;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/**
 * Generates the constraints of a table that the repository does not know, on a connection of its
 * own (no single transaction open). The connection only records its close: H2 is not loaded here,
 * so that the Oracle stand-in of later tests in this JVM still opens its files for other processes.
 */
class DatabaseConstraintUtilsTest {

    @Test
    void unknownTableIsReportedAndItsConnectionClosed() throws Exception {
        AtomicBoolean closed = new AtomicBoolean();
        // Answers close by recording it, getAutoCommit with true, any other boolean method with
        // false, and everything else with null. A method returning another primitive would fail on
        // that null.
        Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { Connection.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "close":
                        closed.set(true);
                        return null;
                    case "getAutoCommit":
                        return Boolean.TRUE;
                    default:
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        // The URL and driver only have to build the object. Every connection comes from the proxy
        // through the override below.
        ConnectionData connectionData = new JdbcConnectionData("127.0.0.1", "ORCL", "CMX_ORS", DatabaseType.ORACLE,
                "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@127.0.0.1:1521:ORCL", true, "cmx_ors", null,
                new Properties(), null) {
            private static final long serialVersionUID = 1L;

            @Override
            public Connection getDatabaseConnection() {
                return connection;
            }
        };

        // The table name is one no repository holds, and the MrmRepository is new and empty.
        ProcessResult result = DatabaseConstraintUtils.generateConstraints(connectionData, new MrmRepository(),
                new GenerateConstraintsInput("C_NO_SUCH_TABLE", ConstraintScope.ALL, false));

        // The unknown table comes back as a result code, not as an exception, and the connection
        // must still be closed on that path.
        assertEquals(-20131, result.getCode());
        assertTrue(closed.get());
    }
}
