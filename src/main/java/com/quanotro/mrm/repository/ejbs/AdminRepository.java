package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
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

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ejb.Remote;

/**
 * Remote EJB interface, so every parameter and return value crosses a serialization boundary and
 * has to be Serializable.
 */
@Remote
public interface AdminRepository {

    /**
     * These codes are chained by +1, so the values run 0 through 5. Inserting a constant in the
     * middle shifts every later value, and that breaks any stored or remote comparison against the
     * numbers.
     */
    public static final int DATABASE_STATE_VALID = 0;       // Database schema is valid
    public static final int DATABASE_STATE_VALID_WITH_WARNING = DATABASE_STATE_VALID + 1; // Database schema is valid with warning (domain is invalid)
    public static final int DATABASE_STATE_INVALID = DATABASE_STATE_VALID_WITH_WARNING + 1; // Database schema is invalid
    public static final int DATABASE_STATE_UNKNOWN = DATABASE_STATE_INVALID + 1;    // Database schema is not defined (not in MRM database)
    /**
     * Codes 4 and 5 are not listed in the batch-call note on getDatabaseStates, but
     * getDatabaseState may still return them to clients.
     */
    public static final int DATABASE_DOMAIN_INVALID = DATABASE_STATE_UNKNOWN + 1;   // Domain information is invalid
    public static final int DATABASE_DOMAIN_WARNING = DATABASE_DOMAIN_INVALID + 1;  // Domain information has warnings

    /**
     * Retrieve information about an MRM repositories contained in a MRM database.
     * 
     * @param connectionData
     * @return Collection of repositories on the MRM database.
     * @throws DataAccessException
     * @throws ReposException
     */
    @SuppressWarnings("rawtypes")
    public List getRepositories(ConnectionData connectionData) throws DataAccessException, ReposException;

    /**
     * Retrieve connection data to a repository
     * 
     * @param connectionData
     * @param uid
     * @return Connection data to a repository.
     * @throws ReposException
     */
    public ConnectionData getRepositoryConnection(ConnectionData connectionData, String uid) throws ReposException;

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
     * @param connectionData
     *            Database connection data.
     * @param label
     *            The context (label)
     * @param count
     *            The number of objects to transfer.
     * @return The array of objects.
     * @throws ReposException
     */
    public AdminRepositoryDataTransfer getObjectArray(ConnectionData connectionData, Long label, int count)
            throws ReposException;

    /**
     * Stores object in local cache for the current transaction.
     * 
     * @param connectionData
     * @param className
     *            - Name of the class.
     * @param objectArray
     *            - Serialized objects.
     * @param chunkSize
     *            the size of the byte array in chunks. Must be greater or equal to 1.
     * @return true if the chunk is successfully store in cache.
     * @throws ReposException
     */
    public boolean storeObjectChunk(ConnectionData connectionData, String className, byte[] objectArray, int chunkSize)
            throws ReposException;

    /**
     * Retrieves the meta data about a specified database.
     * 
     * @param connectionData
     *            Identifies the database
     * 
     * @return Schema meta data
     * @throws ReposException,DataAccessException
     *             if error occurred.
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
     * @param connectionData
     *            Identifies the database
     * @param checks
     *            List of checks for validation.
     * @param userName
     *            user name for logging.
     * @return the validation result
     * @throws ReposException
     *             If the repository cannot be accessed or validation does not complete.
     */
    @SuppressWarnings("rawtypes")
    public List validateMetaData(ConnectionData connectionData, Set checks, String userName) throws ReposException,
            DataAccessException;

    /**
     * Get validation progress status
     * 
     * @param validationProcessId
     *            process id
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
    public Long getCompareRepositoriesLabel(ConnectionData connectionData, ConnectionData otherConnectionData, String changeListName)
            throws ReposException;

    /**
     * Generates another change list resolving differences between two repositories. It is not required that change list is computed for
     * connectionData to trgtRepository. Inverse change list may be generated as well.
     * 
     * @param connectionData
     * @param otherConnectionData
     * @param changeListName
     * @return change list
     * @throws ReposException
     *             if something goes wrong in generating the change list.
     */
    public ChangeList compareRepositories(ConnectionData connectionData, ConnectionData otherConnectionData, String changeListName)
            throws ReposException;

    /**
     * Modifies a source repository by applying supplied change list. The changes are saved in source repository.
     * 
     * Same change list can be passed to {@link #validateChangeList(ConnectionData, ChangeList, boolean, String)} to verify
     * if the change list can be successfully applied.
     * 
     * @param userName
     *            the user name of who is running this change list.
     * @param connectionData
     * @param changeList
     * @param processType
     * @param strict
     * @param comment
     *            which details the objects which are being modified / removed, which cannot be thrown in the description, so that it
     *            is more caveat
     * @return execution result
     * @throws ReposException
     *             if some action failed in applying the change list.
     */
    public ExecutionResult applyChangeList(String userName, ConnectionData connectionData, ChangeList changeList, String processType,
            boolean strict, String comment) throws ReposException;

    /**
     * API used by CMX based applications to call into existing applyChangeList(String userName, ConnectionData srcData, ChangeList
     * changeList, String processType, boolean strict) to load the object from MDM before sending it along.
     * 
     * @param userName
     * @param connectionData
     * @param objectIdentifier
     * @param processType
     * @param strict
     * @param comment
     * @return
     * @throws ReposException
     */
    public ExecutionResult applyStoredChangeList(String userName, ConnectionData connectionData, String objectIdentifier, String processType,
            boolean strict, String comment) throws ReposException;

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
    public ExecutionResult validateChangeList(ConnectionData connectionData, ChangeList changeList, boolean isTwoSided, String locale)
            throws ReposException;

    /**
     * Validates a change list in the MRM server. This method is capable of populating ChangeError in each issue found for further
     * resolution.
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
    public ExecutionResult validateStoredChangeList(ConnectionData connectionData, String changeListId, boolean isTwoSided, String locale)
            throws ReposException;

    /**
     * Non-destructively and decouple applies a change list by loading objects from source of change and then applying to destination.
     * 
     * 
     * @param userName
     *            the user name of who is running this change list.
     * @param connectionData
     * @param changeList
     * @return
     * @throws ReposException
     */
    public ExecutionResult applyChangeList(String userName, ConnectionData connectionData, ChangeList changeList) throws ReposException;

    /**
     * Get the execution progress information of a firing the change set process.
     * 
     * @param changeListExecId
     * @return Object[] containing one of the following: FALSE (Process still running.) ExecutionResult (Process completed, or results
     *         cached by not queried.
     */
    @SuppressWarnings("rawtypes")
    public Object[] getChangeListExecutionProgress(String changeListExecId);

    /**
     * Get the execution progress information of a running change list compare/getModelModifications.
     * 
     * @param compareProgressId
     * @return Object[] containing one of the following: FALSE (Process still running.) ChangeListException exception thrown during the
     *         compare of two repositories, ChangeList (Process completed, or results cached by not queried.
     */
    @SuppressWarnings("rawtypes")
    public Object[] getComparatorExecutionProgress(String compareProgressId);

    /**
     * Retrieve all validation result for a database.
     * 
     * @param connectionData
     *            validation for this database will be retrieved.
     * @return validation result.
     * @throws ReposException
     *             if the repository cannot be accessed.
     */
    public MetValidationResult[] getValidationHistory(ConnectionData connectionData) throws ReposException, DataAccessException;

    /**
     * Retrieve all validation result for a database.
     * 
     * @param connectionData
     *            validation for this database will be retrieved.
     * @return validation result.
     * @throws ReposException
     *             if the repository cannot be accessed.
     */
    public ValidationError[] getValidationMessages(ConnectionData connectionData, String validationId) throws ReposException,
            DataAccessException;

    /**
     * Save validation result for a database.
     * 
     * @param connectionData
     * @param resultDO The Validation Result Header to be saved to database.
     * @param errorMessages
     *            validation errors and messages to be saved to database.
     * @throws ReposException
     *             if the repository cannot be accessed.
     */
    public void saveValidationResult(ConnectionData connectionData, ReposMetValidResultDataObject resultDO, ValidationError[] errorMessages)
            throws ReposException, DataAccessException;

    /**
     * delete validation result for a database.
     * 
     * @param connectionData
     *            validation for this database will be retrieved.
     * @param resultId
     *            validation Result to be deleted from database.
     * @return boolean.
     * @throws ReposException
     *             if the repository cannot be accessed.
     */
    public boolean deleteValidationResult(ConnectionData connectionData, String resultId) throws ReposException, DataAccessException;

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
     * Builds a graph of objects that have dependencies on the one selected.
     * 
     * @param connectionData
     * @param obj
     * @return
     */
    @SuppressWarnings("rawtypes")
    public Map getDependentObjects(ConnectionData connectionData, Object obj, String userName) throws ReposException;

    /**
     * Takes a list of removed objects and adjusts them per remaining child entity struct.
     * 
     * @param connectionData
     * @param removedObjects
     * 
     * @return any exceptions that might have occurred.
     */
    public ExecutionResult removeObjects(ConnectionData connectionData, @SuppressWarnings("rawtypes") List removedObjects)
            throws ReposException;

    /**
     * Returns a Repository from a proposed CWM file. Attempts to inject changes into the "places it knows".
     * 
     * @param cwmXmlAsString
     * @param userName
     * @return
     */
    public Repository parseCWM(String cwmXmlAsString, String userName) throws ReposException;

    /**
     * Returns cwm as a change list xml document.
     * 
     * @param repository
     * @return
     */
    public String cwmToChangeList(Repository repository) throws ReposException;

    /**
     * This is the CWM overload of applyChangeList. It takes the lightweight Repository bean
     * instead of a ChangeList and returns a CwmExecutionResult.
     */
    public CwmExecutionResult applyChangeList(String userName, ConnectionData connectionData, Repository repository, String userLocale, String comment) throws ReposException;

    /**
     * The list is raw here, while the internal interface takes List<String> for the same call, so
     * elements are expected to be strings.
     */
    public String toCwm(ConnectionData connectionData, @SuppressWarnings("rawtypes") List table) throws ReposException;

    /**
     * Batch call for DATABASE_STATE_VALID, DATABASE_STATE_VALID_WITH_WARNING, DATABASE_STATE_INVALID, DATABASE_STATE_UNKNOWN
     */
    public int[] getDatabaseStates(String[] databaseIds) throws DataAccessException, ReposException;

    /**
     * Status of repository to indicate if it is valid, invalid or if database is unknown (e.g not Hub database)
     */
    public int getDatabaseState(ConnectionData connectionData) throws ReposException;

    /**
     * Simple recovery implementation, performs delete followed by add
     * 
     * Note: Very raw, do not expect a lot of success stories without a lot of smarts, but better than nothing
     * 
     * @param connectionData
     * @param removeMeList
     * @return
     */
    @SuppressWarnings("rawtypes")
    public List repair(ConnectionData connectionData, List removeMeList);

    /**
     * Fully rebuilds the schema
     *
     * @param connectionData
     * @return
     */
    public List repairAll(ConnectionData connectionData) throws Exception;

    /**
     * Returns a map of message key to i18n text for domain validation messages in the given
     * locale.
     */
    public Map<String, String> getDomainMessages(Locale locale);
    
    /**
     * Unlike validateMetaData, this returns a single result header rather than a list of errors.
     */
    public ReposMetValidResultDataObject validateOrs(ConnectionData connectionData, Set checks, String userName) throws ReposException, DataAccessException;
    
    /**
    * Returns the CMX server properties.
    *
    * @return Properties
    */
    public Properties getCmxServer();

    /**
     * Returns a boolean form of the repository state. Which of the state codes count as valid is
     * not defined here.
     */
    public boolean isDatabaseValid(ConnectionData connectionData) throws ReposException;
    
    /**
     * Returns the node name for provided business entity and node names if business entity may have
     * parent business relationship e.g Domain/Category business relationship
     * 
     * @param connectionData
     * @param businessEntityName
     * @param node
     * @return
     */
    public String getBusinessEntityNode(ConnectionData connectionData, String businessEntityName, String node);
    
    /**
     * 
     * @param connectionData
     * @param tableName
     * @return
     */
    public String getTableUid(ConnectionData connectionData, String tableName);
    
    /**
     * 
     * @param connectionData
     * @param businessEntity
     * @return
     */
    public String getBusinessEntity(ConnectionData connectionData, String businessEntity);
    
    /**
     * 
     * @param connectionData
     * @param subjectAreaName
     * @return
     */
    public String getSubjectAreaUid(ConnectionData connectionData, String subjectAreaName);

    /** Get validations from new domain versus old
     *
     * @param connectionData
     * @return
     * @throws DataAccessException
     * @throws ReposException
     */
    public ChangeList getOriginalDomainChangeList(ConnectionData connectionData) throws DataAccessException, ReposException;

}
