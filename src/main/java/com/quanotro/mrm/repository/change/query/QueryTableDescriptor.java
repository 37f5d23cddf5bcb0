package com.quanotro.mrm.repository.change.query;

import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sql.beans.Table;

/**
 * This class is used to hold the table and it's computed equivalent MrmTable.
 * The table is gathered from the SQL Statement.
 */
public class QueryTableDescriptor {

    private Table queryTable;
    private MrmTable mrmTable;
    private String tableDisplayName;
    private String tableQueryName;

    public QueryTableDescriptor(Table queryTable, MrmTable mrmTable) {
        this.queryTable = queryTable;
        this.mrmTable = mrmTable;
        refreshNames();
    }

    /**
     * Gets the queryTable
     * 
     * @return Returns a Table
     */
    public Table getQueryTable() {
        return queryTable;
    }

    /**
     * Gets the mrmTable
     * 
     * @return Returns a MrmTable
     */
    public MrmTable getMrmTable() {
        return mrmTable;
    }

    /**
     * Gets the table's display name (for example, Consumer(c))
     */
    public String getTableDisplayName() {
    	return tableDisplayName;
    }
    
    /**
     * Gets the table's name as used in the query (for example c)
     */
    public String getTableQueryName() {
    	return tableQueryName;
    }

    /**
     * Recomputes both names from the current table and alias, so call it again after either
     * changes. The display name is always the table's display name, plus " (alias)" when the alias
     * is non-empty. The query name is the alias if there is one, else the MrmTable name.
     */
    public void refreshNames() {
    	tableDisplayName = mrmTable.getTable().getDisplayName();
    	tableQueryName = mrmTable.getName();

        // is there an alias?
        if (queryTable.getAlias() != null && queryTable.getAlias().length() > 0) {
        	tableDisplayName += " (" + queryTable.getAlias() + ")";
        	tableQueryName = queryTable.getAlias();
        }
    }
    
    /**
     * Two descriptors are equal when their query names match, so the same table under two aliases
     * counts as two entries. hashCode is overridden to match.
     */
    public boolean equals(Object o) {
    	if (!(o instanceof QueryTableDescriptor)) {
    		return false;
    	}
    	
    	QueryTableDescriptor desc = (QueryTableDescriptor)o;
    	return tableQueryName.equals(desc.tableQueryName);
    }

    public int hashCode() {
    	return tableQueryName.hashCode();
    }
}
