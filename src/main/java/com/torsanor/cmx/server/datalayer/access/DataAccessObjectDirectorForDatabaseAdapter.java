/*
 * Runs database reads and writes for data objects on behalf of subclasses, which shape the SELECT
 * through hooks and turn each result row into a data object. A read goes buildSelectStatement,
 * then executeQuery, then moveToFirstRowToRetrieve when loading a list, then
 * loadDataObjectFromResultSet for each row, then cleanupJdbcObjectsForQuery. A write takes a
 * connection, lets each data object or bulk process write through it, commits once, rolls back on
 * failure and then closes. The connection, statement and row counter are instance fields handed
 * from one step to the next, so calls on one instance must not overlap. Continued queries keep
 * their connection, open result set and row position in a static store keyed by query id, so a
 * later page resumes the same cursor until loadCompleted releases it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataStorage;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.util.I18N;
import com.torsanor.util.StopWatch;
import com.torsanor.util.appserver.AppServerType;
import com.torsanor.util.appserver.WebsphereAppServerType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.db.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is responsible for managing the database connection for data
 * retrieval operations.
 */
public abstract class DataAccessObjectDirectorForDatabaseAdapter extends DataAccessObjectDirectorAdapter
{

    /**
     * Set by every read and commit path before use and nulled by the matching cleanup, so it holds
     * a value only during a call or while a cached continued query is being resumed.
     */
    private Connection connection = null;
    /**
     * Assigned only by the unpaged branch of executeQuery and closed by both cleanup methods; the
     * paged branch and getRowCount use their own statements.
     */
    private Statement statement = null;
    /**
     * 1-based row the cursor stands on, with 0 meaning before the first row; after loading rows 1
     * to 10 from a larger result it is 11, because loadDataObjects advances once past the last row
     * it loads.
     */
    private int rowOfResultSet = 0;
    /**
     * When false, continued queries neither read nor fill the cache and are executed and closed
     * like any other query.
     */
    private boolean optimizeContinuedQueries = true;
    private boolean lastQueryRetrievedFromCache = false;
    /**
     * Static, so one store is shared by every instance of every subclass in this class loader, and
     * entries are told apart only by the criteria's query id.
     */
    private static DataStorage storage = new DataStorage();
    private static final Logger LOGGER = Logger.getLogger(DataAccessObjectDirectorForDatabaseAdapter.class);

    /**
     * Appended to a commit error message when the rollback that follows the failure also fails.
     */
    private static String CANNOT_ROLLBACK_EXCEPTION_MESSAGE = I18N.getInstance().getString("data_access_cannot_rollback_exception_message");

    /**
     * Used to keep track of which row of data in the result set we are
     * currently at.
     */
    private void incrementResultSetRowCounter()
    {
        rowOfResultSet++;
    }

    /**
     * Builds the SELECT for the criteria: the subclass hook runs first, then the criteria add
     * their own conditions, joined to any hook conditions with AND.
     */
    final SelectStatementBuilder buildSelectStatement(QueryCriteria queryCriteria)
    {

        // Taking the builder from the connection's factory makes the generated SQL follow that
        // connection's database type.
        SelectStatementBuilder query = ((ConnectionDataDetails)getConnectionData()).getSqlBuilderFactory().createSelectStatementBuilder();
        prepareQuery(query);

        ((QueryCriteriaDetails)queryCriteria).setPrimaryTable(getTableName(1));
        WhereClause whereClauseOrg = null;
        WhereClause whereClauseCopy = null;
        // Example: if prepareQuery added "A = 1", the clause is saved, then becomes "(A = 1) AND",
        // and that form is saved too; constructQuery then appends, say, "B = 2".
        if(query.getWhereClause().hasConditions()) {
            whereClauseOrg = new WhereClause(query.getWhereClause());
            query.getWhereClause().encloseWithBrackets();
            query.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            whereClauseCopy = new WhereClause(query.getWhereClause());
        }
        ((QueryCriteriaBuilderForDatabase)queryCriteria).constructQuery(query);

        // If constructQuery appended nothing, the clause still ends in the dangling AND and equals
        // the saved copy, so the hook's original clause is put back.
        if (whereClauseCopy != null && (whereClauseCopy.equals(query.getWhereClause())))
            query.setWhereClause(whereClauseOrg);

        return query;
    }

    /**
     * Returns an open result set for the criteria, either resumed from the cache or newly executed
     * on a connection stored in the connection field. It also resets rowOfResultSet and
     * lastQueryRetrievedFromCache. bulkFetch only sets a fetch size in the unpaged branch.
     */
    private ResultSet executeQuery(QueryCriteria queryCriteria, boolean bulkFetch)
        throws SQLException, DataAccessException
    {

        QueryCriteriaDetails queryCriteriaDetails = (QueryCriteriaDetails)queryCriteria;

        // Only a continued query with caching enabled can resume; any other query always starts on
        // a fresh connection.
        if (optimizeContinuedQueries && queryCriteriaDetails.isContinuedQuery())
        {

            CachedJdbcObjects cachedItem = (CachedJdbcObjects)storage.getObject(queryCriteriaDetails.getQueryId());
            if (cachedItem != null)
            {
                // The cursor can serve the request only if it has not yet passed the first wanted
                // row. Example: cached at row 11, a request starting at 11 or later reuses it,
                // while a request starting at 5 cannot.
                if (cachedItem.getRowOfResultSet() <= queryCriteriaDetails.getFirstRecordToGet())
                {
                    lastQueryRetrievedFromCache = true;
                    this.connection = cachedItem.getConnection();
                    this.rowOfResultSet = cachedItem.getRowOfResultSet();
                    return cachedItem.getResultSet();
                }
                else
                {
                    // A cached cursor that is already past the wanted rows is closed and dropped,
                    // and the query runs again from the start below.
                    cachedItem.closeCachedObjects();
                    storage.removeObject(queryCriteriaDetails.getQueryId());
                }
            }
        }
        // From here on the result is fresh, so the cursor starts before the first row.
        lastQueryRetrievedFromCache = false;
        rowOfResultSet = 0;

        connection = getConnectionData().getDatabaseConnection();
        // With a first record defined, the query is paged; otherwise the whole result is read from
        // a plain or prepared statement.
        if (queryCriteriaDetails.isFirstRecordToGetDefined())
        {

            SelectStatementBuilder query = null;
            boolean parametrizedQuery = false;

            // Bound-parameter criteria are built here and flagged so the adapter receives them to
            // bind values; select-statement criteria bring a ready builder, and anything else is
            // built from the criteria.
            if (queryCriteria instanceof QueryCriteriaBoundParameters)
            {
                query = buildSelectStatement(queryCriteria);
                parametrizedQuery = true;
            }
            else if (queryCriteria instanceof QueryCriteriaSelectStatement)
            {
                query = ((QueryCriteriaSelectStatement)queryCriteria).getSelectStatementBuilder();
            }
            else
            {
                query = buildSelectStatement(queryCriteria);
            }

            String queryString = query.getSqlStatement();
            try
            {
                // For the DQP database type, a plain statement is used instead of a paginated query.
                if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.MM_DQP))
                {
                    // For this database type the whole result is returned unpaged, and
                    // moveToFirstRowToRetrieve later skips forward to the first wanted row.
                    Statement statement = connection.createStatement();
                    LOGGER.debug("Executing query: " + queryString);
                    statement.execute(queryString);
                    return statement.getResultSet();
                }
                else
                {
                    // The database adapter applies the first record and record count itself, so
                    // the returned result set already starts at the page.
                    return getConnectionData().getDatabaseAdapter().executePaginatedQuery(getConnectionData(), connection, queryString,
                                                                                              (parametrizedQuery ? (QueryCriteriaBoundParameters)queryCriteriaDetails : null),
                                                                                              queryCriteriaDetails.getFirstRecordToGet(),
                                                                                              queryCriteriaDetails.getNumOfRecordsToGet(),
                                                                                              queryCriteria.getQueryTimeout());
                }
            }
            catch (SQLException exc)
            {
                // SQL failures in the paged branch are converted by the database type and wrapped
                // with the query text.
                throw new DataAccessException(query.getDatabaseType().processSQLException(exc),
                                              "SQLException while fetching data by page using query '"
                                              + queryString + "'");
            }
        }
        else
        {

            // Unpaged branch: the statement created here is kept in the statement field so cleanup
            // can close it.
            SelectStatementBuilder query = buildSelectStatement(queryCriteria);

            boolean usePreparedStatement = (queryCriteria instanceof QueryCriteriaBoundParameters);
            PreparedStatement ps = null;
            if (usePreparedStatement)
            {
                // Preparing and binding happen outside the try, so an SQLException here reaches
                // the loaders unwrapped, and they convert it there.
                this.statement = ps = connection.prepareStatement(query.getSqlStatement());
                ((QueryCriteriaBoundParameters)queryCriteria).bindParameters(ps);
            }
            else
            {
                this.statement = connection.createStatement();
            }
            try
            {
                // Only list loads pass bulkFetch, asking the driver to fetch 200 rows per round
                // trip.
                if (bulkFetch)
                    this.statement.setFetchSize(200); //TODO: Should this be defined in the queryCriteria?

                // Set query timeout on the jdbc object to the one specified on the criteria object
                if (queryCriteria.getQueryTimeout() > 0)
                {
                    // A timeout of 0 or less leaves the driver's default in place.
                    this.statement.setQueryTimeout(queryCriteria.getQueryTimeout());
                }
                if (usePreparedStatement)
                    return ps.executeQuery();
                else
                    return this.statement.executeQuery(query.getSqlStatement());
            }
            catch (SQLException exc)
            {
                String externalMsg = I18N.getInstance().getString("data_access_sql_exception_message");
                String internalMsg = query.getSqlStatement();
                SQLException dbSpecificException = getConnectionData().getDatabaseType().processSQLException(exc);
                // The SQL text goes in as the internal message, and the exception converted for
                // the database type is attached.
                throw new DataAccessException(10322, externalMsg, internalMsg, dbSpecificException, false);
            }
        }
    }

    /**
     * Puts the cursor on the first row to load and returns false when there is none. Only for
     * DatabaseType.MM_DQP without a paging column does it skip rows itself, because executeQuery
     * returned that result unpaged.
     */
    private boolean moveToFirstRowToRetrieve(ResultSet queryResult, QueryCriteria queryCriteria)
        throws SQLException
    {

        QueryCriteriaDetails queryCriteriaDetails = (QueryCriteriaDetails)queryCriteria;

        if ((queryCriteriaDetails.getPrimaryKeyColumnForPaging() == null &&
             queryCriteriaDetails.getSequenceColumnForPaging() == null) &&
             getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.MM_DQP))
        {

            // A positive counter means the result came from the cache, and the cursor already
            // stands on an unread row, so it must not be advanced first.
            if (rowOfResultSet > 0 || queryResult.next())
            {

                if (rowOfResultSet == 0)
                    incrementResultSetRowCounter();

                // Example with a fresh result and first record 3: the first next() puts the
                // counter at 1; the loop runs for i = 1 and i = 2, calling next() twice, and
                // leaves the cursor and counter on row 3.
                int startingRow = this.rowOfResultSet;
                if (queryCriteriaDetails.isFirstRecordToGetDefined())
                {
                    // This is ResultSet.TYPE_FORWARD_ONLY. It is used as the fallback when the driver
                    // cannot report a type.
                    int resultSetType = ResultSet.TYPE_FORWARD_ONLY;
                    try
                    {
                        // If the driver cannot report the type, the forward-only stepping below is
                        // used, which works for any result set.
                        resultSetType = queryResult.getType();
                    }
                    catch (SQLException e)
                    {
                        LOGGER.warn("Couldn't get result set type", e);
                    }

                    boolean rowValid = true;
                    if (resultSetType == ResultSet.TYPE_FORWARD_ONLY)
                    {

                        // The loop stops early once next() returns false, so a first record beyond
                        // the end gives false instead of an exception.
                        for (int i = startingRow; (i < queryCriteriaDetails.getFirstRecordToGet() && rowValid); i++)
                        {
                            rowValid = queryResult.next();
                            if (rowValid) incrementResultSetRowCounter();
                        }
                    }
                    else
                    {
                        // A scrollable result jumps by the difference in one call, for example
                        // relative(3 - 1) from row 1 to row 3.
                        rowValid = queryResult.relative(queryCriteriaDetails.getFirstRecordToGet() - startingRow);
                    }
                    // Reaching past the end is logged as a warning, and the caller then loads
                    // nothing.
                    if (!rowValid)
                        LOGGER.warn("Paging in query criteria is invalid (first record to get: " + queryCriteriaDetails.getFirstRecordToGet() + ")");
                    return rowValid;
                }
                else
                {
                    return true;
                }
            }
            else
            {
                return false;
            }
        }
        else
        {
            // In every other case the cursor is just moved onto the first row of whatever the
            // query returned.
            return queryResult.next();
        }
    }

    /**
     * Ends a read. A continued query parks its open connection, result set and row counter in the
     * static store for the next page. Any other query closes the result set, its statement, the
     * statement field and, where allowed, the connection.
     */
    private void cleanupJdbcObjectsForQuery(ResultSet queryResult, QueryCriteria queryCriteria)
        throws DataAccessException
    {

        QueryCriteriaDetails queryCriteriaDetails = (QueryCriteriaDetails)queryCriteria;

        if (optimizeContinuedQueries && queryCriteriaDetails.isContinuedQuery())
        {

            // Nothing is closed on this path; the entry stays open until a later executeQuery
            // drops it or loadCompleted releases it.
            CachedJdbcObjects cacheItem = new CachedJdbcObjects(connection, queryResult, rowOfResultSet);
            storage.storeObject(queryCriteriaDetails.getQueryId(), cacheItem);
        }
        else
        {

            try
            {
                Statement stmt = null;
                if (queryResult != null)
                {
                    try
                    {
                        // The statement is looked up through the result set because the paged
                        // branch and getRowCount never assign the statement field.
                        stmt = queryResult.getStatement();
                    }
                    catch (Exception e)
                    {
                        // A failed lookup is only logged, and the finally block still closes the
                        // result set and whatever statement was found.
                        LOGGER.info("Unable to get statement from queryResult.", e);
                    }
                    finally
                    {
                        DBUtil.closeQuietly(queryResult);
                        DBUtil.closeQuietly(stmt);
                    }
                }
                DBUtil.closeQuietly(statement);
                statement = null;

                if (connection != null)
                {
                    // A read is committed only when this object uses database transactions, the
                    // database is DB2 or the server is WebSphere, and no outer transaction is
                    // open.
                    if (isUseDBTx() &&
                        (DatabaseType.DB2.isSameDatabase(getConnectionData().getDatabaseType()) || AppServerType.introspect() instanceof WebsphereAppServerType) &&
                        isCommitAllowed())
                    {
                        try
                        {
                            connection.commit();
                        }
                        catch (Throwable x)
                        {
                            // A failed commit is only logged, so the connection below is still
                            // released.
                            LOGGER.warn("Couldn't commit", x);
                        }
                    }
                    // Whether the connection may be closed is decided by canCloseConnection; the
                    // field is cleared either way, so the next call asks for a connection again.
                    if (canCloseConnection())
                        connection.close();
                    connection = null;
                }
            }
            catch (SQLException e)
            {
                DatabaseType databaseType = getConnectionData().getDatabaseType();
                // Only SQLExceptions thrown while closing the connection get here, and they are
                // converted for the database type and rethrown.
                throw new DataAccessException(databaseType.processSQLException(e),
                                              "Unable to close down JDBC objects opened for query.", LOGGER);
            }
        }
    }

    /**
     * Ends a commit path by closing the statement field and, if canCloseConnection allows it, the
     * connection; both fields are nulled. Callers run it from finally, so it also runs after a
     * failed commit and its rollback.
     */
    private void cleanupJdbcObjectsForCommit()
        throws DataAccessException
    {

        try
        {
            if (statement != null)
            {
                statement.close();
                statement = null;
            }
            if (connection != null)
            {
                if (canCloseConnection())
                    connection.close();
                connection = null;
            }
        }
        catch (SQLException e)
        {
            DatabaseType databaseType = getConnectionData().getDatabaseType();
            throw new DataAccessException(databaseType.processSQLException(e),
                                          "Unable to close down JDBC objects opened for commit.", LOGGER);
        }
    }

    /**
     * This method allows the extending class to prepare the query.  It is
     * called right after the select statement builder has been created.
     *
     * @param query A SelectStatementBuilder that will be used in order to
     * define the query.
     */
    protected void prepareQuery(SelectStatementBuilder query)
    {
    }

    /**
     * This method allows the extended class to inform which table name to
     * use when calculating row counts or when fetching data by page.
     *
     * @param tableNumber The relative number of a table. i.e., if query uses
     * tables: "A join B join C", A would be number 1, B would be number 2,
     * and so on.
     */
    protected String getTableName(int tableNumber)
    {
        // The default returns null, and buildSelectStatement passes that value to setPrimaryTable
        // as it is.
        return null;
    }

    /**
     * This method allows the extended classes to do any preperation work prior
     * to iterating over a ResultSet as it contains the data for the rows of
     * data objects that we are about to load.
     */
    protected void startingLoadOfData(ResultSet queryResult)
        throws SQLException
    {
    }

    /**
     * This method loads the data object with values from the results set
     * provided and returns the data object.
     *
     * @param queryResult A ResultSet containing the rows that we will load the data
     * into a data object from.
     * @return DataObject The data object loaded with values from the result set
     * The result set will be positioned at the row that we want to load from.
     */
    protected abstract <T extends DataObject> T loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException;

    /**
     * This method allows the extended class to cleanup after the loading of
     * data is complete.
     */
    protected void loadOfDataCompleted()
    {
    }

    /**
     * Exposes the current 1-based cursor row to other classes in the package.
     */
    int getRowOfResultSet()
    {
        return rowOfResultSet;
    }

    /**
     * Lets package code turn continued-query caching on or off for this instance.
     */
    void setOptimizeContinuedQueries(boolean optimizeContinuedQueries)
    {
        this.optimizeContinuedQueries = optimizeContinuedQueries;
    }

    /**
     * True only when the latest executeQuery resumed a cached result set.
     */
    boolean lastQueryRetrievedFromCache()
    {
        return (lastQueryRetrievedFromCache);
    }

    /**
     * Writes one data object through a fresh connection, then commits it unless an outer
     * transaction is open. Any failure is rolled back and rethrown as a DataAccessException.
     */
    @Override
    public void doCommit(DataObject dataObject)
        throws DataAccessException
    {
        try
        {
            connection = getConnectionData().getDatabaseConnection();

            DataAccessObjectForDatabase dataObjectForDatabase = (DataAccessObjectForDatabase)dataObject;
            ((DataAccessObject)dataObjectForDatabase).setSqlBuilderHelper(((ConnectionDataDetails)getConnectionData()).getSqlBuilderFactory());
            // The data object writes its own SQL on the connection given here; this class only
            // owns the transaction around it.
            dataObjectForDatabase.commit(getConnectionData(), connection);
            // With database transactions off, or inside an outer transaction, the write is left
            // for others to commit.
            if (isUseDBTx() && isCommitAllowed())
                connection.commit();
        }
        catch (SQLException e)
        {
            // SQLExceptions and other exceptions differ only in the message key; both are rolled
            // back and rethrown the same way.
            String message = I18N.string("data_access_do_exception_commit_jdbc");
            throw rollbackAndConvertException(e, message, dataObject);
        }
        catch (Exception e)
        {
            String message = I18N.string("data_access_commit_exception_message");
            throw rollbackAndConvertException(e, message, dataObject);
        }
        finally
        {
            // Runs after success and after the rollback alike, so the connection is always handed
            // back.
            cleanupJdbcObjectsForCommit();
        }
    }

    /**
     * Writes every data object in iteration order on one connection and commits once at the end. A
     * failure stops the loop, and the rollback undoes earlier writes when database transactions
     * are used.
     */
    @Override
    public void doCommit(Collection dataObjects)
        throws DataAccessException
    {
        try
        {
            connection = getConnectionData().getDatabaseConnection();

            Iterator dataObjectsIterator = dataObjects.iterator();
            while (dataObjectsIterator.hasNext())
            {
                DataAccessObjectForDatabase dataObject = (DataAccessObjectForDatabase)dataObjectsIterator.next();
                ((DataAccessObject)dataObject).setSqlBuilderHelper(((ConnectionDataDetails)getConnectionData()).getSqlBuilderFactory());
                // Each object gets the builder factory set just before its own commit, so its SQL
                // matches this connection's database.
                dataObject.commit(getConnectionData(), connection);
            }
            if (isUseDBTx() && isCommitAllowed())
                connection.commit();
        }
        catch (SQLException e)
        {
            String message = I18N.string("data_access_do_exception_commit_jdbc");
            throw rollbackAndConvertException(e, message, dataObjects);
        }
        catch (Exception e)
        {
            String message = I18N.getInstance().getString("data_access_commit_exception_message");
            throw rollbackAndConvertException(e, message, dataObjects);
        }
        finally
        {
            cleanupJdbcObjectsForCommit();
        }
    }

    /**
     * Counts rows with COUNT(*) under the alias THECOUNT. Table number 0 counts the rows the
     * criteria's full query would return. Any other number counts the rows of the table that
     * getTableName(1) names, without criteria conditions.
     */
    @Override
    public int getRowCount(QueryCriteria queryCriteria, int tableNumber)
        throws DataAccessException
    {

        SelectStatementBuilder query = null;
        if (tableNumber == 0)
        {
            // The criteria query becomes a subquery: its order, select list and distinct flag are
            // dropped and replaced by a literal 1, which is enough to count its rows.
            SelectStatementBuilder innerQuery = buildSelectStatement(queryCriteria);

            innerQuery.clearOrderBy();
            innerQuery.clearSelectList();
            innerQuery.clearDistinct();
            innerQuery.addToSelectList(new LiteralColumn(Integer.valueOf(1), "dummy"));

            // The outer query is built from the inner builder's instance and selects from the
            // subquery aliased THE_QUERY; group-by in the subquery survives, so a grouped query
            // counts its groups.
            query = innerQuery.createNewInstance();
            query.clearSelectList();
            query.addToFromList(innerQuery, "THE_QUERY");
        }
        else
        {
            // A new builder reads straight from the table returned by getTableName(1).
            query = ((ConnectionDataDetails)getConnectionData()).getSqlBuilderFactory().createSelectStatementBuilder();
            query.addToFromList(getTableName(1));
        }

        // These clears act on the outer query only, so the single COUNT column yields exactly one
        // row.
        query.clearGroupBy();
        query.clearOrderBy();
        query.getHavingClause().clear();
        query.addToSelectList(new FunctionColumn(Function.COUNT, "*", "THECOUNT"));

        ResultSet queryResult = null;
        try
        {
            this.connection = getConnectionData().getDatabaseConnection();
            PreparedStatement statement = connection.prepareStatement(query.getSqlStatement());
            // Set query timeout on the jdbc object to the one specified on the criteria object
            if (queryCriteria.getQueryTimeout() > 0)
            {
                statement.setQueryTimeout(queryCriteria.getQueryTimeout());
            }
            // Bound parameters are bound on the outer statement, whose SQL carries the subquery's
            // placeholders.
            if (queryCriteria instanceof QueryCriteriaBoundParameters)
                ((QueryCriteriaBoundParameters)queryCriteria).bindParameters(statement);
            queryResult = statement.executeQuery();
            // COUNT(*) always returns one row, so the single next() positions on it before reading
            // THECOUNT.
            queryResult.next();
            return queryResult.getInt("THECOUNT");
        }
        catch (SQLException e)
        {
            DatabaseType databaseType = getConnectionData().getDatabaseType();
            throw new DataAccessException(databaseType.processSQLException(e),
                                          "SQLException while getting row count '" + e.getMessage()
                                          + "' using query '" + query.getSqlStatement() + "'",
                                          LOGGER);
        }
        catch (Exception e)
        {
            throw new DataAccessException(e,
                                          "Exception while getting row count '" + e.getMessage()
                                          + "' using query '" + query.getSqlStatement() + "'",
                                          LOGGER);
        }
        finally
        {
            // Released through the query cleanup, which also decides whether to keep the result
            // for a continued query.
            cleanupJdbcObjectsForQuery(queryResult, queryCriteria);
        }
    }

    /**
     * Loads only the first row of the result, or returns null when there is none. No row skipping
     * is applied here, and the hooks run only when a row exists.
     */
    @Override
    public <T extends DataObject> T loadDataObject(QueryCriteria queryCriteria)
        throws DataAccessException
    {

        ResultSet queryResult = null;
        try
        {
            StopWatch sw = new StopWatch();
            queryResult = executeQuery(queryCriteria, false);
            T dataObject = null;
            if (queryResult.next())
            {
                startingLoadOfData(queryResult);
                dataObject = loadDataObjectFromResultSet(queryResult);
                loadOfDataCompleted();
                // The debug line is written only when the stopwatch shows time greater than zero.
                if (sw.getTotalTime() > 0)
                    LOGGER.debug("Retrieved 1 " + dataObject + " " + sw);
            }
            return dataObject;
        }
        catch (SQLException e)
        {
            DatabaseType databaseType = getConnectionData().getDatabaseType();
            throw new DataAccessException(databaseType.processSQLException(e),
                                          I18N.string("data_access_repos_db_exception_jdbc"),
                                          LOGGER);
        }
        catch (Exception e)
        {
            throw new DataAccessException(e, I18N.string("data_access_load_exception_message"), LOGGER);
        }
        finally
        {
            // Runs even after a failure, and a continued query parks its result set here instead
            // of closing it.
            cleanupJdbcObjectsForQuery(queryResult, queryCriteria);
        }
    }

    /**
     * Loads rows from the first wanted row until the result ends or the record count is reached,
     * returning an empty list when no row qualifies. Each loaded row is turned into a data object
     * by the subclass.
     */
    @Override
    public <T extends DataObject> List<T> loadDataObjects(QueryCriteria queryCriteria)
        throws DataAccessException
    {
        List<T> dataObjects = new ArrayList<T>();

        ResultSet queryResult = null;
        try
        {
            StopWatch sw = new StopWatch();
            // bulkFetch is true here, so the unpaged branch asks the driver for 200 rows per
            // fetch.
            queryResult = executeQuery(queryCriteria, true);

            int numOfRowsRetrieved = 0;
            QueryCriteriaDetails queryCriteriaDetails = (QueryCriteriaDetails)queryCriteria;
            boolean gotNextRow = false;
            if (moveToFirstRowToRetrieve(queryResult, queryCriteria))
            {
                startingLoadOfData(queryResult);
                while (true)
                {
                    T dataObject = loadDataObjectFromResultSet(queryResult);
                    dataObjects.add(dataObject);

                    numOfRowsRetrieved++;
                    // The cursor always moves once past the last loaded row, so a cached continued
                    // query resumes on an unread row.
                    gotNextRow = queryResult.next();
                    if (gotNextRow)
                        incrementResultSetRowCounter(); //Increment the current row we are processing

                    // Example with a count of 10: after the 10th object numOfRowsRetrieved is 10,
                    // the loop stops even if next() found row 11, and the counter stays at 11 for
                    // the cache.
                    if (gotNextRow &&
                        (!queryCriteriaDetails.isNumOfRecordsToGetDefined() ||
                         queryCriteriaDetails.getNumOfRecordsToGet() > numOfRowsRetrieved))
                        continue;

                    // loadOfDataCompleted runs once, and only if at least one row was loaded.
                    loadOfDataCompleted();
                    break;
                }
            }
            // The first object's type is read only when the list is non-empty, since
            // numOfRowsRetrieved must be above zero.
            if (LOGGER.isDebugEnabled() && numOfRowsRetrieved > 0)
                LOGGER.debug("Retrieved " + numOfRowsRetrieved + " data objects, "
                             + dataObjects.get(0).getDataObjectType()
                             + ", in " + sw);
            return dataObjects;
        }
        catch (SQLException e)
        {
            DatabaseType databaseType = getConnectionData().getDatabaseType();
            throw new DataAccessException(databaseType.processSQLException(e),
                                          I18N.string("data_access_repos_db_exception_jdbc"),
                                          LOGGER);
        }
        catch (Exception e)
        {
            throw new DataAccessException(e, I18N.string("data_access_load_exception_message"), LOGGER);
        }
        finally
        {
            cleanupJdbcObjectsForQuery(queryResult, queryCriteria);
        }
    }

    @Override
    public void loadCompleted(QueryCriteria queryCriteria)
        throws DataAccessException
    {

        QueryCriteriaDetails queryCriteriaDetails = (QueryCriteriaDetails)queryCriteria;
        // Only continued queries have a cache entry to release. The entry is removed and its
        // JDBC objects are closed.
        if (!queryCriteriaDetails.isContinuedQuery())
            throw new DataAccessException(I18N.string("data_access_query_load_exception"), LOGGER);
        CachedJdbcObjects cachedItem = (CachedJdbcObjects)storage.getObject(queryCriteriaDetails.getQueryId());
        // The entry is removed before its objects are closed, so even a failed close leaves no
        // stale entry under this query id.
        storage.removeObject(queryCriteriaDetails.getQueryId());
        if (cachedItem != null)
            cachedItem.closeCachedObjects();
    }


    /**
     * Helper method to see if we can call a commit.
     * isUseDBTx() tells you if this object CAN commit; isCommitAllowed() tells you if it CAN'T at the moment
     * @return true when the connection data is not in a transaction
     */
    private boolean isCommitAllowed()
    {
        // Starts as true, so if inTransaction() throws, the error is logged and the commit is
        // allowed.
        boolean performCommit = true;
        try
        {
            performCommit = !getConnectionData().inTransaction();
        }
        catch (Exception e)
        {
            LOGGER.error(e);
        }
        return performCommit;
    }


    /* ..........  Bulk Process implementation for ConnectionDataDetails.....*/

    @Override
    public void commitBulkProcess(DataObjectBulkProcess bulkProcess) throws DataAccessException
    {
        try
        {
            // Writes one bulk process on a fresh connection and commits unless an outer
            // transaction is open. Failures roll back and are rethrown the same way as doCommit.
            connection = getConnectionData().getDatabaseConnection();

            DataAccessObjectBulkProcessForDatabase bulkProcessForDatabase = (DataAccessObjectBulkProcessForDatabase)bulkProcess;
            // The bulk process receives the builder factory directly instead of having it set
            // beforehand.
            bulkProcessForDatabase.commit(connection, ((ConnectionDataDetails)getConnectionData()).getSqlBuilderFactory());

            if (isUseDBTx() && isCommitAllowed())
                connection.commit();
        }
        catch (SQLException e)
        {
            String message = I18N.string("data_access_commit_bulk_jdbc_exception");
            throw rollbackAndConvertException(e, message, bulkProcess);
        }
        catch (Exception e)
        {
            String message = I18N.string("data_access_do_exception_bulk_process");
            throw rollbackAndConvertException(e, message, bulkProcess);
        }
        finally
        {
            cleanupJdbcObjectsForCommit();
        }
    }

    @Override
    public void commitBulkProcesses(Collection bulkProcesses) throws DataAccessException
    {
        try
        {

            // All bulk processes share this connection, in iteration order, and are committed
            // together once the loop ends.
            connection = getConnectionData().getDatabaseConnection();

            Iterator bulkProcessesIterator = bulkProcesses.iterator();
            while (bulkProcessesIterator.hasNext())
            {
                DataAccessObjectBulkProcessForDatabase bulkProcessForDatabase = (DataAccessObjectBulkProcessForDatabase)bulkProcessesIterator.next();
                // The factory is fetched again for each process; every one gets the factory of the
                // same connection data.
                SqlBuilderFactory builderFactory = ((ConnectionDataDetails)getConnectionData()).getSqlBuilderFactory();
                bulkProcessForDatabase.commit(connection, builderFactory);
            }
            if (isUseDBTx() && isCommitAllowed())
                connection.commit();
        }
        catch (SQLException e)
        {
            String message = I18N.string("data_access_do_exception_jdbc");
            throw rollbackAndConvertException(e, message, bulkProcesses);
        }
        catch (Exception e)
        {
            String message = I18N.string("data_access_do_exception_bulk_process");
            throw rollbackAndConvertException(e, message, bulkProcesses);
        }
        finally
        {
            cleanupJdbcObjectsForCommit();
        }
    }

    /**
     * Asks the database to rollback any transaction currently under way due to the commit failing,
     * and then returns a nice nested DataAccessException to throw to the caller.
     * If rollback fails, the returned exception's message notes that the rollback could not be done.
     *
     * @param rollbackCausedException The exception that created the reason for a rollback
     * @param message The message for the returned exception
     * @param dataDump The data being committed, used when logging a failed rollback
     * @return The exception to throw to the caller
     */
    private DataAccessException rollbackAndConvertException(Exception rollbackCausedException, String message, Object dataDump)
    {
        // Converts the cause before use so it can travel remotely, then rolls back. Only the
        // returned exception carries the connection data when the rollback succeeds. A rollback
        // failing with an SQLException or RuntimeException appends the cannot-rollback text, while
        // an Error is rethrown.
        DataAccessException returnException;

        rollbackCausedException = DatabaseType.convertExceptionToPassRemotely(rollbackCausedException);

        try
        {
            // Callers throw the returned exception, and their finally block then closes the
            // connection only after this rollback.
            rollback();
            returnException = new DataAccessException(rollbackCausedException, message, LOGGER, getConnectionData());
        }
        catch (SQLException e1)
        {
            LOGGER.error("Rollback failed for " + dataDump, e1);
            // The data being written is logged with the rollback failure so the affected records
            // can be traced.
            returnException = new DataAccessException(rollbackCausedException, message + CANNOT_ROLLBACK_EXCEPTION_MESSAGE, LOGGER);
        }
        catch (RuntimeException e1)
        {
            LOGGER.error("Rollback failed for " + dataDump, e1);
            returnException = new DataAccessException(rollbackCausedException, message + CANNOT_ROLLBACK_EXCEPTION_MESSAGE, LOGGER);
        }
        catch (Error e1)
        {
            // An Error from the rollback is logged with the original cause attached and rethrown,
            // so the caller's finally still runs.
            LOGGER.error("Rollback Error " + e1 + " for " + dataDump, rollbackCausedException);
            throw e1;
        }
        return returnException;
    }

    /**
     * Rollback will only be called if commit failed - we're telling the db to abort the transaction on this connection
     */
    private void rollback()
        throws SQLException
    {
        // Nothing happens without a connection or when database transactions are off, because then
        // there is no open transaction to abort.
        if (connection != null && isUseDBTx())
            connection.rollback();
    }

    /**
     * Gives ability to commit multiple DOs and BPs in one transaction.
     * @param dataAccessObjects The data objects and bulk processes to commit
     */
    @Override
    public void commitVarious(Collection dataAccessObjects) throws DataAccessException
    {
        // Writes data objects and bulk processes in one transaction, in iteration order, and
        // commits once after the loop.
        try
        {
            connection = getConnectionData().getDatabaseConnection();

            Iterator dataObjectsIterator = dataAccessObjects.iterator();
            while (dataObjectsIterator.hasNext())
            {
                // Items that are neither kind are skipped without error.
                Object dataAccessObject = dataObjectsIterator.next();
                SqlBuilderFactory builderFactory = ((ConnectionDataDetails)getConnectionData()).getSqlBuilderFactory();
                // do the commit
                if (dataAccessObject instanceof DataAccessObjectForDatabase)
                {
                    DataAccessObjectForDatabase dataObjectForDatabase = (DataAccessObjectForDatabase)dataAccessObject;
                    ((DataAccessObject)dataObjectForDatabase).setSqlBuilderHelper(builderFactory);
                    dataObjectForDatabase.commit(getConnectionData(), connection);
                }
                else if (dataAccessObject instanceof DataAccessObjectBulkProcessForDatabase)
                {
                    DataAccessObjectBulkProcessForDatabase bulkProcessForDatabase = (DataAccessObjectBulkProcessForDatabase)dataAccessObject;
                    bulkProcessForDatabase.commit(connection, builderFactory);
                }
            }
            // Same commit rule as the other commit paths: only when database transactions are used
            // and no outer transaction is open.
            if (isUseDBTx() && isCommitAllowed())
                connection.commit();
        }
        catch (SQLException e)
        {
            String message = I18N.string("data_access_do_exception_commit_jdbc");
            throw rollbackAndConvertException(e, message, dataAccessObjects);
        }
        catch (Exception e)
        {
            String message = I18N.string("data_access_commit_exception_message");
            throw rollbackAndConvertException(e, message, dataAccessObjects);
        }
        finally
        {
            cleanupJdbcObjectsForCommit();
        }
    }

    /**
     * Holds what a continued query needs to resume: its connection, open result set and cursor
     * row. As an inner class it closes through the enclosing director's transaction and close
     * settings.
     */
    private class CachedJdbcObjects
    {

        private Connection connection;
        private ResultSet resultSet;
        private int rowOfResultSet = 0;

        /**
         * The row counter stored here is the one cleanupJdbcObjectsForQuery read after the page
         * was loaded.
         */
        CachedJdbcObjects(Connection connection, ResultSet resultSet,
                          int rowOfResultSet)
        {
            this.connection = connection;
            this.resultSet = resultSet;
            this.rowOfResultSet = rowOfResultSet;
        }

        public Connection getConnection()
        {
            return connection;
        }

        public ResultSet getResultSet()
        {
            return resultSet;
        }

        public int getRowOfResultSet()
        {
            return rowOfResultSet;
        }

        /**
         * Closes the cached statement, then commits and closes the connection under the same rules
         * as the other cleanups. SQLExceptions are converted and rethrown.
         */
        public void closeCachedObjects()
            throws DataAccessException
        {
            try
            {
                if (resultSet != null)
                {

                    try
                    {

                        // Closing the owning statement also closes the result set under JDBC
                        // rules, and covers the paged case where no statement field was kept.
                        resultSet.getStatement().close();
                    }
                    catch (SQLException e)
                    {
                        LOGGER.warn("Couldn't close via \"getStatement()\" so closing ResultSet directly in cache.", e);
                        // If the statement cannot be reached or closed, the result set itself is
                        // closed instead.
                        resultSet.close();
                    }
                }
                // A cached read is committed here when it is finally released, following the
                // director's transaction settings.
                if (isUseDBTx() && isCommitAllowed())
                    connection.commit();
                if (canCloseConnection())
                    connection.close();
                // The connection reference is dropped even when canCloseConnection kept it open,
                // so this entry cannot reuse it.
                connection = null;
            }
            catch (SQLException e)
            {
                DatabaseType databaseType = getConnectionData().getDatabaseType();
                throw new DataAccessException(databaseType.processSQLException(e),
                                              I18N.string("data_access_unable_close_jdbc_objects"), LOGGER);
            }
        }
    }
}
