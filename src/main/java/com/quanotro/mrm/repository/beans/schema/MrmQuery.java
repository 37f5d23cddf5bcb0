package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Query whose SQL is stored as numbered fragments; the parsed form is cached per instance.
 */
public class MrmQuery extends HubObject {
    private ReposQuery2DataObject query;
    private List<ReposQuerySqlDataObject> querySql = new ArrayList<>();

    /**
     * Transient, so it is null after deserialization; getParsedSql recreates it on demand.
     */
    private transient CachedStatement m_cache = new CachedStatement();

    /**
     * Class to handle caching of the most recent parsed select statement.
     */
    class CachedStatement {
        /**
         * Held weakly so the garbage collector may drop a parsed statement; a cleared reference
         * just forces a reparse.
         */
        WeakReference<SelectStatement> m_statement = null;
        String m_sql;

        /**
         * Called to get the parsed statement. If the cache is dirty, the statement is parsed using the current SQL for
         * the query.
         * 
         * @return Returns the statement for the query.
         * 
         * @throws ParseException if a parse error occurs
         */
        SelectStatement getStatement() throws ParseException {
            boolean isDirty = true;
            SelectStatement statement = null;

            if (m_statement != null) {
                statement = m_statement.get();

                if (statement != null) {
                    String sql = getSqlString();

                    // The cached statement is reused only while the concatenated SQL text is
                    // unchanged, since fragments may be edited through the shared list.
                    if (UberUtil.safeEqual(sql, m_sql)) {
                        isDirty = false;
                    }
                }
            }

            if (isDirty) {
                statement = parse();
                // The SQL is rebuilt after parsing; if parse throws, the old cache entry stays
                // untouched.
                m_sql = getSqlString();
                m_statement = new WeakReference<>(statement);
            }

            return statement;
        }

        /**
         * Parses the current query and returns the resulting statement.
         * 
         * @return Returns the statement.
         * 
         * @throws ParseException if a parse error occurs
         */
        SelectStatement parse() throws ParseException {
            String sql = getSqlString();
            SqlParser parser = new SqlParser(new StringReader(sql));
            return parser.parseSelectStatement();
        }
    }

    /**
     * @return Returns the query.
     */
    public ReposQuery2DataObject getQuery() {
        return query;
    }

    /**
     * @param query The query to set.
     */
    public void setQuery(ReposQuery2DataObject query) {
        this.query = query;
    }

    /**
     * @see DataObjectProvider#getDataObject()
     */
    public DataObject getDataObject() {
        return query;
    }

    /**
     * @see DataObjectProvider#setDataObject(com.torsanor.cmx.server.datalayer.access.DataObject)
     */
    public void setDataObject(DataObject dataObject) {
        query = (ReposQuery2DataObject) dataObject;
    }

    /**
     * @return Returns the querySql.
     */
    public List<ReposQuerySqlDataObject> getQuerySql() {
        return querySql;
    }

    /**
     * @param list The querySql to set.
     */
    public void setQuerySql(List<ReposQuerySqlDataObject> list) {
        // Replaces the list by reference; later changes to the caller's list change the SQL seen
        // here.
        querySql = list;
    }

    /**
     * @return Returns a single concatenated string of all the query SQL
     */
    @SuppressWarnings("PMD.SingularField")
    public String getSqlString() {
        // Fragments are ordered by sequence number; a duplicate sequence keeps only the last
        // fragment put into the map.
        TreeMap<Integer, String> sortedSqls = new TreeMap<>(); // order the sql strings based on the sequence
        for (ReposQuerySqlDataObject reposSql : this.querySql) {
            sortedSqls.put(reposSql.getSqlSeq(), reposSql.getSqlDetail());
        }
        StringBuilder stringBuilder = new StringBuilder();
        for ( String sql : sortedSqls.values() ) {
            stringBuilder.append ( sql );
        }
        return stringBuilder.toString().replaceAll("\\/\\*--.*?--\\*\\/","");
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getName()
     */
    public String getName() {
        return query.getName().trim();
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        MrmQueryGroup group = repository.findQueryGroupById(query.getQueryGroupRowId());
        // Fails with NullPointerException if the query group row id does not resolve to a group.
        return new String[] {"Queries", group.getName(), getName()};
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.QUERY;
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getQuanotroObjectName(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public String getQuanotroObjectName(MrmRepository repository) {
        MrmQueryGroup group = repository.findQueryGroupById(query.getQueryGroupRowId());
        return QuanotroObjectType.makeQuanotroObjectName(group.getQuanotroObjectName(repository), getName());
    }

    /**
     * @return Returns the trimmed row id of the primary table, or null if none is set.
     */
    public String getPrimaryTableId() {
        String id = query.getPrimaryTableRowId();
        return (id == null) ? null : id.trim();
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getRowid()
     */
    public String getRowid() {
        // Row ids are trimmed because stored values may carry trailing padding; null passes
        // through unchanged.
        String id = query.getRowId();
        if (id != null) {
            id = id.trim();
        }
        return id;
    }

    /**
     * @see HubObject#attach(MrmRepository)
     */
    protected void attach(MrmRepository repos) {

    }

    /**
     * @see HubObject#detach()
     */
    protected void detach() {

    }

    /**
     * @return Returns true if the query is a custom query, false if it is some other type of query.
     */
    public boolean isCustom() {
        return BooleanUtil.isTrue(query.getCustomIndicator());
    }

    /**
     * Parses the query SQL and returns a parsed statement that represents the query. The returned statement is cached;
     * so repeated calls to this method result in no additional parsing costs until the query SQL is changed.
     * 
     * @return Returns an object model representing the parsed query.
     * 
     * @throws ParseException if there is a parsing problem
     */
    public SelectStatement getParsedSql() throws ParseException {
        // The cache is transient, so it may not have been created yet.
        if (m_cache == null) {
            m_cache = new CachedStatement();
        }

        return m_cache.getStatement();
    }
}
