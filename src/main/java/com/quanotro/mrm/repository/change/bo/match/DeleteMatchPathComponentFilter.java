/*
 * Describes the deletion of one filter on a match path component, identified by table, component
 * and column. setId fills the four fields from the id's name segments. The reported column name
 * joins the child table and column segments through ColumnRefPropertyImpl.makeColumnRef. That
 * combined reference serves as both the object name and the last description parameter.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.introspection.ColumnRefPropertyImpl;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Deletes a match path component filter on a table
 */
public class DeleteMatchPathComponentFilter extends ChangeToDelete implements MatchPathComponentFilterChange {

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getTableName(), getComponentName(), getColumnName( ) };
    }
    
    @Override
    public String getObjectName() {
        return getColumnName();
    }
    
    @Override
    public String getObjectType() {
        return null;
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

    @Override
    public void setId( String id ) {
        super.setId( id );
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments( id );
        // Each guard assigns only when enough segments exist, so an id with two segments sets
        // table and component and leaves child table and column null.
        if ( segments.length > 0 ) {
            m_tableName = segments[ 0 ];
        }
        if ( segments.length > 1 ) {
            m_componentName = segments[ 1 ];
        }
        if ( segments.length > 2 ) {
            m_childTableName = segments[ 2 ];
        }
        if ( segments.length > 3 ) {
            m_columnName = segments[ 3 ];
        }
    }

    String m_componentName;
    String m_tableName;
    String m_childTableName;
    String m_columnName;
}
