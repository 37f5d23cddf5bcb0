/*
 * Builds ConnectionData objects for a hub or cleanse database, resolves a working temp file for
 * cleanse processing, and calls a stored key generator. createConnectionDataWithEncryptedPassword
 * decrypts the password and hands it to createConnectionData. That method first tries a container
 * data source and, on any exception, falls back to createJdbcConnectionData, which picks a
 * driver-specific factory by database type. getBaseTempFile reads its base directory from
 * AppProperties. generateNewPK borrows a connection from the given ConnectionData and returns it
 * through endDatabaseConnection.
 */
package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.util.DBTrxUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.cleanse.api.CleanseException;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.apache.log4j.Logger;

public class InteractUtil {

	private static final Logger log = Logger.getLogger(InteractUtil.class);
	
    /**
     * Tries three decryptions in turn. First it uses blowfishDecrypt; if that succeeds its result
     * is used as is, even when empty. If it throws, the cleanse private key is tried, but only
     * when cmx.server.masterdatabase.type is not set. If that still leaves null or an empty
     * string, the hub private key is tried. A null or empty result from the hub key ends in
     * IllegalArgumentException.
     */
    public static ConnectionData createConnectionDataWithEncryptedPassword(DatabaseType databaseType, String databaseHost, String databaseServer, String databaseName, String port, String connectionUrl, String connectionId, Properties connectionProperties, String userName, String password) throws DataAccessException {
    	//before creating connection data try to decrypt password
        String decryptedPassword = null;
    	//first try decrypting it with blowfish                	
    	try {
    		decryptedPassword = StringUtil.blowfishDecrypt(password);
    	} catch (Exception e) {
    		//if did not succeed decrypt with cleanse and hub decrypt
    		if (AppProperties.getInstance().getProperty("cmx.server.masterdatabase.type") == null) {
    			decryptedPassword=  StringUtil.decryptWithCleansePrivateKey(password);
    		}
    		if (decryptedPassword==null ||decryptedPassword.isEmpty()) { 
	        	decryptedPassword=  StringUtil.decryptWithHubPrivateKey(password);
	            if (decryptedPassword==null ||decryptedPassword.isEmpty()) { 
	                throw new IllegalArgumentException("Invalid encrypted password provided.");
	            }
    		}
    	} 
    	
    	// No DDM connection URL is passed on this path.
    	return createConnectionData(databaseType, databaseHost, databaseServer, databaseName, port, connectionUrl, connectionId, connectionProperties, userName, decryptedPassword, null);

    }
    
    /**
     * Returns the data-source connection when it can be created, and otherwise the JDBC one. Any
     * exception in the try block triggers the fallback, including a failed commit, so a data
     * source that opens but cannot commit is replaced. The port is read only by the JDBC fallback.
     */
    public static ConnectionData createConnectionData(DatabaseType databaseType, String databaseHost, String databaseServer, String databaseName, String port, String connectionUrl, String connectionId, Properties connectionProperties, String userName, String password, String ddmConnUrl) {
        
        ConnectionData connectionData = null;
        			
        try {
        	connectionData = DataSourceConnectionData.createConnection(databaseHost, databaseServer, databaseName, databaseType, null, connectionUrl, connectionId, userName, password, ddmConnUrl,connectionProperties);
            // when database transactions are in use, commit and close the connection
            boolean doDBTrx = connectionData.isUseDBTx() && DBTrxUtil.get();
            if (doDBTrx) {
            	Connection connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
            	try (Connection c = connection) {			            	
		                c.commit();
		            }
            }
        } catch (Exception exc) {
            		//if connection is not successful try to connect with JDBC connection
            		log.info("Container based resource " +  connectionUrl + "; so trying to connect with JDBC", exc);
		        	// The SID flag that the JDBC Oracle factory needs is derived from
		        	// connectionUrl, because callers of this method do not supply it.
		        	boolean sidConnectionType = AbstractConnectionData.determineIsSidConnectionTypeFromDatabseId(connectionUrl);
		        	connectionData = createJdbcConnectionData(databaseType, databaseHost, databaseServer, databaseName, port, connectionUrl, sidConnectionType, connectionProperties, userName, password, ddmConnUrl);
        }       
        
        return connectionData;
    }
    
    /**
     * Unlike the data-source variant, this uses only the hub private key, with no other key tried
     * first. Any exception it raises becomes IllegalArgumentException. A null result is passed on
     * unchanged.
     */
    public static ConnectionData createJdbcConnectionDataWithEncryptedPassword(DatabaseType databaseType, String databaseHost, String databaseServer, String databaseName, String port, String connectionUrl, boolean sidConnectionType, Properties connectionProperties, String userName, String password, String ddmConnUrl) {
    	//before creating connection data try to decrypt password
        String decryptedPassword = null;
    	try {
    		decryptedPassword = StringUtil.decryptWithHubPrivateKey(password);
    	} catch (Exception e) {
    		throw new IllegalArgumentException("Invalid encrypted password provided.");
    	}
    	
    	return createJdbcConnectionData(databaseType, databaseHost, databaseServer, databaseName, port, connectionUrl, sidConnectionType, connectionProperties, userName, decryptedPassword, ddmConnUrl);

    }

	/**
	 * Chooses the factory by type: SQL Server and DB2 get their own factory, and every other type
	 * goes to the Oracle one. The SQL Server factory receives no connection URL, SID flag or
	 * properties. The DB2 factory receives properties but no URL or SID flag.
	 */
	public static ConnectionData createJdbcConnectionData(DatabaseType databaseType, String databaseHost, String databaseServer, String databaseName, String port, String connectionUrl, boolean sidConnectionType, Properties connectionProperties, String userName, String password, String ddmConnUrl) {
		
		ConnectionData connectionData = null;
		
    	if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {  
    		log.debug("trying to connect using SQL Server JDBC");
    		connectionData = JdbcConnectionData.createJdbcSqlServerConnection(databaseHost, databaseServer, databaseName, port, userName, password, ddmConnUrl);
    	} else if (databaseType.isSameDatabase(DatabaseType.DB2)) { 
    		log.debug("trying to connect using DB2 JDBC");
    		connectionData = JdbcConnectionData.createJdbcDb2Connection(databaseHost, databaseServer, databaseName, port, connectionProperties, userName, password, ddmConnUrl);

    	} else {	
    		log.debug("trying to connect using Oracle JDBC");
    		connectionData = JdbcConnectionData.createJdbcOracleConnection(databaseHost, databaseServer, databaseName, port, connectionUrl, sidConnectionType, connectionProperties, userName, password, ddmConnUrl);
    	}
		return connectionData;
	}


    /**
     * Calls a generate_key procedure whose single parameter is both input and output. It is seeded
     * with StringUtil.pad("1", 14), read back as VARCHAR, then trimmed. Oracle calls it in cmxlb,
     * and DB2 qualifies it with the database name. Any failure is rethrown as SipRuntimeException
     * carrying the database id.
     */
    private static String generateNewPK (ConnectionData pConnection) {
    	String pk = null;
    	
    	CallableStatement keyGenerator = null;
    	Connection connection = null;
        try {
        	connection = ((ConnectionDataDetails)pConnection).getDatabaseConnection();
        	if (pConnection.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
        		keyGenerator = connection.prepareCall("{call cmxlb.generate_key( ? )}");
        	} else if (pConnection.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
        			keyGenerator = connection.prepareCall("{call "+pConnection.getDatabaseName()+".generate_key( ? )}");
        	}
        	keyGenerator.setString(1, StringUtil.pad("1", 14));
        	keyGenerator.registerOutParameter(1, Types.VARCHAR);

        	keyGenerator.executeUpdate();
        	pk = keyGenerator.getString(1);
            pk = pk.trim();
        }
        catch (Exception exc) {
            throw SipRuntimeException.createNotExternalized("Exception happened while calling generate_key", pConnection.getDatabaseId(), exc);
        }
        finally {
        	DBUtil.closeQuietly(keyGenerator);
        	try {
				((AbstractConnectionData)pConnection).endDatabaseConnection(connection);
			} catch (SQLException e) {
			}
        }

        return pk;
    }

    /**
     * Returns a new empty temp file, not a directory. With the location property set to "base" and
     * a database named "orcl", the result is base/orcl/hub<random>.tmp. Without the property, the
     * orcl folder is resolved against the process working directory.
     */
    public static File getBaseTempFile(ConnectionData pConnectionData) throws CleanseException {

        File lFile = null;
        /*
         * First check whether the user has specified the logging location,
         * if yes then retrieve the base location from properties
         */
        String lLocation = AppProperties.getInstance().getProperty("cmx.server.datalayer.cleanse.working_files.location");
        // A configured location must already exist and be a directory. Otherwise the method fails
        // with SIP-11099 or SIP-11100, and nothing is created.
        if (null != lLocation) {
        	
        	File lLogLocation = new File(lLocation);
	        if(!lLogLocation.exists())
	        {
	        	throw new CleanseException("SIP-11099", lLocation,
	            "Directory for logging '" + lLocation + "' doesn't exist.", null);
	        }
	        if (!lLogLocation.isDirectory())
	        {
	        	throw new CleanseException("SIP-11100", lLocation,
                        "Path for logging '" + lLocation + "' is not a directory.", null);
	        }
            //the base location exists, so use a sub folder named after the database name
            lFile = new File(lLocation,pConnectionData.getDatabaseName());
        }
        else
        {
            lFile = new File(pConnectionData.getDatabaseName());
        }
        
        // mkdir's result is ignored, because an existing folder is fine. The createTempFile call
        // below then fails if the folder is still missing.
        lFile.mkdir();
        try {
			// A null suffix makes File.createTempFile use ".tmp".
			lFile = File.createTempFile("hub", null, lFile);
		} catch (IOException e) {
			// The IOException is not chained, so only this message reaches the caller.
			throw new SipRuntimeException("Failed to create temp file");
		}
        return lFile;
    }


}
