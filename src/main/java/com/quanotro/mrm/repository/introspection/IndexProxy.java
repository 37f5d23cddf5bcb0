/*
 * Adapts an MrmIndex, meaning a key constraint and its column rows, to generic property access.
 * indexColumns is exchanged as a comma-separated list of column names. When the constraint's table
 * is not yet known, the raw names are kept in the column row id field. Setting
 * constraintTableRowId later resolves those names to real column row ids, so the two setters may
 * be called in either order.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataAccessObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.index.IndexUtil;

import java.io.Serializable;
import java.util.Iterator;

public class IndexProxy implements MrmPropertyAccess, Serializable {

	private MrmIndex mrmIndex;
	
	public IndexProxy(MrmIndex mrmIndex) {
		this.mrmIndex = mrmIndex;
	}
	
	public IndexProxy() {
        this.mrmIndex = new MrmIndex();
        this.mrmIndex.setKeyConstraint(new ReposKeyConstraintDataAccessObject());
    }

    public MrmIndex getMrmIndex() {
		return mrmIndex;
	}

	public void setMrmIndex(MrmIndex mrmIndex) {
		this.mrmIndex = mrmIndex;
	}

	/**
	 * Reading indexColumns is delegated to IndexUtil. Everything else is read from the key
	 * constraint.
	 */
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
		if (propDef.getName().equals("indexColumns")) 
			return IndexUtil.getIndexColumns(mrmIndex, repos);
		
		return propDef.get(mrmIndex.getKeyConstraint(), repos);
	}

	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		if (propDef.getName().equals("indexColumns")) {
			/*
			 * Property equals "indexColumns" --> create new list of associated
			 * indexColumns
			 */
			String[] columnNames = ((String) val).split(",");
			
			// split drops trailing empty strings, so only input made entirely of commas, such as
			// ",", gives an empty array. An empty string gives one empty name.
			if (columnNames.length == 0) 
				throw new IllegalArgumentException();
						
			mrmIndex.getKeyConstraintColumns().clear();
			
			for (int i = 0; i < columnNames.length; i++) {
				ReposKeyConstraintColumnDataObject constraintColumn = new ReposKeyConstraintColumnDataAccessObject();
				
				// With a known table, each name must match a column of that table. Without one,
				// the name itself is stored until constraintTableRowId is set.
				if (mrmIndex.getKeyConstraint().getConstraintTableRowId() != null) {
					MrmTable table = repos.findTableById(mrmIndex.getKeyConstraint().getConstraintTableRowId());
					MrmColumn column = table.findColumnByName(columnNames[i]);
					
					if (column == null) 
						throw new MrmIntrospectionException("index.columnNotFound", columnNames[i]);
					
					constraintColumn.setConstraintColumnRowId(column.getRowid());
				} else 
					constraintColumn.setConstraintColumnRowId(columnNames[i]);
				
				// Column sequences start at 0, so the first listed column is 0.
				constraintColumn.setColumnSequence(i);
				
				mrmIndex.getKeyConstraintColumns().add(constraintColumn);
			}
		} else if (propDef.getName().equals("constraintTableRowId")) {
			propDef.set(mrmIndex.getKeyConstraint(), val, repos);
			
			// The table is looked up after the new row id has been written, so the stored value is
			// the one used.
			MrmTable table = repos.findTableById(mrmIndex.getKeyConstraint().getConstraintTableRowId());
			
			for (Iterator iterator = mrmIndex.getKeyConstraintColumns().iterator(); iterator.hasNext();) {
				ReposKeyConstraintColumnDataObject columnObject = (ReposKeyConstraintColumnDataObject) iterator.next();
				
				// column ids may still hold column names set before the table was known
				MrmColumn column = table.findColumnById(columnObject.getConstraintColumnRowId());
				if (column == null) {
					column = table.findColumnByName(columnObject.getConstraintColumnRowId());
				}								
				if (column == null)
					throw new MrmIntrospectionException("index.columnNotFound", columnObject.getConstraintColumnRowId());
				columnObject.setConstraintColumnRowId(column.getRowid());
				columnObject.forceInsert();
			}
		} else {
			propDef.set(mrmIndex.getKeyConstraint(), val, repos);
		}
		
	}

}
