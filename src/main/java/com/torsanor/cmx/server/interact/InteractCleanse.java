package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Public MDM core Interface (RMI). All the common cleanse functions are described here.
  */
public interface InteractCleanse extends Remote
{
  
  /**
   * Executes main Cleanse mass process
   * @param connData - Connection Data Object
   * @param cleanseTableName - Name of Record Id table to process
   * @param rowIdColumn - column in table which has RowID
   * @param updateRowIdColumn
   * @param toTableName - Output table
   * @param libraryName - Cleanse Library name
   * @param ruleSetName - ruleset name
   * @param threadCount - threads
   * @param callerType - caller type
   * @return - status of execution
   * @throws RemoteException
   * @throws CleanseException
   */
  boolean executeCleanse(
      final ConnectionData connData, 
      final String cleanseTableName, 
      final String rowIdColumn,
      final String updateRowIdColumn,
      final String toTableName, 
      final String libraryName, 
      final String ruleSetName, 
      final int threadCount, 
      final String callerType)
   throws RemoteException, CleanseException;

  /**
   * Executes on a row in the library
   * @param connData
   * @param libraryName
   * @param ruleSetName
   * @param rowObject
   * @return Row Object map
   * @throws RemoteException
   * @throws CleanseException
   */
  Map executeCleanseRow(
      final ConnectionData connData,
      final String libraryName,
      final String ruleSetName,      
      final Map<String, Object> rowObject)
   throws RemoteException, CleanseException;
 
  /**
   * TestCleanse - Supplies all params except ConnectionData object
   * @param serverUrl
   * @param cleanseUserName
   * @param cleansePassword
   * @param dbHost
   * @param dbPort
   * @param dbService
   * @param dbSchema
   * @param connProperties
   * @param libraryName
   * @param ruleSetName
   * @param clientLocale
   * @param inputParams
   * @return result map
   * @throws RemoteException
   * @throws CleanseException
   */
  Map testCleanse(
      final String serverUrl, 
      final String cleanseUserName, 
      final String cleansePassword,
      final String dbHost, 
      final String dbPort,
      final String dbService,
      final String dbSchema,            
      final Properties connProperties,
      final String libraryName, 
      final String ruleSetName,   
      final String clientLocale, 
      final Map<String, Object> inputParams)
   throws RemoteException, CleanseException;

  /**
   * Requires library name and ruleset name and will get all required
   * params from repos
   * @param connData
   * @param libraryName
   * @param ruleSetName
   * @param inputParams
   * @return result maps
   * @throws RemoteException
   * @throws SipException
   */
  Map[] testCleanseByName(
      final ConnectionData connData, 
      final String libraryName, 
      final String ruleSetName,            
      final Map<String, Object> inputParams) 
  throws RemoteException, SipException;

  /**
   * Get library descriptor from the given plugin JAR bytes.
   * @param serverUrl
   * @param cleanseUserName
   * @param cleansePassword
   * @param dbHost
   * @param dbPort
   * @param dbService
   * @param dbSchema
   * @param connProperties
   * @param libraryName
   * @param oracleVersion
   * @param systemProperties
   * @param pluginJarBytes
   * @return CleanseLibraryDescriptor
   * @throws RemoteException
   * @throws Exception
   */
  CleanseLibraryDescriptor getLibraryDescriptorFromJar(
      final String serverUrl, 
      final String cleanseUserName, 
      final String cleansePassword,
      final String dbHost, 
      final String dbPort, 
      final String dbService,
      final String dbSchema,                
      final Properties connProperties,                 
      final String libraryName, final String oracleVersion, Properties systemProperties, byte[] pluginJarBytes)
   throws RemoteException, Exception;

  /**
   * Gets descriptor by metadata from repos.
   * @param serverUrl
   * @param cleanseUserName
   * @param cleansePassword
   * @param dbHost
   * @param dbPort
   * @param dbService
   * @param dbSchema
   * @param connProperties
   * @param libraryName
   * @param locale
   * @param oracleVersion
   * @return CleanseLibraryDescriptor
   * @throws RemoteException
   * @throws Exception
   */
  CleanseLibraryDescriptor getLibraryDescriptor(
      final String serverUrl, 
      final String cleanseUserName,
      final String cleansePassword,      
      final String dbHost, 
      final String dbPort,
      final String dbService,      
      final String dbSchema,            
      final Properties connProperties,
      final String libraryName,
      final String locale, 
      final String oracleVersion) 
     throws RemoteException, Exception;

  
  /**
   * gets version information of server
   * @return version information
   * @throws RemoteException
   * @throws Exception
   */
  String getVersionInfo() throws RemoteException, Exception;
  
  /**
   * Get other server properties
   * @return List
   * @throws RemoteException
   * @throws Exception
   */
  List getCleanseServerProperties() throws RemoteException, Exception;
   
  /**
   * Generates SSA keys
   * @param connData
   * @param table
   * @param pk
   * @param fields
   * @param pk2
   * @param numberOfKeys
   * @return String[]
   * @throws SipException
   */
  String[] generateSSAKeys(AbstractConnectionData connData, ReposTable table, String pk, String fields, String pk2, int numberOfKeys) throws SipException;      
}
