package com.torsanor.util.connectionpool;

import com.torsanor.util.AppProperties;
import com.torsanor.util.CollectionUtil;
import com.quanotro.common.db.ConnectionLogger;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * Hands out Proxy-wrapped connections; close() on a proxy returns it here instead of closing the
 * database connection.
 */
public class ConnectionPool
{
    private static Category log = Category.getInstance(ConnectionPool.class);
	/**
	 * The pooled connections
	 */
	private List connections;

	/**
	 * The jdbc url to connect upon
	 */
	private String url;

	/**
	 * The user for jdbc connection authentication
	 */
	private String user = null;

	/**
	 * The password for jdbc connection authentication
	 */
	private String password = null;

	/**
	 * The Properties object which will be used to create
	 * the jdbc connection.
	 */
	private Properties connectionProperties = null;

	/** Background thread that periodically reaps idle connections. */
	private ConnectionReaper reaper;

	/** Connection timeout in milliseconds. */
	private long connectionTimeout = 60000;
	
	/** Number of milliseconds an idle pooled connection is kept before it is reaped. */
	private long connectionMaximumLifetime = 30 * 60 * 1000;

	/**
	 * The maximum number of connections returned to the pool (This only includes connections that
	 * are not leased out and need to be returned.  If there are a large number of connections 
	 * leased out then the maximum could be exceeded.
	 */
	private int maximumPooledConnections = 15;  // default is set to 15

    /** Initial storage of pooled connections. */
    private final int initialPoolStorageSize = 10;

	/**
	 * Constructs a new pooled connection with the specified
	 * jdbc URL.
	 *
	 * @param url The non-null jdbc URL to use
	 */
	public ConnectionPool(String url)
	{
		this.url = url;
		try {
			// getProperty may return null; Integer.parseInt(null) throws NumberFormatException, so
			// a missing key also falls back to the default.
			this.maximumPooledConnections = Integer.parseInt(AppProperties.getInstance().getProperty("cmx.server.connectionpool.maxsize"));
			log.debug("database connection pool max size is set to: "+this.maximumPooledConnections);
		} catch (NumberFormatException nfe) {
			log.debug("database connection pool max size is not configured, use the default: "+this.maximumPooledConnections);
		}

		try {
			// The value is read as milliseconds and compared with the time since the last lease.
			this.connectionMaximumLifetime = Long.parseLong(AppProperties.getInstance().getProperty("cmx.server.connectionpool.maxlifetime"));
			log.debug("database connection max life time is set to: "+this.connectionMaximumLifetime);
		} catch (NumberFormatException nfe) {
			log.debug("database connection max life time is not configured, use the default: "+this.connectionMaximumLifetime);
		}

        // The initial capacity only sizes the list and does not limit how many connections it may
        // hold.
        this.connections = new ArrayList(initialPoolStorageSize);
        // The reaper is started for every pool as a daemon; closeConnections() stops it.
        reaper = new ConnectionReaper();
        reaper.setDaemon(true);
        reaper.start();
	}

	/**
	 * Constructs a new pooled connection with the specified
	 * jdbc URL and driver properties.
	 *
	 * @param url The non-null jdbc URL to use
	 * @param connectionProperties A Properties object to be sent to
	 * DriverManager.getConnection()
	 */
	public ConnectionPool(String url, Properties connectionProperties)
	{
		// The delegating constructor has already started the reaper before the properties are set.
		this(url);
		this.connectionProperties = connectionProperties;
	}

	/**
	 * Constructs a new pooled connection with the specified
	 * jdbc URL and authentication values
	 *
	 * @param url The non-null jdbc URL to use
	 * @param user The user to authenticate as
	 * @param password The password to authenticate with
	 */
	public ConnectionPool(String url, String user, String password)
	{
		this(url);
		this.user = user;
		this.password = password;
	}

	/**
	 * Constructs a new pooled connection with the specified
	 * jdbc URL, authentication values, and connection properties
	 *
	 * @param url The non-null jdbc URL to use
	 * @param user The user to authenticate as
	 * @param password The password to authenticate with
	 * @param connectionProperties A Properties object to be sent to
	 * DriverManager.getConnection()
	 */
	public ConnectionPool(String url, String user, String password,
			Properties connectionProperties)
	{
		this(url, user, password);
		this.connectionProperties = connectionProperties;
	}

	/**
	 * Closes the specified connection and removes it from the
	 * pool's internal list.
	 *
	 * @param connection The non-null connection to remove
	 */
	private synchronized void removeConnection(Connection connection)
	{
		// The real connection is closed before it leaves the list; if the close throws
		// IllegalStateException, it stays in the list.
		getHandler(connection).closeConnection();

		for (int i = 0; i < connections.size(); i++)
		{
			// Identity comparison is used, so an equal but distinct proxy is not removed.
			if (connection == (Connection)connections.get(i))
			{
				connections.remove(i);
				break;
			}
		}
	}

    /**
     * Set the delay of the connection reaper thread
     */
    void setConnectionReapingDelay(long delay)
    {
    	// Interrupting the reaper makes it run a reap at once and then sleep for the new delay.
    	reaper.setDelay(delay);
    }

    /**
     * Set the connection timeout.
     * @param connectionTimeout time in milliseconds.
     */
    void setConnectionTimeout(long connectionTimeout) {
    	// Stored only; nothing in the pool reads it.
    	this.connectionTimeout = connectionTimeout;
    }

    /**
     * Closes and removes idle connections that fail validation or have been idle
     * longer than the maximum lifetime.  Called by the <code>ConnectionReaper</code> thread.
     */
	public synchronized void reapConnections() {
            Iterator iterator = connections.iterator();
            while (iterator.hasNext()) {
                Connection connection = (Connection) iterator.next();
                ConnectionInvocationHandler handler = getHandler(connection);
                // For an idle connection this is the time since it was last leased, not since it
                // was returned.
                long lastUseElapseTime = System.currentTimeMillis() - getHandler(connection).getLastUse(); 
                if (!handler.isInUse()) {
                    // The validation query runs for every idle connection on every pass, while the
                    // pool lock is held.
                    if (!handler.validate()) {
                        log.info("remove an invalid connection from pool.");
                        getHandler(connection).closeConnection();
                        iterator.remove();
                    } else if (lastUseElapseTime > connectionMaximumLifetime) {
                      log.info("remove an idle connection exceeded max life time from pool.");
                      getHandler(connection).closeConnection();
                      iterator.remove();
                    }
                }
            }
        }

    public synchronized void closeConnections()
    {
        // Closes leased connections as well, unlike closeAllPooledConnections().
        reaper.shutdown();
        for(Iterator connlist = connections.iterator(); connlist != null && connlist.hasNext();)
        {
            Connection conn = (Connection)connlist.next();
            getHandler(conn).closeConnection();
            connlist.remove();
        }
    }
	
	/**
	 * Retrieves a connection from this pool.  If the pool has
	 * a currently idle connection, it's immediately returned.
	 * Otherwise, a new <CODE>Connection</CODE> is created and
	 * added to the pool.
	 *
	 * <P>All <CODE>Connection</CODE>s returned from this method
	 * should be released by calling the <CODE>returnConnection</CODE>
	 * method.  This
	 * method guarantees that the return connection is marked as
	 * "in use" so that no other calls may lease it.
	 *
	 * @return Connection
	 *
	 * @throws SQLException If a database access error occurs
	 *
	 * @see #returnConnection
	 */
	public synchronized Connection getConnection() throws SQLException {
		if (!reaper.running) {
			ConnectionReaper next = new ConnectionReaper();
			next.delay = reaper.delay;
			next.setDaemon(true);
			next.start();
			reaper = next;
		}
		Iterator iterator = connections.iterator();
		while (iterator.hasNext()) {
			Connection pooledConnection = (Connection)iterator.next();
			ConnectionInvocationHandler handler =
				getHandler(pooledConnection);
			// A leased connection that fails validation is dropped from the list without being
			// closed.
			if (handler.lease()) {
				if (handler.validate()) {
					return pooledConnection;
				} else {
					// Handler couldn't be validate, clear it.
					iterator.remove();
				}
			}
		}
		
		// All new connections are created while the pool lock is held, so a slow connect blocks
		// every other caller of the pool.
		String the_url = url;
		Connection connection = null;
		long startTimeBeforeGetConnection = System.currentTimeMillis();
		try {
			if (connectionProperties != null) {
				// The caller's properties are copied so the user and password are never written
				// into them.
				Properties p = CollectionUtil.duplicateProperties(connectionProperties);
				if (user != null) {
					p.put("user", user);
					// The password is put only when a user is set; a null password would make put
					// throw NullPointerException.
					p.put("password", password);
				}
				connection = DriverManager.getConnection(the_url, p);
			} else {
				if (user != null) {
					connection = DriverManager.getConnection(the_url, user, password);
				} else {
					connection = DriverManager.getConnection(the_url);
				}
			}
		} catch (SQLException e) {
			SQLException e2 = new SQLException(
					"Can't create connection for URL " + the_url + " : " + e.getMessage());
			e2.setNextException(e);
			throw e2;
		}
		
		// log the new connection inside the pool
		connection = ConnectionLogger.newConnectionLogger(connection, "pooled", "url="+url+" user="+user, startTimeBeforeGetConnection);
		
		/*
		 * We didn't find an existing connection.
		 *
		 * Wrap the new one
		 */
		ConnectionInvocationHandler handler =
			new ConnectionInvocationHandler(connection, this);

		/*
		 * The proxy implements only the Connection interface
		 */
		Class[] interfaces = {java.sql.Connection.class };

		/*
		 * Create our pooled connection
		 */
		Connection pooledConnection = (Connection)Proxy.
			newProxyInstance(getClass().getClassLoader(),
			interfaces,
			handler);

		// The new connection is leased before it is added, so no other caller can pick it up
		// before it is returned.
		handler.lease();

		connections.add(pooledConnection);

		return pooledConnection;
	}

	/**
	 * Returns the connection back to the pool.
	 *
	 * <P>If the pool holds more connections than the configured
	 * maximum, the connection is closed and removed from the pool.
	 * Otherwise, the connection is marked as idle and available
	 * to service a client.
	 *
	 * @param connection A non-null Connection instance that
	 * was returned from a previous call to the
	 * <CODE>getConnection()</CODE> method
	 *
	 * @see #getConnection
	 */
	public synchronized void returnConnection(Connection connection)
	{
		// The size counts leased connections too. Example: with a maximum of 15 and 16 in the
		// list, each returned connection is closed until the list has 15.
		if ( connections.size() > maximumPooledConnections ) {
			/**
			 * We have more than the maximum so lets clean up what we can
			 */
			removeConnection(connection);
		} else {
			ConnectionInvocationHandler handler =
				getHandler(connection);
			handler.clearLease();
		}
	}

	/**
	 * Returns the number of currently pooled connections
	 *
	 * @return int
	 */
	public synchronized int numOfPooledConnections()
	{
		return connections.size();
	}

	/**
	 * Only idle connections are closed; leased ones stay in the list and remain open.
	 */
	public synchronized void closeAllPooledConnections() {
		Iterator connectionsIterator = connections.iterator();
		while (connectionsIterator.hasNext()) {
			Connection pooledConnection = (Connection)connectionsIterator.next();
			ConnectionInvocationHandler handler =
				getHandler(pooledConnection);
			if (!handler.isInUse()) {
				handler.closeConnection();
				connectionsIterator.remove();
			}
		}
	}

	/**
	 * Retrieves the proxy handler for the
	 * connection that was from this pool.
	 *
	 * <P><EM>Note: This method doesn't guarantee that
	 * the passed in connection doesn't belong to another
	 * pool.  If it is and it was proxied to an instance
	 * of <CODE>ConnectionInvocationHandler</CODE>, this method
	 * will return that handler even if it's not associated
	 * with this pool.</EM>
	 *
	 * @param connection The non-null proxied connection
	 *
	 * @return ConnectionInvocationHandler
	 *
	 * @throws IllegalArgumentException If the connection
	 * is not a proxy instance
	 */
	private static ConnectionInvocationHandler getHandler(Connection connection)
	{
		// Throws IllegalArgumentException for a non-proxy, and ClassCastException if the proxy has
		// another kind of handler.
		return (ConnectionInvocationHandler)
			Proxy.getInvocationHandler(connection);
	}

	/**
	 * The class that periodically closes idle connections
	 * that are invalid or exceeded the maximum lifetime
	 */
	private class ConnectionReaper extends Thread
	{
		/**
		 * The delay between runs
		 */
		private long delay = 1000l * 60l * 15;

		/** False once the reaper has been shut down. */
		private volatile boolean running = true;

		/** Stops the run loop. */
		void shutdown()
		{
			running = false;
			interrupt();
		}

		/**
		 * Sets the delay time
		 *
		 * @param delay The new time in milliseconds for the
		 *		delay between connection checks
		 */
		void setDelay(long delay)
		{
			this.delay = delay;
			interrupt();
		}

		/**
		 * The run loop that checks to see which connections are in
		 * use and which aren't.
		 */
		@Override
		public void run()
		{
			// Runs until shut down; each pass waits for the pool lock.
			while (running)
			{
				try
				{
					sleep(delay);
				}
				catch (InterruptedException e)
				{
					// time adjusted
				}
				if (!running) break;

				// An exception thrown while reaping ends this thread, and no further reaping takes
				// place.
				reapConnections();
			}
		}
	}
}
