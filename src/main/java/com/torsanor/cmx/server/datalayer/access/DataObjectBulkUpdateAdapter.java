/*
 * Records increments and assignments for a bulk update and replays them onto an
 * UpdateStatementBuilder. The add methods append to two pairs of parallel lists, and
 * modifyUpdateStatement walks each pair in step, so entry i of a column list always belongs to
 * entry i of its value list. The String-name overloads just wrap the name in a SimpleColumn first.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DataObjectBulkUpdateAdapter extends DataObjectBulkProcessAdapter implements DataObjectBulkUpdateProcess
{
	private List incrementColumn = new ArrayList(10);
	private List incrementByValues = new ArrayList(10);
	private List columnToSet = new ArrayList(10);
	private List valuesToSet = new ArrayList(10);

	/**
	 * Increments are handed to the builder before assignments, each group in the order added, and
	 * a column added twice is passed twice. The add methods are the only writers of these private
	 * lists, so every set value is an Integer or a String and one of the two branches always
	 * matches.
	 */
	protected void modifyUpdateStatement(UpdateStatementBuilder updateStatement)
	{
		Iterator incrementColumnsIterator = incrementColumn.iterator();
		Iterator incrementByValuesIterator = incrementByValues.iterator();
		while(incrementColumnsIterator.hasNext())
		{
			SimpleColumn column = (SimpleColumn) incrementColumnsIterator.next();
			Integer incrementValue = (Integer) incrementByValuesIterator.next();
			updateStatement.addValueToIncrement(column, incrementValue.intValue());
		}
		Iterator columnsToSetIterator = columnToSet.iterator();
		Iterator valuesToSetIterator = valuesToSet.iterator();
		while (columnsToSetIterator.hasNext())
		{
			SimpleColumn column = (SimpleColumn) columnsToSetIterator.next();
			Object value = valuesToSetIterator.next();
			if (value instanceof Integer)
			{
				updateStatement.addValueToSet(column, ((Integer) value).intValue());
			}
			else if (value instanceof String)
			{
				updateStatement.addValueToSet(column, (String) value);
			}
		}
	}
	
	public DataObjectBulkUpdateAdapter(DataObjectType type)
	{
		super(type);
	}
	
	public void addIncrementColumn(SimpleColumn column, int incrementBy)
	{
		incrementColumn.add(column);
		incrementByValues.add(Integer.valueOf(incrementBy));
	}

	public void addIncrementColumn(String columnName, int incrementBy)
	{
		addIncrementColumn(new SimpleColumn(columnName), incrementBy);
	}

	public void addValueToSet(SimpleColumn column, int valueToSet)
	{
		columnToSet.add(column);
		valuesToSet.add(Integer.valueOf(valueToSet));
	}

	public void addValueToSet(String columnName, int valueToSet)
	{
		addValueToSet(new SimpleColumn(columnName), valueToSet);
	}

	public void addValueToSet(SimpleColumn column, String valueToSet)
	{
		columnToSet.add(column);
		valuesToSet.add(valueToSet);
	}

	public void addValueToSet(String columnName, String valueToSet)
	{
		addValueToSet(new SimpleColumn(columnName), valueToSet);
	}

}
