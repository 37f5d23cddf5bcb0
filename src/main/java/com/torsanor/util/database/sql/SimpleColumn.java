package com.torsanor.util.database.sql;

import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * A simple column refers to a variable from a specific table and may or may not
 * have an alias.
 * <ul>
 * <li>Examples:</li>
 * <li>Table.Column</li>
 * <li>Column</li>
 * <li>Table.Column AS Alias</li>
 * <li>Column AS Alias</li>
 * </ul>
 */
public class SimpleColumn extends Column implements Serializable
{
	private static final long serialVersionUID = 8495727391152555077L;
	
	/**
	 * The table that contains the data matching this column or is referenced by
	 * this column by an alias. If no table reference was given this field
	 * will be an empty string.
	 */
	private String tableName = "";
	/** The name of the data referred to by this object. */
	private String columnName;
	/**
	 * The name by which the data referred to by this object will be known in a
	 * select statement. Most columns will not have an alias, in which case this
	 * object's value will be equal to an empty string.
	 */
	private String alias = "";
	/**
	 * The DataType used with this object. Only certain Column objects will need
	 * this piece of data, the rest will leave it null.
	 */
	private DataType dataType;
	
	/**
	 * A simple constructor that takes a column name. If the column name has a
	 * period in it, the part before the period is used as the table reference
	 * and the part after it as the column name.
	 * 
	 * @param columnName
	 *            The name of the column (may be considered the data). Cannot be
	 *            null or have a length of zero.
	 */
	public SimpleColumn(String columnName)
	{
		// A null name fails here with a NullPointerException before any of these checks, so every
		// constructor that chains to this one inherits that rule.
		if(columnName.length() == 0)
			throw new IllegalArgumentException("An empty column name was specified.");
		// Only the plain space character is rejected; tabs and other whitespace pass through
		// unchanged.
		if (columnName.indexOf(' ')!=-1)
			throw new IllegalArgumentException("A column name cannot have a space in it.");
		// Because the empty check above already ran, charAt(0) cannot go out of range here.
		if(("0123456789".indexOf(columnName.charAt(0)))!=-1)
			throw new IllegalArgumentException("A column name cannot start with a number.");
		// Only the first period splits, so "a.b.c" becomes table "a" and column "b.c".
		if(columnNameHasTableReference(columnName))
		{
			// The split cannot return the empty array here because a period was just found, so
			// both indexes below exist.
			String[] splitColumnInfo = splitTableReferenceAndColumnName(columnName);
			this.tableName = splitColumnInfo[0];
			this.columnName = splitColumnInfo[1];
		}
		else
			this.columnName = columnName;
	}
	
	/**
	 * A simple constructor that takes a column name and a DataType. This is the
	 * quicker method of defining the DataType for the column compared to
	 * setting it manually. A period in the column name is handled as in
	 * {@link #SimpleColumn(String)}.
	 * 
	 * @param columnName
	 *            The name of the column. Cannot be null or have a length of 0.
	 * @param dataType
	 *            The type of data that we expect will match the data for this
	 *            column Can be null.
	 */
	public SimpleColumn(String columnName, DataType dataType){
		this(columnName);
		this.dataType = dataType;
	}
	
	/**
	 * The constructor that takes a table name and a column name. The column
	 * name cannot have a period in it. If it does, an
	 * {@link IllegalArgumentException} will be thrown. This constructor doesn't
	 * perform any parsing of the table.
	 * 
	 * @param tableReference
	 *            The table name related to this column. Cannot be null.
	 * @param columnName
	 *            The name of the column. Cannot be null or have a length of 0.
	 */
	public SimpleColumn(String tableReference, String columnName)
	{
		// Chaining first means the name is validated and, if it holds a period, split; the check
		// below then rejects it, so a dotted name never reaches tableName from this path.
		this(columnName);
		if(columnNameHasTableReference(columnName))
			throw new IllegalArgumentException("The column name has a table reference in it when it shouldn't.");
		// Only null is rejected; an empty table reference is accepted and behaves like no table
		// reference.
		if(tableReference == null)
			throw new IllegalArgumentException("An empty table reference was specified.");
		this.tableName = tableReference;
	}
	
	/**
	 * The constructor that takes a table name, a column name, and an alias.
	 * This constructor doesn't perform any parsing of the table and column
	 * name.
	 * 
	 * @param tableReference
	 *            The table name related to this column. Cannot be null.
	 * @param columnName
	 *            The name of the column. Cannot be null or have a length of 0.
	 * @param columnAlias
	 *            The alias by which we will refer to this column's data. Cannot
	 *            be null or have a length of 0.
	 */
	public SimpleColumn(String tableReference, String columnName, String columnAlias)
	{
		this(tableReference, columnName);
		// A null alias fails here with a NullPointerException rather than the
		// IllegalArgumentException below.
		if(columnAlias.length() == 0)
			throw new IllegalArgumentException("An empty alias was specified.");
		this.alias = columnAlias;
	}
	
	/**
	 * A simple copy constructor. Note, however, that it does not copy the data
	 * type used with this object.
	 * 
	 * @param column
	 *            the SimpleColumn to copy
	 */
	public SimpleColumn(SimpleColumn column)
	{
		// The data type is left null on the copy, and no name validation runs because the source
		// was already validated by its own constructor.
		this.columnName = column.columnName;
		this.tableName = column.tableName;
		this.alias = column.alias;
	}
	
	/**
	 * An extremely simple method that checks to see if a column name includes a
	 * table reference.
	 * 
	 * @param columnName
	 *            The column name that we will check for a table reference.
	 * @return True if columnName has a table reference, false if not.
	 */
	private boolean columnNameHasTableReference(String columnName)
	{
		return (columnName.indexOf('.') >= 0);
	}
	
	/**
	 * Takes in a column name which may have a table reference and splits it
	 * into a String array of length 2. The first element is the table reference
	 * followed by the column name as the second element.
	 * 
	 * @param columnName
	 *            Refers to the column name of a column, which may have a table
	 *            reference in it. Cannot be null or have a length of zero.
	 * @return An empty String array if the column does not have a table
	 *         reference or a two element String array if the column does have a
	 *         table reference.
	 */
	private String[] splitTableReferenceAndColumnName(String columnName)
	{
		// Returns an empty array when there is no period; callers must check for a period first or
		// they index past the end.
		int splitPosition = columnName.indexOf('.');
		if(splitPosition == -1)
			return new String[0];
		String[] splitColumnInfo =
			new String[] {
				columnName.substring(0, splitPosition),
				columnName.substring(splitPosition + 1) };
		// Rejects a leading period, e.g. ".col", which would leave an empty table name.
		if(splitColumnInfo[0].length() == 0)
			throw new IllegalArgumentException(
				"There is no valid table reference where there should be in: "
					+ columnName);
		// Rejects a trailing period, e.g. "tbl.", which would leave an empty column name.
		if(splitColumnInfo[1].length() == 0)
			throw new IllegalArgumentException(
				"There is no valid column name where there should be in: "
					+ columnName);
		return splitColumnInfo;
	}
	
	/**
	 * Generates the string representation of this object.
	 * 
	 * @param builderHelper
	 *            cannot be null.
	 * @return The string representation of this object.
	 */
	@Override
	String getColumnRepresentation(SqlStatementBuilderHelper builderHelper)
	{
		return builderHelper.createColumnRepresentation(
			this.tableName,
			this.columnName,
			this.alias);
	}
	
	@Override
	Column duplicate()
	{
		return new SimpleColumn(this);
	}
	
	@Override
	void clearAlias()
	{
		this.alias = "";
	}
	
	/* (non-Javadoc)
	 * @see Column#setAlias(java.lang.String) */
	@Override
	public void setAlias(String alias)
	{
		// No check is made here, so unlike the three-argument constructor this setter accepts null
		// or an empty alias.
		this.alias = alias;
	}
	
	/* (non-Javadoc)
	 * @see Column#getAlias() */
	@Override
	public String getAlias()
	{
		return this.alias;
	}
	
	/* (non-Javadoc)
	 * @see Column#getColumnRepresentation(DatabaseType) */
	@Override
	public String getColumnRepresentation(DatabaseType database)
	{
		return getColumnRepresentation(SqlBuilderFactory
			.getSqlStatementBuilderHelper(database));
	}
	
	/**
	 * Two Column objects are considered equal if the table reference and the
	 * column name comparisons return true each through a string comparison. So,
	 * Table.column is not considered equal to t.column, even though they may
	 * really be the same column. The object must be a SimpleColumn to be
	 * considered equal either.
	 * 
	 * @param obj
	 *            The object we're comparing with.
	 * @return see above.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// The alias and data type are ignored, so columns differing only in alias are equal and
		// collide in sets and maps.
		if(obj instanceof SimpleColumn)
		{
			SimpleColumn column = (SimpleColumn) obj;
			return column.columnName.equals(this.columnName)
				&& column.tableName.equals(this.tableName);
		}
		else
			return false;
	}
	
	/**
	 * The hash code is based solely on the columns table name and column name
	 * (hash of table name + hash of column name). The hash code values calculated
	 * will thus be different for SimpleColumn objects with the same column names
	 * that point to different tables. For example, the hash code for the
	 * SimpleColumn(Table, Column) object will be different than the hash code
	 * for the SimpleColumn(t, Column) object. Of course, the hash code for
	 * SimpleColumn(Table, Column) will be the same as a hash code for
	 * SimpleColumn(Table.Column).
	 */
	@Override
	public int hashCode()
	{
		// Summing is order-insensitive, so table "a" with column "b" and table "b" with column "a"
		// share a hash; equals still tells them apart.
		return columnName.hashCode() + tableName.hashCode();
	}
	
	/**
	 * @return the columnName
	 */
	public String getColumnName()
	{
		return this.columnName;
	}
	
	/**
	 * @return the tableName
	 */
	public String getTableReference()
	{
		return this.tableName;
	}
	
	/**
	 * @return the dataType
	 */
	public DataType getDataType()
	{
		return dataType;
	}
}
