/*
 * Turns each result set row of a joined query into a tree of Rows. The constructor builds a tree
 * of Clue nodes, one for each join that includes fields, recording where that table's columns
 * start in the row and how many there are. addStream then attaches a sub-stream to a registered
 * clue, so that its child rows are read by a separate query keyed on a parent column value.
 * readRow walks the tree depth first from the root, reusing cached rows and linking each child to
 * its parent through RelationshipSupport; close closes the attached sub-streams.
 */
package com.valmeto.mdm.dba.deala;

import com.valmeto.mdm.dba.deala.StreamQuery.SqlQuery;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class HierarchicalRowBuilder extends RowBuilder
{
    /**
     * Helper class storing metadata for a single table of a query awaiting for a sub-stream
     */
    static class QueryClue
    {

        Stream m_stream;
        /**
         * Column of the parent row whose value is handed to the sub-stream as the lookup value.
         */
        String m_parentColumn;
        /**
         * Column of the child table that the sub-stream matches against the parent value.
         */
        String m_childColumn;
        RelationshipSupport m_relSupport;
        String m_childTable;
        Class m_klass;              // class of the read objects
        String m_parentAlias;
    }

    /**
     * Helper class storing metadata for a single table of a query
     */
    static class Clue
    {

        int m_pos;                  // position of first field in a row
        int m_nFields;              // number of fields
        Class m_klass;              // class of the read objects
        RelationshipSupport m_relSupport;
        EntityMetadata m_entityMeta;
        String m_tableName;         // name of the table from the query result set
        String m_alias;
        /**
         * Kept in join order; readRow visits children in this order.
         */
        List<Clue> m_children = new ArrayList<>();
        /**
         * Set only by addStream; null means this table has no sub-stream.
         */
        QueryClue m_query;
    }

    List<Deala.MyColumnMeta> m_columnMeta;    // the list of columns meta info
    /**
     * Clue of the first join with fields; its rows are read with no parent.
     */
    Clue m_root;
    HashMap<String, Clue> m_clueByName = new HashMap<>();  // helper map to easily find a Clue by alias
    SessionCache m_cache;

    /**
     * Joins must list a parent before its children, because each non-root join looks up its parent
     * alias in m_clueByName. The first join that includes fields becomes the root, and its rows
     * are built as klass.
     */
    HierarchicalRowBuilder(SessionCache cache, List<Deala.MyColumnMeta> meta, List<SqlQuery.Join> joins, MrmRepository repos, Class klass)
            throws SQLException
    {
        m_cache = cache;
        m_columnMeta = meta;
        int columnPos = 0;

        for (int i = 0; i < joins.size(); i++) {
            SqlQuery.Join join = joins.get(i);

            if (!join.m_includeFields) {
                continue;   // skip sub-stream joins. Do not read fields for them.
            }

            MrmTable table;
            if (m_clueByName.size() == 0) {
                Clue clue = new Clue();
                m_root = clue;
                clue.m_pos = 0;
                clue.m_tableName = join.m_table;
                clue.m_alias = join.m_alias;
                clue.m_klass = klass;
                clue.m_nFields = getColumnCount(repos, join.m_alias, join.m_table);
                clue.m_entityMeta = Deala.getEntityMetadata(clue.m_klass);
                m_clueByName.put(clue.m_alias, clue);
                columnPos += clue.m_nFields;
            } else {
                Clue clue = new Clue();
                Clue parentClue = m_clueByName.get(join.m_parentAlias);
                parentClue.m_children.add(clue);
                // Each table's columns follow those counted so far. For example, a root with 5
                // columns and one extra index column puts the next table at position 6.
                clue.m_pos = columnPos;
                clue.m_tableName = join.m_table;
                clue.m_alias = join.m_alias;
                clue.m_klass = join.m_rel.m_classChild;
                // The parent alias is used as the entity name to find the relationship support.
                clue.m_relSupport = findRelSupport(join.m_parentAlias);
                clue.m_nFields = getColumnCount(repos, join.m_alias, join.m_table);
                clue.m_entityMeta = Deala.getEntityMetadata(clue.m_klass);
                m_clueByName.put(clue.m_alias, clue);
                columnPos += clue.m_nFields;
            }

            // count the extra case-insensitive index columns selected for this table
            table = repos.findTableByName(join.m_table);
            if (table != null) {
                // Type 1 tables count indicators 1 and 3, type 2 tables count indicators 2 and 3,
                // and other types add nothing. These extra columns move columnPos on but are
                // outside every clue's field count.
                if (table.getTableType() == 1) {
                    for (MrmColumn mrmColumn : table.getColumns()) {
                        if (mrmColumn.getColumn().getCaseInsensitiveIndexIndicator().intValue() == 1
                                || mrmColumn.getColumn().getCaseInsensitiveIndexIndicator().intValue() == 3) {
                            columnPos += 1;
                        }
                    }
                } else if (table.getTableType() == 2) {
                    for (MrmColumn mrmColumn : table.getColumns()) {
                        if (mrmColumn.getColumn().getCaseInsensitiveIndexIndicator().intValue() == 2
                                || mrmColumn.getColumn().getCaseInsensitiveIndexIndicator().intValue() == 3) {
                            columnPos += 1;
                        }
                    }
                }
            }
        }

        // On a mismatch, each virtual column is added on top, and the total must then equal the
        // metadata size; otherwise a SQLException without a message is thrown.
        if (columnPos != m_columnMeta.size()) {
            for (Deala.MyColumnMeta myColumnMeta : m_columnMeta) {
                if (myColumnMeta.m_isVirtual) {
                    columnPos += 1;
                }
            }

            if (columnPos != m_columnMeta.size()) {
                throw new SQLException();   // this should never happen
            }
        }
    }

    RelationshipSupport findRelSupport(String name)
    {
        EntityMetadata entityMeta = Deala.getEntityMetadata(name);
        if (entityMeta == null) {
            return null;
        }
        return entityMeta.m_relSupport;
    }

    /**
     * Returns null when every field read for this clue is null, and then none of its children are
     * visited.
     */
    Row readRow(ResultSet rs, Clue clue, Row parent, boolean isParentFromCache) throws SQLException
    {
        Row row = null;

        row = Row.createRow(clue.m_klass);

        row.setTableName(clue.m_tableName);

        readFields(row, rs, clue);

        row.setState(Row.STATE.INTACT);

        // check if it's all null
        if (isAllNull(row)) {
            return null;
        }

        // Once a parent came from the cache, all its descendants count as cached: they are not
        // looked up, get no lock value and are not attached, so the cached parent's child lists
        // stay as they are.
        boolean isFromCache = false;
        if (isParentFromCache) {
            isFromCache = true;
        } else {
            // check if we have it in cache - if true - use the row from the cache
            // otherwise we put the row to cache in a later part of the loop
            Row cachedRow = m_cache.getRow(row);

            if (cachedRow != null) {
                row = cachedRow;
                isFromCache = true;
            }
        }

        if (!isFromCache && clue.m_entityMeta != null && clue.m_entityMeta.isOptimisticLockEnabled()) {
            Object lockValue = row.get(clue.m_entityMeta.getOptimisticLockColumn());
            row.setLockValue(lockValue);
        }

        // Parent is null only for the root. Each setRows call carries just this one child in a
        // fresh list.
        if (!isParentFromCache && parent != null) {
            ArrayList<Row> list = new ArrayList<>();
            list.add(row);
            clue.m_relSupport.setRows(parent, clue.m_klass, clue.m_tableName, list);
        }

        if (clue.m_query != null) { // if there are subqueries
            QueryClue query = clue.m_query;
            Object value = row.get(query.m_parentColumn);
            // The sub-stream is queried even for cached rows, but its result is attached only to
            // rows that did not come from the cache.
            List<Row> childRows = query.m_stream.readRows(query.m_childColumn, value);
            if (!isFromCache) {
                query.m_relSupport.setRows(row, query.m_klass, query.m_childTable, childRows);
            }
        }

        for (Clue i : clue.m_children) {
            // The returned child is ignored here, since the recursive call already linked it to
            // row.
            readRow(rs, i, row, isFromCache);
        }

        return row;
    }

    @Override
    Row readRow(ResultSet rs) throws SQLException
    {
        // The root has no parent and is not treated as cached.
        return readRow(rs, m_root, null, false);
    }

    void readFields(Row row, ResultSet rs, Clue clue) throws SQLException
    {
        // Virtual columns inside a clue's range are not part of m_nFields, so the bound grows by
        // one for each one met. For example, m_pos 3 and m_nFields 2 with a virtual column at 4
        // reads indexes 3 and 5.
        int maxLoop = clue.m_nFields;
        for (int j = 0; j < maxLoop; j++) {
            int idx = clue.m_pos + j;
            Deala.MyColumnMeta col = m_columnMeta.get(idx);
            String name = col.m_name;
            if (col.m_isVirtual) {
                maxLoop += 1;
            } else {
                Object val = readField(rs, idx);
                row.set(name, val);
            }
        }

    }

    Object readField(ResultSet rs, int idx) throws SQLException
    {
        Deala.MyColumnMeta col = m_columnMeta.get(idx);
        // idx is the zero-based metadata position, and JDBC wants idx + 1. After the read, wasNull
        // forces the value to null whatever readField returned.
        Object val = Deala.readField(rs, idx + 1, col, false);
        if (rs.wasNull()) {
            val = null;
        }

        return val;
    }


    /**
     * A single non-null value makes the row count as present; a row with no fields counts as all
     * null.
     */
    boolean isAllNull(Row row)
    {
        for (Object i : row.m_fields.values()) {
            if (i != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first parent and child columns of the relationship are used. The parent alias must
     * belong to a clue built by the constructor, and a second call for the same alias replaces the
     * earlier sub-stream.
     */
    void addStream(Stream stream, SqlQuery.Join join)
    {
        QueryClue queryClue = new QueryClue();
        queryClue.m_stream = stream;
        queryClue.m_parentColumn = join.m_rel.m_parentColumns[0];
        queryClue.m_childColumn = join.m_rel.m_childColumns[0];
        EntityMetadata parent = Deala.getEntityMetadata(join.m_parentAlias);
        queryClue.m_relSupport = parent.m_relSupport;
        queryClue.m_childTable = join.m_table;
        queryClue.m_klass = stream.m_klass;
        queryClue.m_parentAlias = join.m_parentAlias;
        Clue clue = m_clueByName.get(queryClue.m_parentAlias);

        clue.m_query = queryClue;
    }

    /**
     * Counts the repository table's columns when the table is known, otherwise the field metadata
     * of the entity named by the alias; throws Error if neither exists.
     */
    int getColumnCount(MrmRepository repos, String entityName, String tableName)
    {
        int count = 0;
        MrmTable table = repos.findTableByName(tableName);
        if (table != null) {
            count = table.getColumns().size();
        } else {
            EntityMetadata meta = Deala.getEntityMetadata(entityName);
            if (meta == null) {
                throw new Error();
            }
            count = meta.getFieldMetadata().size();
        }
        return count;
    }

    @Override
    void close()
    {
        // Closes the sub-stream of every clue that has one; clues without a sub-stream are
        // skipped.
        for (Clue clue : m_clueByName.values()) {
            if (clue.m_query != null) {
                clue.m_query.m_stream.close();
            }
        }
    }

}
