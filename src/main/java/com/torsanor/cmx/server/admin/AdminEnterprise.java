package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposZdtStatusDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.em.SipDBProperty;
import com.torsanor.cmx.server.em.SipProperty;

import java.util.List;

import javax.ejb.Remote;

/**
 *
 * EJB method list for enterprise administration operations on Enterprise Information Network.
 *
 */
@Remote
public interface AdminEnterprise {
//General System properties

    /**
     * Will return all the enterprise properties minus the Database properties start with 'db.'.
     *
     * @return a List of ReposProduct objects with the information.
     *
     * @throws AccessException if the user doesn't have access.
     */
    public List getHubServerProperties()
        throws AccessException;

    /**
     * This will return a list of all the versions for the Hub Server that are supported.
     *
     * @return a list of HubSeverVersionComponent objects.
     * @throws AccessException If the user does not have access.
     */
    public List getHubServerVersionHistory()
        throws AccessException;

    /**
     * This will fetch details about a database.
     *
     * @param conn The connection to use.
     *
     * @return The list of about info.
     *
     * @throws DataAccessException If there is an issue.
     */
    public List getDatabaseProductAndVersion(final ConnectionData conn)
            throws DataAccessException;

    /**
     * This will return a list of versions that are supported
     * by a certain type of database.
     *
     * @param connData the connection data.
     *
     * @return a list of ReposProductVersionDataObject.
     *
     * @throws AccessException If the user doesn't have access.
     */
    public List getDatabaseVersionHistory(final ConnectionData connData)
        throws AccessException;

    /**
     * This will return the properties that handle some core functionality.
     *
     * @param connData The connection data.
     *
     * @return A list of properties for the ORS
     *
     * @throws DataAccessException If there is an issue.
     */
    public List<SipProperty> getPackageProperties(final ConnectionData connData)
        throws DataAccessException;

    /**
     * This will fetch the properties of the ORS.
     *
     * @param conn The connection data.
     *
     * @return A list of properties pertaining to the ORS database
     *
     * @throws DataAccessException If there is an issue.
     */
    public List getORSDBProperties(final ConnectionData conn)
        throws DataAccessException;

    /**
     * This will return the value for the timeline granularity.
     * @param connData the connection data.
     * @return an in value corresponding to the timeline granularity.
     * @throws DataAccessException if something goes wrong while getting the information.
     */
    int getTimelineGranularity(final ConnectionData connData) throws DataAccessException;

    /**
     * This will provide a list of possible modules.
     *
     * @param connData The connection data.
     *
     * @return a list of strings the represent the various modules.
     *
     * @throws AccessException if a security error is raised.
     */
    public List getLogModules(final ConnectionData connData)
            throws AccessException;

    /**
     * This takes the list of items, uses 'X' to disable a module.
     *
     * @param connectionData the connection information.
     * @param loggingModules the list of java.lang.String objects that represent the modules.
     *
     * @throws AccessException If the user does not have access.
     * @throws DataAccessException if an issue manifests when setting the properties.
     * @throws ReposException If something goes wrong on the insides.
     */
    public void setORSLogModules(final ConnectionData connectionData,
                                 final List loggingModules)
            throws AccessException, DataAccessException, ReposException;

    /**
     * This will turn enable or disable the debugging features of the ORS.
     *
     * @param connectionData  The connection data.
     * @param enabled        If enabled the debug mode is enabled.
     *
     * @throws AccessException If the user does not have access.
     * @throws DataAccessException if an issue manifests when setting the properties.
     * @throws ReposException If something goes wrong on the insides.
     */
    public void setORSDebugEnabled(final ConnectionData connectionData,
                                   final boolean enabled)
            throws AccessException, DataAccessException, ReposException;

    /**
     * This will set some logging information based on the information provided.
     *
     * @param connectionData     The connection information.
     * @param filePath         The path to directory where you want to store the log files.
     * @param logLevel        The int value indicating what we want to live.
     * @param logFileName      The name for this log file.
     * @param rolloverPolicy   One of date, size or hourly.
     * @param rolloverSize     If we're using size the provide the size in KBs.
     *
     * @throws AccessException If the user does not have the necessary permissions.
     * @throws DataAccessException if an issue manifests when setting the properties.
     * @throws ReposException If something goes wrong on the insides.
     */
    public void setORSLogInfo(final ConnectionData connectionData,
                              final String filePath,
                              final String logLevel,
                              final String logFileName,
                              final String rolloverPolicy,
                              final String rolloverSize)
            throws AccessException, DataAccessException, ReposException;

    /**
     * This will tell the user if the location is valid or not.
     *
     * @param connectionData The connection information.
     * @param filePath The file path to determine what we want to test. We basically need to determine if we can create files.
     * @param logFileName The log file name and it's extension. We assume the user provides this information.
     *
     * @return status of the path or file name trying to be access.
     *
     * @exception AccessException If the user does not have access.
     * @throws DataAccessException if an issue manifests.
     * @throws ReposException If something goes wrong on the insides.
     */
    public String validateLogpath(final ConnectionData connectionData,
                                  final String filePath,
                                  final String logFileName)
            throws AccessException, DataAccessException, ReposException;

    /**
     * This will return the status of the ZDT from the repos. This may not reflect the age, if the table is not up
     * to date then this function will not reflect it.
     *
     * @param connectionData The connection data to use.
     *
     * @return The zdt status object that ultimately represents the line in the CMX_ZDT_STATUS table.
     *
     * @throws AccessException When there is a lack of permission.
     * @throws DataAccessException If there is an error querying the table.
     * @throws ReposException If the repository has a critical error.
     */
    public ReposZdtStatusDataObject getZdtStatus(final ConnectionData connectionData)
            throws AccessException, DataAccessException, ReposException;

    /**
     * This will save a ZDT status Data object.
     *
     * @param connectionData The connection data.
     * @param zdtStatus The ZDT status to write to the disk.
     *
     * @throws AccessException If there is a lack of permission to do this operation.
     * @throws DataAccessException If there is an error writing the data.
     * @throws ReposException When the repository cannot be contacted or is seriously damaged.
     */
    public void setZdtStatus(final ConnectionData connectionData,
                             final ReposZdtStatusDataObject zdtStatus)
            throws AccessException, DataAccessException, ReposException;

    /**
     * This will regenerate the MTIP records.
     *
     * @param connectionData The connection data to use.
     *
     * @throws DataAccessException If the database has an error.
     * @throws ReposException Some problem inxed in the repos.
     */
    public void regenerateMtips(final ConnectionData connectionData)
            throws DataAccessException,
                   ReposException;

    
    /**
       * Generate an HTML formatted Report for the following environment information.
       *
       * DATABASE SERVER INFORMATION
       * 	Database product and version
       * 	Database character set
       * 	Database operating system
       * 	Database terminal
       * 
       * DATABASE CONNECTION INFORMATION
       * 	Database user
       * 	Database host
       * 	Database OS user
       * 	Database OS process id
       *  Database language
       * CLIENT INFORMATION
       * 	Client host
       * 	Client OS user
       * 	Operating system product and version.
       * 	Default locale
       * 	Default time zone
       * 
       * APPLICATION SERVER
       * 	Application server product and version
       * 	JVM environment variables (System.getenv())
       * 	JVM install home (System.getProperty("java.home"))
       * 	JVM versions (System.getProperty("java.version"))
       * 	JVM vendor (System.getProperty("java.vendor"))
       * 	JVM vendor url (System.getProperty("java.vendor.url"))
       * 	JVM character set (System.getProperty("sun.jnu.encoding"))
       * 	JVM locale (System.getProperty("user.language"), 
       * 	    System.getProperty("user.country"))
       * 	VM timezone (System.getProperty("user.timezone"))
       * 	JVM extensions directory 
       * 	    (System.getProperty("java.ext.dirs"))
       * 	JVM classpath (System.getProperty("java.class.path"))
       * 	JVM - operating system (System.getProperty("os.name"))
       * 	JVM - operating system version (System.getProperty("os.version"))
       * 	JVM - operating system architecture (System.getProperty("os.arch"))
       * 	JVM - file separator (System.getProperty("file.separator"))
       * 	JVM - patch seperator (System.getProperty("path.separator"))
       * 	JVM - library path (System.getProperty("java.library.path"))
       * 	JVM - sun library path (System.getProperty("sun.boot.library.path"))
       * 	JVM - sun class paath (System.getProperty("sun.boot.class.path"))
       * 	JVM - memory information (limit, total, available) (Math.round(Runtime.getRuntime().freeMemory()/mb))
       * 	JVM - MessageDigest Provider (java.security.MessageDigest.getInstance("MD5").getProvider().getInfo())
       * 		
       * @return Html formatted string contains Repos and Cmx env information
      */
      public String getHtmlEnvironmentReport();

   /**
    * This will return the API version of the ORS.
    * @param connData Connection data to use.
    *
    * @return the property holding the ORS API version
    *
    * @throws DataAccessException if the data cannot be retrieved.
    */
   public SipDBProperty getOrsApiVersion(final ConnectionData connData) throws DataAccessException;

      /**
	 * Saves new MRS URL to property_mrs_link SIF_DB_PROPERTY table.

	 * @param conn Connection to use.
	 *
	 * @param mrsUrl
	 *
	 * @throws DataAccessException Should the body break a nail.
	 */
    public void saveMrsUrl(final ConnectionData conn, String mrsUrl)
            throws DataAccessException;

	/**
	 * Checks whether the MRS URL can be reached.
	 *
	 * @param conn Connection to use.
	 * @param mrsUrl The MRS URL to check.
	 * @return True if the URL responded.
	 * @throws Exception if the check fails.
	 */
	boolean pingMrsUrl(final ConnectionData conn, String mrsUrl)
	throws Exception;
    }
