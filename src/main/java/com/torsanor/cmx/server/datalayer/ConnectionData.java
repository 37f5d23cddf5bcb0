package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.ObjectUtil;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.valmeto.mdm.datasource.DatabaseAdapter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.TransactionSynchronizationRegistry;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

/**
 * <p>
 * Collect the information necessary for connecting to a database-repository in a
 * fashion that is database vendor independent. This class will be
 * created with default properties for differing connecting
 * method properties based on the database vendor.
 * </p>
 * 
 * <p>
 * A concrete subclass called <i>DataSourceConnectionData</i> provides access to
 * handle connection to databases using a datasource.
 * </p>
 */
public abstract class ConnectionData implements Serializable
{
    /**
	 * The Logger for this class
	 */
	private static final Logger LOG = Logger.getLogger(ConnectionData.class);
	
    /**
     * MASTER_DATABASE_ID represents the value static field of a master database. 
     */
    public static final String MASTER_DATABASE_ID = "cmx_system";
    
    /**
     * Returns the string representation of database id. 
     *  
     * @return  A string representation of the database-id.
     */
    public abstract String getDatabaseId();
    
    /**
     * Returns the user that is currently connected. This user is associated to a repository. 
     * 
     * @return The user.
     */
    public abstract ReposUser getConnectedUser();
    
    /**
     * Sets the user that is currently connected. This user is associated to a repository. 
     * 
     * @param connectedUser The user.
     */
    public abstract void setConnectedUser(ReposUser connectedUser);
    
    /**
     * Creates a duplicate of the current object. 
     *  
     * @return The copy of the object.
     */
    public abstract ConnectionData duplicate(); 
    
    /**
     * Returns the name of the database.
     *  
     * @return A string representation of the name of the database.
     */
    public abstract String getDatabaseName();
    
    /**
     * Returns the name of the server where the database belongs to.
     *  
     * @return A string representation of the name of the server.
     */
    public abstract String getDatabaseServerName();
    
    /**
     * Returns the type of the database e.g. Oracle,Mysql.
     *  
     * @return Type of database.
     */
    public abstract DatabaseType getDatabaseType();

    /**
     * Returns the driver class name to be used for this connection.
     * 
     * @return The driver's class name.
     */
    public abstract String getDriverClassName();
    
    /**
     * Returns if this is a Oracle SID connection or thin
     *  
     * @return A boolean true or false.
     */
    public abstract boolean isSidConnectionType();
    
    /**
     * Sets whether the connection uses an Oracle SID instead of a thin URL; the value is read back
     * by isSidConnectionType().
     */
    public abstract void setSidConnectionType(boolean isSIDConnection);
    
    public abstract String getConnectionUrl();
    
    public abstract String getConnectionPort();
    
    public abstract Properties getConnectionProperties();

    /**
     * True when the implementation knows it is connected to the master database; isMaster() also
     * accepts a database id of cmx_system.
     */
    public abstract boolean connectedToMasterDatabase();
    /**
     * Either test is enough, so a connection whose id is cmx_system counts as master even when
     * connectedToMasterDatabase() returns false. getDatabaseId() must not return null here, since
     * equals is called on it.
     */
    public boolean isMaster() {
        return this.connectedToMasterDatabase() || this.getDatabaseId().equals(MASTER_DATABASE_ID);
    }
    
    /**
     * Each call returns a builder for the SQL dialect of this connection's database type.
     */
    public abstract SelectStatementBuilder createSelectStatementBuilder();

    /**
     * True means local database transactions; false means the container manages the transaction
     * (see setUseDBTx).
     */
    public abstract boolean isUseDBTx();

    /**
     * Set the transaction type for this connection, either local, or container managed.
     * 
     * @param useDBTx A boolean value that set to true indicates that it is local transaction,
     * or false indicates that it is container managed.
     */
    public abstract void setUseDBTx(boolean useDBTx);

    /**
     * @return Returns if this thread already have the database write lock
     */
    public abstract boolean getHasWriteLock();

    /**
     * Set that this thread has got a database write lock
     * 
     * @param hasWriteLock A <code>boolean</code> true indicated that the locks are acquired.
     */
    public abstract void setHasWriteLock(boolean hasWriteLock);

    /**
     * Starts a database connection.
     * 
     * @return A new connection.
     * @throws DataAccessException If an error occurred during execution.
     */
    public abstract Connection getDatabaseConnection() throws DataAccessException;

    /**
     * Closes connection if it hasn't been already, or if it is a auto-commit connection.
     * 
     * @param conn
     * @throws SQLException
     */
    @Deprecated
    public abstract void endDatabaseConnection(Connection conn) throws SQLException;

    /**
     * Does same thing as endDatabaseConnection(conn), but won't let the error propagate.
     * 
     * @param conn
     */
    @Deprecated
    public void endDatabaseConnectionQuietly(Connection conn) {
        // A null connection is ignored, so callers may pass whatever they hold without checking it
        // first.
        if (conn != null){
            try {
                endDatabaseConnection(conn); 
            }
            catch (Exception e) {
                // Any failure while ending the connection is only logged as a warning and never
                // rethrown.
                LOG.warn("Problem closing Connection: " + conn, e);
            }
        }
    }
    
    /**
     * Two connection data objects are equal when they point at the same kind of database with the
     * same database id, or both ids are null. User, URL and transaction settings are ignored, so a
     * duplicate compares equal to its source.
     */
    public boolean equals(Object object) 
    {
        // A null argument fails instanceof and so returns false.
        if ( !(object instanceof ConnectionData) )
            return false;
        
        ConnectionData connectionData = (ConnectionData) object;
        
        return 
        this.getDatabaseType().isSameDatabase(connectionData.getDatabaseType()) && 
        ObjectUtil.equalOrBothNull(this.getDatabaseId(),connectionData.getDatabaseId());
        
        
    }
    
    /**
     * Built from the same two values that equals compares, so equal objects give equal hash codes.
     */
    public int hashCode() 
    {
        return new HashCodeBuilder().append(getDatabaseType())
                                    .append(getDatabaseId())
                                    .toHashCode();
    }
    
    /** 
     * Asks the current transaction-mode if we are currently in a transaction
     * 
     * @return  true if we are in a transaction, false otherwise.
     */
    public boolean inTransaction() {
    	// Stays false whenever the registry cannot be found or the lookup fails.
    	boolean inTransaction = false;
    	
    	Context ctx = null;
    	 
		// A fresh InitialContext is created on every call and always closed in the finally block.
		try {
			// Obtain the TransactionSynchronizationRegistry
			ctx = new InitialContext();
			// This standard Jakarta EE JNDI name only resolves inside a managed container;
			// anywhere else the lookup throws and the method returns false.
			TransactionSynchronizationRegistry tx = (TransactionSynchronizationRegistry)ctx.lookup("java:comp/TransactionSynchronizationRegistry");
			
			if(tx != null) {
				// A transaction key is present only while a transaction is active
				if(tx.getTransactionKey() != null) {
					LOG.trace(" Is thread associated with transaction  " + tx.getTransactionKey());
					inTransaction = true;
				} else {
					LOG.trace(" Thread is not associated with transaction ");
				}
			}
		} catch (Exception ne) {
			// Lookup failures are expected outside a container, so they are only traced and are
			// not treated as errors.
			LOG.trace(ne);
		}  finally {
			if(ctx != null) {
				try {
					ctx.close();
				} catch (NamingException ne) {
					// A failure to close the context is logged but does not change the result.
					LOG.error(ne);
				}
            }
        }
        
        return inTransaction;
    }
    
    /**
     * Note that this overload takes ddmConnUrl before connectionProperties, while the next
     * overload takes them the other way round; it always turns on local database transactions.
     */
    public static ConnectionData createConnection(String databaseHost,
    		 									  String dbServer,
                                                  String databaseName,
                                                  DatabaseType databaseType,
                                                  String driverClassName,
                                                  String connectionUrl,
                                                  String connectionId,
                                                  String databaseUserName,
                                                  String databasePassword,
                                                  String ddmConnUrl,
                                                  Properties connectionProperties) {
    	return createConnection(databaseHost,dbServer,databaseName, databaseType, driverClassName, connectionUrl,
    			connectionId, databaseUserName, databasePassword, connectionProperties, ddmConnUrl, true);
    }
    
    /**
     * Builds a DataSourceConnectionData and records the transaction mode the caller asked for.
     */
    public static ConnectionData createConnection(String databaseHost,
			  									  String dbServer,
												  String databaseName,
												  DatabaseType databaseType,
												  String driverClassName,
												  String connectionUrl,
												  String connectionId,
												  String databaseUserName,
												  String databasePassword,
												  Properties connectionProperties,
												  String ddmConnUrl,
												  boolean useDBTx) {

    	ConnectionData connectionData = new DataSourceConnectionData (databaseHost,
    																  dbServer,
	                                                                  databaseName,
	                                                                  databaseType,
	                                                                  driverClassName,
	                                                                  connectionUrl,
	                                                                  connectionId,
	                                                                  databaseUserName,
	                                                                  databasePassword,
	                                                                  connectionProperties,
	                                                                  ddmConnUrl);
	    // Applied after construction, so this overrides whatever default the constructor set.
	    connectionData.setUseDBTx(useDBTx);
	
	    return connectionData;
    }

    // Creates connection data whose password may already be encrypted
    public static ConnectionData createConnection(String databaseHost,
			  									  String dbServer,
												  String databaseName,
												  DatabaseType databaseType,
												  String driverClassName,
												  String connectionUrl,
												  String connectionId,
												  String databaseUserName,
												  String databasePassword,
												  Properties connectionProperties,
												  String ddmConnUrl,
												  boolean useDBTx,
												  boolean isEncrypted) {

		// Same as the overload above, but isEncrypted tells the constructor whether
		// databasePassword is already encrypted.
		ConnectionData connectionData = new DataSourceConnectionData (databaseHost,
																	  dbServer,
	                                                                  databaseName,
	                                                                  databaseType,
	                                                                  driverClassName,
	                                                                  connectionUrl,
	                                                                  connectionId,
	                                                                  databaseUserName,
	                                                                  databasePassword,
	                                                                  connectionProperties,
	                                                                  ddmConnUrl,
	                                                                  isEncrypted);
		connectionData.setUseDBTx(useDBTx);

		return connectionData;
    }

    /**
     * A new factory is created for the current database type on every call.
     */
    public SqlBuilderFactory getSqlBuilderFactory()
    {
        return SqlBuilderFactory.createInstance(this.getDatabaseType());
    }

    public abstract DatabaseAdapter getDatabaseAdapter(); 

    /**
     * The host is parsed from the connection URL using the rules of the database type.
     */
    public String getHostFromConnectionUrl() {
    	return this.getDatabaseType().getHostFromConnectionUrl(getConnectionUrl());
    }
    
    /**
     * Gets Dynamic Data Masking connection string associated with database.
     * 
     * @return String
     * 			   URL that points to the connection
     */
    public abstract String getDdmConnectionUrl();

    /**
     * Accesses the optional user roles to be used in the security policy.
     * 
     * @return List
     * 			   The user roles
     */
    public abstract List<String> getUserRoles();
    
    /**
     * Sets the optional user roles to be used in the security policy.
     * 
     * @param userRoles
     * 			   The user roles
     */
    public abstract void setUserRoles(List<String> userRoles);
    
    /**
     * Has Dynamic Data Masking URL
     * 
     * @return boolean
     */
    public abstract boolean isDDMEnabled();
    
    /**
     * Whether the Hub Console is making the change.
     * 
     * @return boolean
     */
    public abstract boolean isFromHubConsole();
    
    /**
     * Records whether the change comes from the Hub Console; isFromHubConsole() reads it back.
     */
    public abstract void setFromHubConsole(boolean fromHubConsole);
    
}
