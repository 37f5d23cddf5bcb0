package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConnectionDataProperties;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.CreateSchemaBuilder;
import com.torsanor.util.database.ddl.CreateSequenceBuilder;
import com.torsanor.util.database.ddl.DdlBuilder;
import com.torsanor.util.database.ddl.DdlType;
import com.torsanor.util.database.ddl.ReversableDdl;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.torsanor.util.database.sql.SqlUtil;
import com.torsanor.util.database.sql.SystemColumn;
import com.valmeto.mdm.util.DBTrxUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

public class DataAccessManager {

    private ConnectionData connectionData = null; // The connection data to use for this manager.
    private boolean useDBTx = true;


    private static final Logger LOG = Logger.getLogger(DataAccessManager.class);

    /**
     * Constructs a new data access manager.
     */
    public DataAccessManager() {
    } // Noop


    public DataAccessManager(boolean useDBTx) {
        this.useDBTx = useDBTx;
    } // DataAccessManager( boolean useDBTx )

    public DataAccessManager(ConnectionData connectionData) {
        this.connectionData = connectionData;
        // This instance shares the given connection data and adopts its transaction flag.
        // setConnectionInfo, by contrast, stores a duplicate.
        this.useDBTx = connectionData.isUseDBTx();
    }

    /**
     * Use this method to get the data type for a list or "container" of data objects.
     * The type is taken from the first data object.
     */
    private DataObjectType getDataTypeOfObjects(Collection dataObjects) {
        // Determine input data object type
        DataObjectType dataObjectType = null;
        // The first element decides the type for the whole collection. An empty collection throws
        // (IndexOutOfBounds for a List, NoSuchElement otherwise); elements that are not
        // DataObjects throw ClassCastException.
        if (dataObjects instanceof List) {
            dataObjectType = ((DataObject) ((List) dataObjects).get(0)).getDataObjectType();
        } else {
            dataObjectType = ((DataObject) dataObjects.iterator().next()).getDataObjectType();
        }

        return dataObjectType;
    } // getDataTypeOfObjects(Collection)

    /**
     * Use this method to get an data access object director for the database type of the given data object
     * type. Throws an exception if one cannot be produced.
     */
    private DataAccessObjectDirector getDataAccessObjectDirectorForDatabase(DataObjectType dataObjectType)
            throws DataAccessException {

        // Get the director class path
        DataAccessObjectDirector director;
        // The director class is found by looking up a property named after the data object type.
        // Example: type X is looked up as "cmx.server.datalayer.access.director.DATABASE.X" in the
        // "internal" properties.
        String propertyName = "cmx.server.datalayer.access.director.DATABASE."
                + dataObjectType.toString();
        String directorClassName = AppProperties.getInstance("internal")
                .getProperty(propertyName);
        if (directorClassName == null || directorClassName.length() == 0) {
            throw new DataAccessException("The data object property registration doesn't exist for data object of type "
                    + dataObjectType.toString(), LOG);
        } // if
        try {
            // A new director is created by reflection on every call; the class needs a public
            // no-arg constructor. Any instantiation or cast failure is wrapped in
            // DataAccessException.
            director = (DataAccessObjectDirector) Class.forName(directorClassName).newInstance();
        } // try
        catch (Exception e) {
            throw new DataAccessException(e, "Unable to instantiate the data access object director \""
                    + directorClassName + "\" of type " + dataObjectType.toString(), LOG);
        } // catch
        // The director takes this manager's current DB transaction flag at creation time, so flag
        // changes made afterwards do not reach it.
        director.setUseDBTx(useDBTx);

        return director;
    } // getDataAccessObjectDirectorForDatabase()


    /**
     * Use this method to get an data access execution object for the database type of the given data object
     * type. Throws an exception if one cannot be produced.
     */
    private <T extends DataAccessExecutionObject> T getExecutionObjectForDatabase(
            ExecutionObjectType<T> executionObjectType) throws
            DataAccessException {

        String executionObjectClassName = AppProperties.getInstance("internal")
                .getProperty("cmx.server.datalayer.access.execution_object.DATABASE."
                        + executionObjectType.toString());
        if (executionObjectClassName == null || executionObjectClassName.length() == 0) {
            throw new DataAccessException("The execution object property registration doesn't exist for " +
                    "execution object of type " + executionObjectType.toString(), LOG);
        } // if

        try {
            // This is an unchecked cast: a registered class of the wrong type fails only later,
            // where the caller uses the result as T.
            return (T)Class.forName(executionObjectClassName).newInstance();
        } // try
        catch (Exception e) {
            throw new DataAccessException(e, "Unable to instantiate the data access execution object \"" +
                    executionObjectClassName + "\" of type " + executionObjectType.toString(), LOG);
        } // catch
    } // getExecutionObjectForDatabase()

    /**
     * Internal method to execute a DDL builder on a connection obtained from this manager's connection data;
     * the connection is closed afterwards.
     */
    private void executeDdlBuilder(DdlBuilder ddlBuilder) throws
            DataAccessException {

        // With the ignore flag set, a failed DDL statement is committed (under DB transactions) or
        // only logged, so execution carries on. Without the flag, the transaction is rolled back
        // and a DataAccessException is raised.
        boolean ignoreException = ddlBuilder.getIgnoreException();

        // The DDL text comes from the database type of this manager's connection data, so builders
        // render the SQL dialect of that database.
        String ddlText = ddlBuilder.getDdlText(connectionData.getDatabaseType());

        Connection connection = this.getConnectionInfo().getDatabaseConnection();

        try {
            SqlUtil.execute_sql(this.getConnectionInfo(), connection, ddlText);
            connection.commit();
        } // try
        catch (SQLException e) {
            e = connectionData.getDatabaseType().processSQLException(e);
            if (ignoreException) {
                if (getConnectionInfo().isUseDBTx()) {
                    try {
                        LOG.warn("Committing after a failure", e);
                        // Commit after an ignored failure so that later statements on this
                        // connection start from a clean transaction state.
                        connection.commit(); // make sure the connection is usable
                    } // try
                    catch (Exception e1) {
                        LOG.warn("Exception in commit for another exception: " + e, e1);
                        throw new DataAccessException("SIP-10304", e1, ddlText, e);
                    } // catch
                } // if
                else {
                    LOG.warn("Ignoring exception", e);
                } // else
            } // if
            else {
                if (getConnectionInfo().isUseDBTx()) {
                    try {
                        // The throw sits inside the try, so the catch below also catches it. A
                        // successful rollback is therefore reported as SIP-10306 with the
                        // DataAccessException as its cause, not as SIP-10305.
                        connection.rollback();  // Rollback the transaction.
                        throw new DataAccessException("SIP-10305", e.getMessage(), ddlText, e);
                    } // try
                    catch (Exception e1) {
                        LOG.warn("Exception in rollback for another exception: " + e, e1);
                        throw new DataAccessException("SIP-10306", e1, ddlText, e);
                    } // catch
                } // if
                else {
                    throw new DataAccessException("SIP-10308", e.getMessage(), ddlText, e);
                } // else
            } // else
        } // catch
        finally {
            try {
                // The connection is always closed here, even after an ignored failure. A close
                // failure raises a new exception that replaces any exception already propagating.
                connection.close();
            } // try
            catch (SQLException e) {
                e = connectionData.getDatabaseType().processSQLException(e);
                throw new DataAccessException(e, "Unable to close connection successfully.", LOG);
            } // catch
        } // finally
    } // executeDdlBuilder(DdlBuilder)


    /**
     * Cancels any in-progress single transaction in the connection in order to factor in an occurrance of
     * the given exception.
     */
    private void setConnectionToRollback(Exception e) {
        try {
            if (connectionData == null) {
                throw new DataAccessException("Unable to set connection transaction to rollback "
                        + "as the connection is not set.", LOG);
            } // if
            // Rollback is attempted only when the connection data is inside a single transaction;
            // otherwise this does nothing. It never throws: every failure, including missing
            // connection data, is only logged, so the caller's original exception is what
            // propagates.
            if (((ConnectionDataDetails) connectionData).isInSingleTransaction()) {
                ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
            } // if
        } // try
        catch (Exception e1) {
            LOG.error("setConnectionToRollback failed, during another exception: " + e, e1);
        } // catch
    } // setConnectionToRollback()
















    private String determineSchemaPattern() {

        String schemaPattern = "%";
                    /* If the database is an Oracle or a DB2 database, then we want to set the schemPattern to be the database name instead of just a percentage sign,
                       so we can call the getTables method and only fetch the tables of the current database instead of the other databases*/
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE) || connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            // For Oracle and DB2, the metadata lookups below are limited to the schema named after
            // the upper-cased database name. For other databases, the pattern "%" matches every
            // schema.
            schemaPattern = connectionData.getDatabaseName().toUpperCase();
        } // if
        LOG.debug("Schema pattern: " + schemaPattern);

        return schemaPattern;
    }

    //-----------------------------------------------------------------------------------------------------------

    /**
     * Use this method to get the connection information in use.
     */
    ConnectionData getConnectionInfo() {
        return connectionData;
    } // getConnectionInfo()


    /**
     * Use this method to set the connection data.
     */
    public void setConnectionInfo(ConnectionData connectionData) {
        // A duplicate is stored, so later changes to the caller's object do not affect this
        // manager. The constructor that takes ConnectionData keeps the caller's instance instead.
        this.connectionData = connectionData.duplicate();
    } // setConnectionInfo()

    /**
     * Use this method to get the connection information in use.
     */
    public ConnectionData getConnectionData () {
        return connectionData;
    } // getConnectionData()

    //-----------------------------------------------------------------------------------------------------------

    /**
     * Use this method to get the total row count for the table associated with the data object type provided.
     */
    public int getRowCount(DataObjectType dataObjectType) throws
            DataAccessException {
        try {
            // The wrapper catch blocks in these overloads repeat the rollback that the inner call
            // has already attempted. The rollback does nothing unless a single transaction is
            // still open.
            return getRowCount(dataObjectType, new QueryCriteriaAllRows());
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // getRowCount()

    /**
     * Use this method to get the total row count for the table associated with the data object type provided.
     */
    public int getRowCount(DataObjectType dataObjectType, QueryCriteria queryCriteria) throws
            DataAccessException {
        try {
            return getRowCount(dataObjectType, queryCriteria, 0);
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // getRowCount()

    /**
     * Use this method to get the total row count for the table associated with the data object type provided.
     */
    public int getRowCount(DataObjectType dataObjectType, int tableNumber) throws
            DataAccessException {
        try {
            return getRowCount(dataObjectType, new QueryCriteriaAllRows(), tableNumber);
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // getRowCount()

    /**
     * Use this method to get the total row count for the table associated with the data object type provided.
     */
    public int getRowCount(DataObjectType dataObjectType, QueryCriteria queryCriteria, int tableNumber)
            throws
            DataAccessException {
        try {
            // Get the director to use
            DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
            director.setConnectionInfo(this.connectionData);
            return director.getRowCount(queryCriteria, tableNumber);
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // getRowCount()

    //-----------------------------------------------------------------------------------------------------------

    /**
     * Use this method to load a data object for the given data object type using the given query criteria. The
     * query criteria must not specify multiple data objects.
     */
    public <T extends DataObject> T loadDataObject(DataObjectType<T> dataObjectType, QueryCriteria queryCriteria) throws
            DataAccessException {
        // Save the dbTx flags of the connection data and this manager so they can be restored afterwards
        boolean oldDbConnDataTxFlag = this.connectionData.isUseDBTx();
        // Both the connection data flag and this manager's flag are saved, because the block below
        // may override both and the finally block must restore them.
        boolean oldDbDAMTxFlag = this.useDBTx;
        try {
            // The thread's DBTrxUtil setting replaces both flags when it disables DB transactions,
            // or when a transaction is already open. Otherwise the existing flags stay as they
            // are. The director copies this manager's flag when it is created, so the override
            // must come before that lookup.
            if (DBTrxUtil.get() == false || connectionData.inTransaction()) {
                this.connectionData.setUseDBTx(DBTrxUtil.get());
                this.useDBTx = DBTrxUtil.get();
            }

            // Get the director to use
            DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
            director.setConnectionInfo(this.connectionData);
            return director.loadDataObject(queryCriteria);
        } catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } finally {
            // Restore the saved dbTx flags
            connectionData.setUseDBTx(oldDbConnDataTxFlag);
            this.useDBTx = oldDbDAMTxFlag;
        }
    } // loadDataObject(DataObjectType)


    /**
     * Use this method to load the only data object in the table associated with the given data object type.
     */
    public <T extends DataObject> T loadDataObject(DataObjectType<T> dataObjectType) throws DataAccessException {
        try {
            return loadDataObject(dataObjectType,
                    new QueryCriteriaAllRows());
        } catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // loadDataObject()

    /**
     * Use this method to load data objects into a list for the given data object type using the given query
     * criteria.
     */
    public <T extends DataObject> List<T> loadDataObjects(DataObjectType<T> dataObjectType, QueryCriteria queryCriteria) throws
            DataAccessException {
        // Save the dbTx flags of the connection data and this manager so they can be restored afterwards
        boolean oldDbConnDataTxFlag = this.connectionData.isUseDBTx();
        boolean oldDbDAMTxFlag = this.useDBTx;
        try {
            // Same flag override as loadDataObject; the finally block below restores both flags.
            if (DBTrxUtil.get() == false || connectionData.inTransaction()) {
                this.connectionData.setUseDBTx(DBTrxUtil.get());
                this.useDBTx = DBTrxUtil.get();
            }

            // Get the director to use
            DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
            director.setConnectionInfo(this.connectionData);
            return director.loadDataObjects(queryCriteria);
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } finally {
            // Restore the saved dbTx flags
            connectionData.setUseDBTx(oldDbConnDataTxFlag);
            this.useDBTx = oldDbDAMTxFlag;
        }

    } // loadDataObjects()

    /**
     * Use this method to load all data objects for the given data object type.
     */
    public <T extends DataObject> List<T> loadDataObjects(DataObjectType<T> dataObjectType) throws DataAccessException {
        try {
            return loadDataObjects(dataObjectType,
                    new QueryCriteriaAllRows());
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // loadDataObjects()

    /**
     * Use this method when an "over-fetch" row is found in a set of results and must be closed. Throws an
     * exception if the query criteria is not a continued query.
     *
     * @param dataObjectType The data object type of the continued query.
     * @param queryCriteria  The query criteria identifying the continued query to complete.
     * @throws DataAccessException
     */
    public void loadCompleted(DataObjectType dataObjectType, QueryCriteria queryCriteria) throws
            DataAccessException {
        try {
            // The cast assumes every QueryCriteria passed in also implements QueryCriteriaDetails.
            // Any other type raises a ClassCastException, which is wrapped as an unknown data
            // access exception.
            if (!((QueryCriteriaDetails) queryCriteria).isContinuedQuery()) {
                throw new DataAccessException("Cannot complete a load process for a query that isn't" +
                        " a continued query", LOG);
            } // if

            DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
            // This director never receives this manager's connection data, unlike the other
            // operations; loadCompleted is given only the query criteria.
            director.loadCompleted(queryCriteria);
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // loadCompleted()


    /**
     * Use this method to commit (insert or update) the data store with the given data object.
     */
    public void commit(DataObject dataObject) throws DataAccessException {
        try {
            // Get the director to use
            DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObject.getDataObjectType());
            director.setConnectionInfo(this.connectionData);
            director.commit(dataObject);
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // commit(DataObject)

    /**
     * Use this method to commit the provided list/collection of data objects. Determines the data object
     * type and does all the work to commit the data store with all of the data objects.
     */
    public void commit(Collection dataObjects) throws DataAccessException {
        try {
            // An empty collection commits nothing and does not look up a director. Without this
            // check, getDataTypeOfObjects would fail on the first element.
            if (dataObjects.size() > 0) {
                // Get the director to use
                DataAccessObjectDirector director =
                        getDataAccessObjectDirectorForDatabase(getDataTypeOfObjects(dataObjects));
                director.setConnectionInfo(this.connectionData);
                director.commit(dataObjects);
            } // if
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // commit(Collection)

    /**
     * Use this method to commit the provided array of data objects.
     */
    public void commit(Object[] dataObjects) throws DataAccessException {
        try {
            Collection<Object> dataObjectsCollection = new LinkedList<Object>();
            // The array is copied into a list so that the collection overload can choose the
            // director from the first element. An empty array commits nothing.
            Collections.addAll(dataObjectsCollection, dataObjects);
            commit(dataObjectsCollection);
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // commit(Object[])

    /**
     * Use this method to commit (insert or update) the data store using the given bulk process.
     */
    public void commitBulkProcess(DataObjectBulkProcess bulkProcess) throws DataAccessException {
        try {
            // Get the director to use
            DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(
                    bulkProcess.getDataObjectType());
            director.setConnectionInfo(this.connectionData);
            director.commitBulkProcess(bulkProcess);
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // commitBulkProcess(DataObjectBulkProcess)

    /**
     * Use this method to commit (insert or update) the data store using the given bulk processes. The
     * director is chosen from the data object type of the first bulk process.
     */
    public void commitBulkProcesses(Collection bulkProcesses) throws DataAccessException {
        try {
            LOG.debug("Commiting data object bulk processes");

            // Get the director to use
            DataObjectType dataTypeOfObjects = getDataTypeOfObjects(bulkProcesses);
            DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataTypeOfObjects);
            director.setConnectionInfo(this.connectionData);
            director.commitBulkProcesses(bulkProcesses);
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // commitBulkProcesses(Collection)

    /**
     * Use this method to commit (insert/update/delete) various data objects to the data store.
     */
    public void commitVarious(Collection dataAccessObjects) throws DataAccessException {
        try {
            // Get the director to use
            DataObjectType dataTypeOfObjects = getDataTypeOfObjects(dataAccessObjects);
            DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataTypeOfObjects);
            director.setConnectionInfo(this.connectionData);
            director.commitVarious(dataAccessObjects);
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (RuntimeException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // commitVarious(Collection)

    //-----------------------------------------------------------------------------------------------------------

    /**
     * Use this method to create a data object for the given data object type.
     */
    public <T extends DataObject> T createDataObject(DataObjectType<T> dataObjectType) throws
            DataAccessException {

        // Get the director to use
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
        // The create methods use no connection data and have no rollback handling. Lookup failures
        // propagate directly as DataAccessException.
        return (T)director.createDataObject();
    } // createDataObject()

    /**
     * Use this method to create a data object for the given data object type and of the given primary key.
     */
    public <T extends DataObject> T createDataObject(DataObjectType<T> dataObjectType, String rowId) throws
            DataAccessException {

        // Get the director to use
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
        return (T)director.createDataObject(rowId);
    } // createDataObject()

    /**
     * Use this method to create a bulk delete DataObjectBulkProcess for the given data object type.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete(DataObjectType dataObjectType) throws
            DataAccessException {

        // Get the director to use
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
        return director.createDataObjectBulkDelete();
    } // createDataObjectBulkDelete()

    /**
     * Use this method to create a bulk delete DataObjectBulkProcess for the given data object type.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete(DataObjectType dataObjectType,
                                                            QueryCriteria queryCriteria) throws
            DataAccessException {

        // Get the director to use
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
        DataObjectBulkProcess bulkProcess = director.createDataObjectBulkDelete();
        // The criteria is set on the new bulk process before it is returned, so the caller
        // receives a process already limited to those rows.
        bulkProcess.setQueryCriteria(queryCriteria);
        return bulkProcess;
    } // createDataObjectBulkDelete()

    /**
     * Use this method to create a EMPTY bulk insert process for the given data object type.
     */
    public DataObjectBulkProcess createDataObjectBulkInsert(DataObjectType dataObjectType) throws
            DataAccessException {

        // Get the director to use
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
        return director.createDataObjectBulkInsert();
    } // createDataObjectBulkInsert()

    /**
     * Use this method to create a EMPTY DataObjectBulkInsertProcess for the given data object type.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert(DataObjectType dataObjectType,
                                                                  QueryCriteria queryCriteria) throws
            DataAccessException {

        // Get the director to use
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
        DataObjectBulkInsertProcess bulkProcess = director.createDataObjectBulkInsert();
        bulkProcess.setQueryCriteria(queryCriteria);
        return bulkProcess;
    } // createDataObjectBulkInsert()

    /**
     * Use this method to create a EMPTY DataObjectBulkUpdateProcess for the given data object type.
     */
    public DataObjectBulkProcess createDataObjectBulkUpdate(DataObjectType dataObjectType) throws
            DataAccessException {

        // Get the director to use
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
        return director.createDataObjectBulkUpdate();
    } // createDataObjectBulkUpdate()

    /**
     * Use this method to create a EMPTY DataObjectBulkUpdateProcess for the given data object type.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate(DataObjectType dataObjectType,
                                                                  QueryCriteria queryCriteria) throws
            DataAccessException {

        // Get the director to use
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
        DataObjectBulkUpdateProcess bulkProcess = director.createDataObjectBulkUpdate();
        bulkProcess.setQueryCriteria(queryCriteria);
        return bulkProcess;
    } // createDataObjectBulkUpdate()

    //-----------------------------------------------------------------------------------------------------------

    /**
     * Use this method to create a new data access execution object of the given type.
     */
    public <T extends DataAccessExecutionObject> T createExecutionObject(
            ExecutionObjectType<T> executionObjectType) throws
            DataAccessException {
        return getExecutionObjectForDatabase(executionObjectType);
    } // createExecutionObject()

    /**
     * Use this method to execute the given data access execution object.
     */
    public void execute(DataAccessExecutionObject executionObject) throws DataAccessException {
        try {
            // The executing user is set only when a user is connected; otherwise the execution
            // object runs without one.
            if (connectionData.getConnectedUser() != null) {
                ((DataAccessExecutionObjectControl)executionObject)
                        .setExecutingUser(connectionData.getConnectedUser().getUserName(),
                                connectionData.getConnectedUser().getPrimaryKey());
            } // if
            ((DataAccessExecutionObjectControl)executionObject).execute(connectionData);
        } // try
        catch (DataAccessException e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw e;
        } // catch
        catch (Exception e) {
            setConnectionToRollback(e); // Try to make sure rollback is done.
            throw new DataAccessException(e, "Unable to execute execution object \"" +
                    executionObject.getProcedureName() + "\" due to unknown error", LOG, connectionData);
        } // catch
    } // execute()

    ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Use this method convert a list/collection of DataObjects to a map.
     * The key is the primary key, and the value is the DataObject itself.
     */
    public <T extends DataObject> Map<String, T> convertDataObjectListToMap(Collection<T> dataObjects) {
        Map<String, T> dataObjectsMap = new HashMap<String, T>();
        for (T dataObject : dataObjects) {
            // Objects with the same primary key overwrite each other, so the last one wins. The
            // map can therefore hold fewer entries than the collection.
            dataObjectsMap.put(dataObject.getPrimaryKey(), dataObject);
        } // for
        return dataObjectsMap;
    } // convertDataObjectListToMap()

    /**
     * Use this method to determine if this DDL manager is ready for bulk DDL execution to happen.
     */
    public boolean isPreparedForDdlBulkExecution() throws DataAccessException {

        if (connectionData == null) {
            throw new DataAccessException("Unable to prepare for DDL committing as no connection is provided.", LOG);
        } // if

        ConnectionDataProperties connectionDataProperties = (ConnectionDataProperties)connectionData;

        // This tests the queue created by prepareForDdlBulkExecution, not the prepare count. On
        // non-Oracle databases it returns false even after a prepare.
        return (connectionDataProperties.getProperty("ddl_builder_list") != null);

    } // isPreparedForDdlBulkExecution()

    /**
     * Use this method to prepare for DDL committing... nothing is done now, and all DDL
     * commit/executes are treated as what they should be - requests to execute DDL -
     * only finally when this DDL manager is completed will actual executions start.
     */
    public void prepareForDdlBulkExecution() throws DataAccessException {

        if (connectionData == null) {
            throw new DataAccessException("Unable to prepare for DDL committing as no connection is provided.", LOG);
        } // if

        ConnectionDataProperties connectionDataProperties = (ConnectionDataProperties)connectionData;

        Integer prepareCount = (Integer)connectionDataProperties.getProperty("prepared_for_ddl_execution_count");
        if (prepareCount == null) {
            // Only the outermost prepare creates the DDL queue, and only for Oracle. On other
            // databases, isPreparedForDdlBulkExecution stays false and executeDdl runs DDL
            // immediately, even inside a prepare/complete pair.
            connectionDataProperties.setProperty("prepared_for_ddl_execution_count", 1);
            // Prepare ddl builder list only for Oracle databases
            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                // An existing queue is kept rather than replaced, so DDL already queued under this
                // connection data is not lost.
                if (connectionDataProperties.getProperty("ddl_builder_list") == null) {
                    connectionDataProperties.setProperty("ddl_builder_list", new LinkedList());
                } // if
            } // if
        } // if
        else {
            prepareCount++;
            connectionDataProperties.setProperty("prepared_for_ddl_execution_count", prepareCount);
        } // else
    } // prepareForDdlBulkExecution()

    /**
     * Use this method as the normal commit, but to also throw the data object into a queue to be executed at the
     * end once all the DDL is committed.
     */
    public void commitWithBulkDdl(DataObject dataObject) throws DataAccessException {

        // Objects are deferred only when a DDL queue exists. They are then committed after all
        // queued DDL, at the outermost completeDdlBulkExecution.
        if (isPreparedForDdlBulkExecution()) {

            ConnectionDataProperties connectionDataProperties = (ConnectionDataProperties)connectionData;

            List<DataObject> dataObjectList =
                    (List<DataObject>)connectionDataProperties.getProperty("ddl_execution_data_object_list");
            if (dataObjectList == null) {
                dataObjectList = new LinkedList<DataObject>();
            } // if

            dataObjectList.add(dataObject);

            connectionDataProperties.setProperty("ddl_execution_data_object_list", dataObjectList);

        } // if
        else { // can't defer so just commit
            commit(dataObject);
        } // else
    } // commitWithBulkDdl()

    /**
     * Use this method to complete the DDL committing, and start the real execution once the last
     * preparation is completed.
     */
    public void completeDdlBulkExecution() throws DataAccessException {

        if (connectionData == null) {
            throw new DataAccessException("Unable to complete DDL committing as no connection is provided.", LOG);
        } // if

        ConnectionDataProperties connectionDataProperties = (ConnectionDataProperties)connectionData;

        Integer prepareCount = (Integer)connectionDataProperties.getProperty("prepared_for_ddl_execution_count");
        if (prepareCount == null) {
            throw new DataAccessException(
                    "DDL execution preparation count was not found when trying to complete DDL execution.", LOG);
        } // if

        // Each prepare call adds one to the shared count and each complete call takes one away.
        // Only the call that brings it back to 0 runs the queued DDL, so nested prepare/complete
        // pairs on the same connection data run the DDL once, at the outermost completion.
        // Example: prepare, prepare, complete (count 1, nothing runs), complete (count 0, the DDL
        // runs).
        prepareCount--;
        connectionDataProperties.setProperty("prepared_for_ddl_execution_count", prepareCount);
        // An extra complete with no matching prepare takes the count below zero, so this branch
        // never runs and the properties are never cleared.
        if (prepareCount == 0) { // ready to do the real execution

            List<DdlBuilder> ddlBuilderList = (List<DdlBuilder>)connectionDataProperties.getProperty("ddl_builder_list");
            if (ddlBuilderList != null && ddlBuilderList.size() > 0) {

                Stack<DdlBuilder> ddlRollbackStack; // list of rollback requests

                List<DdlBuilder> schemaList = new ArrayList<DdlBuilder>();
                List<DdlBuilder> list = new ArrayList<DdlBuilder>();

                // execute create schema first, each table/view/constraint - requiring a user - must be forced
                ConnectionData ddlConnectionData = connectionData.duplicate();
                ((ConnectionDataDetails)ddlConnectionData).startSingleTransaction();
                DataAccessManager ddlDataAccessManager = new DataAccessManager(ddlConnectionData);

                ddlRollbackStack = new Stack<DdlBuilder>();

                try {

                    CreateSchemaBuilder createSchemaBuilder = null;
                    try {
                        createSchemaBuilder = new CreateSchemaBuilder(
                                ((ConnectionDataDetails)connectionData).getConnectedDatabaseInfo().getSchemaName());
                    } // try
                    catch (ReposException e) {
                        throw new DataAccessException(e, "Unable to get connecting user name in order to execute CREATE SCHEMA", LOG);
                    } // catch

                    Iterator<DdlBuilder> ddlBuilderListIterator = ddlBuilderList.iterator();
                    while (ddlBuilderListIterator.hasNext()) {
                        DdlBuilder ddlBuilder = ddlBuilderListIterator.next();
                        // Every CREATE except a sequence is folded into one CREATE SCHEMA
                        // statement and executed as a single step ahead of everything else.
                        // Sequences and all other DDL types run one by one afterwards in queue
                        // order.
                        if (ddlBuilder.getDdlType() == DdlType.CREATE && !(ddlBuilder instanceof CreateSequenceBuilder)) {
                            createSchemaBuilder.addDdl(ddlBuilder);
                            schemaList.add(ddlBuilder);
                        } // if
                        else {
                            list.add(ddlBuilder);
                        } // else
                    } // while

                    // Add the schema now
                    ddlDataAccessManager.executeDdlBuilder(createSchemaBuilder);

                    // get the DDL to reverse this transaction
                    ddlBuilderListIterator = schemaList.iterator();
                    while (ddlBuilderListIterator.hasNext()) {
                        DdlBuilder ddlBuilder = ddlBuilderListIterator.next();
                        // Reverse DDL for the schema CREATEs is pushed only after the combined
                        // CREATE SCHEMA has succeeded. If that statement fails, the stack is still
                        // empty and nothing gets reversed.
                        if (ddlBuilder instanceof ReversableDdl) {
                            ddlRollbackStack.push(((ReversableDdl)ddlBuilder).getReverseDdl());
                        } // if
                    } // while

                    // first do everything except the drops that aren't strict-order
                    ddlBuilderListIterator = list.iterator();
                    while (ddlBuilderListIterator.hasNext()) {
                        DdlBuilder ddlBuilder = ddlBuilderListIterator.next();
                        // The first pass runs every builder except the DROP and ALTER_DROP
                        // builders that are not strictOrder, and removes each builder from the
                        // list once it has executed. After this loop, the list holds only the
                        // deferred drops.
                        if ((ddlBuilder.getDdlType() == DdlType.DROP || ddlBuilder.getDdlType() == DdlType.ALTER_DROP) &&
                                !ddlBuilder.strictOrder()) { // skip these for now
                            continue;
                        } // if
                        
                        ddlDataAccessManager.executeDdlBuilder(ddlBuilder);
                        if (ddlBuilder instanceof ReversableDdl) {
                            ddlRollbackStack.push(((ReversableDdl)ddlBuilder).getReverseDdl());
                        } // if
                        // Removal happens only after a successful execute. If a builder throws, it
                        // stays in the list, but the catch below rethrows, so the second pass is
                        // never reached.
                        ddlBuilderListIterator.remove();
                    } // while
                    
                    // then execute the remaining drops
                    ddlBuilderListIterator = list.iterator();
                    while (ddlBuilderListIterator.hasNext()) {
                        DdlBuilder ddlBuilder = ddlBuilderListIterator.next();
                        
                        // Deferred drops that allow failure are attempted and any exception is
                        // swallowed. Their reverse DDL is still pushed, even when the drop did not
                        // take effect.
                        if (ddlBuilder.getIgnoreException()) {
                            try {
                            	ddlDataAccessManager.executeDdlBuilder(ddlBuilder);
                            } // try
                            catch (Exception e) {
                                // ignore exception
                            } // catch
                        } // if
                        else {
                        	ddlDataAccessManager.executeDdlBuilder(ddlBuilder);
                        } // else

                        // get the DDL to reverse this transaction
                        if (ddlBuilder instanceof ReversableDdl) {
                            ddlRollbackStack.push(((ReversableDdl)ddlBuilder).getReverseDdl());
                        } // if
                    } // while

                    List dataObjectList =
                            (List)connectionDataProperties.getProperty("ddl_execution_data_object_list");
                    if (dataObjectList != null) {
                        for (Object aDataObjectList : dataObjectList) {
                            DataObject dataObject = (DataObject)aDataObjectList;
                            DataObjectType dataObjectType = dataObject.getDataObjectType();
                            DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
                            // Deferred data objects are committed through this manager's own
                            // connection data, not the duplicated DDL connection, so they join the
                            // caller's transaction rather than the DDL one.
                            director.setConnectionInfo(this.connectionData); // not the duplicated connection!!
                            director.commit(dataObject);
                        } // for
                    } // if
                } // try
                catch (DataAccessException e) {
                    // This catch handles DataAccessException only; a RuntimeException skips the
                    // DDL reversal. Reverse DDL is popped in LIFO order, so the last DDL applied
                    // is the first one undone. If one reversal fails, the remaining entries on the
                    // stack are abandoned and the original exception is still rethrown.
                    setConnectionToRollback(e);
                    LOG.error("Rolling back DDL due to bulk DDL execution failure. " + ddlRollbackStack);
                    try {
                        while (!ddlRollbackStack.empty()) {
                            DdlBuilder ddlBuilder = ddlRollbackStack.pop();
                            if (ddlBuilder != null) {
                                ddlDataAccessManager.executeDdlBuilder(ddlBuilder); // this holds the role of duplicated connection
                            } // if
                        } // while
                    } // try
                    catch (DataAccessException e2) {
                        LOG.error("Failure while rolling back DDL. " + ddlRollbackStack, e2);
                    } // catch
                    throw e;
                } // catch
                finally {
                    ((ConnectionDataDetails)ddlConnectionData).endSingleTransaction();
                } // finally
            } // if

            // These properties are cleared only when the count reaches zero and no exception
            // escapes. After a failure, the queue, the count and the deferred object list all stay
            // on the connection data.
            connectionDataProperties.removeProperty("ddl_builder_list");
            connectionDataProperties.removeProperty("prepared_for_ddl_execution_count");
            connectionDataProperties.removeProperty("ddl_execution_data_object_list");
        } // if
    } // completeDdlBulkExecution()


    /**
     * Use this method to cancel DDL committing, the preparation that was done originally for bulk
     * committing is just cancelled out.
     */
    public void cancelDdlBulkExecution() throws DataAccessException {

        if (connectionData == null) {
            throw new DataAccessException("Unable to cancel DDL committing as no connection is provided.", LOG);
        } // if

        ConnectionDataProperties connectionDataProperties = (ConnectionDataProperties)connectionData;

        // The deferred data object list is removed as well, so objects queued by
        // commitWithBulkDdl are dropped along with the cancelled cycle.
        connectionDataProperties.removeProperty("ddl_builder_list");
        connectionDataProperties.removeProperty("prepared_for_ddl_execution_count");
        connectionDataProperties.removeProperty("ddl_execution_data_object_list");

    } // cancelDdlBulkExecution()


    /**
     * Use this method to execute DDL; if bulk DDL execution has been prepared, the DDL is only queued for
     * later execution.
     */
    public void executeDdl(DdlBuilder ddlBuilder) throws DataAccessException {
        try {
            List<DdlBuilder> ddlBuilderList =
                    (List<DdlBuilder>)((ConnectionDataProperties)connectionData).getProperty("ddl_builder_list");
            // While a bulk DDL queue exists, the builder is only queued; its ignore-exception flag
            // is not applied until the queue is executed.
            if (ddlBuilderList != null) {
                ddlBuilderList.add(ddlBuilder);
            } // if
            else {
                executeDdlBuilder(ddlBuilder);
            } // else
        } // try
        catch (DataAccessException e) {
            // some DDL is allowed to fail and be ignored
            if (ddlBuilder.getIgnoreException()) {
                LOG.warn("ignoring DataAccessException", e);
                return;
            } // if

            setConnectionToRollback(e);
            throw e;
        } // catch
        catch (RuntimeException e) {
            // some DDL is allowed to fail and be ignored
            if (ddlBuilder.getIgnoreException()) {
                LOG.warn("ignoring RuntimeException", e);
                return;
            } // if

            setConnectionToRollback(e);
            throw new DataAccessException(e, "Unknown exception occurred during data access.", LOG);
        } // catch
    } // executeDdl()

    //--------------------------------------------------------------------

    /**
     * Use this method to get a list of table names in the database.
     */
    public List<String> getTables() throws DataAccessException {

        List<String> tables = new LinkedList<String>();

        try {
            java.sql.Connection connection = connectionData.getDatabaseConnection();
            try {
                DatabaseMetaData databaseMetaData = connection.getMetaData();
                ResultSet tablesResultSet =
                        databaseMetaData.getTables(
                                null, determineSchemaPattern(),
                                "%", new String[]{"TABLE"});

                try {
                    while (tablesResultSet.next()) {
                        tables.add(tablesResultSet.getString("TABLE_NAME"));
                    } // while
                } // try
                finally {
                    tablesResultSet.close();
                } // finally

            } // try
            finally {
                connectionData.endDatabaseConnection(connection);
            } // finally
        } // try
        catch (SQLException e) {
            // The SQLException is not attached as the cause here, unlike in getColumns.
            throw new DataAccessException("Couldn't get database meta-data to get list of tables.");
        } // catch

        return tables;
    } // getTables()

    /**
     * Use this method to get the column meta-data of the given table in the database.
     */
    public List getColumns(String tableName) throws DataAccessException {

        List<ColumnMetaData> columns = new LinkedList<ColumnMetaData>();

        try {
            java.sql.Connection connection = connectionData.getDatabaseConnection();
            try {
                DatabaseMetaData databaseMetaData = connection.getMetaData();
                // The table name is used as a metadata pattern, so "_" and "%" in the name act as
                // wildcards. Identifier case has to match what the database stores.
                ResultSet columnsResultSet = databaseMetaData.getColumns(null, determineSchemaPattern(), tableName, "%");
                try {
                    while (columnsResultSet.next()) {
                        columns.add(new ColumnMetaData(connectionData.getDatabaseType(), columnsResultSet));
                    } // while
                } // try
                finally {
                    columnsResultSet.close();
                } // finally
            } // try
            finally {
                connectionData.endDatabaseConnection(connection);
            } // finally
        } // try
        catch (SQLException e) {
            throw new DataAccessException(e, "Couldn't get database meta-data to get list of columns.");
        } // catch

        return columns;
    } // getColumns()

    /**
     * Use this method to get a database time.
     */
    public Timestamp getDatabaseTime() throws DataAccessException {

        Timestamp timestamp;

        try {
            Connection connection = connectionData.getDatabaseConnection();
            try {
                // SQL statement selecting the current database date/time.
                SelectStatementBuilder sqlStatement = connectionData.createSelectStatementBuilder();
                // Add predetermined items to the search list.
                DatabaseType databaseType = connectionData.getDatabaseType();
                SqlStatementBuilderHelper helper = SqlBuilderFactory.getSqlStatementBuilderHelper(databaseType);
                sqlStatement.addToSelectList(new SystemColumn(helper.getTodayRepresentation(DataType.DATE)));

                timestamp = null;
                try (PreparedStatement statement = connection.prepareStatement(sqlStatement.getSqlStatement())) {
                    try (ResultSet set = statement.executeQuery()) {
                        // The select is expected to return exactly one row; the result of next()
                        // is not checked before reading column 1.
                        set.next();
                        timestamp = set.getTimestamp(1);
                    } // try
                } // try

                LOG.debug("Got database time: " + timestamp);
            } // try
            finally {
                connectionData.endDatabaseConnection(connection);
            } // finally
        } // try
        catch (SQLException e) {
            throw new DataAccessException(e, "Couldn't get database time.");
        } // catch

        return timestamp;
    } // getDatabaseTime()

} // DataAccessManager
