package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTable;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Category;

/**
 * Class used to create a ReposQuery object from a SELECT statement and a name.
 * The steps in the process are as follows:
 * 1. Parse the query and join the tables of the from list
 * 2. Objectify the tables
 * 3. Objectify the columns
 * 4. Validate the modified statement
 * 5. Create the query
 */
public class ReposQueryBuilder implements Serializable
{
	private String selectStatement;
	private String modifiedSelectStatement = null;
	private ReposQuery query = null;
	private static Category log = Category.getInstance(ReposQueryBuilder.class);

	/**
	 * Constructor.  The select statement should not be null/blank
	 * @param selectStatement String
	 */
	public ReposQueryBuilder(String selectStatement)
	{
		this.selectStatement = selectStatement;
	}

	/**
	 * Builds the query
	 * @param connectionData ConnectionData
	 * @param queryGroup ReposQueryGroup
	 * @param queryName String The query name to give to the query
	 * @throws ReposException
	 */
	public void build(ConnectionData connectionData, ReposQueryGroup queryGroup, String queryName)
		throws ReposException
	{
		// The construct is parsed twice: once from the caller's text here and again in step 4 from
		// the rewritten text, so the final query holds the rewritten form.
		SelectStatementConstruct selectStatementConstruct = new SelectStatementConstruct();
		try
		{
			selectStatementConstruct.constructFromSqlStatement(selectStatement);
		}
		catch (RuntimeException e)
		{
			throw new ReposException(e, "The SELECT statement provided is invalid", log);
		}

		// Later rewrites work on the construct's own rendering of the SQL rather than the raw
		// input, so the replaced substrings match the rendered spelling.
		modifiedSelectStatement = selectStatementConstruct.toString();
  		// step 1
  		// We should now have zero or more tables listed in the from list and one or more
  		// associated in a join statement.  If more than one table is not provided in the
  		// join statement then we will associate them here (we have to).

  		// is there more than one table in the from list (which should mean a cartesian join!)
  		if (selectStatementConstruct.getFromList().size() > 1)
  		{
  			List tables = selectStatementConstruct.getTables();
  			selectStatementConstruct.clearFromList();
  			// Tables are paired by position, each even index starting a pair. For three tables
  			// A, B, C this adds Join(A, B), then
  			// Join(C) on its own.
  			int tableIndex = 0;
  			Table firstTable = null;
  			for (Iterator tablesIterator = tables.iterator(); tablesIterator.hasNext(); tableIndex++)
  			{
  				// we move in pairs so each time we find a table, we add to the join statement
  				Table table = (Table)tablesIterator.next();
  				if (tableIndex % 2 == 0)
  				{
  					// first one in the pair
  					firstTable = table;
  				}
  				else
  				{
  					//second half of the join
  					if (selectStatementConstruct.getTables().contains(table))
  					{
  						throw new ReposException("The table with name \""+table.getName()+
  							"\" is specified more than once.", log);
  					}
  					if (firstTable != null)
  					{
  						selectStatementConstruct.addJoin(new Join(firstTable, table));
  						firstTable=null;
  					}
  					else
  					{
  						// must be an odd number of tables
  						selectStatementConstruct.addJoin(new Join(table));
  					}
  				}
  			}
  			if (firstTable != null)
  			{
  				// must be an odd number of tables
  				selectStatementConstruct.addJoin(new Join(firstTable));
  			}
  		}

  		// step 2
  		// create an union of the table aliases and names
  		// any references should be capable of being resolved via either
  		Map tableNameToAliasMap = new HashMap();
  		Set tableNames = new HashSet();
  		for
  			(
  				Iterator tablesIterator = selectStatementConstruct.getTables().iterator();
  				tablesIterator.hasNext();
  			)
  		{
  			Table table = (Table)tablesIterator.next();
  			String tableAlias;
  			// An aliased table is registered under its alias, and the "name AS alias" text is
  			// rewritten to the bare name. Every alias reference is later rewritten to the physical
  			// table name as well.
  			if (table.getAlias().length() > 0)
  			{
  				// set the name to the alias but translate back later to the table name
  				// it is either as an alias or as a table name
  				tableAlias = table.getAlias();
  				//modify the query so we use a table name
  				modifiedSelectStatement = StringUtil.replace(modifiedSelectStatement
  					, table.getName()+" AS "+tableAlias, table.getName());
  			}
  			else // table alias is blank, set the name as the alias because we'll
  				 // be using the table name for reference
  			{
  				tableAlias = table.getName();
  			}

  			// The key is the alias if there is one, else the name. Two unaliased uses of the same
  			// table, or one alias used twice, are rejected here.
  			if (tableNameToAliasMap.containsKey(tableAlias))
  			{
  				throw new ReposException("The table \""+tableAlias
  					+ "\" is used more than once.", log);
  			}

  			// The map goes from reference to physical name. Unaliased tables map to themselves, so
  			// step 3 can look up either form.
  			tableNameToAliasMap.put(tableAlias, table.getName());
  			tableNames.add(table.getName());
  		}

  		List reposTables = ReposTable.getTables(connectionData
  			, new QueryCriteriaTable((String[])tableNames
  				.toArray(new String[0])));
  		// tableNames is a set, so the same table used under two aliases counts once. A shortfall
  		// means at least one name did not resolve in the repository.
  		if (reposTables.size() != tableNames.size())
  		{
  			throw new ReposException("There were tables specified that do not exist.", log);
  		}

  		// step 3
  		// go through each column, find the table reference and see if there
  		//   is a possible conflict
  		// then replace the alias with the table name if necessary
  		for
  		(
  			Iterator columnsIterator = selectStatementConstruct.getColumns().iterator();
  			columnsIterator.hasNext();
  		)
  		{
  			Column columnRep = (Column)columnsIterator.next();
  			List reposColumns = new LinkedList();
  			if (!(columnRep instanceof SimpleColumn))
  			{
  				throw new ReposException("Only regular columns can be specified.", log);
  			}

  			SimpleColumn sqlColumn = (SimpleColumn)columnRep;
  			// A column with no table prefix is matched against every loaded table. It must be
  			// found in exactly one of them, which the size check below enforces.
  			if (sqlColumn.getTableReference().length() == 0)
  			{
  				// no table is specified so collect every table that has a
  				// column with this name; more than one match is ambiguous
  				for
  				(
  					Iterator reposTablesIterator = reposTables.iterator();
  					reposTablesIterator.hasNext();
  				)
  				{
  					ReposTable table = (ReposTable)reposTablesIterator.next();
  					ReposColumn column =
  						table.getColumnByPhysicalName(sqlColumn.getColumnName());
  					if (column != null)
  					{
  						reposColumns.add(column);
  					}
  				}
  			}
  			else
  			{
  				// resolve the table reference (alias or name) to the table name
  				ReposTable table = ReposTable.identifyTableInListByPhysicalName(reposTables
  				, (String)tableNameToAliasMap.get(sqlColumn.getTableReference()));
  				if (table == null)
  				{
  					throw new ReposException("The table reference \""
  						+ sqlColumn.getTableReference()
  						+ "\" on the column \""
  						+ sqlColumn.getColumnName()
  						+ "\" doesn't exist.");
  				}
  				ReposColumn column =
  					table.getColumnByPhysicalName(sqlColumn.getColumnName());
  				if (column == null)
  				{
  					throw new ReposException("The column \""
  						+ sqlColumn.getColumnName()
  						+ "\" doesn't exist in the table "
  						+ table.getPhysicalName());
  				}
  				reposColumns.add(column);
  			}
  			// This fails both when no table has the column (size 0) and when more than one does
  			// (size above 1).
  			if (reposColumns.size() != 1)
  			{
  				throw new ReposException("The column \""+sqlColumn.getColumnName()
  					+ " is ambiguous.");
  			}

  			ReposColumn column = (ReposColumn)reposColumns.get(0);
  			// Every occurrence of the name over the whole statement is rewritten, but only as a whole
  			// name: not inside another identifier, and an unqualified name not where it is qualified.
  			if (sqlColumn.getTableReference().length() == 0)
  			{
  				// no tabel specified, so replace name ensuring we always place it in
  				//   the form of table.column
  				modifiedSelectStatement = modifiedSelectStatement.replaceAll(
  					"(?<![\\w$#.])" + Pattern.quote(sqlColumn.getColumnName()) + "(?![\\w$#.])"
  					, Matcher.quoteReplacement(column.getOwningTable().getPhysicalName()
  						+ "." + column.getPhysicalName()));
  			}
  			else if (!sqlColumn.getTableReference().equalsIgnoreCase(
  				column.getOwningTable().getPhysicalName()))
  			{
  				// we have an alias, must replace with the actual table name
  				modifiedSelectStatement = modifiedSelectStatement.replaceAll(
  					"(?<![\\w$#.])" + Pattern.quote(sqlColumn.getTableReference()
  					+ "." + sqlColumn.getColumnName()) + "(?![\\w$#])"
  					, Matcher.quoteReplacement(column.getOwningTable().getPhysicalName()
  						+ "." + column.getPhysicalName()));
  			}
  		}

 		// step 4
 		// re-parse the modified statement to make sure it is still valid
 		try
 		{
 			// The rewritten text must still parse. This call also reloads the construct that is
 			// passed to createQuery below.
 			selectStatementConstruct.constructFromSqlStatement(modifiedSelectStatement);
 		}
 		catch (RuntimeException e)
 		{
 			throw new ReposException(e, "The SELECT statement provided is invalid", log);
 		}

  		// step 5
 		// create the query object and all it's relationships
 		query =
 			ReposQuery.createQuery(queryName
 				, ""
 				, queryGroup
 				, selectStatementConstruct
 				, connectionData.getDatabaseType());
 		for(Iterator tableIterator = reposTables.iterator(); tableIterator.hasNext();)
 		{
 			ReposTable table = (ReposTable)tableIterator.next();
 			query.addTable(table);
 		}
 		// The primary row id is taken from the first table returned by ReposTable.getTables.
 		// reposTables cannot be empty here if the statement named at least one table.
 		query.setPrimaryTableRowId(((ReposTable)reposTables.get(0)).getPrimaryKey());
	}

	/**
	 * Returns the query.  May be null if unsuccessful.
	 * @return ReposQuery
	 */
	public ReposQuery getQuery() { return query; }
}
