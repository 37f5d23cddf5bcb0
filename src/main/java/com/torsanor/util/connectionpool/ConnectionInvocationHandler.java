package com.torsanor.util.connectionpool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * An invocation handler backing the proxies of pooled connections.
 */
class ConnectionInvocationHandler implements InvocationHandler
{
	/**
	 * The connection pool the connection belongs to
	 */
	private ConnectionPool pool;

	/**
	 * The wrapped connection
	 */
	private Connection connection;

	/**
	 * The notation as to whether the connection is
	 * in use or not
	 */
	private boolean inUse;

	/**
	 * The timestamp of when the connection was leased
	 */
	private long leasedTimestamp;
	
	/**
	 * Set only after a successful close; a failed close leaves it false.
	 */
	private boolean closed;

	/**
	 * The pooled connection constructor
	 *
	 * @param connection A non-null connection to pool
	 * @param pool A non-null connection pool for deregistering the
	 *		connection
	 *
	 * @throws NullPointerException If the <CODE>connection</CODE>
	 *		parameter is null
	 */
	public ConnectionInvocationHandler(Connection connection,
									ConnectionPool pool)
	{
		// The pool argument is not checked, so a null pool fails only when close() is called on
		// the proxy.
		if (connection == null)
		{
			throw new NullPointerException("connection is null");
		}

		this.connection = connection;
		this.pool = pool;

		inUse = false;
		leasedTimestamp = 0;
		closed = false;
	}

	/**
	 * Invoke the specified method.
	 *
	 * @param proxy 
	 * @param method 
	 * @param args
	 *
	 * @return Object
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		String name = method.getName();

		/** close is handled specially: the connection goes back to the pool */
		if (name.equals("close"))
		{
			// The real connection comes back with auto-commit turned off.
			connection.setAutoCommit( false );
			// Nothing marks the proxy closed, so a second close() hands the same connection back
			// to the pool again.
			pool.returnConnection((Connection)proxy);

			return null;
		}

		// Every other call, including equals and hashCode, goes to the real connection; exceptions
		// it throws are passed on to the caller unwrapped.
		try
		{
			return method.invoke(connection, args);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
	}

	/**
	 * Clear the lease on this connection
	 */
	void clearLease()
	{
		// Not synchronized with lease(), and the field is not volatile.
		inUse = false;
	}

	/**
	 * Retrieve the real connection
	 *
	 * @return Connection
	 */
	Connection getConnection()
	{
		return connection;
	}

	/**
	 * Close the connection
	 *
	 * @throws IllegalStateException If the connection couldn't be closed
	 */
	void closeConnection()
	{
		if (connection != null)
		{
			try
			{
				connection.close();
				closed = true;
			}
			catch (SQLException e)
			{
				// The SQLException is not attached, so its cause is lost here.
				throw new IllegalStateException("Couldn't close the pooled connection");
			}
		}
	}

	/**
	 * Attempts to lease the connection to the caller.
	 *
	 * If the connection is already in use then the call fails;
	 * otherwise the connection becomes part of the lease and
	 * the lease timestamp is set to the current time
	 *
	 * @return <CODE>true</CODE> indicates that the lease on this
	 *		connection was granted; <CODE>false</CODE> indicates
	 *		that the connection was already leased out
	 */
	public synchronized boolean lease()
	{
		// Check and set run under one lock so two callers cannot both lease the connection.
		if (inUse)
		{
			return false;
		}
		else
		{
			inUse = true;
			// Sets the time that the reaper measures idle age from.
			leasedTimestamp = System.currentTimeMillis();
			return true;
		}
	}

	/**
	 * Updates the lease timestamp of this connection
	 */
	public synchronized void updateLease()
	{
		if (!inUse)
		{
			return;
		}

		leasedTimestamp = System.currentTimeMillis();
	}

	/**
	 * Validates the connection
	 *
	 * @return boolean
	 */
	public boolean validate()
	{
		if (closed) return false;

		try
		{
			Statement statement = connection.createStatement();
			// Use a repository table for the check so the query works without "FROM DUAL" on Oracle.
			statement.execute("SELECT 1 FROM C_REPOS_DB_RELEASE");
			statement.close();
			return true;
		}
		catch (Exception e)
		{
			System.out.println("Validate connection - connection is bad.");
			System.out.println("Connection error:"+e.getMessage());
			return false;
 		}
	}

	/**
	 * Returns true if the Connection if being a leased out to a client.
	 * 
	 * @return true if the Connection if being a leased out to a client.
	 */
	public boolean isInUse() {
		return inUse;
	}

	/**
	 * Returns the timestamp of the last Connection lease.
	 * 
	 * @return the timestamp of the last Connection lease.
	 */
	public long getLastUse() {
		return leasedTimestamp;
	}
}
