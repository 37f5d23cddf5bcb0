package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.ColumnRefPropertyImpl;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Change to modify a Match Path Component Filter
 */
public class ModifyMatchPathComponentFilter
        extends ChangeToModify
        implements MatchPathComponentFilterChange {
    /**
     * These fields are filled only by setId; a segment missing from the id leaves its field unset.
     */
    String m_componentName;
    String m_tableName;
    String m_childTableName;
    String m_columnName;

    @Override
    public String[] getDescriptionParameters() {
        // Parameters are table, component, then the child-table column reference.
        return new String[] {getTableName(), getComponentName(), getColumnName()};
    }

    @Override
    public String getObjectName() {
        return getColumnName();
    }

    @Override
    public String getObjectType() {
        return "MatchPathComponentFilter";
    }

    /*
     * MatchPathComponentFilterChange Interface
     */

    @Override
    public String getComponentName() {
        return m_componentName;
    }

    @Override
    public String getTableName() {
        return m_tableName;
    }

    @Override
    public String getColumnName() {
        // The column name is a reference built from the child table and the column, not the bare
        // column name.
        return ColumnRefPropertyImpl.makeColumnRef(m_childTableName, m_columnName);
    }

    /*
     * ChangeToModify Interface
     */

    /**
     * Set the ID of the Match Path Component Filter and explode into
     * its table name, component name, child table name and column name segments.
     *
     * @param id the ID of the Match Path Component Filter
     */
    @Override
    public void setId(String id) {
        super.setId(id);
        // Segments are read in order: table, component, child table, column. An id with fewer
        // segments leaves the later fields unchanged.
        String[] segs = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segs.length > 0) {
            m_tableName = segs[0];
        }
        if (segs.length > 1) {
            m_componentName = segs[1];
        }
        if (segs.length > 2) {
            m_childTableName = segs[2];
        }
        if (segs.length > 3) {
            m_columnName = segs[3];
        }
    }
}
