/*
 * Describes a landing table as one system column, the source row-id definition that
 * CreateTableUtil builds for the inherited databaseType, with no primary key, foreign keys or
 * indexes.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Table adapter for landing tables.
 */
public class LandingTableAdapter extends AbstractTableAdapter {

	/**
	 * Returns a new single-element list on each call; tableDO is not read.
	 */
	public List<ColumnDefinition> getSystemColumnsDef(ReposTableDataObject tableDO) {
		List<ColumnDefinition> cols = new ArrayList<ColumnDefinition>(1);
		ColumnDefinition col = CreateTableUtil.getSrcRowidLandingDef(databaseType);
		cols.add(col);
		return cols; 
	}

	public List<ForeignKeyDefinition> getForeignKeysDef(ReposTableDataObject tableDO) {
		return Collections.emptyList();
	}

	public List<IndexDefinition> getIndexesDef(ReposTableDataObject tableDO) {
		return Collections.emptyList();
	}

	public List<String> getPrimaryKeyColumnNames() {
	    List<String> pkNames;
		
		pkNames = Collections.emptyList();
        
        return pkNames;
    }

}
