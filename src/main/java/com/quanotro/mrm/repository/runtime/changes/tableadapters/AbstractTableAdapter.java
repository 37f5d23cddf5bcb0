/*
 * Turns the column, foreign-key and index definitions that a concrete adapter supplies for a
 * repository table into repository schema objects, and marks the table's primary-key columns. Each
 * get method asks the subclass for definitions based on the table's data object. It resolves every
 * named column against the table, and for foreign keys also against a parent table looked up
 * through the context's repository, then builds the object through CreateTableUtil. A missing
 * table or column stops the whole call with a RuntimeException, so the table's columns must
 * already be present before foreign keys, indexes or primary keys are built. Subclasses may also
 * opt into a sequence whose name is derived from the table name.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTableAdapter implements TableAdapter {
	
	/**
     * The target database type.  Defaults to GENERIC.
     */
    protected DatabaseType databaseType = DatabaseType.GENERIC;

    
    /**
     * Table type.
     */
    protected TableType tableType = null;
    	
    /**
     * Indicates whether this table is a parent dependent object.
     */
    protected boolean isParentDependentObject = false;

    

    public void setTableType(TableType tableType) {
        this.tableType = tableType;
    }

    public void setIsParentDependentObject(boolean isParentDependentObject) {
        this.isParentDependentObject = isParentDependentObject;
    }

    
    /**
     * Sets the target database type.
     * @param databaseType the database type
     */
    public void setDatabaseType(DatabaseType databaseType) {
        this.databaseType = databaseType;
    }
    
    /**
     * Builds one column per system column definition, in definition order, and flags each as a
     * system column; an empty definition list yields an empty list.
     */
    public List getSystemColumns(ExecutionContext context, MrmTable table, MrmTable parentTable) 
    throws DataAccessException {
    	ArrayList<MrmColumn> columnList = new ArrayList<MrmColumn>();
    	List<ColumnDefinition> columnDefList = getSystemColumnsDef(table.getTable());
    	for (ColumnDefinition columnDef : columnDefList) {
        	MrmColumn column = CreateTableUtil.createMrmColumn(context, table, columnDef);
        	column.getColumn().setSystemIndicator(BooleanUtil.I_TRUE);
        	columnList.add(column);
    	}
    	return columnList;
    }

    public List<MrmForeignKey> getForeignKeys(ExecutionContext context, MrmTable table) 
    throws DataAccessException, ReposException {
    	ArrayList<MrmForeignKey> fkList = new ArrayList<MrmForeignKey>();
    	List<ForeignKeyDefinition> defList = getForeignKeysDef(table.getTable());
    	for (ForeignKeyDefinition fkDef : defList) {
    		// The parent is looked up by name in the repository, so it must already exist there;
    		// otherwise the RuntimeException aborts the whole list and no keys are returned.
    		MrmTable parentTable = context.getRepository().findTableByName(fkDef.getParentTableName());
    		if (parentTable == null) {
    			throw new RuntimeException("Couldn't find table: " + fkDef.getParentTableName());
    		}
    		List<MrmColumn> columns = new ArrayList<MrmColumn>();
    		// Columns keep the order of the definition's name lists, and both lists are passed to
    		// createForeignKey in that order.
    		for (String columnName: fkDef.getColumnsNames()) {
    			MrmColumn column = table.findColumnByName(columnName);
    			if (column == null) {
        			throw new RuntimeException("Couldn't find column " + columnName + " for fk of table " + table.getName());
    			}
    			columns.add(column);
    		}
    		List<MrmColumn> parentColumns = new ArrayList<MrmColumn>();
    		for (String columnName: fkDef.getParentColumnsNames()) {
    			MrmColumn column = parentTable.findColumnByName(columnName);
    			if (column == null) {
        			throw new RuntimeException("Couldn't find parent column " + columnName + " for fk of table " + parentTable.getName());
    			}
    			parentColumns.add(column);
    		}
    		MrmForeignKey mrmFK = CreateTableUtil.createForeignKey(context, table, parentTable, fkDef.isSystem(), fkDef.isVirtual(), fkDef.isCascadeDelete(), fkDef.isCascadeUpdate(), fkDef.isIndexOnFk(), fkDef.getConstraintName(), columns, parentColumns, fkDef.isLookupRowidToBeSet());
    		fkList.add(mrmFK);
    	}
    	return fkList;
    }

    public List<MrmIndex> getIndexes(ExecutionContext context, MrmTable table)
    throws DataAccessException, ReposException {
    	ArrayList<MrmIndex> indexList = new ArrayList<MrmIndex>();
    	List<IndexDefinition> defList = getIndexesDef(table.getTable());
    	for (IndexDefinition indexDef : defList) {
    		List<MrmColumn> columns = new ArrayList<MrmColumn>();
    		// Every index column must already be on the table; a single missing name throws, and
    		// no index list is returned.
    		for (String columnName: indexDef.getColumnsNames()) {
    			MrmColumn column = table.findColumnByName(columnName);
    			if (column == null) {
        			throw new RuntimeException("Couldn't find column " + columnName + " for index of table " + table.getName());
    			}
    			columns.add(column);
    		}
    		MrmIndex index = CreateTableUtil.createIndex(context, table, indexDef.isSystem(), indexDef.isUnique(), indexDef.getConstraintName(), columns);
    		indexList.add(index);
    	}
    	return indexList;
    }
    
    /**
     * Only sets the primary-key flag on the named columns and never clears it on others; it throws
     * at the first name the table lacks.
     */
    public void setPrimaryKeys(MrmTable table) {
		for (String columnName: getPrimaryKeyColumnNames()) {
			MrmColumn column = table.findColumnByName(columnName);
			if (column == null) {
				throw new RuntimeException("Couldn't find column " + columnName + " for primary key of table " + table.getName());
			}
			column.getColumn().setPrimaryKeyIndicator(BooleanUtil.I_TRUE);
		}
    }
    
    
    /**
     * Example: with hasSequence true and an extension of "_PKQ", table ORDERS yields ORDERS_PKQ;
     * with the default hasSequence of false the result is null whatever the extension.
     */
    public String getSequenceName(String tableName) {
		if (hasSequence()) {
			return tableName + getSequenceNameExtension();
		} else {
			return null;
		}
    }
    
    /**
     * Defaults to no sequence; subclasses override this together with getSequenceNameExtension.
     */
    public boolean hasSequence() {
		return false;
    }
    
    public String getSequenceNameExtension() {
		return null;
    }
}
