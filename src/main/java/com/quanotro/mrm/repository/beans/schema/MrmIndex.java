/*
 * Represents an index on a table as a key constraint. It is unique only when its constraint type
 * is UNIQUE_INDEX. The object name combines the constraint type code, the owning table's name and
 * the index name. The global UID comes from the inherited helper under "Indexes".
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.util.database.ConstraintType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds reference to a Repository Index Object.
 */
public class MrmIndex 
        extends MrmKeyConstraint 
        implements Serializable
{
    /**
     * Returns true if this index is unique.
     * 
     * @return <code>true</code> if unique.
     */
    public boolean isUnique()
    {
        return ConstraintType.UNIQUE_INDEX.equals(getConstraintType());
    }

	@Override
	public String getQuanotroObjectName(MrmRepository repository) {
		// The constraint table row id must resolve to a table, since its name is read directly.
		String fromTable = findTableById(repository, getConstraintTableRowId()).getName();
		        
        // Build the lists of column names.
        List fromColumnNames = new ArrayList(2);
        
        Iterator iter = getKeyConstraintColumns().iterator();
        while (iter.hasNext()) {
        	ReposKeyConstraintColumnDataObject column = (ReposKeyConstraintColumnDataObject)iter.next();
        	fromColumnNames.add(repository.findColumnById(column.getConstraintColumnRowId()).getName()); 
        }
        
        // For example, a unique index named IX1 on CUSTOMER passes the unique-index type code,
        // "CUSTOMER" and "IX1".
        return QuanotroObjectType.makeIndexName(getConstraintType().getCode(), fromTable, getName());
	}
	
	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.INDEX;
	}

	@Override
	public String[] getGlobalUid(MrmRepository repository) {
		return getGlobalUid(repository, "Indexes");
	}

}
