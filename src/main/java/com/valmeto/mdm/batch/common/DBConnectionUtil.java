/*
 * Opens a JDBC connection from a Properties set. It reads the url, driver and user keys and loads
 * the driver class. It then builds a JdbcConnectionContext that combines those values with the
 * authentication method and Kerberos file locations from JdbcAuthenticationProperties.INSTANCE,
 * and asks JdbcConnectionFactory for the connection. The connection comes back with auto-commit
 * off, so callers must commit or roll back themselves.
 */
package com.valmeto.mdm.batch.common;

import com.valmeto.mdm.jdbc.authentication.JdbcAuthenticationProperties;
import com.valmeto.mdm.jdbc.connection.JdbcConnectionContext;
import com.valmeto.mdm.jdbc.connection.JdbcConnectionFactory;

import java.sql.Connection;
import java.util.Properties;

public class DBConnectionUtil
{

    public static Connection createConnection(Properties props) throws Exception
    {
        String url = props.getProperty("url");
        String driver = props.getProperty("driver");
        String principal = props.getProperty("user");

        // A missing driver key fails here, before any connection is attempted.
        Class.forName(driver);
        if (driver.toLowerCase().contains("oracle"))
        {
            // The key is added to the caller's own Properties object, only when the driver class
            // name contains "oracle" in any letter case, so the caller sees it afterwards.
            props.put("oracle.jdbc.J2EE13Compliant", "true");
        }
        JdbcConnectionContext jcc = new JdbcConnectionContext();
        jcc.setAuthenticationMethodKey(JdbcAuthenticationProperties.INSTANCE.getAuthenticationMethod());
        jcc.setJdbcURL(url);
        // The whole Properties set is passed on, including the url, driver and user keys read
        // above.
        jcc.setConnectionProperties(props);
        jcc.setConfigurationFileLocation(JdbcAuthenticationProperties.INSTANCE.getKerberosConfigurationLocation());
        jcc.setKeyTableFileLocation(JdbcAuthenticationProperties.INSTANCE.getKerberosKeyTabLocation());
        jcc.setPrincipal(principal);
        Connection conn = JdbcConnectionFactory.getConnection(jcc);

        conn.setAutoCommit(false);
        conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

        return conn;
    }
}
