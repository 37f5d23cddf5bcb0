package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.valmeto.mdm.datasource.DatabaseAdapter;
import com.quanotro.sql.builder.QueryBuilderAdapter;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class allows us to control the access to the connection, specifically
 * when closing the connection or handling transaction boundaries.  When using
 * the ConnectionDataWrapper, users are responsible for starting and ending
 * a oneConnectionMode.  By calls this methods users will control what is being
 * done with the starting and ending of transactions on a connection.
 * 
 * The whole purpose is to wrap multiple calls for a given transaction in order
 * to run them as a batch or in zero commit.  For this purpose we start the
 * oneConnectionMode, which forces the same database connection to be used for
 * all calls executed in this regard, and forces ending the connection to have
 * no effect.
 * 
 * In general, in order to use this, you need to decorate an already constructed
 * ConnectionData, and then call beginOneConnectionMode().
 *
 */
public class ConnectionDataWrapper extends AbstractConnectionData 
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(ConnectionDataWrapper.class);
	
    private AbstractConnectionData wrappedConnectionData;

    // In order to close connection, need to set allowEndDatabaseConnection=true before.
    private boolean allowEndDatabaseConnection = false;
    
    // Guards starting and ending the wrapped single transaction.
    // Set allowEndTransaction to true to let start/end calls reach the wrapped connection data;
    // otherwise they are ignored and the current transaction keeps going.
    private boolean allowEndTransaction = false;
    
    /**
     * When false, startSingleTransaction and endSingleTransaction on this wrapper do nothing.
     */
    public boolean isAllowEndTransaction() {
        return allowEndTransaction;
    }

    public void setAllowEndTransaction(boolean allowEndTransaction) {
        this.allowEndTransaction = allowEndTransaction;
    }

    /*
     * oneConnectionMode reuses the same connection for multiple calls.
     * 
     * Connection is not closed until all calls are done.  This will also allows caller to call startSingleTransactionNow()
     * and endSingleTransactionNow() methods multiple times until the call are done and it close the connection.
     * 
     * use in conjunction with allowEndTransaction.
     */
	private boolean oneConnectionMode = false;
	// The shared connection while oneConnectionMode is on
	private Connection oneConection = null;
	
	/**
	 * Wraps the connection data without copying it; every delegated call acts on the same object.
	 */
	public ConnectionDataWrapper(AbstractConnectionData connectionData) {
		this.wrappedConnectionData = connectionData; 
	}
	
	public boolean isOneConnectionMode() {
		return this.oneConnectionMode;
	}

	// Turn on one connection mode - wrap the connection in a proxy
	public void beginOneConnectionMode() throws DataAccessException {
		// Calling this a second time does nothing, so the shared connection is opened only once.
		if ( !this.oneConnectionMode ) {
			// Turns off local database transactions on the wrapped data, so the container manages
			// the transaction boundaries.
			wrappedConnectionData.setUseDBTx(false);
			// While this is false, calls to endDatabaseConnection from the shared connection's
			// users do not close it.
			this.allowEndDatabaseConnection = false;
			try {
				// The real connection is wrapped in a proxy handler, and every caller receives
				// that proxy.
				SingleTransactionConnectionHandler handler = new SingleTransactionConnectionHandler(this.wrappedConnectionData.getDatabaseConnection());
				this.oneConection = handler.newProxyInstance();
				// Auto-commit is set on both the proxy and the real connection, so the real
				// connection's flag changes whatever the proxy does with the call.
				this.oneConection.setAutoCommit(true);
				handler.getWrappedConnection().setAutoCommit(true);
				// The mode is on only once its connection is there, so a failed start can be retried.
				this.oneConnectionMode = true;
			} catch (SQLException e) {
				throw new DataAccessException(e, "Couldn't start single transaction due to JDBC error", LOGGER);
			}
		}
	}
	
	// Turn off one connection mode and close the shared connection
	public void endOneConnectionMode() throws SQLException {
		// Allow the real connection to be closed
		this.allowEndDatabaseConnection = true;
        // This must run while allowEndDatabaseConnection is true, or the call does nothing and the
        // shared connection stays open.
        endDatabaseConnection(this.oneConection);
        // The flag is reset afterwards, so later close requests are blocked again.
        this.allowEndDatabaseConnection = false;
	}
	
    /**
     * Closes connection if it hasn't been already, or if it is a auto-commit connection.
     * 
     * @param conn
     * @throws SQLException
     */
    public void endDatabaseConnection(Connection conn) throws SQLException
	{
    	// Unless close has been explicitly allowed, this does nothing, which lets callers close
    	// the connection freely while it is shared.
    	if (this.allowEndDatabaseConnection) {
    		if ( this.oneConnectionMode ) {
    			// Mode and connection are cleared before the close happens, so a failed close
    			// still leaves the wrapper out of one-connection mode.
    			this.oneConnectionMode = false;
    			this.oneConection = null;
    			LOGGER.debug("MET ChangeListRunner endOneConnectionMode");
                // conn must be the proxy created in beginOneConnectionMode; any other connection
                // makes the cast or the handler lookup fail.
                SingleTransactionConnectionHandler handler = (SingleTransactionConnectionHandler) Proxy.getInvocationHandler(conn);
                handler.getWrappedConnection().close();
    		} else {
    		    // Outside one-connection mode, the close is passed on to the wrapped data.
    		    this.wrappedConnectionData.endDatabaseConnection(conn);
    		}
            LOGGER.debug("MET ChangeListRunner endDatabaseConnection: " + conn.hashCode() + " " + conn.toString());
    	}
    }

	/**
	 * The copy is made from the wrapped data, so it is not a wrapper and does not keep
	 * one-connection mode.
	 */
	@Override
	public ConnectionData duplicate() {
		return wrappedConnectionData.duplicate();
	}


	/**
     * Returns a database connection.  If in oneConnectionMode, returns the one connection for this wrapper.
     * 
     * @throws DataAccessException if the connection cannot be obtained
     */
    public Connection getDatabaseConnection() throws DataAccessException {
    	Connection conn;
    	// While the mode is on, every caller shares the same proxy connection.
    	if (this.oneConnectionMode) {
    		conn = this.oneConection;
    	} else {
    		conn = wrappedConnectionData.getDatabaseConnection();
    	}
    	return conn;
    }

	public boolean isAllowEndDatabaseConnection() {
		return allowEndDatabaseConnection;
	}

	/**
	 * If you want to end the wrapped connection, you must call this method, and set it to true.
	 * This will tell you to end the connection otherwise it doesn't happen.
	 * @param allowEndDatabaseConnection
	 */
	public void setAllowEndDatabaseConnection(boolean allowEndDatabaseConnection) {
		// Setting this to true lets the next endDatabaseConnection really close the connection,
		// including the shared one.
		this.allowEndDatabaseConnection = allowEndDatabaseConnection;
	}

	// ************************************************************************************************
	// Everything below this point redirects to the wrapped ConnectionData.
	// ************************************************************************************************
	
	@Override
	public boolean connectedToMasterDatabase() {
		return wrappedConnectionData.connectedToMasterDatabase();
	}

	@Override
	public SelectStatementBuilder createSelectStatementBuilder() {
		return wrappedConnectionData.createSelectStatementBuilder();
	}

	@Override
	public void endJoinedSingleTransactions(ConnectionData connectionData) throws DataAccessException {
		wrappedConnectionData.endJoinedSingleTransactions(connectionData);
	}

	@Override
	public void endSingleTransaction() throws DataAccessException {
		// The call is skipped unless allowEndTransaction is set, so the surrounding transaction
		// keeps going.
		if (allowEndTransaction) 
			wrappedConnectionData.endSingleTransaction();
	}

	/**
	 * Ends the wrapped transaction even when allowEndTransaction is false.
	 */
	public void endSingleTransactionNow() throws DataAccessException {
		wrappedConnectionData.endSingleTransaction();
	}
	
	@Override
	public boolean getAutoCommit() {
		return wrappedConnectionData.getAutoCommit();
	}

	@Override
	public ReposDatabase getConnectedDatabaseInfo() throws ReposException {
		return wrappedConnectionData.getConnectedDatabaseInfo();
	}

	@Override
	public ReposUser getConnectedUser() {
		return wrappedConnectionData.getConnectedUser();
	}

	@Override
	public String getConnectingPassword() throws ReposException {
		return wrappedConnectionData.getConnectingPassword();
	}

	@Override
	public String getConnectingUserName() throws ReposException {
		return wrappedConnectionData.getConnectingUserName();
	}

	@Override
	public String getConnectionPort() {
		return wrappedConnectionData.getConnectionPort();
	}

	@Override
	public Properties getConnectionProperties() {
		return wrappedConnectionData.getConnectionProperties();
	}

	@Override
	public String getConnectionUrl() {
		return wrappedConnectionData.getConnectionUrl();
	}

	@Override
	public String getDatabaseHost() {
		return wrappedConnectionData.getDatabaseHost();
	}

	@Override
	public String getDatabaseId() {
		return wrappedConnectionData.getDatabaseId();
	}

	@Override
	public String getDatabaseName() {
		return wrappedConnectionData.getDatabaseName();
	}

	@Override
	public String getDatabasePassword() {
		return wrappedConnectionData.getDatabasePassword();
	}

	@Override
	public String getDatabaseServer() {
		return wrappedConnectionData.getDatabaseServer();
	}

	@Override
	public String getDatabaseServerName() {
		return wrappedConnectionData.getDatabaseServerName();
	}

	@Override
	public DatabaseType getDatabaseType() {
		return wrappedConnectionData.getDatabaseType();
	}

	@Override
	public String getDatabaseUserName() {
		return wrappedConnectionData.getDatabaseUserName();
	}

	@Override
	public String getDriverClassName() {
		return wrappedConnectionData.getDriverClassName();
	}

	@Override
	public boolean getHasWriteLock() {
		return wrappedConnectionData.getHasWriteLock();
	}

	@Override
	public Object getProperty(String propertyName) {
		return wrappedConnectionData.getProperty(propertyName);
	}

	@Override
	public QueryBuilderAdapter getQueryBuilderAdapter() {
		return wrappedConnectionData.getQueryBuilderAdapter();
	}

	@Override
	public SqlBuilderFactory getSqlBuilderFactory() {
		return wrappedConnectionData.getSqlBuilderFactory();
	}

	@Override
	public boolean isInSingleTransaction() {
		return wrappedConnectionData.isInSingleTransaction();
	}

	@Override
	public boolean isSingleTransactionSetToRollback() throws DataAccessException {
		return wrappedConnectionData.isSingleTransactionSetToRollback();
	}

	@Override
	public boolean isUseDBTx() {
		return wrappedConnectionData.isUseDBTx();
	}

	@Override
	public void removeProperty(String propertyName) {
		wrappedConnectionData.removeProperty(propertyName);
	}

	/**
	 * Rollback is not guarded by allowEndTransaction and always reaches the wrapped data.
	 */
	@Override
	public void rollbackSingleTransaction() throws DataAccessException {
		wrappedConnectionData.rollbackSingleTransaction();
	}

	@Override
	public void setAutoCommit(boolean autoCommit) {
		wrappedConnectionData.setAutoCommit(autoCommit);
	}

	@Override
	public void setConnectedUser(ReposUser connectedUser) {
		wrappedConnectionData.setConnectedUser(connectedUser);
	}

	@Override
	public void setHasWriteLock(boolean hasWriteLock) {
		wrappedConnectionData.setHasWriteLock(hasWriteLock);
	}

	@Override
	public void setProperty(String propertyName, Object propertyValue) {
		wrappedConnectionData.setProperty(propertyName, propertyValue);
	}

	@Override
	public void setUseDBTx(boolean b) {
		wrappedConnectionData.setUseDBTx(b);
	}

	@Override
	public void startSingleTransaction() throws DataAccessException {
		if (allowEndTransaction) 
			wrappedConnectionData.startSingleTransaction();
	}

	/**
	 * Starts the wrapped transaction even when allowEndTransaction is false.
	 */
	public void startSingleTransactionNow() throws DataAccessException {
		wrappedConnectionData.startSingleTransaction();
	}

	@Override
	public DatabaseAdapter getDatabaseAdapter() {
		return wrappedConnectionData.getDatabaseAdapter();
	}

	@Override
	public String toString() {
		return wrappedConnectionData.toString();
	}

	/**
	 * Equality is decided by the wrapped data, so a wrapper and the data it wraps compare as equal
	 * to each other.
	 */
	@Override
	public boolean equals(Object object) {
		return wrappedConnectionData.equals(object);
	}

	@Override
	public boolean inTransaction() {
		return wrappedConnectionData.inTransaction();
	}
	
	@Override
	public boolean isSidConnectionType() {
	    return wrappedConnectionData.isSidConnectionType();
	}
}
