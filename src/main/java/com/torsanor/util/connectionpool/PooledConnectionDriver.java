package com.torsanor.util.connectionpool;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Registers itself with DriverManager and serves only the URL "jdbc:pool:" followed by its pool
 * name, so several pools can be registered side by side.
 */
public class PooledConnectionDriver implements Driver {
    /**
     * The JDBC compliant URL prefix
     */
    public static final String URL_PREFIX = "jdbc:pool:";

    /**
     * The connection pool
     */
    private ConnectionPool pool;

    /**
     * The name for the connection pool
     */
    private String connectionPoolName;

    /**
     * The major version
     */
    private static final int MAJOR_VERSION = 1;

    /**
     * The minor version
     */
    private static final int MINOR_VERSION = 0;

    /**
     * Creates a new pooling driver with an initially empty connection pool.
     *
     * @param connectionPoolName The name to associate with the connection pool
     * This name should be unique
     * @param driver The driver to register with the DriverManager
     * @param url The JDBC URL of the connection pool
     *
     * @exception ClassNotFoundException Thrown if the driver cannot be found on the classpath
     * @exception InstantiationException Thrown if the driver can't be instantiated
     * @exception IllegalAccessException Thrown if access to the driver's instantiation method
     * to create an instance of the driver is denied
     * @exception SQLException Thrown if the pooled connection pool fails to register with the
     * DriverManager
     */
    public PooledConnectionDriver(String connectionPoolName, String driver,
                                  String url)
        throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            SQLException {
        // The driver is registered before the pool exists, so a connect call coming in during
        // construction would find the pool still null.
        performCommonConstruction(connectionPoolName, driver);

        this.pool = new ConnectionPool(url);
    }

    /**
     * Creates a new pooling driver with an initially empty connection pool.
     *
     * @param connectionPoolName The name to associate with the connection pool
     * This name should be unique
     * @param driver The driver to register with the DriverManager
     * @param url The JDBC URL of the connection pool
     * @param user The database user on whose behalf the connection is being made
     * @param password The user's password
     *
     * @exception ClassNotFoundException Thrown if the driver cannot be found on the classpath
     * @exception InstantiationException Thrown if the driver can't be instantiated
     * @exception IllegalAccessException Thrown if access to the driver's instantiation method
     * to create an instance of the driver is denied
     * @exception SQLException Thrown if the pooled connection pool fails to register with the
     * DriverManager
     */
    public PooledConnectionDriver(String connectionPoolName, String driver,
                                  String url, String user, String password)
        throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            SQLException {
        // If the driver class cannot be loaded, this instance stays registered with DriverManager
        // anyway.
        performCommonConstruction(connectionPoolName, driver);

        this.pool = new ConnectionPool(url, user, password);
    }

    /**
     * Creates a new pooling driver with an initially empty connection pool.
     *
     * @param connectionPoolName The name to associate with the connection pool
     * This name should be unique
     * @param driver The driver to register with the DriverManager
     * @param url The JDBC URL of the connection pool
     * @param properties A set of arbitrary string key/value pairs as connection argumenst. Normally
     * at least a "user" and the "password" properties should be included.
     *
     * @exception ClassNotFoundException Thrown if the driver cannot be found on the classpath
     * @exception InstantiationException Thrown if the driver can't be instantiated
     * @exception IllegalAccessException Thrown if access to the driver's instantiation method
     * to create an instance of the driver is denied
     * @exception SQLException Thrown if the pooled connection pool fails to register with the
     * DriverManager
     */
    public PooledConnectionDriver(String connectionPoolName, String driver,
                                  String url, Properties properties)
        throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            SQLException {
        performCommonConstruction(connectionPoolName, driver);

        this.pool = new ConnectionPool(url, properties);
    }

    /**
     * Creates a new pooling driver with an initially empty connection pool.
     *
     * @param poolName The name to associate with the connection pool
     * @param driver The driver to register with the DriverManager
     * @param url The JDBC URL of the connection pool
     * @param user The database user on whose behalf the connection is being made
     * @param password The user's password
     * @param properties A set of arbitrary string key/value pairs as connection argumenst. Normally
     * at least a "user" and the "password" properties should be included.
     *
     * @exception ClassNotFoundException Thrown if the driver cannot be found on the classpath
     * @exception InstantiationException Thrown if the driver can't be instantiated
     * @exception IllegalAccessException Thrown if access to the driver's instantiation method
     * to create an instance of the driver is denied
     * @exception SQLException Thrown if the pooled connection pool fails to register with the
     * DriverManager
     */
    public PooledConnectionDriver(String poolName, String driver,
                                  String url, String user, String password,
                                  Properties properties)
        throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            SQLException {
        // Passes both the credentials and the properties; in the pool, the user and password are
        // written over any set in the properties.
        performCommonConstruction(poolName, driver);

        this.pool = new ConnectionPool(url, user, password, properties);
    }

    /**
     * Performs the common construction that needs to occur for every constructor
     *
     * @param connectionPoolName The name to associate with the connection pool and register
     * with the JDBC DriverManager
     * @param driver The driver class name to use for the instantiation of the connection pool
     *
     * @exception ClassNotFoundException Thrown if the driver class can't be found in the classpath
     * @exception InstantiationException Thrown if the instantiation fails on the driver
     * @exception IllegalAccessException Thrown if access is denied to the driver's instantiation method
     * @exception SQLException Thrown if the driver can't be registered with the DriverManager
     */
    private void performCommonConstruction(String connectionPoolName,
                                           String driver)
        throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            SQLException {
        // Register this class as a driver application.
        DriverManager.registerDriver(this);

        // Load and instantiate the underlying JDBC driver
        Class.forName(driver).newInstance();

        // Set last; until then the URL check compares against a null name.
        this.connectionPoolName = connectionPoolName;
    }

    /**
     * Retrieves a pooled connection from the pooling driver for
     * the connection pooled assigned to the specified url.
     *
     * @param url The non-null jdbc URL string.  This URL must
     *		be in the form:
     *
     *		<UL><CODE>jdbc:pool:<name></CODE></UL>
     *
     *		where <CODE><name></CODE> is the name of
     *		this driver's connection pool.
     *
     * @param properties Ignored
     */
    @Override
    public Connection connect(String url, Properties properties)
        throws SQLException {
        // Returning null for a URL this driver does not own lets DriverManager try the other
        // registered drivers.
        if (!url.equals(URL_PREFIX + connectionPoolName)) {
            return null;
        }

        // The caller's properties are not used; the pool's own credentials apply.
        return pool.getConnection();
    }

    /**
     * Determines whether or not this driver accepts the
     * non-null URL.  The method returns <CODE>true</CODE>
     * if the URL is the URL prefix followed by the name
     * of this driver's connection pool.
     *
     * @param url A non-null jdbc URL
     *
     * @return boolean
     */
    @Override
    public boolean acceptsURL(String url) {
        // A null url throws NullPointerException here.
        return url.equals(URL_PREFIX + connectionPoolName);
    }

    /**
     * Retrieves the driver's major internal version
     *
     * @return int
     */
    @Override
    public int getMajorVersion() {
        return MAJOR_VERSION;
    }

    /**
     * Retrieves the driver's minor internal version
     *
     * @return int
     */
    @Override
    public int getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Returns an empty array
     */
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties properties) {
        return new DriverPropertyInfo[0];
    }

    /**
     * Returns true if this implementation is truly jdbc compliant
     *
     * @return boolean
     */
    @Override
    public boolean jdbcCompliant() {
        // Reports that the driver is not fully JDBC-compliant.
        return false;
    }

    /**
     * Closes all existing connections currently bound to this
     * pool, which are marked as idle and not in use by clients.
     *
     * <P>Connections currently in use are left open.</P>
     *
     * @see ConnectionPool#closeAllPooledConnections
     */
    public void closeAllPooledConnections() {
        // Leased connections stay open and in the pool.
        pool.closeAllPooledConnections();
    }

    /**
     * Deregisters the driver from the JDBC DriverManager
     *
     * @exception IllegalStateException If the driver can't be deregistered
     * with the DriverManager
     */
    public void deregisterDriver() {
        try {
            // The pool and its reaper thread keep running after the driver is deregistered.
            DriverManager.deregisterDriver(this);
        } catch (SQLException e) {
            throw new IllegalStateException(
                "Couldn't deregister the driver from the JDBC DriverManager.");
        }
    }

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Returns a java.util.logging logger named after the driver class instead of throwing.
		return Logger.getLogger(this.getClass().getName());
	}

}
