package com.valmeto.mdm.jdbc.authentication.tools;

import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Class loader of JDBC driver jars that are not on the server's class path, such as the drivers
 * configured for Kerberos authentication. The drivers found in the loaded jars are registered with
 * {@link DriverManager}, so connections to their URLs are opened like any other.
 */
public final class JDBCDriverURLClassLoader extends URLClassLoader {

    private static final Logger LOGGER = Logger.getLogger(JDBCDriverURLClassLoader.class);

    /**
     * The single loader of the server.
     */
    public static final JDBCDriverURLClassLoader INSTANCE = new JDBCDriverURLClassLoader();

    /** class names of the drivers already registered */
    private final Set<String> registeredDrivers = new HashSet<String>();

    private JDBCDriverURLClassLoader() {
        // Starts with no jars. The parent is this class's loader, so drivers on the server's class
        // path are found there first.
        super(new URL[0], JDBCDriverURLClassLoader.class.getClassLoader());
    }

    /**
     * Adds JDBC driver jars to this loader and registers the drivers they declare (in
     * META-INF/services/java.sql.Driver) with the driver manager. Jars and drivers added before are
     * not added again.
     *
     * @param urls the locations of the jars
     */
    public synchronized void loadJDBCJars(URL[] urls) {
        // The set holds the jars added so far and also skips duplicates within the argument.
        Set<URL> known = new HashSet<URL>(Arrays.asList(getURLs()));
        for (URL url : urls) {
            if (known.add(url)) {
                addURL(url);
                LOGGER.info("Added JDBC jar " + url);
            }
        }
        // Each call looks through the drivers of all jars, old and new; registeredDrivers keeps a
        // driver from being registered twice.
        Iterator<Driver> drivers = ServiceLoader.load(Driver.class, this).iterator();
        while (drivers.hasNext()) {
            try {
                // next() throws ServiceConfigurationError for a bad service declaration or a
                // driver that fails to load; it is caught below.
                Driver driver = drivers.next();
                // drivers of the server's own class path are registered by the driver manager
                if (driver.getClass().getClassLoader() == this
                        && registeredDrivers.add(driver.getClass().getName())) {
                    // Registered through a delegate whose class comes from the server's loader,
                    // because DriverManager hands a driver only to callers whose loader can load
                    // its class.
                    DriverManager.registerDriver(new DriverDelegate(driver));
                    LOGGER.info("Registered JDBC driver " + driver.getClass().getName());
                }
            } catch (ServiceConfigurationError | SQLException e) {
                // Logged and skipped, so one failing driver does not stop the others from being
                // registered.
                LOGGER.error("Could not register a JDBC driver of the configured jars", e);
            }
        }
    }

    /**
     * A driver of this loader as seen by the driver manager, which only hands out drivers whose
     * class the caller's class loader can see.
     */
    private static final class DriverDelegate implements Driver {

        /**
         * Every call is passed straight to this driver; the delegate adds no behaviour.
         */
        private final Driver driver;

        DriverDelegate(Driver driver) {
            this.driver = driver;
        }

        @Override
        public Connection connect(String url, Properties info) throws SQLException {
            return driver.connect(url, info);
        }

        @Override
        public boolean acceptsURL(String url) throws SQLException {
            return driver.acceptsURL(url);
        }

        @Override
        public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
            return driver.getPropertyInfo(url, info);
        }

        @Override
        public int getMajorVersion() {
            return driver.getMajorVersion();
        }

        @Override
        public int getMinorVersion() {
            return driver.getMinorVersion();
        }

        @Override
        public boolean jdbcCompliant() {
            return driver.jdbcCompliant();
        }

        @Override
        public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
            return driver.getParentLogger();
        }
    }
}
