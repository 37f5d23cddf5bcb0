/*
 * Extends Deala with forward-only streaming reads and optional batched writes over one JDBC
 * connection. Reads go through queryStream. Plain SQL runs directly, while stream query text is
 * parsed, translated into a tree of SqlQuery objects, and opened as a parent Stream whose row
 * builder is fed by one child Stream per subtree. In batch mode, executeUpdate prepares one
 * statement per distinct SQL text and queues rows on it. flush runs those queues, checks row
 * counts and closes everything, and commit calls flush before committing. The statement map and
 * the session cache are shared state that clear empties.
 */
package com.valmeto.mdm.dba.deala;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.StreamQuery.Parser;
import com.valmeto.mdm.dba.deala.StreamQuery.QueryStatement;
import com.valmeto.mdm.dba.deala.StreamQuery.SqlQuery;
import com.valmeto.mdm.dba.deala.StreamQuery.SqlTranslator;
import com.valmeto.mdm.dba.deala.StreamQuery.StreamQueryException;
import com.valmeto.mdm.util.SqlHelper;
import com.valmeto.mdm.util.Tree;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class StreamDeala extends Deala implements AutoCloseable
{
    private static final Logger	LOG	= Logger.getLogger(StreamDeala.class);
    /**
     * When true, both executeUpdate overloads queue work in m_stmtCache instead of running it, and
     * nothing reaches the database until flush or commit.
     */
    boolean						m_isBatchUpdate;
    long						m_nInserts	= 0, m_nUpdates = 0;
    /**
     * Passed to every HierarchicalRowBuilder opened by openStream and emptied by clear, so it
     * lasts only until the next flush or clear.
     */
    SessionCache				m_cache		= new SessionCache();

    @SuppressWarnings("unchecked")
    protected void finalize() throws Throwable
    {
        // Closes any prepared statements still queued and empties both caches if the object is
        // collected without a flush or clear.
        clear();

        super.finalize();
    }

    /**
     * Keyed by exact SQL text, so rows sharing a statement share one PreparedStatement; the linked
     * map keeps first-use order, which flush follows within each group.
     */
    Map<String, BatchStatement>	m_stmtCache	= new LinkedHashMap<String, BatchStatement>();

    /**
     * A queued statement, the number of rows it is expected to affect (or -1 when no count check
     * applies), and the table named in the lock-failure error.
     */
    static private class BatchStatement
    {
        PreparedStatement	m_stmt;
        int					m_count	= 0;
        String				m_table;
    }

    public StreamDeala(Connection conn, MrmRepository repos) throws SQLException
    {
        super(conn, repos);

        logSID(conn);

        // Streaming reads and batched writes run inside an explicit transaction, so the caller
        // must commit.
        if (conn.getAutoCommit())
            conn.setAutoCommit(false);
    }

    public StreamDeala(Connection conn, MrmRepository repos, Boolean autocommit) throws SQLException
    {
        super(conn, repos);

        logSID(conn);

        // A null flag leaves the connection's current auto-commit setting untouched.
        if (autocommit != null)
            conn.setAutoCommit(autocommit);
    }

    private void logSID(Connection conn) throws SQLException
    {
        // The extra query runs only on Oracle and only when trace logging is on, so normal runs
        // pay nothing for it.
        if (DatabaseType.getDatabaseType(conn) == DatabaseType.ORACLE && LOG.isTraceEnabled())
        {
            String oracleSid = queryString("select sys_context('USERENV','SID') from dual");
            LOG.trace("oracle sid: " + oracleSid);
        }
    }

    public StreamDeala(Connection conn) throws SQLException
    {
        // No repository is supplied; the null is passed straight to Deala.
        this(conn, null);
    }

    /**
     * Opens a forward-only, read-only result and leaves both the statement and the result set on
     * the returned Stream, which then owns them. Parameters bind in order from index 1, and a null
     * args array binds none.
     */
    Stream queryStream_internal(Class klass, String sql, Object... args) throws SQLException
    {
        logStatement(sql, args);

        Stream stream = new Stream();
        stream.m_stmt = m_conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

        if (args != null)
        {
            for (int i = 0; i < args.length; i++)
                stream.m_stmt.setObject(i + 1, args[i]);
        }

        stream.m_stmt.setFetchDirection(ResultSet.FETCH_FORWARD);
        // Fetches 1000 rows per round trip, so large results are read in chunks rather than all at
        // once.
        stream.m_stmt.setFetchSize(1000);

        sqlStatisticCollector.startTracking(sql);
        stream.m_rs = stream.m_stmt.executeQuery();
        sqlStatisticCollector.stopTracking(sql);

        stream.m_klass = klass;

        return stream;
    }

    /**
     * Picks the key column by table-name suffix: C_ADDRESS_XREF or C_ADDRESS_VXR give ROWID_XREF,
     * and every other name, including _CTL and _VCT ones, gives ROWID_OBJECT.
     */
    String getPrimaryKeyColumn(String table)
    {
        if (table.endsWith("_XREF"))
            return "ROWID_XREF";

        if (table.endsWith("_VXR"))
            return "ROWID_XREF";

        if (table.endsWith("_CTL"))
            return "ROWID_OBJECT";

        if (table.endsWith("_VCT"))
            return "ROWID_OBJECT";

        return "ROWID_OBJECT";
    }

    public void setBatchUpdate(boolean b)
    {
        m_isBatchUpdate = b;
    }

    public boolean isBatchUpdate()
    {
        return m_isBatchUpdate;
    }

    @Override
    int executeUpdate(Deala deala, String sql, Collection<String> columns, Row row) throws SQLException
    {
        // Each queued row counts as one expected affected row, and flush compares the total with
        // the database's count. The method returns 1 before anything has run.
        if (m_isBatchUpdate)
        {
            BatchStatement stmt = m_stmtCache.get(sql);

            if (stmt == null)
            {
                stmt = new BatchStatement();
                stmt.m_stmt = m_conn.prepareStatement(sql);
                // The table of the first row to use this SQL is kept for the lock-failure error.
                stmt.m_table = row.getTableName();
                m_stmtCache.put(sql, stmt);
            }

            setParameters(sql, stmt.m_stmt, columns, row, LOG.isDebugEnabled());
            stmt.m_stmt.addBatch();
            stmt.m_count++;

            return 1;
        }

        return super.executeUpdate(deala, sql, columns, row);
    }

    @Override
    public int executeUpdate(String sql, Object... args) throws SQLException
    {
        if (m_isBatchUpdate)
        {
            if (LOG.isTraceEnabled())
                logStatement(sql, args);

            BatchStatement stmt = m_stmtCache.get(sql);

            if (stmt == null)
            {
                stmt = new BatchStatement();
                stmt.m_stmt = m_conn.prepareStatement(sql);
                stmt.m_table = null;
                m_stmtCache.put(sql, stmt);
            }

            SqlHelper.setParameters(stmt.m_stmt, args);
            stmt.m_stmt.addBatch();
            // -1 turns off the count check at flush for this SQL text, including rows queued
            // earlier through the row overload. -1 is returned because the affected count is
            // unknown until then.
            stmt.m_count = -1;

            return -1;
        }

        return super.executeUpdate(sql, args);
    }

    public void commit() throws SQLException
    {
        // Flushing first sends queued batches inside the transaction that is being committed.
        flush();
        m_conn.commit();
    }

    @Override
    public void flush() throws SQLException
    {
        try
        {
            super.flush();

            if (m_isBatchUpdate)
            {
                // DELETE statements run before all others, and each group keeps first-queued
                // order; a queued UPDATE, then DELETE, then INSERT run as DELETE, UPDATE, INSERT.
                List<String> sqls = new ArrayList<String>();

                for (String sql : m_stmtCache.keySet())
                    if (sql.startsWith("DELETE "))
                        sqls.add(sql);

                for (String sql : m_stmtCache.keySet())
                    if (!sql.startsWith("DELETE "))
                        sqls.add(sql);

                for (String sql : sqls)
                {
                    LOG.debug("batch update: " + sql);

                    BatchStatement stmt = m_stmtCache.get(sql);

                    try
                    {

                        sqlStatisticCollector.startTracking(sql);
                        int[] results = stmt.m_stmt.executeBatch();
                        sqlStatisticCollector.stopTracking(sql);

                        int count = 0;

                        // On SQL Server and DB2 the count is the sum of the per-row results, so
                        // results {1,1,0} give 2. Other databases use the statement's update
                        // count.
                        if (getDBType() == DBType.SQL_SERVER || getDBType() == DBType.DB2)
                        {
                            if (results != null)
                            {
                                for (int i : results)
                                    count += i;
                            }
                        }
                        else
                        {
                            count = stmt.m_stmt.getUpdateCount();
                        }

                        if (LOG.isDebugEnabled())
                            LOG.debug(String.format("%s:%d", sql, stmt.m_count));

                        sqlStatisticCollector.addRecordCount(sql, count);

                        // With three rows queued through the row overload, a count of 2 fails here
                        // and names the stored table; an expected count of -1 skips the check.
                        if (stmt.m_count != -1 && count != stmt.m_count)
                        {
                            LOG.debug("batch update count vs expected: " + count + "/" + stmt.m_count);
                            throw new OptimisticLockFailureException(stmt.m_table);
                        }
                    }
                    catch (BatchUpdateException e)
                    {
                        LOG.error("Error during batch execution of sql: [ " + sql + " ]", e);                       
                        // Every chained cause is logged before the original exception is rethrown.
                        Iterator<Throwable> chainIterator = e.iterator();
                        while(chainIterator.hasNext()) {
                        	LOG.error(chainIterator.next());
                        }
                        
                        throw e;
                    }
                    finally
                    {
                    	// Each statement is closed whether or not its batch succeeded.
                    	DBUtil.closeQuietly(stmt.m_stmt);
                    }
                }

                m_stmtCache.clear();
            }
        }
        finally
        {
            // Runs even on failure, so after an error the statements not yet run are closed and
            // discarded, and both caches are left empty.
            clear();
        }
    }

    /**
     * Closes every queued statement without running it, then empties the session cache and the
     * statement map.
     */
    public void clear()
    {
        for (BatchStatement i : m_stmtCache.values())
            DBUtil.closeQuietly(i.m_stmt);

        m_cache.clear();
        m_stmtCache.clear();
    }

    public void execute(String sql) throws Exception
    {
        LOG.debug(sql);

        // A leading '!' marks a statement whose failure is ignored. The mark is stripped before
        // execution, so '!DROP INDEX X' runs 'DROP INDEX X'.
        boolean faultTolerate = sql.startsWith("!");

        if (faultTolerate)
            sql = sql.substring(1);

        if (faultTolerate)
        {
            try
            {
                DBUtil.executeUpdate(m_conn, sql);
            }
            // Statements prefixed with '!' ignore any failure.
            catch (Exception e){}
        }
        else
            DBUtil.executeUpdate(m_conn, sql);
    }

    /**
     * Logs the counters and closes the connection. Queued batches are not run here, so call commit
     * before closing to keep them. A failure to close is logged as a warning, not thrown.
     */
    public void close()
    {
        LOG.debug("deala number of inserts: " + m_nInserts);
        LOG.debug("deala number of updates: " + m_nUpdates);

        try
        {
            m_conn.close();
        }
        catch (SQLException x)
        {
            LOG.warn(x.getLocalizedMessage(), x);
        }
    }

    static class StreamMeta
    {
    }

    /**
     * Plain SQL streams produce Row objects built from the result's column metadata.
     */
    Stream queryStream_sql(String sql, Object... args) throws SQLException
    {
        Stream stream = queryStream_internal(Row.class, sql, args);

        List<MyColumnMeta> meta = getColumnMetadata(stream.m_rs);

        stream.m_rowBuilder = new FlatRowBuilder(meta);

        return stream;
    }

    public <T extends Row> Stream<T> queryStream(String query, Object... args) throws SQLException,
            StreamQueryException
    {
        // Text starting with 'select ' in any letter case is treated as plain SQL. Anything else
        // must be stream query syntax, or parsing throws StreamQueryException.
        if (StringUtils.startsWithIgnoreCase(query, "select "))
        {
            return queryStream_sql(query, args);
        }

        QueryStatement stmt = Parser.parse(query);
        SqlTranslator translator = new SqlTranslator(stmt);
        Tree<SqlQuery> queries = translator.analyze();

        SqlQuery topQuery = queries.getHead();
        // The entity class comes from the alias of the top query's first field-selecting join;
        // findMaterialJoin throws an Error if there is none.
        SqlQuery.Join join = topQuery.findMaterialJoin();
        EntityMetadata entityMeta = getEntityMetadata(join.m_alias);
        Class klass = entityMeta.getEntityClass();

        return openStream(queries, klass, args);
    }

    /**
     * Opens the head query, then recursively opens each child subtree and attaches its stream to
     * this builder with the child's material join. Every query in the tree is bound to the same
     * args, so each must take the same parameters in the same order.
     */
    private Stream openStream(Tree<SqlQuery> queries, Class klass, Object... args) throws SQLException
    {
        SqlQuery query = queries.getHead();
        // The SQL is rendered for the connection's database type, which decides the Oracle hints
        // and the DB2 join guards.
        String sql = query.getSql(getDBType());
        Stream stream = null;
        stream = queryStream_internal(klass, sql, args);

        List<MyColumnMeta> meta = getColumnMetadata(stream.m_rs);

        HierarchicalRowBuilder builder = new HierarchicalRowBuilder(m_cache, meta, query.getJoins(), m_repos, klass);
        stream.m_rowBuilder = builder;

        for (Tree<SqlQuery> i : queries.getChildTrees())
        {
            SqlQuery.Join join = i.getHead().findMaterialJoin();
            EntityMetadata entityMeta = Deala.getEntityMetadata(join.m_alias);
            Stream childStream = openStream(i, entityMeta.m_klass, args);
            builder.addStream(childStream, join);
        }

        return stream;
    }
}
