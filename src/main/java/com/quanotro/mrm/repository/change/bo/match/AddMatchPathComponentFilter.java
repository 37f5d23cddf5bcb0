/*
 * Builds an add-change for one filter on a match path component. setId must run before any getter,
 * because every field is filled only from the segments of the id: the table, the component, the
 * child table and the column. getColumnName joins the child table and the column with
 * ColumnRefPropertyImpl.makeColumnRef. That one joined reference is used three times: in the
 * description parameters, as the object name, and as the columnRowId property.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.ColumnRefPropertyImpl;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddMatchPathComponentFilter extends ChangeToAdd
    implements MatchPathComponentFilterChange
{
    String m_componentName;
    String m_tableName;
    String m_childTableName;
    String m_columnName;
    
    public String[] getDescriptionParameters() {
        return new String[] { getTableName(), getComponentName(), getColumnName() };
    }
    
    public String getObjectName() {
        return getColumnName();
    }

    public String getObjectType() {
        return "MatchPathComponentFilter";
    }
    
    public String getComponentName() {
        return m_componentName;
    }

    public String getTableName() {
        return m_tableName;
    }
    
    public String getColumnName() {
        return ColumnRefPropertyImpl.makeColumnRef(m_childTableName, m_columnName);
    }

    public void setId(String id)
    {
        super.setId(id);
        // Segments are read by position, so a shorter id leaves the later fields null. For
        // example, an id with two segments sets only the table and component names.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0)
            m_tableName = segments[0];
        if (segments.length > 1)
            m_componentName = segments[1];
        if (segments.length > 2)
            m_childTableName = segments[2];
        if (segments.length > 3)
            m_columnName = segments[3];
    }

    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // columnRowId receives the joined child-table/column reference, which is the same value
        // getObjectName returns, and not a numeric row id.
        props = PropertyUtil.setValue(props, "columnRowId", getColumnName());
        return props;
    }
}
