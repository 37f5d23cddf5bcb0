package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;

/**
 * connection data details are only necessary to work with the connection data in 
 * a low-level way such as is done deep in the data-adapter layer
 * 
 * This interface is public so that the below cmx-resource level code (e.g. within the data-adapter)
 * can go get the database connection.
 * 
 * code outside of the data layer below the cmx-resource  layer should keep UV a black box
 * and not go and get the database connection from within a UV, between UVs or service level.
 * They can get the database connection inside a UVListener using the listener infrastructure
 * The data-adapter layer can use getDatabaseConnection()
 * UV can call the following methods within their UVLifecycleHooks implementations:
 * getConnectingUserName()
 * getConnectingPassword()
 * getConnectedDatabaseInfo()
 * However, the following methods are use by only inside the data-adapter and data-layer
 * startSingleTransaction()
 * rollbackSingleTransaction()
 * endSingleTransaction()
 * endJoinedSingleTransactions()
 *
 */
public interface ConnectionDataDetails 
{
    /**
     * Starts a database connection.
     * 
     * @return Connection
     * 			   A new connection.
     * @throws DataAccessException     If an error occurred during execution.
     */
    public Connection getDatabaseConnection() throws DataAccessException;
    
    /**
     * Supplies SQL builders matching the database behind this connection.
     */
    public SqlBuilderFactory getSqlBuilderFactory();
    
    /**
     * Sets the user that is associated to this connection data. 
     * 
     * @param connectedUser
     * 			   The user connecting.
     */
    public void setConnectedUser(ReposUser connectedUser);
    
    /**
     * Returns the user name necessary to establish this particular connection.
     *  
     * @return A string representation of the user name.
     */
    public String getDatabaseUserName();
    
    /**
     * Returns the password to be used together with the user name to establish a connection.
     *  
     * @return A string representation of the password.
     */
    public String getDatabasePassword();
    
    /**
     * The user name used to connect; unlike getDatabaseUserName, it may throw ReposException.
     */
    public String getConnectingUserName() throws ReposException;
    
    /**
     * The password paired with getConnectingUserName; it may throw ReposException.
     */
    public String getConnectingPassword() throws ReposException;
    
    /**
     * Repository information about the database this connection points at.
     */
    public ReposDatabase getConnectedDatabaseInfo() throws ReposException;
    
    /**
     * Start a single transaction for this connection.
     * 
     * @throws DataAccessException
     *             Occurs when there is an unknown error during execution.
     */
    public void startSingleTransaction() throws DataAccessException;
        
    /**
     * Reports whether the current single transaction has been marked for rollback only.
     */
    public boolean isSingleTransactionSetToRollback() throws DataAccessException;

    /**
     * Rollback a single transaction for this connection.
     * 
     * @throws DataAccessException
     *             Occurs when there is an unknown error during execution.
     */
    public void rollbackSingleTransaction() throws DataAccessException;

    /**
     * Returns whether this connection is in a existing transaction or not.
     * 
     * @return boolean Returns true if this connection is in a single transaction; false otherwise.
     */
    public boolean isInSingleTransaction();

    /**
     * Commit a single transaction for this connection.
     * 
     * @throws DataAccessException
     *             Occurs when there is an unknown error during execution.
     */
    public void endSingleTransaction() throws DataAccessException;

    /**
     * Commits all the transactions that are joined to this connection data.
     * 
     * @param connectionData
     *             The connection data that contains the database connection as the transaction.
     * @throws DataAccessException
     *             Occurs when there is an unknown error during execution.
     */
    public void endJoinedSingleTransactions(ConnectionData connectionData) throws DataAccessException;

    /**
     * Returns whether this database connection has an autocommit turned on.
     * 
     * @return boolean
     */
    public boolean getAutoCommit();

    /**
     * Sets auto commit for the connection.
     * 
     * @param autoCommit
     *             A boolean indicating if auto commit is turned on.
     */
    public void setAutoCommit(boolean autoCommit);
    
    /**
     * This gets the encrypted password for this database. It does not return the password in clear text.
     * 
     * @return encrypted database password
     */
	public String getEncryptedDatabasePassword();

}
