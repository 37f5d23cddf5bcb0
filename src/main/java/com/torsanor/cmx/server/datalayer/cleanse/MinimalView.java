package com.torsanor.cmx.server.datalayer.cleanse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.util.StringUtil;
import com.torsanor.util.UUID;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropViewBuilder;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps one table in a view whose columns carry short generated aliases, keeping actual and
 * minimal column names in two parallel lists of equal length.
 */
public class MinimalView {
	
	// connectionData to use for a view
	private ConnectionData connectionData;
	
	// the name of the view
	private String viewName = null;
	
	// the table we are creating this view from
	private String tableName = null;
	
	// the list of actual columns in the table
	private List actualColumns = new ArrayList();
	
	// the list of minimal columns in the table
	private List minimalColumns = new ArrayList();
	
	// allow the same actual column to be supplied twice
	private boolean allowDuplicateActualColumns = true;
		
	public MinimalView(ConnectionData connectionData){		
		this.connectionData = connectionData;
	}
	
	/**
	 * Sets the table we are to read info in creating this view. 
	 */
	public void setTable(String tableName)
	{
		this.tableName = tableName;
	}
	
	/**
	 * Adds a column to the list of columns in this minimal view. 
	 */
	public void addColumn(String column)
	{	
		// A skipped duplicate adds to neither list, so the two lists stay paired index for index.
		if(!allowDuplicateActualColumns && actualColumns.contains(column))
			return;
			
		actualColumns.add(column);
		// Aliases come from the list position in base 36, so the 11th column becomes "C" + "a" and
		// the 37th "C10"; each alias stays unique as long as columns are only ever appended.
		minimalColumns.add("C" + Integer.toString(minimalColumns.size(), 36));
	}
	
	/**
	 * Adds a list of columns to the list of columns in this minimal view. 
	 */
	public void addColumns(String[] columns)
	{
		for(int i = 0; i < columns.length; i++)
		{
			String column = columns[i];
			addColumn(column);
		}
	}
	
	/**
	 * Builds the sql view 
	 */
	public void createView()
	throws DataAccessException
	{
		// Each call picks a fresh view name, so calling it twice leaves the first view in place
		// and only the newest one can be dropped through this object.
		viewName = "V" + (new UUID()).generateStringUuid();
		
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		
		// generate the select statement for the view		
		SelectStatementBuilder sqlStatement = connectionData.createSelectStatementBuilder();
		
		sqlStatement.addToFromList(tableName);
		
		Iterator actualColumnsIterator = actualColumns.iterator();
		Iterator minimalColumnsIterator = minimalColumns.iterator();
		// Walking both lists together works only because addColumn always grows them in step.
		while(minimalColumnsIterator.hasNext())
		{
			String actualColumn = (String)actualColumnsIterator.next();
			String minimalColumn = (String)minimalColumnsIterator.next();
			sqlStatement.addToSelectList(new SimpleColumn("", actualColumn, minimalColumn));
		}
		
		dataAccessManager.executeDdl(new CreateViewBuilder(viewName, sqlStatement));
	}
	
	/**
	 * Drops the sql view 
	 */
	public void dropView()
	throws DataAccessException
	{
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		// Uses the name set by createView; before that call the name is still null.
		dataAccessManager.executeDdl(new DropViewBuilder(viewName));
	}
	
	/**
	 * Get the name of the view
	 */
	public String getViewName()
	{
		return viewName;
	}
	
	/**
	 * Get the name of the minimal column that corresponds to an actual column
	 */
	public String getMinimalColumn(String actualColumn)
	{
		int columnsIndex = 0;
		Iterator actualColumnsIterator = actualColumns.iterator();
		while(actualColumnsIterator.hasNext()) 
		{
			// Returns the alias of the first match only, so a column added twice always maps to
			// its first alias.
			if(actualColumn.equals((String)actualColumnsIterator.next()))
				return (String)minimalColumns.get(columnsIndex);
			columnsIndex++;
		}
		return null;
	}
	
	/**
	 * Get a comma delimited list of the minimal column names.
	 */
	public String getMinimalColumnsList()
	{
		String minimalColumnsList = "";
		Iterator minimalColumnsIterator = minimalColumns.iterator();
		while(minimalColumnsIterator.hasNext())
		{
			String column = (String)minimalColumnsIterator.next();
			minimalColumnsList = StringUtil.addToStringList(minimalColumnsList, column, ", ");
		}
		return minimalColumnsList;
	}
	
	/**
	 * Returns the list of minimal column names
	 * 
	 * @return	List	a <code>List</code> of <code>String</code>s containing
	 * 	the list of minimal column names
	 */
	public List getMinimalColumns()
	{	
		// Callers get a copy, so changing it does not touch the view's own list.
		return new ArrayList(minimalColumns);
	}
	
	/**
	 * Returns the list of actual column names
	 * 
	 * @return	List	a <code>List</code> of <code>String</code>s containing
	 * 	the list of actual column names
	 */
	public List getActualColumns()
	{	
		return new ArrayList(actualColumns);
	}
	
	public void setAllowDuplicateActualColumns(boolean allowDuplicateActualColumns)
	{	
		this.allowDuplicateActualColumns = allowDuplicateActualColumns;
	}
	
}
