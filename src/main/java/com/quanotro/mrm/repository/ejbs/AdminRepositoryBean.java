/*
 * Checks the caller and then delegates to the shared implementation object, turning any failure
 * into the exceptions each throws clause allows. Most methods call checkConnectedUser on every
 * ConnectionData they receive before anything else, inside a try block, so a refused caller never
 * reaches the implementation. Exceptions are mapped in one way throughout: a DataAccessException
 * goes through handleDataAccessException where the method declares it, every other Throwable goes
 * through handleReposException, and the exception those handlers return is what gets thrown.
 * Methods with no checked exceptions use checkCaller instead. Methods that take no ConnectionData
 * delegate without any caller check.
 */
package com.quanotro.mrm.repository.ejbs;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.ProgressStatus;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.MetValidationResult;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.CwmExecutionResult;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.cwm.CwmChangelistConversion;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;
import com.quanotro.mrm.repository.repair.RepairManager;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

/**
 * Bean of the metadata manager: reads, compares, validates and changes the repository of an ORS
 * through {@link AdminRepositoryInternalImpl}. Change lists are applied under the schema write
 * lock of the {@link AdminLock} bean and logged through the {@link RepositoryLoggingEjb} bean. They
 * are applied, as objects are removed, outside a container transaction: the change list runner
 * manages its own.
 */
@Stateless(name = "AdminRepositoryBean")
public class AdminRepositoryBean extends AbstractSipSessionBean implements AdminRepository {

    /**
     * Holds no caller data of its own here; it is created with the bean instance and serves every
     * call that instance handles, so each method passes its ConnectionData, user name and beans as
     * arguments.
     */
    private final AdminRepositoryInternalImpl impl = new AdminRepositoryInternalImpl();

    /**
     * The lock bean that change lists acquire the schema write lock from.
     */
    protected AdminLock getAdminLock() {
        // Looked up by bean name on every call and not cached; a failed lookup surfaces inside the
        // caller's try block and is mapped like any other failure.
        return LocalEjbLookupFactory.getEjbLookup().lookup("AdminLockBean", AdminLock.class);
    }

    /**
     * The bean that logs change list executions in transactions of their own.
     */
    protected RepositoryLoggingEjb getRepositoryLogging() {
        // Also looked up on every call; it is passed to the implementation rather than used here.
        return LocalEjbLookupFactory.getEjbLookup().lookup("RepositoryLoggingEjb", RepositoryLoggingEjb.class);
    }

    /**
     * Checks the caller of a method whose throws clause has no room for an access refusal.
     */
    private void checkCaller(ConnectionData connectionData) {
        // AccessException is checked, and the methods using this helper declare no exceptions, so
        // the refusal is rethrown as an unchecked SipRuntimeException that keeps the message and
        // the original exception as its cause.
        try {
            checkConnectedUser(connectionData);
        } catch (AccessException e) {
            throw SipRuntimeException.createNotExternalized(e.getMessage(), null, e);
        }
    }

    @Override
    public List getRepositories(ConnectionData connectionData) throws DataAccessException, ReposException {
        // Typical shape of a checked method: check the caller, then delegate. An AccessException
        // from the check is caught by the Throwable clause and leaves as whatever
        // handleReposException returns.
        try {
            checkConnectedUser(connectionData);
            return impl.getRepositories(connectionData);
        } catch (DataAccessException e) {
            // This clause must come before the Throwable one, because Java rejects a catch that an
            // earlier catch already covers; without it a DataAccessException would be mapped by
            // handleReposException instead.
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public ConnectionData getRepositoryConnection(ConnectionData connectionData, String uid) throws ReposException {
        // With no separate DataAccessException clause here, any failure, including a refused
        // caller, is mapped by handleReposException.
        try {
            checkConnectedUser(connectionData);
            return impl.getRepositoryConnection(connectionData, uid);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public MrmRepository getRepository(ConnectionData connectionData) throws ReposException {
        try {
            checkConnectedUser(connectionData);
            return impl.getRepository(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public Long getRepositoryLabel(ConnectionData connectionData) throws ReposException {
        try {
            checkConnectedUser(connectionData);
            return impl.getRepositoryLabel(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public AdminRepositoryDataTransfer getObjectArray(ConnectionData connectionData, Long label, int count)
        throws ReposException
    {
        try {
            checkConnectedUser(connectionData);
            return impl.getObjectArray(connectionData, label, count);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public boolean storeObjectChunk(ConnectionData connectionData, String className, byte[] objectArray, int chunkSize)
        throws ReposException
    {
        try {
            checkConnectedUser(connectionData);
            return impl.storeObjectChunk(connectionData, className, objectArray, chunkSize);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public SchemaMetaData getSchemaMetaData(ConnectionData connectionData) throws DataAccessException, ReposException {
        try {
            checkConnectedUser(connectionData);
            return impl.getSchemaMetaData(connectionData);
        } catch (DataAccessException e) {
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public String getSchemaVersion(ConnectionData connectionData) throws ReposException, DataAccessException {
        try {
            checkConnectedUser(connectionData);
            return impl.getSchemaVersion(connectionData);
        } catch (DataAccessException e) {
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Validates the repository; the user name names the validation whose progress
     * {@link #getValidationProgress(String)} reports.
     */
    @Override
    public List validateMetaData(ConnectionData connectionData, Set checks, String userName)
        throws ReposException, DataAccessException
    {
        try {
            checkConnectedUser(connectionData);
            // The implementation receives null in its second argument position; the check set and
            // user name are passed through unchanged.
            return impl.validateMetaData(connectionData, null, checks, userName);
        } catch (DataAccessException e) {
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public ProgressStatus getValidationProgress(String validationProcessId) {
        // No caller check and no mapping, so any runtime exception from the progress lookup
        // reaches the client as it is.
        return impl.getValidationProgress(validationProcessId);
    }

    @Override
    public Long getCompareRepositoriesLabel(ConnectionData connectionData, ConnectionData otherConnectionData,
                                            String changeListName) throws ReposException {
        try {
            // Both connections are checked before comparing, so the caller must be accepted on
            // each repository; a refusal on either stops the comparison before it starts.
            checkConnectedUser(connectionData);
            checkConnectedUser(otherConnectionData);
            return impl.getCompareRepositoriesLabel(connectionData, otherConnectionData, changeListName);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public ChangeList compareRepositories(ConnectionData connectionData, ConnectionData otherConnectionData,
                                          String changeListName) throws ReposException {
        try {
            checkConnectedUser(connectionData);
            checkConnectedUser(otherConnectionData);
            return impl.compareRepositories(connectionData, otherConnectionData, changeListName);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public ExecutionResult applyChangeList(String userName, ConnectionData connectionData, ChangeList changeList,
                                           String processType, boolean strict, String comment) throws ReposException {
        // Runs with container transactions not supported; the lock bean and logging bean are
        // looked up only after the caller check passes, so a refused caller triggers no lookups.
        try {
            checkConnectedUser(connectionData);
            // The arguments are evaluated left to right, so the lock bean is looked up before the
            // logging bean, and both are looked up before the implementation runs.
            return impl.applyChangeList(getAdminLock(), getRepositoryLogging(), userName, connectionData, changeList,
                    processType, strict, comment);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public ExecutionResult applyStoredChangeList(String userName, ConnectionData connectionData, String objectIdentifier,
                                                 String processType, boolean strict, String comment) throws ReposException {
        try {
            checkConnectedUser(connectionData);
            // The stored list is named by its object identifier and read by the implementation;
            // locking and logging match the overload that takes a ChangeList.
            return impl.applyStoredChangeList(getAdminLock(), getRepositoryLogging(), userName, connectionData,
                    objectIdentifier, processType, strict, comment);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public ExecutionResult validateChangeList(ConnectionData connectionData, ChangeList changeList, boolean isTwoSided,
                                              String locale) throws ReposException {
        try {
            checkConnectedUser(connectionData);
            // Validation runs in the container's default transaction, unlike the apply methods,
            // and receives no lock or logging bean.
            return impl.validateChangeList(connectionData, changeList, isTwoSided, locale);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public ExecutionResult validateStoredChangeList(ConnectionData connectionData, String changeListId,
                                                    boolean isTwoSided, String locale) throws ReposException {
        try {
            checkConnectedUser(connectionData);
            return impl.validateStoredChangeList(connectionData, changeListId, isTwoSided, locale);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Applies a change list without the write lock, as the server's own generators and repairs do.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public ExecutionResult applyChangeList(String userName, ConnectionData connectionData, ChangeList changeList)
        throws ReposException
    {
        try {
            checkConnectedUser(connectionData);
            // Unlike the five-argument overloads, only the logging bean is passed; no lock bean is
            // looked up.
            return impl.applyChangeList(getRepositoryLogging(), userName, connectionData, changeList);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public Object[] getChangeListExecutionProgress(String changeListExecId) {
        // Like the comparator progress below, this only reads progress by id and performs no
        // caller check.
        return impl.getChangeListExecutionProgress(changeListExecId);
    }

    @Override
    public Object[] getComparatorExecutionProgress(String compareProgressId) {
        return impl.getComparatorExecutionProgress(compareProgressId);
    }

    @Override
    public MetValidationResult[] getValidationHistory(ConnectionData connectionData) throws ReposException, DataAccessException {
        try {
            checkConnectedUser(connectionData);
            return impl.getValidationHistory(connectionData);
        } catch (DataAccessException e) {
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public ValidationError[] getValidationMessages(ConnectionData connectionData, String validationId)
        throws ReposException, DataAccessException
    {
        try {
            checkConnectedUser(connectionData);
            return impl.getValidationMessages(connectionData, validationId);
        } catch (DataAccessException e) {
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public void saveValidationResult(ConnectionData connectionData, ReposMetValidResultDataObject resultDO,
                                     ValidationError[] errorMessages) throws ReposException, DataAccessException {
        try {
            checkConnectedUser(connectionData);
            // Returns nothing; on success the result object and its messages have been handed to
            // the implementation, and any failure leaves through the two mapping clauses.
            impl.saveValidationResult(connectionData, resultDO, errorMessages);
        } catch (DataAccessException e) {
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public boolean deleteValidationResult(ConnectionData connectionData, String resultId)
        throws ReposException, DataAccessException
    {
        try {
            checkConnectedUser(connectionData);
            return impl.deleteValidationResult(connectionData, resultId);
        } catch (DataAccessException e) {
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public ReposMetValidResultDataObject[] getLatestResults(ConnectionData[] connectionDataArray) throws ReposException {
        try {
            // Every connection in the array is checked before anything is read, and the first
            // refusal ends the loop. An empty array passes with no checks and reaches the
            // implementation empty, while a null array throws NullPointerException in the loop,
            // which is then mapped by handleReposException.
            for (ConnectionData connectionData : connectionDataArray) {
                checkConnectedUser(connectionData);
            }
            return impl.getLatestResults(connectionDataArray);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public MetValidationResult[] getLatestMetValidationResult(ConnectionData[] connectionDataArray) throws ReposException {
        try {
            // Same checking rule as getLatestResults: every connection must pass before any result
            // is read.
            for (ConnectionData connectionData : connectionDataArray) {
                checkConnectedUser(connectionData);
            }
            return impl.getLatestMetValidationResult(connectionDataArray);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public Date[] getLatestReleaseDates(ConnectionData[] connectionDataArray) {
        // The method declares no exceptions, so checkCaller is used; a refusal leaves as
        // SipRuntimeException, and a null array leaves as an unmapped NullPointerException.
        for (ConnectionData connectionData : connectionDataArray) {
            checkCaller(connectionData);
        }
        return impl.getLatestReleaseDates(connectionDataArray);
    }

    /**
     * Returns the objects depending on the object of the given rowid; the third argument names the
     * type of that object.
     */
    @Override
    public Map getDependentObjects(ConnectionData connectionData, Object obj, String userName) throws ReposException {
        try {
            // The implementation receives the object and the user-name argument exactly as the
            // client sent them.
            checkConnectedUser(connectionData);
            return impl.getDependentObjects(connectionData, obj, userName);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public ExecutionResult removeObjects(ConnectionData connectionData, List removedObjects) throws ReposException {
        try {
            // Runs with container transactions not supported, like the apply methods, but no lock
            // or logging bean is passed to the implementation.
            checkConnectedUser(connectionData);
            return impl.removeObjects(connectionData, removedObjects);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Reads a CWM document; the second argument names the document.
     */
    @Override
    public Repository parseCWM(String cwmXmlAsString, String userName) throws ReposException {
        try {
            // There is no connection to check, so parsing runs for any caller; it calls a static
            // method and does not use the implementation object.
            return CwmChangelistConversion.parseCWM(cwmXmlAsString, userName);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public String cwmToChangeList(Repository repository) throws ReposException {
        try {
            // No caller check; conversion works only on the parsed repository it receives.
            return impl.cwmToChangeList(repository);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public CwmExecutionResult applyChangeList(String userName, ConnectionData connectionData, Repository repository,
                                              String userLocale, String comment) throws ReposException {
        try {
            checkConnectedUser(connectionData);
            // Applies a parsed CWM repository with the same lock and logging beans as a change
            // list; the user locale and comment are passed through unchanged.
            return impl.applyChangeList(getAdminLock(), getRepositoryLogging(), userName, connectionData, repository,
                    userLocale, comment);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public String toCwm(ConnectionData connectionData, List table) throws ReposException {
        try {
            checkConnectedUser(connectionData);
            // The table list is passed to the implementation unchecked; only the connection is
            // checked.
            return impl.toCwm(connectionData, table);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public int[] getDatabaseStates(String[] databaseIds) throws DataAccessException, ReposException {
        try {
            // Takes database ids, not connections, so no caller check is made; failures are still
            // mapped by type.
            return impl.getDatabaseStates(databaseIds);
        } catch (DataAccessException e) {
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public int getDatabaseState(ConnectionData connectionData) throws ReposException {
        try {
            checkConnectedUser(connectionData);
            return impl.getDatabaseState(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public List repair(ConnectionData connectionData, List removeMeList) {
        // Repairs go straight to the static RepairManager rather than the implementation object.
        // Only the caller check is mapped; any runtime exception from the repair reaches the
        // client unmapped.
        checkCaller(connectionData);
        return RepairManager.repair(connectionData, removeMeList);
    }

    @Override
    public List repairAll(ConnectionData connectionData) throws Exception {
        try {
            // This method declares Exception, so failures are mapped by handleException rather
            // than handleReposException.
            checkConnectedUser(connectionData);
            return RepairManager.repairAll(connectionData);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    @Override
    public Map<String, String> getDomainMessages(Locale locale) {
        // Takes only a locale, so no caller check is made.
        return impl.getDomainMessages(locale);
    }

    @Override
    public ReposMetValidResultDataObject validateOrs(ConnectionData connectionData, Set checks, String userName)
        throws ReposException, DataAccessException
    {
        try {
            checkConnectedUser(connectionData);
            return impl.validateOrs(connectionData, checks, userName);
        } catch (DataAccessException e) {
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public Properties getCmxServer() {
        // No caller check and no mapping; the implementation's result is returned directly.
        return impl.getCmxServer();
    }

    @Override
    public boolean isDatabaseValid(ConnectionData connectionData) throws ReposException {
        try {
            checkConnectedUser(connectionData);
            // A refused caller leaves through handleReposException rather than being reported as
            // an invalid database.
            return impl.isDatabaseValid(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    @Override
    public String getBusinessEntityNode(ConnectionData connectionData, String businessEntityName, String node) {
        // This and the three lookups below all declare no exceptions, so each uses checkCaller and
        // returns the implementation's string directly.
        checkCaller(connectionData);
        return impl.getBusinessEntityNode(connectionData, businessEntityName, node);
    }

    @Override
    public String getTableUid(ConnectionData connectionData, String tableName) {
        checkCaller(connectionData);
        return impl.getTableUid(connectionData, tableName);
    }

    @Override
    public String getBusinessEntity(ConnectionData connectionData, String businessEntity) {
        checkCaller(connectionData);
        return impl.getBusinessEntity(connectionData, businessEntity);
    }

    @Override
    public String getSubjectAreaUid(ConnectionData connectionData, String subjectAreaName) {
        checkCaller(connectionData);
        return impl.getSubjectAreaUid(connectionData, subjectAreaName);
    }

    @Override
    public ChangeList getOriginalDomainChangeList(ConnectionData connectionData) throws DataAccessException, ReposException {
        try {
            // Follows the same check-then-delegate shape; a DataAccessException keeps its own
            // mapping, and everything else is mapped by handleReposException.
            checkConnectedUser(connectionData);
            return impl.getOriginalDomainChangeList(connectionData);
        } catch (DataAccessException e) {
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }
}
