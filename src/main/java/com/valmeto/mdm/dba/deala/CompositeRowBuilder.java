package com.valmeto.mdm.dba.deala;

import com.valmeto.mdm.dba.deala.StreamQuery.SqlQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to read complex rows object graph. Rows could be built constructing and read based on the query
 * description contained in SqlQuery object.
 */
class CompositeRowBuilder extends RowBuilder
{

    /**
     * Helper class storing metadata for a single table of a query
     */
    static class Clue
    {

        int m_idx;                  // idx in m_clues array that stores the list of "clues"
        int m_idxParent;            // idx of the parent clue, -1 if root
        int m_pos;                  // position of first field in a row
        int m_nFields;              // number of fields
        Class m_klass;              // class of the read objects
        RelationshipSupport m_relSupport;
        EntityMetadata m_entityMeta;
        String m_tableName;         // name of the table from the query result set
        String m_alias;
    }

    List<Deala.MyColumnMeta> m_columnMeta;    // the list of columns meta info
    List<Clue> m_clues = new ArrayList();
    HashMap<String, Clue> m_clueByName = new HashMap<>();  // helper map to easily find a Clue by alias
    SessionCache m_cache;


    /**
     * Joins must come with parents before children, because a child looks up its parent's clue by
     * alias, and a missing parent alias fails with a NullPointerException. Only joins with
     * m_includeFields contribute columns, laid out one after another in join order.
     */
    CompositeRowBuilder(SessionCache cache, List<Deala.MyColumnMeta> meta, List<SqlQuery.Join> joins, MrmRepository repos, Class klass)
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

            // The first join that reads fields becomes the root clue. It is read into the
            // requested class and starts at column 0.
            if (m_clueByName.size() == 0) {
                Clue clue = new Clue();
                m_clues.add(clue);
                clue.m_idx = 0;
                clue.m_idxParent = -1;
                clue.m_pos = 0;
                clue.m_tableName = join.m_table;
                clue.m_alias = join.m_alias;
                clue.m_klass = klass;
                clue.m_nFields = getColumnCount(repos, join.m_alias, join.m_table);
                clue.m_entityMeta = Deala.getEntityMetadata(clue.m_klass);
                m_clueByName.put(clue.m_alias, clue);
                // Every clue's fields are contiguous. For example, a root with 5 columns and a
                // child with 3 gives the child m_pos 5, and the total is 8.
                columnPos += clue.m_nFields;
            } else {
                Clue clue = new Clue();
                m_clues.add(clue);
                Clue parentClue = m_clueByName.get(join.m_parentAlias);
                clue.m_idxParent = parentClue.m_idx;
                clue.m_idx = m_clues.size() - 1;
                clue.m_pos = columnPos;
                clue.m_tableName = join.m_table;
                clue.m_alias = join.m_alias;
                clue.m_klass = join.m_rel.m_classChild;
                // The relationship handler comes from the parent's entity metadata. It is null if
                // the parent alias names no known entity.
                clue.m_relSupport = findRelSupport(join.m_parentAlias);
                clue.m_nFields = getColumnCount(repos, join.m_alias, join.m_table);
                clue.m_entityMeta = Deala.getEntityMetadata(clue.m_klass);
                m_clueByName.put(clue.m_alias, clue);
                columnPos += clue.m_nFields;
            }
        }

        // The sum of all clue widths must equal the number of selected columns, or the positions
        // computed above are misaligned.
        if (columnPos != m_columnMeta.size()) {
            throw new SQLException();   // this should never happen
        }
    }

    /**
     * Searches only the clue's own column slice. Returns -1 when the column is not in it, and
     * throws NullPointerException for an unknown alias.
     */
    int findColumnPos(String alias, String column)
    {

        Clue clue = m_clueByName.get(alias);
        for (int i = clue.m_pos; i < clue.m_pos + clue.m_nFields; i++) {
            Deala.MyColumnMeta columnMeta = m_columnMeta.get(i);
            if (columnMeta.m_name.equals(column)) {
                return i;
            }
        }
        return -1;
    }

    RelationshipSupport findRelSupport(String name)
    {
        EntityMetadata entityMeta = Deala.getEntityMetadata(name);
        if (entityMeta == null) {
            return null;
        }
        return entityMeta.m_relSupport;
    }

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

    /**
     * Converts the dry row (raw column values) into a graph of rows attached to the master row.
     */
    Row toRow(Object[] dryrow, Row master)
    {
        return toRow(dryrow, master, null);
    }

    /**
     * Clues are visited in index order, so a parent's row is always stored in rows[] before any of
     * its children need it.
     */
    Row toRow(Object[] dryrow, Row master, Map<String, Row> rowByAlias)
    {

        Row[] rows = new Row[m_clues.size()];

        for (Clue clue : m_clues) {
            Row row = null;
            if (clue.m_idxParent == -1) {
                row = master;
            } else {
                row = Row.createRow(clue.m_klass);
            }
            row.setTableName(clue.m_tableName);

            for (int j = 0; j < clue.m_nFields; j++) {
                int idx = clue.m_pos + j;
                String name = m_columnMeta.get(idx).m_name;
                Object val = dryrow[idx];
                row.set(name, val);
            }

            row.setState(Row.STATE.INTACT);

            // check if it's all null
            if (isAllNull(row)) {
                continue;
            }

            // check if we have it in cache - if true - use the row from the cache
            // otherwise we put the row to cache in a later part of the loop
            Row cachedRow = m_cache.getRow(row);
            if (cachedRow != null) {

                // if the master is requested - just return the result
                if (row == master) {
                    // A cached master replaces the whole graph, so child rows read in this pass
                    // are discarded.
                    return cachedRow;
                } else {
                    row = cachedRow;
                }
            }

            // FIXME: if cachedRow != null && !master:
            // check if the row in cache and the rows we read have the same fields
            // if we have different field values - should we throw optimistic lock exception?

            if (cachedRow == null && clue.m_entityMeta != null && clue.m_entityMeta.isOptimisticLockEnabled()) {
                Object lockValue = row.get(clue.m_entityMeta.getOptimisticLockColumn());
                row.setLockValue(lockValue);
            }

            if (clue.m_idxParent != -1) {
                ArrayList<Row> list = new ArrayList<Row>();
                list.add(row);
                Row parent = rows[clue.m_idxParent];
                // Each call hands over a single-row list, so each composite row attaches one child
                // per relationship.
                clue.m_relSupport.setRows(parent, clue.m_klass, clue.m_tableName, list);
            }

            rows[clue.m_idx] = row;
            if (rowByAlias != null) {
                rowByAlias.put(clue.m_alias, row);
            }
        }

        return master;
    }

    @Override
    Row readRow(ResultSet rs) throws SQLException
    {
        Object[] dryrow = readDryRow(rs);
        // A fresh Row serves as master, and the cached instance is returned if one exists.
        return toRow(dryrow, new Row());
    }

    boolean isAllNull(Row row)
    {
        for (Object i : row.m_fields.values()) {
            if (i != null) {
                return false;
            }
        }
        return true;
    }

    Object[] readDryRow(ResultSet rs) throws SQLException
    {
        Object[] buf = new Object[m_columnMeta.size()];
        for (int i = 0; i < buf.length; i++) {
            Deala.MyColumnMeta col = m_columnMeta.get(i);
            // Virtual columns have no result set value and stay null in the buffer.
            if (col.m_isVirtual) {
                continue;
            }
            Object val = Deala.readField(rs, i + 1, col, false);
            if (rs.wasNull()) {
                val = null;
            }
            buf[i] = val;
        }
        return buf;
    }

}
