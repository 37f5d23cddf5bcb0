/*
 * Describes an external-match input table with three VARCHAR(50) columns, SOURCE_KEY, SOURCE_NAME
 * and FILE_NAME, which together form the primary key. It declares no foreign keys or indexes and
 * returns immutable empty lists for both.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * See {@link TableAdapter} for details. 
 *
 */
public class ExternalMatchAdapter extends AbstractTableAdapter {

    @Override
    public List<ColumnDefinition> getSystemColumnsDef(ReposTableDataObject dao) {
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        ColumnDefinition column;
        // All three columns are VARCHAR(50) with null defaults, so each key part is limited to 50
        // characters.
        column = new ColumnDefinition("SOURCE_KEY", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_src_key"),
                DataType.VARCHAR, 50, 0, 0, false, false, null);
        list.add(column);

        column = new ColumnDefinition("SOURCE_NAME", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_src_name"),
                DataType.VARCHAR, 50, 0, 0, false, false, null);
        list.add(column);

        column = new ColumnDefinition("FILE_NAME", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_src_file"),
                DataType.VARCHAR, 50, 0, 0, false, false, null);
        list.add(column);
        return list;
    }

    @Override
    public List<String> getPrimaryKeyColumnNames() {
        List<String> list = new ArrayList<String>();
        // The composite key lists the three columns in the order they are declared.
        list.add("SOURCE_KEY");
        list.add("SOURCE_NAME");
        list.add("FILE_NAME");
        return list;
    }


    @Override
    public List<ForeignKeyDefinition> getForeignKeysDef(ReposTableDataObject dao) {
    	// An immutable empty list, as in getIndexesDef; adding to either throws
    	// UnsupportedOperationException.
    	return Collections.emptyList();
    }

    @Override
    public List<IndexDefinition> getIndexesDef(ReposTableDataObject dao) {
    	 return Collections.emptyList();
    }

}
