/*
 * A unique-key constraint that builds its name from its table and column names, reports the
 * unique-key index object type, and files its global uid under a "Unique Keys" group. getKeyColumn
 * and getKeyColumnId treat the first constraint column as the key column.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MrmUniqueKey
    extends MrmKeyConstraint
{
    public String getQuanotroObjectName( MrmRepository repository )
    {
        // The name is built from the constraint type code, the owning table's name and each key
        // column's name in constraint-column order; tables and columns are resolved through the
        // repository by row id.
        String fromTable = findTableById( repository, getConstraintTableRowId() ).getName();
        List fromColumnNames = new ArrayList( 2 );
        for( Iterator iter = getKeyConstraintColumns().iterator(); iter.hasNext(); ) {
            ReposKeyConstraintColumnDataObject column = (ReposKeyConstraintColumnDataObject) iter.next();
            fromColumnNames.add( repository.findColumnById( column.getConstraintColumnRowId() ).getName() );
        }
        return QuanotroObjectType.makeIndexName( getConstraintType().getCode(), fromTable, fromColumnNames );
    }

    public QuanotroObjectType getQuanotroObjectType( MrmRepository repository )
    {
        return QuanotroObjectType.UNIQUE_KEY_INDEX;
    }

    public String[] getGlobalUid( MrmRepository repository )
    {
        return  getGlobalUid( repository, "Unique Keys" );
    }

    public String getKeyColumnId() {
        return getKeyColumn().getConstraintColumnRowId();
    }

    public ReposKeyConstraintColumnDataObject getKeyColumn() {
        // An empty constraint column list makes this throw IndexOutOfBoundsException, because
        // List.get(0) needs at least one element.
        return getKeyConstraintColumns().get(0);
    }
}
