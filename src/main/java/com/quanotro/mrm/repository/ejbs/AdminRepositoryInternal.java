package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.ProgressStatus;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.MetValidationResult;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.CwmExecutionResult;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.sif.message.ValidationCheck;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

public interface AdminRepositoryInternal {

    /**
     * These values must stay equal to the matching constants in AdminRepository, because the
     * remote interface passes the same int codes to clients.
     */
    public static final int DATABASE_STATE_VALID = 0;       // Database schema is valid
    public static final int DATABASE_STATE_VALID_WITH_WARNING = DATABASE_STATE_VALID + 1; // Database schema is valid with warning
    public static final int DATABASE_STATE_INVALID = DATABASE_STATE_VALID_WITH_WARNING + 1; // Database schema is invalid
    public static final int DATABASE_STATE_UNKNOWN = DATABASE_STATE_INVALID + 1;    // Database schema is not defined (not in MRM database)
    /**
     * AdminRepository also defines DATABASE_DOMAIN_WARNING as 5. That code has no constant here.
     */
    public static final int DATABASE_DOMAIN_INVALID = DATABASE_STATE_UNKNOWN + 1;

    /**
     * Retrieve information about an MRM repositories contained in a MRM database.
     * 
     * @param connectionData 
     * @return Collection of repositories on the MRM database.
     * @throws DataAccessException 
     * @throws ReposException 
     */
     public List<ReposDatabaseDataObject> getRepositories(ConnectionData connectionData) throws DataAccessException, ReposException; 


    /**
     * Retrieve connection data to a repository
     * 
     * @param connectionData 
     * @param uid 
     * @return Connection data to a repository.
     * @throws ReposException 
     */
     public ConnectionData getRepositoryConnection(ConnectionData connectionData, String uid) 
        throws ReposException;

    /**
        * Retrieve a database repository
        * 
        * @param connectionData 
        * @return The MRMRepository object from the specified location.
        * @throws ReposException 
        */
     public MrmRepository getRepository(ConnectionData connectionData) throws ReposException; 

    /**
        * Retrieve Context for initiating bulk data transfer.
        * 
        * @param connectionData 
        *  
        * @return The RepositoryGenerator context for data transfer.
        */
     public Long getRepositoryLabel(ConnectionData connectionData) throws ReposException; 

    /**
        * Retrieve part next set of objects stored in the context.
        * 
        * @param connectionData    Database connection data.
        * @param label        The context (label)
        * @param count        The number of objects to transfer.
        * @return The array of objects.
        * @throws ReposException 
        */
     public AdminRepositoryDataTransfer getObjectArray(
        ConnectionData connectionData, Long label, int count)
        throws ReposException; 

    /**
        * Stores object in local cache for the current transaction.
        * 
        * @param connectionData 
        * @param className    - Name of the class.
        * @param objectArray  - Serialized objects.
        * @param chunkSize    the size of the byte array in chunks. Must be greater or equal to 1.
        * @return true if the chunk is successfully store in cache. 
        * @throws ReposException 
        */
     public boolean storeObjectChunk(ConnectionData connectionData, 
        String className, byte[] objectArray, int chunkSize) throws ReposException; 

    /** 
        * Retrieves the meta data about a specified database.
     *
     * @param connectionData    Identifies the database   
     * 
     * @return Schema meta data
     * @throws ReposException, DataAccessException if error occurred.
     */
     public SchemaMetaData getSchemaMetaData(ConnectionData connectionData) throws DataAccessException, ReposException;

    /**
     * 
     * @param connectionData 
     * @return the EMDA version 
     * @throws ReposException 
     * @throws DataAccessException 
     */
     public String getSchemaVersion(ConnectionData connectionData) throws ReposException, DataAccessException; 

    /** 
     * Invoke validation of the schema.
     *
     * @param connectionData   Identifies the database  
     * @param targetRepository the repository to validate
     * @param checks - List of checks for validation.
     * @param userName user name for logging.
     * @return the validation errors
     * @throws ReposException If the repository cannot be accessed or validation does not complete.
     */
     public List<ValidationError> validateMetaData(ConnectionData connectionData, MrmRepository targetRepository, Set<ValidationCheck> checks, String userName) throws ReposException,
            DataAccessException;

    /**
     * Get validation progress status 
     * @param validationProcessId process id
     * @return progress status
     */
     public ProgressStatus getValidationProgress(String validationProcessId);

    /**
     * Retrieve the label for comparing two repositories.
     * 
     * @param connectionData
     * @param otherConnectionData
     * @param changeListName
     * @return label
     * @throws ReposException
     */
     public Long getCompareRepositoriesLabel(ConnectionData connectionData, ConnectionData otherConnectionData, String changeListName) throws ReposException;

    
    /**
     * @return map of keys and string - i18n messages for domain validation messages
     */
     public Map<String, String> getDomainMessages(Locale locale);
    
    /**
     * Loads the i18n messages for domain validation.
     *
     * @return
     */
     public ResourceBundle getDomainMessagesResourceBundle(Locale locale);

     /**
     * Generates another change list resolving differences between two repositories. It is not required that 
     * change list is computed for connectionData to trgtRepository. Inverse change list may be generated as well.
     * 
     * @param connectionData
     * @param otherConnectionData
     * @param changeListName
     * @return change list
     * @throws ReposException if something goes wrong in generating the change list.
     */
     public ChangeList compareRepositories(ConnectionData connectionData, ConnectionData otherConnectionData, String changeListName) throws ReposException;


    /**
     * Modifies a source repository by applying supplied change list. The changes are saved in source repository.
     *
     * Same change list can be passed to {@link #validateChangeList(ConnectionData, ChangeList, boolean, String)} to verify if the 
     * change list can be successfully applied.
     *
     * @param adminLock
     * @param repositoryLogging
     * @param userName the user name of who is running this change list.
     * @param connectionData
     * @param changeList
     * @param processType
     * @param strict
     * @param comment which details the objects which are being modified / removed, which cannot be thrown in the description, so that it is more caveat
     * @return execution result
     * @throws ReposException if some action failed in applying the change list.
     */
     public ExecutionResult applyChangeList(AdminLock adminLock, RepositoryLoggingEjb repositoryLogging, String userName, ConnectionData connectionData, ChangeList changeList, String processType, boolean strict, String comment) throws ReposException;

    /**
     * API used by CMX based applications to call into existing applyChangeList(String userName,
     * ConnectionData srcData, ChangeList changeList, String processType, boolean strict) to load the
     * object from MDM before sending it along.
     * 
     * @param adminLock
     * @param repositoryLogging
     * @param userName
     * @param connectionData
     * @param objectIdentifier
     * @param processType
     * @param strict
     * @param comment
     * @return
     * @throws ReposException
     */
     public ExecutionResult applyStoredChangeList(AdminLock adminLock, RepositoryLoggingEjb repositoryLogging, String userName, ConnectionData connectionData, String objectIdentifier, String processType, boolean strict, String comment) throws ReposException;
    
     /**
     * Validates a change list. This method is capable of populating ChangeError in each issue found for further resolution.
     * 
     * This may be used in conjunction with GenerateChangeList to reduce the change set.
     * 
     * @param connectionData
     * @param changeList
     * @param isTwoSided
     * @param locale
     * @return value other than {@link ExecutionResult#EXECUTION_SUCCESS} is change list cannot be applied to data source.
     * @throws ReposException 
     */
     public ExecutionResult validateChangeList(ConnectionData connectionData, ChangeList changeList, 
            boolean isTwoSided, String locale) throws ReposException;

    /**
     * Validates a change list in the MRM server. This method is capable of populating ChangeError in each issue found for further resolution.
     * 
     * This may be used in conjunction with GenerateChangeList to reduce the change set.
     * 
     * @param connectionData
     * @param changeListId
     * @param isTwoSided
     * @param locale
     * @return value other than {@link ExecutionResult#EXECUTION_SUCCESS} is change list cannot be applied to data source.
     * @throws ReposException 
     */
     public ExecutionResult validateStoredChangeList(ConnectionData connectionData, String changeListId, 
            boolean isTwoSided, String locale) throws ReposException;

    /**
     * Non-destructively and decouple applies a change list by loading objects from source of change and then applying to destination.
     * 
     * 
     * @param repositoryLogging
     * @param userName the user name of who is running this change list.
     * @param connectionData
     * @param changeList
     * @return
     * @throws ReposException
     */
     public ExecutionResult applyChangeList(RepositoryLoggingEjb repositoryLogging, String userName, ConnectionData connectionData, ChangeList changeList) throws ReposException;

    /**
     * Get the execution progress information of a firing the change set process.
     *
     * @param changeListExecId
     * @return Object[] containing one of the following:
     *                    FALSE (Process still running.)
     *                       ExecutionResult (Process completed, or results cached by not queried.
     */
     public Object[] getChangeListExecutionProgress(String changeListExecId);

    /**
     * Get the execution progress information of a running change list compare/getModelModifications.
    *
    * @param compareProgressId
    * @return Object[] containing one of the following:
    *                    FALSE (Process still running.)
    *                       ChangeListException exception thrown during the compare of two repositories,
    *                    ChangeList (Process completed, or results cached by not queried.
    */
     public Object[] getComparatorExecutionProgress(String compareProgressId);

    /**
        * Retrieve all validation result for a database.
        *
        * @param connectionData validation for this database will be retrieved.
        * @return validation result.
        * @throws ReposException if the repository cannot be accessed. 
        */
     public MetValidationResult[] getValidationHistory(ConnectionData connectionData) throws ReposException, DataAccessException;

    /**
        * Retrieve all validation result for a database.
        *
        * @param connectionData validation for this database will be retrieved.
        * @return validation result. 
        * @throws ReposException if the repository cannot be accessed. 
        */
     public ValidationError[] getValidationMessages(ConnectionData connectionData, String validationId) throws ReposException, DataAccessException;

    /**
        * Save validation result for a database.
        *
        * @param connectionData 
         * @param resObject - The Validation Result Header to be saved to database.
        * @param errorMessages validation errors and messages to be saved to database.
        * @throws ReposException if the repository cannot be accessed.
        */
     public void saveValidationResult(ConnectionData connectionData, ReposMetValidResultDataObject resObject, ValidationError[] errorMessages) throws ReposException,
            DataAccessException;

    /**
        * delete validation result for a database.
        *
        * @param connectionData 
        * @param validationId validation Result to be deleted from database.
        * @return boolean.
        * @throws ReposException if the repository cannot be accessed. 
        */
     public boolean deleteValidationResult(ConnectionData connectionData, String validationId) throws ReposException,
            DataAccessException;

    /**
     * get the latest validation result for a database from the database.
     *
     * @param connectionDataArray 
     * @return latest validation result header.
     * @throws ReposException 
     */
     public ReposMetValidResultDataObject[] getLatestResults(ConnectionData[] connectionDataArray) throws ReposException;

    /**
     * Gets the valid ate of the latest validation for each of the repositories.
     * 
     * @param connectionDataArray
     * @return the most recent validate dates
     */
     public MetValidationResult[] getLatestMetValidationResult(ConnectionData[] connectionDataArray) throws ReposException;

    
    /**
     * Gets the most recent RELEASED date of the latest validation for each of the repositories.
     * 
     * @param connectionDataArray
     * @return the most recent RELEASE dates
     */
     public Date[] getLatestReleaseDates(ConnectionData[] connectionDataArray);

    /**
     * 
     * @param connectionData
     * @return
     */
     Timestamp getNow(ConnectionData connectionData); 

     /**
      * Here the key is typed as a primary key plus a root entity type, while the remote version
      * takes a user name. The result maps GlobalId to Boolean.
      */
     public Map<GlobalId, Boolean> getDependentObjects(ConnectionData connectionData, Object primaryKey, String rootEntityType) throws ReposException;

     /**
      * Takes typed GlobalId values, whereas the remote removeObjects takes a raw List.
      */
     public ExecutionResult removeObjects(ConnectionData connectionData, List<GlobalId> removedObjects) throws ReposException;

     /**
      * Converts the CWM bean graph into change list XML text.
      */
     public String cwmToChangeList(Repository repository) throws ReposException;

    /**
     * This is the initial sync of original domain change list into repository. These are used to be subsequently compared against new
     * domain config.
     *
     * @param connectionData
     *
     * @return
     * @throws DataAccessException
     * @throws ReposException
     */
     ChangeList getOriginalDomainChangeList(ConnectionData connectionData) throws ReposException, DataAccessException;

     /**
      * The CWM variant of applyChangeList. The caller supplies the lock and the logging bean, as
      * in the ChangeList overloads.
      */
     public CwmExecutionResult applyChangeList(AdminLock adminLock, RepositoryLoggingEjb repositoryLogging, String username, ConnectionData connectionData, Repository repository, String userLocale, String comment) throws ReposException;

     /**
      * The remote toCwm passes its list here, so the elements have to be strings.
      */
     public String toCwm(ConnectionData connectionData, List<String> removeMeList) throws ReposException;

    /**
     * Batch call for DATABASE_STATE_VALID, DATABASE_STATE_VALID_WITH_WARNING, DATABASE_STATE_INVALID, DATABASE_STATE_UNKNOWN
     */
     public int[] getDatabaseStates(String[] databaseIds) throws DataAccessException, ReposException;

    /**
     * Status of repository to indicate if it is valid, invalid or if database is unknown (e.g not Hub database)
     */
     public int getDatabaseState(ConnectionData connectionData) throws ReposException;

    
     /**
      * Validates the schema stored in the database for the given connection.
      */
     public ReposMetValidResultDataObject validateOrs(ConnectionData connectionData, Set<ValidationCheck> checks, String userName)
            throws ReposException, DataAccessException;
    
     /**
      * Validates the given in-memory MrmRepository instead of reloading the schema from the
      * database.
      */
     public ReposMetValidResultDataObject validateOrsInMemory(ConnectionData connectionData, MrmRepository mrmRepository, Set<ValidationCheck> checks, String userName)
            throws ReposException, DataAccessException;
    
    /**
     * Returns the CMX server properties.
     *
     * @return Properties
     */
     public Properties getCmxServer();

     /**
      * Boolean summary of the database state for the given connection.
      */
     public boolean isDatabaseValid(ConnectionData connectionData) throws ReposException;
     
    /**
     * Returns the node name for provided business entity and node names if business entity may have
     * parent business relationship e.g Domain/Category business relationship
     * 
     * @param connectionData
     * @param businessEntity
     * @param node
     * @return
     */
     String getBusinessEntityNode(ConnectionData connectionData, String businessEntity, String node);
     
    /**
     * 
     * @param connectionData
     * @param tableName
     * @return
     */
     String getTableUid(ConnectionData connectionData, String tableName);
     
    /**
     * 
     * @param connectionData
     * @param businessEntity
     * @return
     */
     String getBusinessEntity(ConnectionData connectionData, String businessEntity);
     
    /**
     * 
     * @param connectionData
     * @param subjectAreaName
     * @return
     */
     String getSubjectAreaUid(ConnectionData connectionData, String subjectAreaName);

}
