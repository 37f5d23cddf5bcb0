/*
 * Stand-in for the Oracle JDBC driver (thin): answers the code's jdbc:oracle:thin: URLs with the
 * Oracle database stand-in (H2 in Oracle mode, files under the folder named by the system property
 * oracle.standin.dir; see oracle.standin.OracleStandIn). Registered with DriverManager when loaded
 * and through META-INF/services/java.sql.Driver.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.standin.OracleStandIn;
import oracle.standin.OracleUrl;

/**
 * The JDBC driver of the Oracle database stand-in.
 */
public class OracleDriver implements Driver {

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Opens a connection; the properties "user" and "password" (or those of the URL) name the
     * Oracle user.
     */
    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Properties properties = info == null ? new Properties() : info;
        return OracleStandIn.connect(url, properties.getProperty("user"), properties.getProperty("password"));
    }

    /** Accepts the {@code jdbc:oracle:thin:} URLs. */
    @Override
    public boolean acceptsURL(String url) {
        return OracleUrl.accepts(url);
    }

    /** The properties the driver reads: user and password. */
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        Properties properties = info == null ? new Properties() : info;
        DriverPropertyInfo user = new DriverPropertyInfo("user", properties.getProperty("user"));
        user.required = true;
        DriverPropertyInfo password = new DriverPropertyInfo("password", properties.getProperty("password"));
        password.required = true;
        return new DriverPropertyInfo[] {user, password};
    }

    /** {@inheritDoc} */
    @Override
    public int getMajorVersion() {
        return 19;
    }

    /** {@inheritDoc} */
    @Override
    public int getMinorVersion() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public Logger getParentLogger() {
        return Logger.getLogger("oracle.jdbc");
    }
}
