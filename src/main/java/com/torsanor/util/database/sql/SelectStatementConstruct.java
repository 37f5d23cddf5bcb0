package com.torsanor.util.database.sql;

import com.torsanor.util.NumUtil;
import com.torsanor.util.ParsingTokenizer;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashSet;
import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.apache.log4j.Category;

// TODO check for invalid SELECTs
/**
 * Construct that represents a SELECT statement.  This is built in a database-independent way.<br><br>
 *
 * Supported features:<br>
 * --> Select list of table columns<br>
 * --> "TOP n" syntax<br>
 * --> Specifies alias for SELECT list columns<br>
 * --> FROM table list<br>
 * --> FROM table list aliases<br>
 * --> JOIN syntax:  INNER, CROSS, LEFT OUTER, RIGHT OUTER, and FULL OUTER<br>
 * --> ORDER BY clause including ascending/descending keywords<br>
 * --> Sub-queries in the WHERE clause using EXISTS<br>
 * --> Sub-queries in the FROM clause with brackets<br><br>
 *
 * Specify the DBMS when converting to a SQL string to get the SQL for that DBMS.<br>
 *
 */
public class SelectStatementConstruct implements Serializable
{
	private static final long serialVersionUID = 7969666883996494883L;

	/**
	 * True only while constructFromSqlStatement runs, so the parser can add FROM tables while
	 * JOINs already exist. Outside parsing, the FROM list and the JOINs are kept mutually
	 * exclusive. Transient, so it is not serialized.
	 */
	private transient boolean isParsing = false;

	private int top = -1; // not specified

	private List selectList = null;

	private List fromList = new ArrayList();

	private List joins = null;
	private List whereClause = null;
	/**
	 * Starts as an empty list, unlike the other clauses, which start as null.
	 */
	private List groupByClause = new ArrayList();
	private List orderByClause = null;

	private boolean distinct = false;

	private static Category log = Category.getInstance(SelectStatementConstruct.class);

	/**
	 * Constructor - constructs an empty SELECT statement construct.  You must at least specify the FROM list and SELECT list
	 * before calling constructSelectStatementBuilder() or toString().
	 *
	 */
	public SelectStatementConstruct()
	{
		super();
	}

	/**
	 * Constructor - constructs an select statement construct based on another construct, making a clone
	 *   of it. Specify a value to copy from.
	 *
	 * @param selectStatementConstruct Instance of select statement construct to copy from.
	 */
	public SelectStatementConstruct(SelectStatementConstruct selectStatementConstruct)
	{
		super();
		copyFrom(selectStatementConstruct);
	}

	/**
	 * Validates if the parameter instance is an implementation of Column that can be added to this construct.
	 *
	 * @see #getSelectList()
	 * @param columnRepresentation Instance to validate.
	 */
	private void validateColumnRepresentation(Column columnRepresentation)
	{
		// Only these shapes are accepted, so the column lookups below can reduce each entry to
		// SimpleColumns.
		if (columnRepresentation instanceof SimpleColumn)
			return;
		if (columnRepresentation instanceof ConcatColumn)
			return;
		// A FunctionColumn is accepted only with exactly one function.
		if (columnRepresentation instanceof FunctionColumn &&
			((FunctionColumn)columnRepresentation).getFunctionList().length == 1) // support only one function for now
			return;

		throw new IllegalArgumentException("Cannot add " + columnRepresentation.toString() + " to this SELECT statement construct.");
	}

	/**
	 * Parses the give column and returns a list of column instances that are in the given instance.
	 *   One or more instances are returned, depending on the implementation of the instance passed in.
	 *   Munged columns, such as concat columns, will return individual column values as a result.
	 *
	 * @param columnRepresentation Instance to convert to a List of SimpleColumn objects.
	 * @return <code>List</code> of <code>SimpleColumn</code> objects
	 */
	private List getColumnsInColumnRepresentation(Column columnRepresentation)
	{
		List list = new ArrayList();
		if (columnRepresentation instanceof SimpleColumn)
		{
			list.add(columnRepresentation);
		}
		else if (columnRepresentation instanceof FunctionColumn)
		{
			FunctionColumn functionRep = (FunctionColumn)columnRepresentation;
			// The inner column must be a SimpleColumn. It is copied so that applying the
			// function's alias does not change the stored column.
			SimpleColumn column = new SimpleColumn((SimpleColumn)functionRep.getColumn());
			if (functionRep.getAlias() != null)
				column.setAlias(functionRep.getAlias());
			list.add(column);
		}
		else if (columnRepresentation instanceof ConcatColumn)
		{
			ConcatColumn concatRep = (ConcatColumn)columnRepresentation;
			// A concatenation yields every part, in order. Callers that take get(0) see only the
			// first part.
			list.addAll(Arrays.asList(concatRep.getColumns()));
		}
		return list;
	}

	/**
	 * Determines if the column in the parameter matches the table and column name.
	 *
	 * @param column Column to compare against.
	 * @param tableName Table to match against, or null to ignore the table reference.
	 * @param columnName Name of the column to match against.
	 * @return <code>true</code> if there is a match, <code>false</code> otherwise.
	 */
	private boolean isSameColumn(SimpleColumn column, String tableName, String columnName)
	{
		// A null tableName matches any table. Names are compared exactly, so case matters.
		return (tableName == null || column.getTableReference().equals(tableName)) &&
				column.getColumnName().equals(columnName);
	}

	/**
	 * Compares this construct with the object passed in by comparing the SQL that they would produce without a database
	 *  specified.
	 *
	 * @return <code>true</code> if this value is equal to the <code>obj</code> argument, <code>false</code> otherwise.
	 */
	public boolean equals(Object obj)
	{
		// Equality compares the generic SQL text, so two constructs are equal when they render
		// identically. toString throws when neither a FROM list nor JOINs are set, so equals and
		// hashCode throw for such a construct.
		if (obj instanceof SelectStatementConstruct)
			return obj.toString().equals(this.toString());
		return false;
	}

	/**
	 * Returns the hashcode of the text representation of this object.
	 *
	 * @return hash code for this value
	 */
	public int hashCode()
	{
		// Must stay consistent with equals, so it hashes the same rendered SQL.
		return this.toString().hashCode();
	}

	/**
	 * Gets the SQL statement that this construct produces for no specific DBMS.  This might be different than
	 *  the SQL produced if a specific DBMS was passed in.
	 *
	 * @return SQL statement to use for this construct
	 */
	public String toString()
	{
		return (constructSelectStatementBuilder(DatabaseType.GENERIC)).getSqlStatement();
	}

	/**
	 * Gets the SQL statement that this construct produces for the given DBMS passed in.
	 *
	 * @param databaseType Database type to use in the conversion
	 * @return SQL statement to use for this construct
	 */
	public String toString(DatabaseType databaseType)
	{
		return (constructSelectStatementBuilder(databaseType)).getSqlStatement();
	}

	/**
	 * Sets the value to be specified after the select in a "SELECT TOP n" syntax to specify the first n records to get.  Pass in
	 *   -1 (the default) to not place a TOP clause on the SELECT statement.
	 *
	 * @param top how many records to limit the SELECT to
	 */
	public void setTop(int top)
	{
		this.top = top;
	}

	/**
	 * Gets the value currently specified to limit the query to the first so many records.
	 *
	 *  @return current top value
	 */
	public int getTop()
	{
		return top;
	}

	/**
	 * Sets the SELECT statement construct to select distinct values.
	 *  This is the equivalent to:<br><br>
	 *  <PRE CLASS="SQL">SELECT DISTINCT columnName1, columnName2</PRE>
	 */
	public void selectDistinct()
	{
		distinct = true;
	}

	/**
	 * Sets the SELECT statement construct to select distinct values if the given parameter is <i>true</i> or
	 *  the SELECT statement does not select distinct values if the parameter is <i>false</i>.  This
	 *  the equivalent to:<br>
	 *  <PRE CLASS="SQL">SELECT DISTINCT columnName1, columnName2</PRE>
	 *
	 * @param distinct <i>true</i> to select only distinct values, <i>false</i> to select all values, regardless
	 * 	of uniqueness.
	 */
	public void selectDistinct(boolean distinct)
	{
		this.distinct = distinct;
	}

	/**
	 * Determines if distinct values are to be selected
	 *
	 * @return <i>true</i> to select only distinct values, <i>false</i> to select all values, regardless
	 * 	of uniqueness.
	 */
	public boolean isToSelectDistinct()
	{
		return distinct;
	}

	/**
	 * Adds a column to the list of columns in the SELECT list.  The instance passed in is duplicated before adding.<br>
	 *
	 * @param columnRepresentation The column to add to the SELECT list
	 */
	public void addToSelectList(Column columnRepresentation)
	{
		if (selectList == null)
			selectList = new ArrayList();

		validateColumnRepresentation(columnRepresentation);
		// The column is validated and then copied, so later changes to the caller's instance do
		// not affect the list.
		selectList.add(columnRepresentation.duplicate());
	}

	/**
	 * Adds to the SELECT list at the index specified.  To add to a specific location in the list, the list must already have
	 *   one or more items in it (done by another call to addToSelectList).  To add at the beginning of the list, use
	 *   addToSelectList(0, column).
	 *
	 * @param index Index in the select list where the column will be added (for example 0 to make the column first).
	 * @param columnRepresentation Column to add to the list at the given index.
	 */
	public void addToSelectList(int index, Column columnRepresentation)
	{
		if (selectList == null)
			throw new IllegalStateException("Cannot add to SELECT list at an index when the SELECT list is empty");

		validateColumnRepresentation(columnRepresentation);
		// Index rules follow List.add, from 0 to size(); anything else throws
		// IndexOutOfBoundsException.
		selectList.add(index, columnRepresentation.duplicate());
	}

	/**
	 * Clears the list of items in the SELECT list.
	 */
	public void clearSelectList()
	{
		selectList = null;
	}

	/**
	 * Gets the current list of columns that are in the SELECT list.
	 *
	 * @return List of Column values, or null if none are in the SELECT list.
	 */
	public List getSelectList()
	{
		if (selectList == null)
			return null;
		// Returns a copy, so changes to the list do not affect this construct. The elements
		// themselves are shared.
		return new ArrayList(selectList);
	}

	/**
	 * Gets the list of columns that are in the SELECT list, including columns that may be in munged columns
	 * 	that are in the select list.
	 *
	 * @return List of Column values, or null if none are in the SELECT list.
	 */
	public List getColumnsInSelectList()
	{
		if (selectList == null)
			return null;

		List columns = new ArrayList();
		Iterator columnsIterator = selectList.iterator();
		while (columnsIterator.hasNext())
		{
			Column columnRepresentation = (Column)columnsIterator.next();
			columns.addAll(getColumnsInColumnRepresentation(columnRepresentation));
		}

		return columns;
	}

	/**
	 * Gets all column representations that are the same as the parameters passed in. The column representation
	 *   returned may not necessarily be a SimpleColumn - the column may have been munged into another representation.
	 *
	 * @return <code>List</code> of <code>Column</code> objects
	 */
	public List getColumnRepresentationsInSelectList(String tableName, String columnName)
	{
		List columnRepresentations = new ArrayList();
		if (selectList == null)
			return columnRepresentations;

		Iterator columnsIterator = selectList.iterator();
		while (columnsIterator.hasNext())
		{
			Column columnRepresentation = (Column)columnsIterator.next();
			Iterator representedColumnsIterator = getColumnsInColumnRepresentation(columnRepresentation).iterator();

			while (representedColumnsIterator.hasNext())
			{
				SimpleColumn column = (SimpleColumn)representedColumnsIterator.next();
				if (isSameColumn(column, tableName, columnName))
					columnRepresentations.add(columnRepresentation);
			}
		}

		return columnRepresentations;
	}

	/**
	 * Gets all column representations that are the same as the parameters passed in. The column representation
	 *   returned may not necessarily be a SimpleColumn - the column may have been munged into another representation.
	 *
	 * @return <code>List</code> of <code>Column</code> objects
	 */
	public List getColumnRepresentationsInSelectList(String columnName)
	{
		return getColumnRepresentationsInSelectList(null, columnName);
	}

	/**
	 * Adds an instance of Table object to the FROM list.  The instance passed in is duplicated before adding.
	 *
	 * @param table Table instance to add to the FROM list.
	 */
	public void addToFromList(Table table)
	{
		// JOINs and a FROM table list cannot be combined on a construct that is not being parsed.
		// The table is copied, so later changes to the caller's instance do not leak in.
		if (!isParsing && joins != null)
			throw new IllegalStateException("You cannot add a table to the SELECT statement when JOINS are already specified.");

		fromList.add(new Table(table));
	}

	/**
	 * Adds an instance of Table object to the FROM list at the index specified.
	 *
	 * @param index Index in the FROM list where the element will be placed, for example 0 to put the table first in the list
	 * @param table Table to add to the FROM list at the index specified.  The instance passed in is duplicated before adding.
	 */
	public void addToFromList(int index, Table table)
	{
		if (!isParsing && joins != null)
			throw new IllegalStateException("You cannot add a table to the SELECT statement when JOINS are already specified.");

		fromList.add(index, new Table(table));
	}

	/**
	 * Clears the list of items in the FROM list.
	 */
	public void clearFromList()
	{
		fromList.clear();
	}

	/**
	 * Gets the current list of Table objects that are in the FROM list.
	 *
	 * @return <code>List</code> of Table objects
	 */
	public List getFromList()
	{
		if (fromList == null)
			return null;
		return new ArrayList(fromList);
	}

	/**
	 * Adds a join to the list of JOINs.  The instance passed in is duplicated before adding.  The first JOIN added must
	 *  have its LEFT table set, and no later JOIN may have a LEFT table set.  JOINs cannot be added while the FROM list
	 *  contains tables.  To remove the left table for the first join added, you must clear the existing list using
	 *  clearJoins() and then re-build the joins, in order, using addJoin().
	 *
	 * @param join Join to add
	 */
	public void addJoin(Join join)
	{
		// JOINs and FROM tables are exclusive. Any FROM table blocks JOINs, even while parsing.
		if (fromList.size() != 0)
			throw new IllegalStateException("There are already tables in the FROM list, so JOINs cannot be added.");

		// If this is one of the first JOINs added, make sure it has a LEFT table if it needs one
		if (joins == null)
			joins = new ArrayList();
		// Only the first join carries the LEFT table, and every later join chains onto the
		// previous result. This matches getTables, which skips a null LEFT table.
		if (joins.isEmpty() && join.getLeftTable() == null)
			throw new IllegalArgumentException("The first JOIN added must have a LEFT table specified");
		if (joins.size() >= 1 && join.getLeftTable() != null)
			throw new IllegalArgumentException("Only the first JOIN added can have a LEFT table specified");

		joins.add(new Join(join));
	}

	/**
	 * Gets the current list of JOINs.
	 *
	 * @return <code>List</code> of Join objects, or null if no JOINs are specified
	 */
	public List getJoins()
	{
		if (joins == null)
			return null;
		return new ArrayList(joins);
	}

	/**
	 * Clears all JOINs from the JOIN list.  Note that the FROM list must be empty when you begin to add JOINs.  Use one or more
	 *  addJoin() calls to re-build the list of joins.
	 */
	public void clearJoins()
	{
		joins = null;
	}

	/**
	 * Gets all of the columns used in all of the JOINs
	 *
	 * @return List of SimpleColumn objects used in the JOINs that make up this construct, and empty list if none found.
	 */
	public List getColumnsInJoins()
	{
		List joinColumns = new ArrayList();
		if (joins == null)
			return joinColumns;

		Iterator joinsIterator = joins.iterator();
		while (joinsIterator.hasNext())
		{
			Join join = (Join)joinsIterator.next();
			// CROSS joins have no ON columns and contribute nothing.
			if (!join.getJoinType().equals(JoinType.CROSS))
			{
				joinColumns.add(join.getLeftTableColumn());
				joinColumns.add(join.getRightTableColumn());
			}
		}

		return joinColumns;
	}

	/**
	 * Gets the list of columns that match the table and column name specified.
	 *
	 * @param tableName Table name to match against, or null to use all table names
	 * @param columnName Column name to match against when finding matches, null not allowed
	 * @return List of SimpleColumn objects that match in any join
	 */
	public List getColumnsInJoins(String tableName, String columnName)
	{
		List joinColumns = new ArrayList();
		if (joins == null)
			return joinColumns;

		Iterator joinsIterator = joins.iterator();
		while (joinsIterator.hasNext())
		{
			Join join = (Join)joinsIterator.next();
			if (join.getJoinType() == JoinType.CROSS)
				continue;

			if (isSameColumn(join.getLeftTableColumn(), tableName, columnName))
				joinColumns.add(join.getLeftTableColumn());
			if (isSameColumn(join.getRightTableColumn(), tableName, columnName))
				joinColumns.add(join.getRightTableColumn());
		}

		return joinColumns;
	}

	/**
	 * Gets the list of columns that match the column name specified.
	 *
	 * @param columnName Column name to match against when finding matches, null not allowed
	 * @return List of SimpleColumn objects that match in any join
	 */
	public List getColumnsInJoins(String columnName)
	{
		return getColumnsInJoins(null, columnName);
	}

	/**
	 * Determines the list of tables being selected by this construct.  This examines either the FROM list or the JOINs to make the
	 *  determination.  Either the FROM list is used or the JOINs is used, but both are not used together.
	 *
	 * @return List of <code>Table</code> objects in either the FROM list or JOINs
	 */
	public List getTables()
	{
		if (joins == null)
			return new ArrayList(new OrderedHashSet(fromList));

		Set tables = new OrderedHashSet();
		Iterator joinsIterator = joins.iterator();
		while (joinsIterator.hasNext())
		{
			Join join = (Join)joinsIterator.next();
			// Only the first join has a LEFT table; later joins add only their RIGHT table.
			if (join.getLeftTable() != null) // left might be null if this is not the first JOIN
				tables.add(join.getLeftTable());
			tables.add(join.getRightTable());
		}

		return new ArrayList(tables);
	}

	/**
	 * Determines if the statement uses the table name specified (using table name only, no alias) and return the list
	 * 	of all table objects that match.
	 *
	 * @param tableName Table name to lookup (using table name only)
	 * @return List oF Table objects, if any exist
	 */
	public List getTablesWithName(String tableName)
	{
		List tables = new ArrayList();
		Iterator tableIterator = getTables().iterator();

		while (tableIterator.hasNext())
		{
			Table table = (Table)tableIterator.next();
			if (table.getName().equals(tableName))
				tables.add(table);
		}

		return tables;
	}

	/**
	 * Determines if the statement uses the table name specified (using table name only, no alias).
	 *
	 * @param tableName Table name to lookup (using name only)
	 * @return <code>true</code> if a table with that name is used, <code>false</code> otherwise
	 */
	public boolean hasTableWithName(String tableName)
	{
		return !getTablesWithName(tableName).isEmpty();
	}

	/**
	 * Gets the list of all columns used in this construct (in the SELECT list, all JOINs, the WHERE clause,
	 *	the ORDER BY clause, and the GROUP BY clause).
	 *
	 * @return List of Column objects used in the SELECT list, JOINs, WHERE, ORDER BY and GROUP BY clauses.
	 */
	public List getColumns()
	{
		// An ordered set removes duplicate columns and keeps the order SELECT, JOINs, WHERE, ORDER
		// BY, GROUP BY.
		Set columnsSet = new OrderedHashSet();
		List columns = getColumnsInSelectList();
		if (columns != null)
			columnsSet.addAll(columns);

		columns = getColumnsInJoins();
		if (columns != null)
			columnsSet.addAll(columns);

		columns = getColumnsInWhereClause();
		if (columns != null)
			columnsSet.addAll(columns);

		columns = getColumnsInOrderBy();
		if (columns != null)
			columnsSet.addAll(columns);

		columns = getColumnsInGroupBy();
		if (columns != null)
			columnsSet.addAll(columns);

		return new ArrayList(columnsSet);
	}

	/**
	 * Adds a comparison to the WHERE clause.  The instance passed in is duplicated before adding.
	 *
	 * @param comparisonRepresentation The comparison to add to the WHERE clause
	 */
	public void addToWhereClause(ComparisonRepresentation comparisonRepresentation)
	{
		// The WHERE list must alternate comparison, operator, comparison. Two comparisons in a row
		// are rejected.
		if (whereClause == null)
			whereClause = new ArrayList();
		else if (whereClause.get(whereClause.size() - 1) instanceof ComparisonRepresentation)
			throw new IllegalStateException("Cannot add a comparison right after another comparison in the WHERE clause");

		whereClause.add(comparisonRepresentation.duplicate());
	}

	/**
	 * Adds a logical operator to the WHERE clause.
	 *
	 * @param logicalOperator The operator to add to the WHERE clause
	 */
	public void addToWhereClause(LogicalOperator logicalOperator)
	{
		// A logical operator can neither start the WHERE list nor follow another operator.
		if (whereClause == null)
			throw new IllegalStateException("Cannot add a logical operator when the WHERE clause is empty");
		else if (whereClause.get(whereClause.size() - 1) instanceof LogicalOperator)
			throw new IllegalStateException("Cannot add a logical operator right after another logical operator in the WHERE clause");

		whereClause.add(logicalOperator);
	}

	/**
	 * Gets a copy of the current list of elements that make up the WHERE clause of the SELECT statement.  The
	 *  List contains either ComparisonRepresentation objects or LogicalOperator enumeration values.
	 *
	 * @return List of WHERE clause elements, or null if no WHERE clause specified
	 */
	public List getWhereClause()
	{
		if (whereClause == null)
			return null;
		return new ArrayList(whereClause);
	}

	/**
	 * Clears the WHERE clause of the SELECT statement.
	 */
	public void clearWhereClause()
	{
		whereClause = null;
	}

	/**
	 * Gets the list of all column representations (in the SELECT list, all JOINs, the WHERE clause, the ORDER BY
	 *	clause, or the GROUP BY clause) that match the table and column name specified.
	 *
	 * @param tableName Table name to match against
	 * @param columnName Column name to match against
	 * @return List of column representations used in this construct that match the table and column name
	 */
	public List getColumnRepresentations(String tableName, String columnName)
	{
		// A HashSet removes duplicates but gives no order guarantee for the result.
		Set columnsSet = new HashSet();

		List columns = getColumnRepresentationsInSelectList(tableName, columnName);
		if (columns != null)
			columnsSet.addAll(columns);

		columns = getColumnsInJoins(tableName, columnName);
		if (columns != null)
			columnsSet.addAll(columns);

		columns = getColumnRepresentationsInWhereClause(tableName, columnName);
		if (columns != null)
			columnsSet.addAll(columns);

		columns = getColumnRepresentationsInOrderBy(tableName, columnName);
		if (columns != null)
			columnsSet.addAll(columns);

		columns = getColumnRepresentationsInGroupBy(tableName, columnName);
		if (columns != null)
			columnsSet.addAll(columns);

		return new ArrayList(columnsSet);
	}

	/**
	 * Gets all columns used in the WHERE clause that match the table and column name
	 *   specified, where the tableName parameter is optional.
	 *
	 * @param tableName Table name to use in matching, which can be null to indicate that the column name alone
	 *   is sufficient to indicate a match.
	 * @param columnName Column name to use in matching - must match the return value of Column.getColumnName().
	 * @return List of <code>Column</code> objects that represent all the columns that match.
	 */
	public List getColumnRepresentationsInWhereClause(String tableName, String columnName)
	{
		List whereClauseColumnReps = new ArrayList();
		if (whereClause == null)
			return whereClauseColumnReps;

		Iterator whereClauseIterator = whereClause.iterator();
		while (whereClauseIterator.hasNext())
		{
			Object whereClauseObject = whereClauseIterator.next();
			if (whereClauseObject instanceof Comparison)
			{
				Comparison comparison = (Comparison)whereClauseObject;
				SimpleColumn leftColumn = null;
				SimpleColumn rightColumn = null;
				if (comparison.getLeftElement() instanceof Column)
				{
					// Only the first column of a representation is matched; for a concatenation,
					// that is its first part.
					leftColumn = (SimpleColumn)getColumnsInColumnRepresentation((Column)comparison.getLeftElement()).get(0);
					if (isSameColumn(leftColumn, tableName, columnName))
						whereClauseColumnReps.add(comparison.getLeftElement());
				}
				if (comparison.getRightElement() instanceof Column)
				{
					rightColumn = (SimpleColumn)getColumnsInColumnRepresentation((Column)comparison.getRightElement()).get(0);
					if (isSameColumn(rightColumn, tableName, columnName))
						whereClauseColumnReps.add(comparison.getRightElement());
				}
			}
			else if (whereClauseObject instanceof NullComparison)
			{
				NullComparison nullComparison = (NullComparison)whereClauseObject;
				SimpleColumn column = (SimpleColumn)getColumnsInColumnRepresentation(nullComparison.getColumnRepresentation()).get(0);
				if (isSameColumn(column, tableName, columnName))
					whereClauseColumnReps.add(nullComparison.getColumnRepresentation());
			}
			else if (whereClauseObject instanceof InComparison)
			{
				InComparison inComparison = (InComparison)whereClauseObject;
				SimpleColumn column = (SimpleColumn)getColumnsInColumnRepresentation(inComparison.getColumnRepresentation()).get(0);
				if (isSameColumn(column, tableName, columnName))
					whereClauseColumnReps.add(inComparison.getColumnRepresentation());
			}
			else if (whereClauseObject instanceof ExistsComparison)
			{
				ExistsComparison existsComparison = (ExistsComparison)whereClauseObject;

				// EXISTS sub-selects are searched recursively through all their clauses.
				whereClauseColumnReps.addAll(existsComparison.getSelectStatementConstruct().getColumnRepresentations(tableName,
					columnName));
			}
		}

		return whereClauseColumnReps;
	}

	/**
	 * Gets the list of all columns used in the WHERE clause.
	 *
	 * @return <code>List</code> of <code>Column</code> objects in the WHERE clause
	 */
	public List getColumnsInWhereClause()
	{
		List whereClauseColumns = new ArrayList();
		if (whereClause == null)
			return whereClauseColumns;

		Iterator whereClauseIterator = whereClause.iterator();
		while (whereClauseIterator.hasNext())
		{
			Object whereClauseObject = whereClauseIterator.next();
			if (whereClauseObject instanceof Comparison)
			{
				Comparison comparison = (Comparison)whereClauseObject;
				if (comparison.getLeftElement() instanceof Column)
				{
					whereClauseColumns.add(getColumnsInColumnRepresentation((Column)comparison.getLeftElement()).get(0));
				}
				if (comparison.getRightElement() instanceof Column)
				{
					whereClauseColumns.add(getColumnsInColumnRepresentation((Column)comparison.getRightElement()).get(0));
				}
			}
			else if (whereClauseObject instanceof NullComparison)
			{
				NullComparison nullComparison = (NullComparison)whereClauseObject;
				whereClauseColumns.add(getColumnsInColumnRepresentation(nullComparison.getColumnRepresentation()).get(0));
			}
			else if (whereClauseObject instanceof InComparison)
			{
				InComparison inComparison = (InComparison)whereClauseObject;
				whereClauseColumns.add(getColumnsInColumnRepresentation(inComparison.getColumnRepresentation()).get(0));
			}
			else if (whereClauseObject instanceof ExistsComparison)
			{
				ExistsComparison existsComparison = (ExistsComparison)whereClauseObject;

				whereClauseColumns.addAll(existsComparison.getSelectStatementConstruct().getColumns());
			}
		}

		return whereClauseColumns;
	}

	/**
	 * Adds column name to the ORDER BY clause.  The instance passed in is not duplicated.
	 * Use addToOrderBy(int, OrderBy) to add to a specific index in the list.
	 *
	 * @param orderBy Instance of OrderBy to add.
	 */
	public void addToOrderBy(OrderBy orderBy)
	{
		if (orderByClause == null)
			orderByClause = new ArrayList();

		// Unlike the other clauses, ORDER BY stores the caller's instance without copying it.
		orderByClause.add(orderBy);
	}

	/**
	 * Adds an element to the ORDER BY clause at the index specified.  To add at a specific position, an item
	 *  must already exist in the list at a lower position (starting with 0).
	 *
	 * @param index Index from 0 to size() in the ORDER BY list.
	 * @param orderBy instance to place in the given index.
	 */
	public void addToOrderBy(int index, OrderBy orderBy)
	{
		if (orderByClause == null)
			throw new IllegalStateException("Cannot add to ORDER BY clause at an index when ORDER BY is empty");

		orderByClause.add(index, orderBy);
	}

	/**
	 * Gets the List of elements in the ORDER BY clause, or null if none exist.  Each element is an instance of OrderBy. The
	 * 	first element is the primary ordering, and subsequent column values are used for sub-orderings based on the ordering
	 * 	of the prior element.
	 *
	 * @return List of OrderBy objects, or null if none are specified
	 */
	public List getOrderBy()
	{
		if (orderByClause == null)
			return null;
		return new ArrayList(orderByClause);
	}

	/**
	 * Clears the ORDER BY clause
	 */
	public void clearOrderBy()
	{
		orderByClause = null;
	}

	/**
	 * Gets all column representations used in the ORDER BY that match the table and column name passed in.
	 *
	 * TODO make this ORDER BY column representation-aware
	 *
	 * @param tableName Table name to match against, which can be null to match all tables
	 * @param columnName Column name to match against
	 * @return List of column representations used in the ORDER BY clause(s) that match the table and column name
	 */
	public List getColumnRepresentationsInOrderBy(String tableName, String columnName)
	{
		List columnRepresentations = new ArrayList();
		if (orderByClause == null)
			return columnRepresentations;

		Iterator orderByIterator = orderByClause.iterator();
		while (orderByIterator.hasNext())
		{
			OrderBy orderBy = (OrderBy)orderByIterator.next();
			SimpleColumn column = (SimpleColumn)getColumnsInColumnRepresentation(orderBy.getColumnRepresentation()).get(0);

			if (isSameColumn(column, tableName, columnName))
				columnRepresentations.add(column);
		}

		return columnRepresentations;
	}

	/**
	 * Gets column representations used in the ORDER BY that match the column name passed in.
	 *
	 * TODO Make this ORDER BY column representation-aware
	 *
	 * @param columnName Column name to match in the ORDER BY clauses
	 * @return List of column representations used in the ORDER BY clause(s) that match the name
	 */
	public List getColumnRepresentationsInOrderBy(String columnName)
	{
		return getColumnRepresentationsInOrderBy(null, columnName);
	}

	/**
	 * Get the underlying SimpleColumn objects used in the ORDER BY that are in this construct.
	 * For each ORDER BY element, the first single column of its column representation is returned.
	 *
	 * @return List of SimpleColumn objects used in the ORDER BY clause(s)
	 */
	public List getColumnsInOrderBy()
	{
		List columns = new ArrayList();
		if (orderByClause == null)
			return columns;

		Iterator orderByIterator = orderByClause.iterator();
		while (orderByIterator.hasNext())
		{
			OrderBy orderBy = (OrderBy)orderByIterator.next();
			columns.add(getColumnsInColumnRepresentation(orderBy.getColumnRepresentation()).get(0));
		}

		return columns;
	}

	/**
	 * Adds a GROUP BY element to the construct.  The instance passed in is duplicated and its alias cleared.
	 * Use addToGroupBy(int, Column) to add to a specific index in the list.
	 *
	 * @param columnRepresentation Column to add to the GROUP BY list
	 */
	public void addToGroupBy(Column columnRepresentation)
	{
		if (groupByClause == null)
			groupByClause = new ArrayList();

		// Copies before clearing the alias so the caller's instance keeps its alias; an alias is
		// not valid in GROUP BY.
		columnRepresentation = columnRepresentation.duplicate();
		columnRepresentation.clearAlias();

		groupByClause.add(columnRepresentation);
	}

	/**
	 * Adds an element to the GROUP BY clause at the index specified.  To add at a specific position, an item
	 *  must already exist in the list at a lower position (starting with 0).
	 *
	 * @param index Index from 0 to size() in the GROUP BY list.
	 * @param columnRepresentation column to place in the given index of the GROUP BY list
	 */
	public void addToGroupBy(int index, Column columnRepresentation)
	{
		if (groupByClause == null)
			throw new IllegalStateException("Cannot add to GROUP BY clause at an index when GROUP BY is empty");

		columnRepresentation = columnRepresentation.duplicate();
		columnRepresentation.clearAlias();

		groupByClause.add(index, columnRepresentation);
	}

	/**
	 * Gets the List of columns in the GROUP BY clause, or null if none exist.  Each element is a column representation as passed in using addToGroupBy().
	 *
	 * @return List of Column objects, or null if none are specified
	 */
	public List getGroupBy()
	{
		if (groupByClause == null)
			return null;
		return new ArrayList(groupByClause);
	}

	/**
	 * Clears the GROUP BY list.
	 */
	public void clearGroupBy()
	{
		if (groupByClause != null)
			groupByClause.clear();
	}

	/**
	 * Gets the list of all SimpleColumn objects in the GROUP BY clause
	 *
	 * @return List of SimpleColumn objects in the GROUP BY clause
	 */
	public List getColumnsInGroupBy()
	{
		List columns = new ArrayList();
		if (groupByClause == null)
			return columns;

		Iterator groupByIterator = groupByClause.iterator();
		while (groupByIterator.hasNext())
		{
			Column columnRepresentation = (Column)groupByIterator.next();
			columns.add(getColumnsInColumnRepresentation(columnRepresentation).get(0));
		}

		return columns;
	}

	/**
	 * Gets the list of all column representations used in the GROUP BY that match the table and column name passed in.
	 *
	 * @param tableName Table name to match against, which can be null to indicate that the table
	 *  name is not used in the match
	 * @param columnName Column name to match against
	 * @return List of column representation objects in the GROUP BY clause that match the query.  Probably this will
	 * 	be SimpleColumn objects, but may be some other type of column object.
	 */
	public List getColumnRepresentationsInGroupBy(String tableName, String columnName)
	{
		List columnRepresentations = new ArrayList();
		if (groupByClause == null)
			return columnRepresentations;

		Iterator groupByIterator = groupByClause.iterator();
		while (groupByIterator.hasNext())
		{
			Column columnRepresentation = (Column)groupByIterator.next();
			SimpleColumn column = (SimpleColumn)getColumnsInColumnRepresentation(columnRepresentation).get(0);

			if (isSameColumn(column, tableName, columnName))
				columnRepresentations.add(column);
		}

		return columnRepresentations;
	}

	/**
	 * Gets the list of all column representations used in the GROUP BY that match the column name passed in.
	 *
	 * @param columnName Column name to match against
	 * @return List of column representation objects in the GROUP BY clause that match the query.  Probably this will
	 * 	be SimpleColumn objects, but may be some other type of column object.
	 */
	public List getColumnRepresentationsInGroupBy(String columnName)
	{
		return getColumnRepresentationsInGroupBy(null, columnName);
	}

	/**
	 * Determines if the table and column name are used in this construct (is used in a SELECT list, a JOIN, a WHERE clause, the ORDER BY
	 *	clause, or the GROUP BY clause.
	 *
	 * @param tableName Table name to match against, which can be null to indicate that the table name doesn't have to match
	 * @param columnName Column name to match against
	 * @return true if any match occurs, false otherwise for no match
	 */
	public boolean isUsingColumn(String tableName, String columnName)
	{
		if (getColumnRepresentationsInSelectList(tableName, columnName).size() > 0)
			return true;
		if (getColumnsInJoins(tableName, columnName).size() > 0)
			return true;
		if (getColumnRepresentationsInWhereClause(tableName, columnName).size() > 0)
			return true;
		if (getColumnRepresentationsInOrderBy(tableName, columnName).size() > 0)
			return true;
		if (getColumnRepresentationsInGroupBy(tableName, columnName).size() > 0)
			return true;

		return false;
	}

	/**
	 * Copies the TOP value, SELECT list, FROM list, JOINs, GROUP BY and ORDER BY of the parameter construct onto
	 * 	this construct.
	 *
	 * @param selectStatementConstruct Instance to copy from, which must not be null
	 */
	public void copyFrom(SelectStatementConstruct selectStatementConstruct)
	{
		// Copies TOP, DISTINCT, SELECT, FROM, JOINs, WHERE, GROUP BY and ORDER BY.
		Iterator iterator = null;

		// Copy TOP first
		this.top = selectStatementConstruct.top;
		this.distinct = selectStatementConstruct.distinct;

		// Copy SELECT list
		if (selectStatementConstruct.selectList != null)
		{
			this.selectList = new ArrayList();
			iterator = selectStatementConstruct.selectList.iterator();
			while (iterator.hasNext())
			{
				Column columnRepresentation = (Column)iterator.next();
				this.selectList.add(columnRepresentation.duplicate());
			}
		}
		else
		{
			this.selectList = null;
		}

		// Copy FROM list
		this.fromList = new ArrayList();
		iterator = selectStatementConstruct.fromList.iterator();
		while (iterator.hasNext())
		{
			Table table = (Table)iterator.next();
			this.fromList.add(new Table(table));
		}

		if (selectStatementConstruct.joins != null)
		{
			this.joins = new ArrayList();
			iterator = selectStatementConstruct.joins.iterator();
			while (iterator.hasNext())
			{
				Join join = (Join)iterator.next();
				this.joins.add(new Join(join));
			}
		}
		else
		{
			this.joins = null;
		}

		// Copy WHERE clause
		if (selectStatementConstruct.whereClause != null)
		{
			this.whereClause = new ArrayList();
			iterator = selectStatementConstruct.whereClause.iterator();
			while (iterator.hasNext())
			{
				Object element = iterator.next();
				if (element instanceof ComparisonRepresentation)
					this.whereClause.add(((ComparisonRepresentation)element).duplicate());
				else
					this.whereClause.add(element);
			}
		}
		else
		{
			this.whereClause = null;
		}

		// Copy GROUP BY list
		if (selectStatementConstruct.groupByClause != null)
		{
			this.groupByClause = new ArrayList();
			iterator = selectStatementConstruct.groupByClause.iterator();
			while (iterator.hasNext())
			{
				Column representation = (Column)iterator.next();
				this.groupByClause.add(representation.duplicate());
			}
		}
		else
		{
			this.groupByClause = null;
		}

		// Copy ORDER BY list
		if (selectStatementConstruct.orderByClause != null)
		{
			this.orderByClause = new ArrayList();
			iterator = selectStatementConstruct.orderByClause.iterator();
			while (iterator.hasNext())
			{
				OrderBy orderBy = (OrderBy)iterator.next();
				this.orderByClause.add(new OrderBy(orderBy));
			}
		}
		else
		{
			this.orderByClause = null;
		}
	}

	/**
	 * Clears the FROM list, SELECT list, WHERE clause, GROUP BY and ORDER BY of this SELECT statement construct.
	 *   JOINs are not cleared by this method.
	 */
	public void clear()
	{
		// JOINs, TOP and DISTINCT are not reset by clear().
		clearFromList();
		clearSelectList();
		clearWhereClause();
		clearGroupBy();
		clearOrderBy();
	}

	/**
	 * Constructs a SelectStatementBuilder instance from the one or more list of elements that have been added or set
	 *  to this instance.
	 *
	 * @param databaseType Database type to be used in building the DBMS-dependent SELECT statement
	 * @return SelectStatementBuilder instance capable of creating a SQL statement
	 * @exception IllegalStateException thrown when there is insufficient state set to obtain
	 * 	the SELECT statement construct
	 */
	public SelectStatementBuilder constructSelectStatementBuilder(DatabaseType databaseType)
	{
		log.debug(databaseType.getDatabaseName());

		// The factory picks the dialect-specific builder. TOP, DISTINCT and the clauses are then
		// applied in SQL order.
		SelectStatementBuilder selectStatement = SqlBuilderFactory.createInstance(databaseType).createSelectStatementBuilder();

		if (top > -1)
			selectStatement.setTop(top);

		if (distinct)
			selectStatement.selectDistinct();

		// Specify all columns to return
		if (selectList != null)
			selectStatement.addToSelectList((Column[])selectList.toArray(new Column[0]));

		// Specify from clause
		if (fromList.size() > 0)
		{
			selectStatement.addToFromList((Table[])fromList.toArray(new Table[0]));
		}
		else if (joins != null)
		{
			// Specify all JOINs which are being used
			Iterator joinsIterator = joins.iterator();
			while (joinsIterator.hasNext())
			{
				Join join = (Join)joinsIterator.next();
				selectStatement.addJoin(join);
			}
		}
		else
		{
			throw new IllegalStateException("The FROM list is empty.  Cannot construct SELECT statement builder.");
		}

		log.debug("Build where clause");

		// Build the WHERE clause if one is needed
		if (whereClause != null)
		{
			Iterator whereClauseIterator = whereClause.iterator();
			while (whereClauseIterator.hasNext())
			{
				Object whereClauseElement = whereClauseIterator.next ();
				if (whereClauseElement instanceof ComparisonRepresentation)
				{
					log.debug("Add1");
					// WHERE elements are passed in stored order. Anything that is not a comparison
					// is assumed to be a LogicalOperator, which the add methods guarantee.
					selectStatement.getWhereClause().addComparison((ComparisonRepresentation)whereClauseElement);
				}
				else
				{
					log.debug("Add2");
					selectStatement.getWhereClause().addLogicalOperator((LogicalOperator)whereClauseElement);
				}
			}
		}

		// Add in GROUP BY, if specified
		if (groupByClause != null)
			selectStatement.addGroupBy((Column[])groupByClause.toArray(new Column[0]));

		// Add in ORDER BY, if specified
		if (orderByClause != null)
			selectStatement.addOrderBy((OrderBy[])orderByClause.toArray(new OrderBy[0]));

		return selectStatement;
	}

	/**
	 * Constructs a SQL statement suitable for passing to a parser so that the SQL statement can easily be parsed.  To parse the
	 *  resulting statement use the parameterless constructor and constructFromSqlStatement() to ensure the highest chance that
	 *  the same object is returned.  This can be used to ensure that a SQL statement created with one DBMS can be parsed into
	 *  its instances in the parsing process.
	 *
	 * @return <code>SelectStatementBuilder</code> instance capable of creating a SQL statement
	 * @exception IllegalStateException thrown when there is insufficient state set to obtain
	 * 	the SELECT statement construct
	 */
	public SelectStatementBuilder constructParsableSelectStatementBuilder()
	{
		// SQL Server syntax is used for parsable statements
		return constructSelectStatementBuilder(DatabaseType.SQLSERVER);
	}

	/**
	 * Constructs a select statement construct based on a SQL select statement.  The SQL statement passed in must be parsable
	 *  by the parser.  This method does not parse a variety of nested JOIN syntax, such as using brackets to make sub-JOINs
	 *  within a SELECT statement.
	 *
	 * @param sqlStatement Sql statement to use to setup the SELECT construct
	 */
	public void constructFromSqlStatement(String sqlStatement)
	{
		// Resets every clause before parsing so the result reflects only the new statement. GROUP
		// BY is emptied rather than nulled.
		this.selectList = null;
		this.fromList.clear();
		this.joins = null;
		this.top = -1;
		isParsing = true;
		this.whereClause = null;
		this.orderByClause = null;
		if (groupByClause != null)
			this.groupByClause.clear();

		// The parser's constructor does all the work and fills this instance through the
		// outer-instance reference, so the object itself is discarded.
		new SelectStatementParser(sqlStatement);

		isParsing = false;
	}

	/**
	 * Constructs a select statement construct based on a SQL select statement built from its parts.  The WHERE part is
	 *   optional; if it is null, no WHERE clause is used with the SQL statement.
	 *
	 * @param selectPartOfStatement Sql statement that comes before the FROM list
	 * @param fromPartOfStatement Sql statement that is part of the FROM list, but not WHERE, GROUP BY, or ORDER BY
	 * @param wherePartOfStatement Sql statement that is part of the WHERE clause
	 */
	public void constructFromSqlStatement(String selectPartOfStatement, String fromPartOfStatement, String wherePartOfStatement)
	{
		if (wherePartOfStatement == null)
			wherePartOfStatement = "";
		// trim drops the trailing space when the WHERE part is empty. For example, "SELECT a",
		// "FROM t" and null give "SELECT a FROM t".
		constructFromSqlStatement((selectPartOfStatement + " " + fromPartOfStatement + " " + wherePartOfStatement).trim());
	}

	/**
	 * Inner class for parsing a select statement and converting it to a SelectStatementConstruct.  This is done this
	 *   way so that methods used in the parsing are only available up to this point.
	 */
	private class SelectStatementParser
	{
		private ParsingTokenizer selectTokenizer;
		private Stack stateStack = new Stack();
		private SelectStatementConstruct currentConstruct;
		private Stack dataStack = new Stack();

		/**
		 * Count of brackets being used to do JOINs
		 */
		private int joinBracketCount = 0;

		/**
		 * Constructs a select statement construct based on a SELECT statement.  The SQL statement passed in must be parsable
		 *  by the parser.
		 *
		 * @param selectStatement SQL statement used to construct the SELECT statement construct
		 */
		public SelectStatementParser(String selectStatement)
		{
			selectTokenizer = new ParsingTokenizer(selectStatement);
			currentConstruct = SelectStatementConstruct.this;

			// Set the tokenizing up to support what we need
			selectTokenizer.setHandleSingleQuoteStrings(true);
			selectTokenizer.setHandleBrackets(true);
			selectTokenizer.setHandleStartAndEndBracketsAsTokens(true);
			selectTokenizer.setHandleBracketsInSpecifiedTokensOnly(true);

			// Only "," and "=" terminate tokens, so ">=" arrives as ">" then "="; the WHERE parser
			// rejoins them.
			selectTokenizer.setTokenTerminators(",=");

			// Need to add all possible functions - SQLServer style here followed by Oracle style
			for (int i = 0;i < Function.getAllFunctionEnums().length; i++)
			{
				Function function = Function.getAllFunctionEnums()[i];
				selectTokenizer.addTokenWithBrackets(function.getFunctionName(DatabaseType.SQLSERVER));
				selectTokenizer.addTokenWithBrackets(function.getFunctionName(DatabaseType.ORACLE));
			}

			// Begin parsing to convert the string into tokens
			parse();
		}

		/**
		 * This method is used to change the state of this parsing engine to another state.
		 * 	For some states it is desirable to add an additional state to the current state
		 * 	set, so see the addState() method.
		 *
		 * @param parsingStateId new state to set for the parsing process
		 * @see #addState(ParsingStateId)
		 */
		private void changeState(ParsingStateId parsingStateId)
		{
			// Remove the last state, if it was set
			if (!stateStack.isEmpty())
				stateStack.pop();

			// Set the current state
			stateStack.push(parsingStateId);
		}

		/**
		 * Adds an additional state to the current state.
		 *
		 * @param parsingStateId state to add to the current state.
		 */
		private void addState(ParsingStateId parsingStateId)
		{
			stateStack.push(parsingStateId);
		}

		/**
		 * Gets the current parsing state.
		 *
		 * @return ParsingStateId representing the current state of parsing
		 */
		private ParsingStateId getState()
		{
			return (ParsingStateId)stateStack.peek();
		}

		/**
		 * Removes the current state.
		 */
		private void removeState()
		{
			stateStack.pop();
		}

		/**
		 * Converts the token passed in to a simple column, integer, or float.  Single quoted strings also have their quotes removed
		 *  from the value.
		 *
		 * @param token Token to be converted
		 * @return <code>Object</code> instance that matches the value of the parameter
		 */
		private Object convertTokenToObject(String token)
		{
			// Handle case of last token
			String value = StringUtil.rightTrim(token, ",");

			// Integers are tested before floats, so "12" becomes Integer 12 and not a float.
			if (NumUtil.isInteger(value))
				return Integer.parseInt(value);
			else if (NumUtil.isFloat(value))
				return com.quanotro.common.util.NumUtil.parseFloat(value);
			else if (value.startsWith("'"))
			{
				// Strips the outer quotes, then collapses doubled quotes. For example, 'it''s'
				// becomes it's.
				value = StringUtil.trim(value, "'"); // Remove quotes

				// Replace any use of double single quotes to one single quote according to SQL rules
				return StringUtil.replace(value, "''", "'");
			}
			else
				return new SimpleColumn(value);
		}

		/**
		 * Determines if the token is FROM
		 *
		 * @param token Token to compare to FROM
		 * @return <code>true</code> if the <code>token</code> is <b>FROM</b>,<code>false</code> otherwise
		 */
		private boolean isFrom(String token)
		{
			if (token.equals("FROM"))
			{
				changeState(ParsingStateId.FOUND_FROM);
				return true;
			}

			return false;
		}

		/**
		 * Determines if the token is WHERE
		 *
		 * @param token Token to compare to WHERE
		 * @return <code>true</code> if the <code>token</code> is <b>WHERE</b>,<code>false</code> otherwise
		 */
		private boolean isWhere(String token)
		{
			if (token.equals("WHERE"))
			{
				changeState(ParsingStateId.FOUND_WHERE);
				return true;
			}

			return false;
		}

		/**
		 * Determines if the token is GROUP for a GROUP BY clause
		 *
		 * @param token Token to compare to GROUP
		 * @return <code>true</code> if the <code>token</code> is <b>GROUP</b>, consumes the next token in needed peek ahead,
		 *   <code>false</code> otherwise
		 */
		private boolean isGroupBy(String token)
		{
			// Peeks so that "GROUP" not followed by BY is left for the caller. BY is consumed only
			// on a match. nextToken must not be null here.
			if (token.equals("GROUP"))
			{
				// Verify that next token is BY
				String nextToken = selectTokenizer.peekAtNextToken();
				if (nextToken.equals("BY"))
				{
					selectTokenizer.nextToken(); // Consume the BY token
					changeState(ParsingStateId.FOUND_GROUP_BY);
					return true;
				}
			}

			return false;
		}

		/**
		 * Determines if the token is ORDER for a ORDER BY clause
		 *
		 * @param token Token to compare to ORDER
		 * @return <code>true</code> if the <code>token</code> is <b>ORDER</b>, consumes the next token in needed peek ahead,
		 *   <code>false</code> otherwise
		 */
		private boolean isOrderBy(String token)
		{
			if (token.equals("ORDER"))
			{
				// Verify that next token is BY
				String nextToken = selectTokenizer.peekAtNextToken();
				if (nextToken.equals("BY"))
				{
					selectTokenizer.nextToken(); // Consume the BY token
					changeState(ParsingStateId.FOUND_ORDER_BY);
					return true;
				}
			}

			return false;
		}

		/**
		 * Determines if token passed in is a keyword.
		 * 	If so, then the SQL statement isn't terminated normally.
		 */
		private boolean isKeyWord(String token)
		{
			String [] keyWords = {"SELECT", "FROM", "WHERE", "GROUP", "ORDER", "JOIN", "CROSS", "OUTER", "INNER", "BY", "TOP", "DISTINCT"};
			return StringUtil.isStringInList(keyWords, token);
		}

		private void storeData(Object data)
		{
			// Saves the outer construct, or the EXISTS flag, across a nested sub-select. getData
			// pops in reverse order.
			dataStack.push(data);
		}

		private Object getData()
		{
			return dataStack.pop();
		}

		/**
		 * Returns true only when the token maps to AND/OR, and only then is the operator added to
		 * the WHERE list.
		 */
		private boolean checkForLogicalOperator(String token)
		{
			// Check for logical and/or for the next operator
			LogicalOperator logicalOperator = LogicalOperator.mapOperatorStringToEnum(token);
			if (logicalOperator != null)
			{
				// Add the operator
				currentConstruct.addToWhereClause(logicalOperator);
				return true;
			}

			return false;
		}

		/**
		 * Determines if the given token is the start of a specifying a JOIN in a FROM list using JOIN syntax.
		 */
		private boolean isStartOfJoinOperator(String token)
		{
			return StringUtil.isStringInList(
				new String[] {"CROSS", "INNER", "RIGHT", "LEFT", "FULL"}, token);
		}

		/**
		 * Maps a JOIN operator from a SQL string to a JoinType enumeration value.
		 *
		 * @param token token representing the start of a JOIN syntax
		 * @return <code>JoinType</code> that represents the token passed in
		 */
		private JoinType getJoinType(String token)
		{
			JoinType joinType = null;
			boolean joinFound = false;

			// LEFT, RIGHT and FULL count as a join only when followed by OUTER. Otherwise
			// joinFound stays false and the exception below is thrown.
			if (token.equals("LEFT") || token.equals("RIGHT") || token.equals("FULL"))
			{
				// The OUTER keyword must follow LEFT, RIGHT or FULL
				String nextToken = selectTokenizer.peekAtNextToken();
				if (nextToken.equals("OUTER"))
				{
					selectTokenizer.nextToken(); // Move the token

					if (token.equals("LEFT"))
						joinType = JoinType.LEFT_OUTER;
					else if (token.equals("RIGHT"))
						joinType = JoinType.RIGHT_OUTER;
					else if (token.equals("FULL"))
						joinType = JoinType.FULL_OUTER;

					joinFound = true;
				}
			}
			else if (token.equals("INNER"))
			{
				joinType = JoinType.INNER;
				joinFound = true;
			}
			else if (token.equals("CROSS"))
			{
				joinType = JoinType.CROSS;
				joinFound = true;
			}

			// Validation checking
			if (joinFound)
			{
				// Next token must be JOIN
				if (!selectTokenizer.nextToken().equals("JOIN"))
					throw new IllegalArgumentException("The SQL statement has the start of a JOIN syntax, but it isn't complete.");
			}
			else
			{
				throw new IllegalArgumentException("The SQL statement has the start of a JOIN syntax, but it isn't complete.");
			}

			return joinType;
		}

		/**
		 * Sets the alias on the given table in a join, if one follows.
		 */
		private void setAliasOnTable(Table table)
		{
			// Check to see if an alias is specified on the table
			String nextToken = selectTokenizer.peekAtNextToken();
			// The next token is an alias unless it is ON, another join operator, a keyword, a
			// closing bracket or the end of input. "AS" is consumed and the token after it becomes the alias.
			if (nextToken != null && (!nextToken.equals("ON") && !isStartOfJoinOperator(nextToken) &&
				!isKeyWord(nextToken) && !nextToken.equals(")")))
			{
				// Move and assign the alias
				nextToken = selectTokenizer.nextToken();
				if (nextToken.equals("AS"))
					table.setAlias(selectTokenizer.nextToken());
				else
					table.setAlias(nextToken);
			}
		}

		/*
		 * This state requires that the token have at least one character in it.
		 */
		private void parserForSelectList(String token)
		{
			if (token.equals(","))
				return;

			// "*" adds no column, and the SELECT list stays null. FROM must come immediately after
			// it.
			if (token.equalsIgnoreCase("*"))
			{
				// Verify that next token is FROM
				if (!isFrom(selectTokenizer.nextToken()))
					throw new IllegalArgumentException("FROM not located after * as required");
			}
			else if (token.equalsIgnoreCase("TOP"))
			{
				// Verify that there isn't already a TOP
				if (currentConstruct.getTop() > -1)
					throw new IllegalArgumentException("TOP can only be specified once");

				// Get the TOP number
				token = selectTokenizer.nextToken();
				// The token after TOP must be an integer, or parseInt throws
				// NumberFormatException.
				currentConstruct.setTop(Integer.parseInt(token));
			}
			else if (token.equalsIgnoreCase("DISTINCT"))
			{
				// Verify that there isn't already a distinct
				if (currentConstruct.isToSelectDistinct())
					throw new IllegalArgumentException("DISTINCT can only be specified once");
				currentConstruct.selectDistinct();
			}
			else
			{
				// If we have the FROM part, we're done...signal that state
				if (token.equalsIgnoreCase("FROM"))
				{
					changeState(ParsingStateId.FOUND_FROM);
				}
				else
				{
					// First, construct a column representation instance for the column...assume simple column
					Column columnRep = null;

					// See if the column is a function
					if (token.endsWith(")"))
					{
						// A token ending in ")" is read as "name(arg)". The tokens are taken in
						// order: the name, then "(" (skipped), then the single argument. Only one
						// parameter is supported.
						ParsingTokenizer functionTokenizer = new ParsingTokenizer(token);
						functionTokenizer.setHandleSingleQuoteStrings(true);
						functionTokenizer.setTokenTerminators("()");
						String functionName = functionTokenizer.nextToken();
						functionTokenizer.nextToken();
						Object parameter = convertTokenToObject(functionTokenizer.nextToken());
						columnRep = new FunctionColumn(
							Function.mapFromFunctionName(functionName), new Object[] { parameter });
					}
					else
					{
						columnRep = new SimpleColumn(token);
					}

					// See if this column representation is used in a concatenation by seeing if the next token is a
					//   concatenation operator followed by another column
					boolean foundAs = false;
					String nextToken = selectTokenizer.nextToken();
					// "||", "+" and CONCAT chain further columns into one ConcatColumn. Each
					// operand after the first is taken as a plain SimpleColumn.
					if (nextToken.equals("||") || nextToken.equals("+") || nextToken.equals("CONCAT"))
					{
						List columnList = new ArrayList();
						columnList.add(columnRep);

						while (nextToken.equals("||") || nextToken.equals("+") || nextToken.equals("CONCAT"))
						{
							columnList.add(new SimpleColumn(selectTokenizer.nextToken()));
							nextToken = selectTokenizer.nextToken();
						}

						Column[] columnArray = new Column[columnList.size()];
						columnRep = new ConcatColumn((Column[])columnList.toArray(columnArray));
					}

					// See if this column representation specifies an alias
					if (nextToken != null && nextToken.equalsIgnoreCase("AS"))
					{
						nextToken = selectTokenizer.nextToken();
						foundAs = true;
					}

					// isFrom switches the state to FOUND_FROM when FROM directly follows the
					// column, so a bare column without an alias ends the SELECT list correctly.
					if (nextToken != null && !nextToken.equals(",") && !isFrom(nextToken))
					{
						columnRep.setAlias(nextToken);
					}
					else if (foundAs)
					{
						// "AS" followed by a comma, FROM or end of input has no alias to take.
						throw new IllegalArgumentException("Found AS for SELECT list column but no alias was specified");
					}

					// Store this column into the select list
					currentConstruct.addToSelectList(columnRep);
				}
			}
		}

		private void parserForFromList(String token)
		{
			// See if this token is a comma, WHERE, GROUP BY, or ORDER BY token
			if (token.equals(",") || isWhere(token) || isGroupBy(token) || isOrderBy(token))
				return;

			// Now see if this the start of a sub-select by next token being SELECT
			if (token.equals("("))
			{
				String nextToken = selectTokenizer.nextToken();
				if (nextToken.equalsIgnoreCase("SELECT"))
				{
					// Pushes FOUND_SELECT on top of FOUND_FROM and saves the outer construct.
					// Until the matching ")", tokens build a fresh construct that later becomes a
					// sub-select table.
					addState(ParsingStateId.FOUND_SELECT);
					storeData(currentConstruct);
					currentConstruct = new SelectStatementConstruct();
				}
				// Otherwise, see if the token after the table is the start of a JOIN or an alias .. if so, bracketed JOINs are used
				else if (isStartOfJoinOperator(selectTokenizer.peekAtNextToken()) ||
					selectTokenizer.peekAtNextToken().equals("AS"))
				{
					// One bracket level is opened before the first join table. parserForJoins
					// later consumes a ")" for each level it closes.
					joinBracketCount++;
					parserForJoins(nextToken);
				}
				// A second bracket opens nested JOIN brackets
				else if (nextToken.equals("("))
				{
					// "((" opens two bracket levels at once, so the count rises by 2.
					joinBracketCount += 2;
				}
				else
				{
					throw new IllegalArgumentException("Found start of sub-select or JOINs, but neither are present");
				}
			}
			else if (isStartOfJoinOperator(token))
			{
				parserForJoins(token);
			}
			// If the next token is the start of a JOIN, then this must be the first table in a JOIN syntax
			else if (isStartOfJoinOperator(selectTokenizer.peekAtNextToken()))
			{
				parserForJoins(token);
			}
			else
			{
				// If this is a keyword, get out
				if (isKeyWord(token))
					throw new IllegalArgumentException(token.toUpperCase() + " found when table name expected.");

				// Construct a table instance, either for a sub-select or a named table
				Table table = null;
				boolean foundSubSelect = false;
				if (token.equals(")"))
				{
					// Reaching ")" here means a FROM sub-select has ended. The finished inner
					// construct becomes a table and the saved outer construct is current again.
					foundSubSelect = true;
					SelectStatementConstruct subSelect = currentConstruct;
					currentConstruct = (SelectStatementConstruct)getData();
					// The sub-select table starts with an empty alias, and the alias is taken from
					// the following tokens.
					table = new Table(subSelect, "");
				}
				else
				{
					table = new Table(token);
				}

				// See if this table representation specifies an alias
				boolean foundAs = false;
				String nextToken = selectTokenizer.nextToken();
				if (nextToken != null && nextToken.equalsIgnoreCase("AS"))
				{
					nextToken = selectTokenizer.nextToken();
					foundAs = true;
				}

				if (nextToken != null)
				{
					// A ")" right after a table closes an enclosing sub-select. It is pushed back
					// so the main loop pops the state and calls this method again with it.
					if (nextToken.equals(")"))  // If this is the end of a sub-select, re-process this token later
						selectTokenizer.rollbackToken();
					else if (nextToken != null && !nextToken.equals(",") && // If not WHERE, GROUP BY, or ORDER BY keywords...
						!isWhere(nextToken) && !isOrderBy(nextToken) && !isGroupBy(nextToken))
					{
						table.setAlias(nextToken);
					}
				}
				else
				{
					if (foundAs)
						throw new IllegalArgumentException("Found AS but no alias was specified");
					else if (foundSubSelect)
						throw new IllegalArgumentException("Found sub-select but no alias was specified");
				}

				// Store this table representation into the from list
				currentConstruct.addToFromList(table);
			}
		}

		/**
		 * Parses JOINs specified in the FROM list using a supported standard JOIN syntax
		 *
		 * @param token Token that applies to the JOIN syntax
		 */
		private void parserForJoins(String token)
		{
			// Two different cases that can occur regardless of what type of JOIN we're dealing with
			Join join = null;
			Table leftTable = null;
			JoinType joinType = null;
			Table rightTable = null;

			if (isStartOfJoinOperator(token))
			{
				// If no JOINs have been found yet, then we're dealing with a single table at this point in the FROM list
				// and getting to this method was done by getting to the end of a bracket as in (table1 JOIN table2 ON ... = ...)
				if (currentConstruct.getJoins() == null || currentConstruct.getJoins().isEmpty())
				{
					// The first join operator after a plain table turns that single FROM table
					// into the LEFT table of the join. The FROM list is then cleared so that
					// addJoin's rule of an empty FROM list holds.
					if (currentConstruct.getFromList().size() != 1)
						throw new IllegalArgumentException("A JOIN operator was found when not expected.");

					// Get the first table in the FROM list and use it at the LEFT table in the join, then clear the FROM so
					//  that if another JOIN is present, then we can get to the else part of this method with no issues
					leftTable = (Table)currentConstruct.getFromList().get(0);
					currentConstruct.clearFromList();
				}

				joinType = getJoinType(token);
				rightTable = new Table(selectTokenizer.nextToken());
				setAliasOnTable(rightTable);

				// While we can specify a CROSS JOIN with a list of tables, allow for JOINS where no list is specified
				if (joinType == JoinType.CROSS)
				{
					// A CROSS JOIN has no ON condition, so the join is complete here. A non-null
					// join skips the ON parsing below.
					join = new Join(rightTable);
					// skip over the "ON ( <condition> )" part as this is a cross join
				}
			}
			else
			{
				// A table followed by a join operator starts JOIN syntax, so the FROM list must
				// not already hold tables.
				if (!currentConstruct.getFromList().isEmpty())
					throw new IllegalArgumentException("You cannot mix normal table selection with the JOIN syntax.");

				// Construct table objects
				leftTable = new Table(token);
				setAliasOnTable(leftTable);

				// Get type of JOIN
				joinType = getJoinType(selectTokenizer.nextToken());

				// Construct right table and left/right table columns.  This is the start of the JOIN
				rightTable = new Table(selectTokenizer.nextToken());
				setAliasOnTable(rightTable);

				// While we can specify a CROSS JOIN with a list of tables, allow for JOINs where no list is specified
				if (joinType == JoinType.CROSS)
				{
					join = new Join(leftTable, rightTable);
					// skip over the "ON ( <condition> )" part as this is a cross join
				}
			}

			SimpleColumn leftTableColumn, rightTableColumn;
			ComparisonOperator joinOperator;
			String nextToken;
			// Some Join types need the ON part, so determine if we need to parse it
			if (join == null)
			{
				// Next token must be ON, so verify it and consume it
				nextToken = selectTokenizer.nextToken();
				if (!nextToken.equalsIgnoreCase("ON"))
					throw new IllegalArgumentException("ON condition expected in JOIN syntax");

				// Read the JOIN condition
				leftTableColumn = new SimpleColumn(selectTokenizer.nextToken());
				// An unknown operator maps to null and is rejected rather than stored in the join.
				joinOperator = ComparisonOperator.mapOperatorStringToEnum(selectTokenizer.nextToken());
				if (joinOperator == null)
					throw new IllegalArgumentException("Invalid JOIN operator specified");
				rightTableColumn = new SimpleColumn(selectTokenizer.nextToken());

				// Construct the JOIN, with or without a LEFT table
				if (leftTable == null) // not the first JOIN, so no LEFT table
					join = new Join(joinType, rightTable, leftTableColumn, rightTableColumn, joinOperator);
				else
					join = new Join(joinType, leftTable, rightTable, leftTableColumn, rightTableColumn, joinOperator);

				// See if another JOIN condition is specified with AND
				nextToken = selectTokenizer.peekAtNextToken();

				// Loop until there are no more JOIN entries
				while (nextToken != null && nextToken.equalsIgnoreCase("AND"))
				{
					// TODO add in ability to check for OR condition

					// Consume keyword and get the multi-join data
					selectTokenizer.nextToken();
					leftTableColumn = new SimpleColumn(selectTokenizer.nextToken());
					joinOperator = ComparisonOperator.mapOperatorStringToEnum(selectTokenizer.nextToken());
					if (joinOperator == null)
						throw new IllegalArgumentException("Invalid JOIN operator specified");
					rightTableColumn = new SimpleColumn(selectTokenizer.nextToken());

					join.addCondition(leftTableColumn, rightTableColumn, joinOperator);

					// See if another JOIN condition is specified
					nextToken = selectTokenizer.peekAtNextToken();
				}
			}

			// Now, handle the special case of a bracket right after a join as in A join B on X=Y) join C on Z=W)
			//  where the A join B on X=Y is surrounded by brackets
			nextToken = selectTokenizer.peekAtNextToken();
			// While bracket levels remain open, one ")" directly after a join is consumed and
			// closes one level. For example, "(A JOIN B ON x=y) JOIN C ON z=w" closes its only
			// level after the first join.
			if (joinBracketCount > 0 && nextToken != null && nextToken.equals(")"))
			{
				joinBracketCount--;
				selectTokenizer.nextToken();
			}

			// Store this in the list of JOINs for the construct
			currentConstruct.addJoin(join);
		}

		private void parserForOrderBy(String token)
		{
			// Ignore commas
			if (token.equals(","))
				return;

			// Create order by column representation instance with this column and a default ascending direction
			OrderBy orderBy = new OrderBy(new SimpleColumn(token), OrderByDirection.ASCENDING);

			// See if the next token is a comma or direction (ASC|DESC)
			String nextToken = selectTokenizer.peekAtNextToken();
			if (nextToken != null && !nextToken.equals(","))
			{
				// See if ascending was specified...we'll allow for keywords ASC, ASCE, ASCEN, ... ASCENDING
				if (nextToken.length() >= 3 && "ASCENDING".startsWith(nextToken.toUpperCase()))
				{
					orderBy.setOrderByDirection(OrderByDirection.ASCENDING);
					selectTokenizer.nextToken();
				}
				// See if descending was specified
				else if (nextToken.length() >= 4 && "DESCENDING".startsWith(nextToken.toUpperCase()))
				{
					orderBy.setOrderByDirection(OrderByDirection.DESCENDING);
					selectTokenizer.nextToken();
				}
			}

			// Store this column into the list of sub-orders
			currentConstruct.addToOrderBy(orderBy);
		}

		private void parserForGroupBy(String token)
		{
			// Ignore commas
			if (token.equals(","))
				return;

			// ORDER BY may follow GROUP BY, and the state switch happens inside isOrderBy.
			if (isOrderBy(token))
				return;

			// Store this column into the list of group by elements
			currentConstruct.addToGroupBy(new SimpleColumn(token));
		}

		/**
		 * Parses the WHERE clause of a SELECT statement, including those used in WHERE clauses of sub-SELECT statements.
		 *
		 * @param token Token from the statement to parse
		 */
		private void parserForWhereClause(String token)
		{
			// GROUP BY and ORDER BY end the WHERE clause, and the helpers switch state as a side
			// effect.
			if (isGroupBy(token) || isOrderBy(token))
				return;

			// See if we have EXISTS or NOT EXISTS
			if ((token.equalsIgnoreCase("EXISTS")) || (token.equalsIgnoreCase("NOT") &&
				selectTokenizer.peekAtNextToken().equalsIgnoreCase("EXISTS")))
			{
				Boolean testForExistence = Boolean.TRUE;

				// Cover case of NOT EXISTS by consuming the next token (as we don't need to process it further)
				if (token.equalsIgnoreCase("NOT"))
				{
					testForExistence = Boolean.FALSE;
					selectTokenizer.nextToken(); // Skip over the token, as we've already examined it
				}

				storeData(testForExistence);

				// Now verify that we have the sub-select
				String nextToken = selectTokenizer.nextToken();
				if (!nextToken.equals("("))
					throw new IllegalArgumentException("Found EXISTS, but start of sub-select not found");

				// See if the next token is SELECT
				nextToken = selectTokenizer.nextToken();
				if (!nextToken.equalsIgnoreCase("SELECT"))
					throw new IllegalArgumentException("Start of sub-select found in WHERE clause, but SELECT not found");

				// Now set the state for starting a sub-select
				addState(ParsingStateId.FOUND_WHERE_CLAUSE_EXISTS); // For the EXISTS itself
				// Order matters here. FOUND_WHERE_CLAUSE_EXISTS sits under FOUND_SELECT, so when
				// the sub-select's ")" pops FOUND_SELECT, the EXISTS state becomes current.
				addState(ParsingStateId.FOUND_SELECT); // For starting a new select

				// Store information about where we are at
				storeData(currentConstruct);
				currentConstruct = new SelectStatementConstruct();
			}
			else if (getState() == ParsingStateId.FOUND_WHERE_CLAUSE_EXISTS) // After we're all done adding in the sub-select...
			{
				SelectStatementConstruct subSelect = currentConstruct;
				// Pops the outer construct before the Boolean, the reverse of the order they were
				// pushed in the EXISTS branch.
				currentConstruct = (SelectStatementConstruct)getData();
				Boolean testForExistence = (Boolean)getData();

				currentConstruct.addToWhereClause(new ExistsComparison(subSelect, testForExistence.booleanValue()));

				removeState();

				// See if there are more conditions
				if (checkForLogicalOperator(selectTokenizer.peekAtNextToken()))
					selectTokenizer.nextToken(); // Consume operator
			}
			else
			{
				// Look at the next token to pick up comparison operator
				String nextToken;
				ComparisonOperator comparisonOperator = null;
				nextToken = selectTokenizer.nextToken();

				// Handle NOT LIKE separately
				if (nextToken.equals("NOT") && selectTokenizer.peekAtNextToken().equals("LIKE"))
				{
					selectTokenizer.nextToken(); // Move past LIKE
					comparisonOperator = ComparisonOperator.NOT_LIKE;
				}
				// Handle >= and <= because the tokenizer splits them into two tokens
				else if (nextToken.equals(">") && selectTokenizer.peekAtNextToken().equals("="))
				{
					selectTokenizer.nextToken(); // Move past the "=" in the ">="
					comparisonOperator = ComparisonOperator.GREATER_THAN_OR_EQUAL;
				}
				else if (nextToken.equals("<") && selectTokenizer.peekAtNextToken().equals("="))
				{
					selectTokenizer.nextToken(); // Move past the "=" in the "<="
					comparisonOperator = ComparisonOperator.LESS_THAN_OR_EQUAL;
				}
				else
				{
					comparisonOperator = ComparisonOperator.mapOperatorStringToEnum(nextToken);
				}

				if (comparisonOperator == null)
				{
					boolean foundComparison = false;
					// Check for special operators that have more to the token, such as IS NULL
					if (nextToken.equals("IS"))
					{
						nextToken = selectTokenizer.peekAtNextToken();
						if (nextToken.equals("NULL"))
						{
							selectTokenizer.nextToken(); // Consume the NULL
							currentConstruct.addToWhereClause(new NullComparison(new SimpleColumn(token)));
							foundComparison = true;
						}
						else if (nextToken.equals("NOT"))
						{
							selectTokenizer.nextToken(); // Consume the NOT
							nextToken = selectTokenizer.nextToken();
							if (nextToken.equals("NULL"))
							{
								currentConstruct.addToWhereClause(new NullComparison(new SimpleColumn(token), false));
								foundComparison = true;
							}
						}
					}
					else if (nextToken.equals("IN") || nextToken.equals("NOT"))
					{
						// Handles "IN (...)" and "NOT IN (...)". Without a following "(",
						// foundComparison stays false and the exception below is thrown.
						boolean testIsIn = true;

						// Look for not, which is optional
						if (nextToken.equals("NOT"))
						{
							nextToken = selectTokenizer.nextToken(); //Consume it
							testIsIn = false;
						}

						if (nextToken.equals("IN"))
							nextToken = selectTokenizer.nextToken(); // Move to next token

						// Obtain the items in the "IN"
						List inList = new ArrayList();

						// Next token better be (
						if (nextToken.equals("("))
						{
							// Collects values up to the closing ")", skipping commas. Each value
							// is converted to an Integer, a float, an unquoted string or a column.
							while (!selectTokenizer.peekAtNextToken().equals(")"))
							{
								if (selectTokenizer.peekAtNextToken().equals(","))
									selectTokenizer.nextToken();
								else
									inList.add(convertTokenToObject(selectTokenizer.nextToken()));
							}

							// Move the ) token
							selectTokenizer.nextToken();

							currentConstruct.addToWhereClause(new InComparison(
								(Column)new SimpleColumn(token), inList.toArray(new Object[0]), testIsIn));
							foundComparison = true;
						}
					}

					if (!foundComparison)
						throw new IllegalArgumentException("Invalid comparison syntax found in WHERE clause");
				}
				else
				{
					// Should be a value...get it from the next token
					Object rightValueObject = convertTokenToObject(selectTokenizer.nextToken());

					// Add comparison to the list of where elements
					currentConstruct.addToWhereClause(new Comparison(
						new SimpleColumn(token), comparisonOperator, rightValueObject));
				}

				// See if there are more conditions
				if (checkForLogicalOperator(selectTokenizer.peekAtNextToken()))
					selectTokenizer.nextToken(); // Consume operator
			}
		}

		/**
		 * Starts the parsing process off.
		 */
		private void parse()
		{
			// Assumption is that the first word is the SELECT action keyword
			String token = selectTokenizer.nextToken();

			// The statement must start with SELECT, in any case.
			if (!token.equalsIgnoreCase("SELECT"))
				throw new IllegalArgumentException("The given SELECT statement doesn't start with SELECT");

			// Set state for starting the SELECT list processing
			changeState (ParsingStateId.FOUND_SELECT);

			while (selectTokenizer.hasMoreTokens())
			{
				token = selectTokenizer.nextToken ();

				// A closing bracket ends the state of a sub-select
				if (token.equals (")"))
					removeState ();

				// First, check to see which state we're in....see if this string matches state
				if (getState() == ParsingStateId.FOUND_SELECT)
					parserForSelectList(token);
				else if (getState() == ParsingStateId.FOUND_FROM)
					parserForFromList(token);
				else if (getState() == ParsingStateId.FOUND_ORDER_BY)
					parserForOrderBy(token);
				else if (getState() == ParsingStateId.FOUND_GROUP_BY)
					parserForGroupBy(token);
				else if (getState() == ParsingStateId.FOUND_WHERE || getState() == ParsingStateId.FOUND_WHERE_CLAUSE_EXISTS)
				{
					parserForWhereClause(token);
				}
			}
		}
	}
}
