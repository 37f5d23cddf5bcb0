/*
 * Represents one stored SELECT query: its persisted fields sit in queryDataObject, its SQL text in
 * sqlStatement, and the repository tables it reads in tables. Loading goes through the static
 * finders. getQueries merges the several data rows that carry one query's SQL pieces, and
 * getQueriesWithTables then attaches ReposTable objects by matching the table names in the parsed
 * SQL. Saving goes the other way: both commit variants split the SQL into numbered pieces and
 * check first that a primary table is set. Column metadata, GROUP BY detection and PUT support are
 * all worked out by parsing sqlStatement again on each call, so they always reflect the current
 * text.
 */
package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlInfoDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.CustomQueryCriteriaOrderByQueryName;
import com.torsanor.cmx.server.datalayer.access.queries.query.NonCustomQueryCriteriaOrderByQueryName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaCustomQueryByTableName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaNonCustomQueryByTableName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaOrderByQueryName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryByName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryByTableName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryRowId;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTable;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectDeleteControl;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Two queries are equal when their trimmed primary keys match. List operations such as
 * remove(query) on a group's query list rely on this rather than on object identity.
 */
public class ReposQuery extends ReposObjectControlAdapter implements ReposObject, ReposObjectDeleteControl, Serializable, ConvertableDataObject
{
	/**
	 * This is only saving the query object, but not the sql statement
	 */
	protected ReposQueryDataObject queryDataObject;
	
	/**
	 * Set only through setQueryGroup. The repository commit reads its key and query list, so it
	 * must be set before that commit.
	 */
	private ReposQueryGroup queryGroup = null;
	/**
	 * Stays null until the first internalAddTable call. Methods such as getPrimaryTable,
	 * getColumns and commit treat null and empty the same way, as a query with no tables.
	 */
	protected List<ReposTable> tables = null;
	/**
	 * Holds the whole SQL text. On load it is concatenated from stored pieces; on commit it is
	 * broken up again and numbered from 1.
	 */
	protected String sqlStatement = "";

	private final static Logger LOGGER = Logger.getLogger(ReposQuery.class);
	
	public ReposQuery()
	{
	}

	/**
	 * The data object must also be a ReposQuerySqlInfoDataObject, because both its SQL detail and
	 * its sequence number are read through that cast. A loaded row carries one SQL piece, and that
	 * piece seeds sqlStatement.
	 */
	public ReposQuery(ReposQueryDataObject queryDataObject)
	{
		this.queryDataObject = queryDataObject;
        
        sqlStatement = ((ReposQuerySqlInfoDataObject)queryDataObject).getSqlDetail();
        
        // Records which SQL piece this object already holds, keyed by its decimal text. For
        // example, sequence 1 is stored under key "1" with value 1, and getQueries reads these
        // keys to skip a piece it has already appended.
        super.setPropertyObject(""+((ReposQuerySqlInfoDataObject)queryDataObject).getSqlSeq(), ((ReposQuerySqlInfoDataObject)queryDataObject).getSqlSeq());
	}

	/**
	 * Returns false when no table in the list has the stored primary table row id, or when that
	 * table's key differs from the trimmed row id. Both commit methods refuse to write in that
	 * case.
	 */
	protected boolean hasValidReposObjectToQueryState()
	{
		if(getPrimaryTable() == null)
		{
			return false;
		}
		if(!getPrimaryTable().getPrimaryKey().equals(this.queryDataObject.getPrimaryTableRowId().trim()))
		{
			// Logged only at debug level. Callers see just the generic ReposException from commit.
			LOGGER.debug("The primary table information is invalid (" + getPrimaryTable().getPhysicalName() + " doesn't have ROWID " + this.queryDataObject.getPrimaryTableRowId().trim() + ").");
			return false;
		}
		return true;
	}

	/**
	 * Adds a table to the query, unless it is already contained.
	 */
	protected void internalAddTable(ReposTable table) throws ReposException
	{
		// A null entry is rejected here because later loops call getPrimaryKey, trim and
		// getPhysicalName on every element.
		if(table == null)
		{
			throw new ReposException("Adding a null table to query '" + this.getName() + "'");
		}
		if(tables == null)
		{
			// The synchronized wrapper makes each single add, remove or indexOf call atomic. The
			// list is created lazily, so getTables returns null until something is added.
			tables = Collections.synchronizedList(new ArrayList<ReposTable>());
		}
		// indexOf uses ReposTable.equals, so a table equal to one already present is silently
		// ignored. This keeps the list free of duplicates, and addTable's size check stays
		// meaningful.
		if(tables.indexOf(table) == - 1)
		{
			tables.add(table);
		}
	}
	
	public String getPrimaryKey()
	{
		// Trimmed so that comparisons in equals, the group lookup and the repository commit match
		// keys regardless of surrounding whitespace. A null key makes this throw.
		return this.queryDataObject.getPrimaryKey().trim();
	}
	
	public ReposObject duplicate()
    {
	    // The copy is built from a duplicated data object, so its SQL text comes from that
	    // object's own SQL detail rather than from this instance's sqlStatement. The copy does not
	    // carry over the tables list or the query group.
	    return new ReposQuery((ReposQueryDataObject) this.queryDataObject.duplicate());
    }
	
	public void commit(ConnectionData connectionData) throws ReposException
	{
		// Both checks below run before the transaction starts, so a rejected query writes nothing.
		oldCommitWarning(connectionData);

		if(tables == null || tables.isEmpty())
		{
			throw new ReposException("Cannot commit a query with no tables.");
		}
		if(!hasValidReposObjectToQueryState())
		{
			throw new ReposException("Cannot commit a query where the related repository objects do not coincide with "
					+ "the provided SELECT statement.");
		}
		
        try
        {
            (( ConnectionDataDetails ) connectionData ).startSingleTransaction();
            try
            {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                
                // For an existing query, all stored SQL pieces are deleted before new ones are
                // written. Without this, a text that shrank from three pieces to two would leave
                // piece 3 behind, and it would be appended again on the next load.
                if(!queryDataObject.isNew())
                {
                    ReposQuerySqlBulkDelete reposQueryBulkDelete = (ReposQuerySqlBulkDelete)dataAccessManager.createDataObjectBulkDelete(DataObjectType.QUERY_SQL);
                    reposQueryBulkDelete.setQueryCriteria(new QueryCriteriaQueryRowId(new String[] {getPrimaryKey()}));
                    dataAccessManager.commitBulkProcess(reposQueryBulkDelete);
                }
                
                // The query row is written before its SQL pieces.
                dataAccessManager.commit(this.queryDataObject);                
                
                // Pieces come from StringUtil.breakUp with limit 4000 and are stored with sequence
                // i+1. For example, three pieces get sequences 1, 2 and 3, which is the order
                // getQueries appends them in.
                String[] sqlParts = StringUtil.breakUp(this.sqlStatement, 4000);
                
                ReposQuerySqlDataObject reposQuerySqlDataObject;
                for (int i=0; i < sqlParts.length; i++)
                {
                    reposQuerySqlDataObject = new DataAccessManager().createDataObject(DataObjectType.QUERY_SQL);
                    
                    // Every piece gets the query's row id, which ties the pieces back to their
                    // query row.
                    reposQuerySqlDataObject.setRowId(this.queryDataObject.getRowId());
                    reposQuerySqlDataObject.setSqlDetail(sqlParts[i]);
                    reposQuerySqlDataObject.setSqlSeq(i+1);
                    
                    dataAccessManager.commit(reposQuerySqlDataObject);
                }
                
                // Packages built on this query are refreshed inside the same transaction, so they
                // see the new SQL.
                ReposPackage.updatePackagesBasedOnQuery( connectionData, this );
            }
            finally
            {
                (( ConnectionDataDetails ) connectionData ).endSingleTransaction();
            }
        }
		catch(DataAccessException e)
		{
			throw new ReposException(e, "Failed to delete query definition due to data access error", LOGGER);
		}
	}

	/**
	 * This variant writes into an in-memory MrmRepository instead of the database. It needs
	 * queryGroup to be set, and the group must exist in the repository, otherwise a ReposException
	 * is thrown after any old entry has already been removed.
	 */
	public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException
	{
		if(tables == null || tables.isEmpty())
		{
			throw new ReposException("Cannot commit a query with no tables.");
		}
		if(!hasValidReposObjectToQueryState())
		{
			throw new ReposException("Cannot commit a query where the related repository objects do not coincide with "
					+ "the provided SELECT statement.");
		}

		// pk stays null when the data object has no key yet; then nothing is removed from the
		// group or the repository.
		String pk = null;
		if (queryDataObject.getPrimaryKey() != null)
			pk =  getPrimaryKey();

		// Removal below works on whatever list queryGroup.getQueries returns. Entries are matched
		// by trimmed primary key.
		List<ReposQuery> queries = queryGroup.getQueries();
		if(!this.queryDataObject.isNew())
		{
			/**
			 * find query to remove from group
			 */
			for(ReposQuery query: queries)
			{
				if (pk != null && query.getPrimaryKey().equals(pk))
				{
					queries.remove(query);
					// The loop stops immediately after the removal instead of continuing to
					// iterate over a list it has just modified.
					break;
				}
			}
			
			if (pk != null) {
				/**
				 * find query in repos
				 */
				MrmQuery mrmQuery = repository.findQueryById(pk);
				if (mrmQuery != null)
				{
					/**
					 * remove query from repos
					 */
					repository.deleteQuery(mrmQuery);
				}
			}
		}


		/**
		 * add query in group
		 */
		MrmQuery mrmQuery = (MrmQuery) getHubObject(repository);

		MrmQueryGroup mrmQueryGroup = repository.findQueryGroupById(queryGroup.getPrimaryKey());
		if (mrmQueryGroup != null)
		{
			// The group row id is overwritten with the repository group's row id. This replaces
			// the primary key that setQueryGroup stored.
			this.queryDataObject.setQueryGroupRowId(mrmQueryGroup.getQueryGroup().getRowId());
			mrmQueryGroup.getQueries().add(mrmQuery);
			ReposPackage.updatePackagesBasedOnQuery(connectionData, this, repository);
		}
		else
		{
			throw new ReposException("Cannot find queryGroup by id=" + queryGroup.getPrimaryKey());
		}
		
	}
	
	public HubObject getHubObject(MrmRepository repository)
    {
		// A new query receives a generated key on every call while it is still marked new. Calling
		// this twice before the data object stops being new therefore yields two different keys.
		if (this.queryDataObject.isNew())
			this.queryDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
		
		ReposQuery2DataObject reposQuery2DataObject = new ReposQuery2DataAccessObject();
		HubObject hubObject = createMrmObject(reposQuery2DataObject);
		
		// The hub object wraps reposQuery2DataObject, so copying the fields into it afterwards
		// still populates the returned object.
		ReposQuery.copyFields(reposQuery2DataObject, this.queryDataObject);
		// The SQL is split and numbered exactly as in the database commit, so both stores hold the
		// same piece layout.
		String[] sqlParts = StringUtil.breakUp(this.sqlStatement, 4000);
        
        // The capacity of 10 is only an initial size; the list grows as needed.
        ArrayList<ReposQuerySqlDataObject> list = new ArrayList<ReposQuerySqlDataObject>(10);
        ReposQuerySqlDataObject reposQuerySqlDataObject;
        for (int i=0; i < sqlParts.length; i++)
        {
            // Pieces are created directly rather than through a DataAccessManager, because they go
            // only into the in-memory MrmQuery.
            reposQuerySqlDataObject = (ReposQuerySqlDataObject)new ReposQuerySqlDataAccessObject();
            
            reposQuerySqlDataObject.setRowId(this.queryDataObject.getRowId());
            reposQuerySqlDataObject.setSqlDetail(sqlParts[i]);
            reposQuerySqlDataObject.setSqlSeq(i+1);
            
            list.add(reposQuerySqlDataObject);

        }
        ((MrmQuery)hubObject).setQuerySql(list);
        
	    return hubObject;
    }
	
	
	/**
	 * Copies ten fields one by one, with no conversion, and returns to so the call can be chained.
	 * Any field added to the data objects has to be added here too, or it is lost on the
	 * repository path.
	 */
	static public ReposQuery2DataObject copyFields(ReposQuery2DataObject to, ReposQueryDataObject from)
	{
		to.setPrimaryKey(from.getPrimaryKey());
		to.setCreator(from.getCreator());
		to.setCustomIndicator(from.getCustomIndicator());
		to.setDescription(from.getDescription());
		to.setDiagramState(from.getDiagramState());
		to.setName(from.getName());
		to.setPrimaryTableRowId(from.getPrimaryTableRowId());
		to.setQueryGroupRowId(from.getQueryGroupRowId());
		to.setRowId(from.getRowId());
		to.setSystemIndicator(from.getSystemIndicator());
		return to;
	}

	/**
	 * The deletion is expressed by marking the data object deleted and committing it.
	 * DataAccessManager decides what statement that produces.
	 */
	public void delete(ConnectionData connectionData) throws ReposException
	{
		LOGGER.debug("Deleting query definition \"" + this.getName() + "\"");
		oldCommitWarning(connectionData);

		try
		{
			// The mark is set before the connection is used, so a failed commit still leaves this
			// object marked as deleted.
			this.queryDataObject.markAsDeleted();

			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

			dataAccessManager.commit(this.queryDataObject);
		}
		catch(DataAccessException e)
		{
			throw new ReposException(e, "Failed to delete query definition due to data access error", LOGGER);
		}
	}

	public boolean canDelete(ConnectionData connectionData) throws ReposException
	{
		// The query can be deleted only when no package is based on it.
		return getDependentObjects(connectionData).isEmpty();
	}
	
	public List<ReposPackage> getDependentObjects(ConnectionData connectionData) throws ReposException
	{
		// Goes to the data store on every call; the cache filled by loadWithRelatedObjects is not
		// used here.
		return ReposPackage.getPackagesBasedOnQuery(connectionData, this);
	}

	public Element toXml(Document targetDocument)
    {
	    return null;
    }

	public void fromXml(Element xmlElement)
    {
    }
	
	public boolean equals(Object obj)
	{
		if(obj instanceof ReposQuery)
		{
			ReposQuery query = (ReposQuery) obj;
			// Both objects must have a primary key, since getPrimaryKey trims it.
			return query.getPrimaryKey().equals(getPrimaryKey());
		}
		return false;
	}

	public String getName()
	{
		return queryDataObject.getName();
	}

	public void setName(String queryName)
	{
		queryDataObject.setName(queryName);
	}

	public String getDescription()
	{
		return queryDataObject.getDescription();
	}

	public void setDescription(String description)
	{
		queryDataObject.setDescription(description);
	}

	public boolean isSystem()
	{
		// The system flag is stored as an integer indicator and converted through BooleanUtil in
		// both directions.
		return BooleanUtil.isTrue(queryDataObject.getSystemIndicator());
	}
	
	public void setSystem(boolean flag)
	{
		queryDataObject.setSystemIndicator(BooleanUtil.asInteger(flag));
	}
	
	public void setQueryGroup(ReposQueryGroup queryGroup)
	{
		// Besides remembering the group object, this writes the group's primary key into the data
		// object's group row id. loadQueriesIntoGroups looks groups up by that id.
		this.queryGroup = queryGroup;
		this.queryDataObject.setQueryGroupRowId(queryGroup.getPrimaryKey());
	}

	public ReposQueryGroup getQueryGroup()
	{
		return queryGroup;
	}

	public String getSql()
	{
		return sqlStatement;
	}

	public void setSql(String sql)
	{
		// Nothing is parsed or checked here. Invalid SQL surfaces only when getSelectStatement or
		// a method built on it runs.
		this.sqlStatement = sql;
	}
	
	public SelectStatementConstruct getSelectStatementConstruct()
	{
		// A new construct is built from the current text on each call, so edits to it never reach
		// sqlStatement.
		SelectStatementConstruct selectStatementConstruct = new SelectStatementConstruct();
		selectStatementConstruct.constructFromSqlStatement(this.sqlStatement);
		return selectStatementConstruct;
	}

	public SelectStatement getSelectStatement() throws ReposException
	{
		try
		{
			// The text is parsed again on each call, so every caller gets its own tree and can
			// change it without affecting other callers or sqlStatement.
			SqlParser parser = new SqlParser(new StringReader(this.sqlStatement));
			return parser.parseSelectStatement();
		}
		catch(ParseException exc)
		{
			LOGGER.error("Invalid query '" + this.sqlStatement + "'", exc);
			// The failure is logged with the full SQL, and the parser's message is passed on in
			// the ReposException.
			throw new ReposException("Invalid SQL query: " + exc.getMessage());
		}
	}
	
	public String getSqlForPackage(ConnectionData conn) throws ReposException
	{
	    SelectStatement selectStatement = getSelectStatement();
	    // The connection must be an AbstractConnectionData. Its query builder adapter renders the
	    // parsed statement in that connection's SQL form.
	    QueryBuilder builder = new QueryBuilder(((AbstractConnectionData)conn).getQueryBuilderAdapter());
	    return builder.buildQuery(selectStatement);
	}

	public List<ReposTable> getTables()
	{
		// Returns the live list, or null when no table was ever added.
		return tables;
	}

	public void addTable(ReposTable table) throws ReposException
	{
		internalAddTable(table);
		// The table that makes the list size 1 becomes the primary table. Adding a duplicate of
		// the only table keeps the size at 1 and rewrites the same id.
		if(tables.size() == 1)
		{
			this.queryDataObject.setPrimaryTableRowId(table.getPrimaryKey());
		}
	}

	public void removeTable(ReposTable table)
	{
		tables.remove(table);
		if(tables.isEmpty())
		{
			// Clearing happens only when the last table goes. If the primary table is removed
			// while others remain, getPrimaryTable returns null and commit rejects the query until
			// setPrimaryTableRowId names a remaining table.
			this.queryDataObject.setPrimaryTableRowId(null);
		}
	}

	public boolean containsTable(ReposTable table)
	{
		// Matches with ReposTable.equals, like internalAddTable.
		for(ReposTable table2 : tables)
		{
			if(table2.equals(table))
				return true;
		}
		return false;
	}
	
	public void setPrimaryTableRowId(String primaryTableRowId)
	{
		this.queryDataObject.setPrimaryTableRowId(primaryTableRowId);
	}

	public String getPrimaryTableRowId()
	{
		return this.queryDataObject.getPrimaryTableRowId().trim();
	}

	public ReposTable getPrimaryTable()
	{
		if(tables == null || tables.isEmpty())
		{
			return null;
		}
		else
		{
			ReposTable primaryTable = null;
			for(ReposTable table : tables)
			{
				// Keys are trimmed on both sides. If several tables match, the last one in the
				// list wins.
				if(table.getPrimaryKey().trim().equals(this.queryDataObject.getPrimaryTableRowId().trim()))
				{
					primaryTable = table;
				}
			}
			return primaryTable;
		}
	}


	public boolean doesSelectStatementContainTable(String tableId)
	{
		// Looks only at the attached tables, by trimmed primary key; the SQL text itself is not
		// parsed.
		for(ReposTable table : tables)
		{
			if(table.getPrimaryKey().trim().equals(tableId.trim()))
			{
				return true;
			}
		}
		return false;
	}

	//--------------------------------------------------------------------------
	//
	// Methods dealing with select list columns
	//
	//--------------------------------------------------------------------------
	
	/**
	 * Returns a list of ReposColumns for all SELECT list columns in the query.
	 */
	public List<ReposColumn> getColumns() throws ReposException
	{
		// Returns null, not an empty list, when no tables are attached.
		if(tables == null || tables.isEmpty())
		{
			return null;
		}
		else
		{
			List<ReposColumn> list = new ArrayList<ReposColumn>();
			List<QueryColumnDescriptor> columns = getColumnsInSelectListForPackage();
			for(QueryColumnDescriptor descriptor : columns)
			{
				ReposColumn column = descriptor.getReposColumn();
				// Literals, COUNT and other entries without a repository column are left out. The
				// result can therefore be shorter than the SELECT list.
				if(column != null)
					list.add(column);
			}
			return list;
		}
	}
	
	public List<ReposColumn> getColumnsUsedFromTable(ReposTable table) throws ReposException
	{
		// Collects the trimmed keys of every repository column in the SELECT list, then keeps the
		// given table's columns whose key is in that set. The result follows the table's column
		// order. For example, SELECT b, a against a table with columns a, b, c returns a, b.
		Set<String> set = new HashSet<String>();
		List<QueryColumnDescriptor> selectColumns = getColumnsInSelectListForPackage();
		for(QueryColumnDescriptor descriptor : selectColumns)
		{
			if(descriptor.getReposColumn() != null)
			{
				set.add(descriptor.getReposColumn().getPrimaryKey().trim());
			}
		}
		
		List<ReposColumn> columns = new ArrayList<ReposColumn>();
		for(ReposColumn column : table.getColumns())
		{
			if(set.contains(column.getPrimaryKey().trim()))
			{
				columns.add(column);
			}
		}
		return columns;
	}
	
	public List<QueryColumnDescriptor> getColumnsInSelectListForPackage() throws ReposException
	{
		// As in getColumns, returns null when no tables are attached.
		if(tables == null || tables.isEmpty())
		{
			return null;
		}
		else
		{
			// Map each physical table to a ReposTable object
			SelectStatement selectStatement = getSelectStatement();
			Map<String,ReposTable> tableMap = new HashMap<String,ReposTable>();
			Map<String,QueryTableDescriptor> tableDescriptorMap = new HashMap<String,QueryTableDescriptor>();
			for(ReposTable table : tables)
			{
				// Physical names are upper-cased on both sides, so a table written in lower case
				// in the SQL still matches.
				tableMap.put(table.getPhysicalName().toUpperCase(), table);
			}
			
			List<Table> queryTableList = selectStatement.getAllTables();
			for(Table queryTable : queryTableList)
			{
				ReposTable table = tableMap.get(queryTable.getTableName().toUpperCase());
				// A table in the SQL with no matching ReposTable still gets a descriptor, with a
				// null ReposTable. It only fails later, and only if a column reference points at
				// it.
				QueryTableDescriptor descriptor = new QueryTableDescriptor(queryTable, table);
				// Descriptors are keyed by getTableQueryName, because column references are
				// resolved by the table name they carry.
				tableDescriptorMap.put(descriptor.getTableQueryName(), descriptor);
			}
	
			List<QueryColumnDescriptor> columnList = new ArrayList<QueryColumnDescriptor>();
			int i = 0;
			for(Iterator<SelectColumn> iterator = selectStatement.getColumns().iterator(); iterator.hasNext();)
			{
				SelectColumn queryColumn = iterator.next();
				// Positions are 1-based and count only kept columns. For example, with SELECT x.A,
				// 'K', x.B where A is not a column of x, 'K' gets position 1 and x.B gets position
				// 2.
				QueryColumnDescriptor columnDescriptor = getQueryColumnDescriptor(tableDescriptorMap, queryColumn, i + 1);
				if(columnDescriptor == null)
				{
					// Removing the entry changes only the freshly parsed statement; sqlStatement
					// itself stays as it is.
					iterator.remove();
				}
				else
				{
					columnList.add(columnDescriptor);
					i++;
				}
			}
	
			return columnList;
		}
	}

	/**
	 * Works recursively over the expression tree. value is a SelectColumn at the top level; nested
	 * parameters and items are plain Values, so column stays null for them. It returns null only
	 * when a referenced column can't be found, directly or inside MAX or MIN.
	 */
	private QueryColumnDescriptor getQueryColumnDescriptor(Map tableDescriptorMap, Value value, int position)
	        throws ReposException
	{
		SelectColumn column = null;
		if(value instanceof SelectColumn)
			column = (SelectColumn) value;

		int type = value.getType();
		// 1: column reference
		if(type == 1)
		{
			// The reference is resolved through the table name written in the column reference,
			// which must match a key built in getColumnsInSelectListForPackage.
			QueryTableDescriptor tableDescriptor = (QueryTableDescriptor) tableDescriptorMap.get(value
			        .getColumnReference().getTableName());
			if(tableDescriptor == null)
				throw new ReposException("Couldn't find table descriptor for table '"
				        + value.getColumnReference().getTableName() + "'");
			if(tableDescriptor.getReposTable() == null)
				throw new ReposException("Table descriptor in query doesn't include a ReposTable for table '"
				        + value.getColumnReference().getTableName() + "'");

			ReposColumn parentColumn = tableDescriptor.getReposTable().getColumnByPhysicalName(
			        value.getColumnReference().getColumnName());
			if(parentColumn != null)
			{
				// This is the only case marked as a direct mapping; every other case passes false.
				// The type, length, scale and precision are copied from the repository column.
				return new QueryColumnDescriptor(tableDescriptor, column, parentColumn, parentColumn.getDataType(),
				        parentColumn.getDataLength(), parentColumn.getDataScale(), parentColumn.getDataPrecision(),
				        true, position);
			}
			else
			{
				return null;
			}
		}

		// 3: literal
		else if(type == 3)
		{
			// Any literal type not handled below stays VARCHAR with length 100.
			DataType dataType = DataType.VARCHAR;
			int length = 100;
			int scale = 0;
			int precision = 0;
			Literal literal = value.getLiteral();
			int literalType = literal.getType();
			if(literalType == 1)
			{
				// The length is taken from the literal's string value. For example, 'ABC' gives
				// VARCHAR of length 3.
				length = literal.getStringValue().length();
			}
			else if(literalType == 2)
			{
				dataType = DataType.INT;
				length = 0;
			}
			else if(literalType == 3)
			{
				dataType = DataType.NUMBER;
				scale = 0;
				// This literal type is described as NUMBER with precision 38 and scale 0.
				precision = 38;
			}
			// A literal has neither a table descriptor nor a repository column, so getColumns and
			// getColumnsUsedFromTable skip it.
			return new QueryColumnDescriptor(null, column, null, dataType, length, scale, precision, false, position);
		}

		// 2: function
		else if(type == 2)
		{
			DataType dataType = DataType.VARCHAR;
			int length = 100;
			int scale = 0;
			int precision = 0;
			QueryTableDescriptor tableDescriptor = null;
			ReposColumn parentColumn = null;
			Function function = value.getFunction();
			// The name is upper-cased so that count and Count match too.
			String name = function.getName().toUpperCase();
			if(name.equals("COUNT"))
			{
				dataType = DataType.INT;
				length = 0;
			}
			else if(name.equals("MAX") || name.equals("MIN"))
			{
				// MAX and MIN take everything from their first parameter. MAX(t.SAL) inherits
				// SAL's type and sizes, but is marked as not directly mapped and points at the
				// outer select column.
				Value parameter = (Value) function.getParameters().get(0);
				QueryColumnDescriptor columnDescriptor = getQueryColumnDescriptor(tableDescriptorMap, parameter,
				        position);
				if(columnDescriptor == null)
					return null;
				columnDescriptor.setSelectColumn(column);
				columnDescriptor.setDirectMapping(false);
				return columnDescriptor;
			}
			else
			{ // Assume a function like e.g. "substr" that has at least one inner
				// column in the select expression
				List parameters = function.getParameters();
				if(parameters.size() > 0)
				{
					FunctionParameter parameter = null;
					// The loop stops at the first parameter of type 1; later column references are
					// ignored.
					for(int j = 0; j < parameters.size() && parameter == null; j++)
					{
						FunctionParameter parameter2 = (FunctionParameter) parameters.get(j);
						if(parameter2.getType() == 1)
							parameter = parameter2;
					}
					// Use table and column from the first column reference parameter
					if(parameter != null)
					{
						tableDescriptor = (QueryTableDescriptor) tableDescriptorMap.get(parameter
						        .getColumnReference().getTableName());
						parentColumn = tableDescriptor.getReposTable().getColumnByPhysicalName(
						        parameter.getColumnReference().getColumnName());
					}
				}
			}
			return new QueryColumnDescriptor(tableDescriptor, column, parentColumn, dataType, length, scale, precision,
			        false, position);
		}

		// 4: concatenated string
		else if(type == 4)
		{
			DataType dataType = DataType.VARCHAR;
			// The length starts at 0 and sums the item lengths. For example, a column of length
			// 30, the literal ' ' of length 1 and a column of length 40 give 71.
			int length = 0;
			int scale = 0;
			int precision = 0;
			QueryTableDescriptor tableDescriptor = null;
			ReposColumn parentColumn = null;
			List items = value.getConcatenatedString().getItems();
			for(Iterator iterator = items.iterator(); iterator.hasNext();)
			{
				Value item = (Value) iterator.next();
				QueryColumnDescriptor descriptor = getQueryColumnDescriptor(tableDescriptorMap, item, position);
				length += descriptor.getLength();
				// The table descriptor and the parent column come from the first item that
				// provides each, so they can come from different items.
				if(tableDescriptor == null)
				{
					tableDescriptor = descriptor.getTableDescriptor();
				}
				if(parentColumn == null)
				{
					parentColumn = descriptor.getReposColumn();
				}
			}
			return new QueryColumnDescriptor(tableDescriptor, column, parentColumn, dataType, length, scale, precision,
			        false, position);
		}

		else if(type == 5)
		{
			// This type always gets VARCHAR with length 30 and no table or column.
			return new QueryColumnDescriptor(null, column, null, DataType.VARCHAR, 30, 0, 0, false, position);
		}

		else
		{
			// Any other type code fails the whole column listing; no partial result is returned.
			throw new ReposException("Unknown column type: " + type);
		}
	}
	
	//--------------------------------------------------------------------------
	// GROUP BY related methods
	//--------------------------------------------------------------------------
	
	public boolean hasGroupBy() throws ReposException
	{
		// Determine if the query has a GROUP BY clause
		SelectStatement selectStatement = getSelectStatement();
		// The SQL is parsed again for this check.
		return selectStatement.getGroupByList().size() > 0;
	}

	//--------------------------------------------------------------------------
	
	public Properties getDiagramStateProperties()
	{
		// The diagram state is stored as one string and turned into Properties on each read; edits
		// to the returned object are not saved until setDiagramStateProperties.
		return StringUtil.propertiesFromString(this.queryDataObject.getDiagramState());
	}
	
	public void setDiagramStateProperties(Properties properties)
	{
		this.queryDataObject.setDiagramState(StringUtil.propertiesToString(properties));
	}
	
	public SelectStatementBuilder getSelectStatementBuilderForConnection(ConnectionData connectionData)
	{
		// The text is rebuilt into a builder for the connection's database type.
		return getSelectStatementConstruct().constructSelectStatementBuilder(connectionData.getDatabaseType());
	}
	
	public void loadWithRelatedObjects(ConnectionData connectionData) throws ReposException
	{
		// Caches the packages under "related_packages" so that getRelatedPackages can serve them
		// without going back to the store.
		setPropertyObject("related_packages", ReposPackage.getPackagesBasedOnQuery(connectionData, this));
	}
	
	public List<ReposPackage> getRelatedPackages() throws ReposException
	{
		// Throws unless loadWithRelatedObjects ran first. The copy returned lets callers change
		// the list without touching the cache.
		List<ReposPackage> packages = (List<ReposPackage>) getPropertyObject("related_packages");
		if(packages == null)
		{
			throw new ReposException("Related packages are not loaded into the query \"" + getName() + "\"");
		}
		else
		{
			return new ArrayList<ReposPackage>(packages);
		}
	}
	
	//--------------------------------------------------------------------------
    // PUT-related methods
    //--------------------------------------------------------------------------
	public boolean isPutSupported() throws ReposException
    {
	    /*
	     * PUT is only supported if the following conditions are true:
	     * 
	     * 1. Not a custom query (those are stored procedure calls) 
	     * 2. At most one table in the FROM clause 
	     * 3. No GROUP BY clause 
	     * 4. The table is either a base object or a dependent object 
	     * 5. Each expression in the column list is a column or an alias, and the primary key is included 
	     */

	    // 1. Not a custom query
	    if(!isCustom())
	    {
	        // 2. At most one table in the FROM clause
	        if(getTables().size() <= 1)
	        {
	            // 3. No GROUP BY clause
	            if(!hasGroupBy())
	            {
	                // 4. The table is either a base object or a dependent object
	            	if(getPrimaryTable().getType().equals(TableType.BASE_OBJECT) ||
	            			getPrimaryTable().getType().equals(TableType.DEPENDENT_OBJECT))
	                {
		            	boolean primaryTableIsPackage = getPrimaryTable().getType().equals(TableType.PACKAGE);
		            
		            	// 5. The primary key has to be part of the select list
		            	boolean foundPrimaryKey = false;
		            
		            	List<QueryColumnDescriptor> columns = getColumnsInSelectListForPackage();
		            	for(QueryColumnDescriptor columnDescriptor : columns)
		            	{
		            		SelectColumn selectColumn = columnDescriptor.getSelectColumn();
		            		// Only allow column references
		            		if(selectColumn.getType() != 1)
		            			return false;

		            		ReposColumn column = columnDescriptor.getReposColumn();
		            		if(column != null)
		            		{
		            			// If we're dealing with a package, dig down to the base table
		            			// to see if we contain the base table's primary key. Otherwise,
		            			// check if we contain the table's primary key
		            			
		            			if(primaryTableIsPackage && (column.getParentColumn().isPrimaryKey()))
		            			{
		            				foundPrimaryKey = true;
		            			}
		            			else  if (column.isPrimaryKey())
		            			{
		            				foundPrimaryKey = true;
		            			}
		            		}
		            	}
		            	return foundPrimaryKey;
	                }
	            }
	        }
	    }
	    return false;
    }
	
	//--------------------------------------------------------------------------
	
	public void setCustom(boolean isCustom)
	{
		queryDataObject.setCustomIndicator(isCustom);
	}
	
	public boolean isCustom()
	{
		// The custom flag lives in the data object; custom queries are loaded as ReposCustomQuery.
		return queryDataObject.getCustomIndicator();
	}
	
	//--------------------------------------------------------------------------

	public static List<ReposQuery> getQueries(ConnectionData connectionData) throws ReposException
	{
		// By default, queries are ordered by name.
		return getQueries(connectionData, new QueryCriteriaOrderByQueryName());
	}
	
	protected static ReposQuery createReposQuery(DataAccessManager dam, ReposQueryDataObject queryDataObject) throws DataAccessException
	{
		// A null custom indicator counts as a regular query.
		if (queryDataObject.getCustomIndicator() != null && queryDataObject.getCustomIndicator() == true)
		{
			ReposCustomQuery query = new ReposCustomQuery(queryDataObject);
			try
            {
	            query.loadWithRelatedObjects(dam.getConnectionData());
            }
            catch (ReposException e)
            {
            	// The ReposException is wrapped in a DataAccessException, so getQueries' single
            	// handler reports it the same way as a load failure.
            	throw new DataAccessException(e, e.getLocalizedMessage());
            }
			return query;
		}
		else
		{
			return new ReposQuery(queryDataObject);
		}
	}
	
	public static List<ReposQuery> getQueries(ConnectionData connectionData, QueryCriteria queryCriteria) throws ReposException
	{
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// The loader returns one row per stored SQL piece, so one query can appear in several
			// consecutive rows.
			List queries = dataAccessManager.loadDataObjects(DataObjectType.QUERY, queryCriteria);

            // OrderedHashMap keeps the first-seen order, so the name ordering from the criteria
            // survives the merge by trimmed key.
            Map<String,ReposQuery> queriesMap = new OrderedHashMap<String,ReposQuery>();
            for (Object query1 : queries)
            {
                ReposQueryDataObject queryDataObject = (ReposQueryDataObject) query1;
                String primaryKey = queryDataObject.getPrimaryKey().trim();
                ReposQuery query = queriesMap.get(primaryKey);

                if (query == null)
                {
                    //if doesn't exist in the map, add it
                    queriesMap.put(primaryKey, ReposQuery.createReposQuery(dataAccessManager, queryDataObject));
                }
                else
                {
                    //if it exists, then append the sql string
                    int sqlSequence = ((ReposQuerySqlInfoDataObject) queryDataObject).getSqlSeq();

                    // A result of 0 means this sequence has not been seen; stored sequences start
                    // at 1, so 0 is never a recorded one. Pieces are appended in row order. For
                    // example, rows with sequences 1, 2, 2 give piece1+piece2, and the second 2 is
                    // skipped.
                    if (query.getIntProperty(""+sqlSequence) == 0)
                    {
                        query.sqlStatement = query.sqlStatement + ((ReposQuerySqlInfoDataObject) queryDataObject).getSqlDetail();
                        query.setIntProperty(""+sqlSequence, sqlSequence);
                    }
                }
            }

			// The result is a fresh list, in first-seen order.
			return new ArrayList<ReposQuery>(queriesMap.values());
		}
		catch(DataAccessException e)
		{
			throw new ReposException(e, "Couldn't load the query definition information due to data access error.");
		}
	}
	
	public static List getQueriesWithTables(ConnectionData connectionData) throws ReposException
	{
		// A null criteria falls back to the default name ordering.
		return getQueriesWithTables(connectionData, null);
	}


	public Set<String> getTableNames(ConnectionData connectionData) throws ReposException {


		Set<String> allTables = new HashSet<String>();

		// Table names are returned as written in the SQL, with case preserved. Callers upper-case
		// them before lookups.
		List<Table> queryTables = this.getSelectStatement().getAllTables();

		for (Table table : queryTables)
		{
			allTables.add(table.getTableName());
		}

		return allTables;
	}

	/**
	 * Works in two passes: it gathers the table names from every query, loads all those tables in
	 * one call, then attaches them to each query by upper-cased physical name. Every query that
	 * names the same table shares one ReposTable instance.
	 */
	public static List<ReposQuery> getQueriesWithTables(ConnectionData connectionData, QueryCriteria queryCriteria) throws ReposException
	{
		List<ReposQuery> queries = null;
		
		if (queryCriteria == null)
		{
			queries = getQueries(connectionData);
		}
		else
		{
			queries = getQueries(connectionData, queryCriteria);
		}
		
		//if there are no queries found
		if (queries.isEmpty())
		{
			// The empty list from the loader is returned as is.
			return queries;
		}

		// Get all names of the tables referenced in all the queries
		Set<String> allTables = new HashSet<String>();
		for(ReposQuery query : queries)
		{
			allTables.addAll(query.getTableNames(connectionData));
		}

		//
		// Get all tables in all queries
		//
		if(!allTables.isEmpty())
		{
			// Create a ReposTable object for each of those tables
			String[] tableNames = allTables.toArray(new String[allTables.size()]);
			QueryCriteriaTable queryCriteriaTable = new QueryCriteriaTable(tableNames);
			// One lookup for all names at once, rather than one per query.
			List<? extends ReposTable> tablesInQueries = ReposTable.getTables(connectionData, queryCriteriaTable);

			// Put all ReposTable objects in a map
			Map<String, ReposTable> mapOfTables = new HashMap<String, ReposTable>();
			for(ReposTable table : tablesInQueries)
			{
				// Packages also get their parent objects loaded before they are shared.
				if(table instanceof ReposPackage)
				{
					((ReposPackage) table).loadPackageParents(connectionData);
				}
				mapOfTables.put(table.getPhysicalName().toUpperCase(), table);
			}
			
			// Go through each query and find the tables by name
			for(ReposQuery query : queries)
			{
				// Each query's SQL is parsed a second time here.
				for(String tableName : query.getTableNames(connectionData))
				{
					ReposTable reposTable = mapOfTables.get(tableName.toUpperCase());
					if (reposTable != null)
						query.internalAddTable(reposTable);
					else
						LOGGER.warn("Couldn't find table '" + tableName + "' in query '" + query.getName()
						        + "', it's probably not a valid query");
				}
			}
		}
		return new ArrayList<ReposQuery>(queries);
	}

	/**
	 * Regular queries (with or without tables) and custom queries are loaded, then each is
	 * attached to its group through the trimmed group row id. Queries whose group is not in groups
	 * are dropped from the result.
	 */
	public static List loadQueriesIntoGroups(ConnectionData connectionData, List groups, boolean includeTables) throws ReposException
	{
		// Lookups use the query's trimmed group row id, so this map must be keyed the same way.
		Map groupsMap = ReposUtil.convertReposObjectListToMap(groups);

		List<ReposQuery> queries = null;
		
		NonCustomQueryCriteriaOrderByQueryName nonCustomQueryCriteriaOrderByQueryName = new NonCustomQueryCriteriaOrderByQueryName();
		if (includeTables)
		{
			queries = getQueriesWithTables(connectionData, nonCustomQueryCriteriaOrderByQueryName);
		}
		else
		{
			queries = getQueries(connectionData, nonCustomQueryCriteriaOrderByQueryName);
		}

		CustomQueryCriteriaOrderByQueryName customQueryCriteriaOrderByQueryName = new CustomQueryCriteriaOrderByQueryName();
		// Custom queries are appended after the regular ones, so the result is not one merged name
		// order.
		queries.addAll(ReposCustomQuery.getCustomQueries(connectionData, customQueryCriteriaOrderByQueryName, false));
		
		for(Iterator<ReposQuery> queriesIterator = queries.iterator(); queriesIterator.hasNext();)
		{
			ReposQuery query = queriesIterator.next();

			ReposQueryGroup queryGroup = (ReposQueryGroup) groupsMap.get(query.queryDataObject.getQueryGroupRowId().trim());
			if(queryGroup == null)
			{
				queriesIterator.remove();
			}
			else
			{
				// Links both sides, so the query knows its group and the group lists the query.
				query.setQueryGroup(queryGroup);
				queryGroup.addQuery(query);
			}
		}
		return queries;
	}
	
	public static ReposQuery createQuery(String queryName, String description, ReposQueryGroup queryGroup, SelectStatementConstruct selectStatementConstruct, DatabaseType databaseType) throws ReposException
	{
		try
        {
			// The construct is always rendered as generic SQL before it is stored.
			String sql = selectStatementConstruct.toString(DatabaseType.GENERIC);
			
			DataAccessManager dataAccessManager = new DataAccessManager();
	        // A new, unsaved data object is created; nothing is persisted until commit. This data
	        // object also goes through the constructor's ReposQuerySqlInfoDataObject cast.
	        ReposQuery reposQuery = new ReposQuery(dataAccessManager.createDataObject(DataObjectType.QUERY));
			
			reposQuery.setName(queryName);
			reposQuery.setDescription(description);
			// Requires a non-null group, since setQueryGroup reads its primary key.
			reposQuery.setQueryGroup(queryGroup);
			reposQuery.setSql(sql);
			return reposQuery;
        }
        catch (DataAccessException e)
        {
        	throw new ReposException(e, "Couldn't create new query repository instance");
        }
	}
	
	public static ReposQuery createQuery(String queryName, String description, ReposQueryGroup queryGroup, String sql) throws ReposException 
	{
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager();
	        ReposQuery reposQuery = new ReposQuery(dataAccessManager.createDataObject(DataObjectType.QUERY));
	        
	        reposQuery.setName(queryName);
	        reposQuery.setDescription(description);
	        reposQuery.setQueryGroup(queryGroup);
	        // The SQL is stored without parsing; errors show up on the first getSelectStatement.
	        reposQuery.setSql(sql);
	        
	        return reposQuery;
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Couldn't create new query repository instance", LOGGER);
		}
	}
	
	
	//--------------------------------------------------------------------------

    public static TableType[] getQueriableTableTypes() {
        // A new array is built on each call, so callers may change it.
        return new TableType[] {TableType.BASE_OBJECT, TableType.PACKAGE,
            TableType.XREF, TableType.DEPENDENT_OBJECT, TableType.STAGING,
            TableType.LANDING, TableType.SYSTEM, TableType.HISTORY,
            TableType.MATCHED, TableType.RAW, TableType.REJECT};
    }
    
    public static List getQueriableTables(ConnectionData connectionData) throws ReposException {
    	
        // Loads only the tables of the queriable types. The list returned by ReposTable.getTables
        // is then filtered in place.
        List<? extends ReposTable> results = ReposTable.getTables(connectionData, new QueryCriteriaTableByType(getQueriableTableTypes()), null, false);
       
        Iterator<? extends ReposTable> iter = results.iterator();
  
        while(iter.hasNext()) {
            ReposTable table = iter.next();
            
            // Don't query on custom packages
            if(table instanceof ReposPackage) {
                ReposPackage pkg = (ReposPackage) table;
                //check if this is setup in the meta data
                if (pkg.getMetaData().getPackageQueryRowId() != null) {
                	//check if the query is custom
                	if(pkg.isCustomPackage(connectionData)) {
                		iter.remove();
                	}
                }
            }
        }
        
        return results;
    }
	
    public static List getQueriesUsingTable(ConnectionData connectionData, ReposTable table) throws ReposException
	{
    	// By default, system queries are included.
    	return getQueriesUsingTable(connectionData, table, true);
	}
    
    public static List<ReposQuery> getQueriesUsingTable(ConnectionData connectionData, ReposTable table, boolean includeSystem) throws ReposException
	{
		// The criteria select candidates by table name; each is then confirmed by parsing its SQL
		// with QueryUtil.isTableInQuery and filtered by the system flag.
		List<ReposQuery> queries = getQueriesWithTables(connectionData, new QueryCriteriaNonCustomQueryByTableName(table.getPhysicalName()));
		
		List<ReposQuery> list = new ArrayList<ReposQuery>();
		for(ReposQuery query : queries)
		{
			SelectStatement selectStatement = query.getSelectStatement();
			if(QueryUtil.isTableInQuery(selectStatement, table.getPhysicalName())
					&& (includeSystem || !query.isSystem()))
			{
				list.add(query);
				LOGGER.debug("Regular query using table " + query.getName());
			}
		}
		
		// Custom queries are added after the regular ones and filtered only by the system flag;
		// their SQL is not checked here.
		List<ReposCustomQuery> customQueries = ReposCustomQuery.getCustomQueriesWithTables(connectionData, new QueryCriteriaCustomQueryByTableName(table.getPhysicalName()));
		for (ReposCustomQuery customQuery : customQueries)
		{
			if(!includeSystem && customQuery.isSystem())
			{
				continue;
			}
			
			list.add(customQuery);
			LOGGER.debug("Custom query using table " + customQuery.getName());
		}
		
		return list;
	}

	public static List getQueriesUsingColumn(ConnectionData connectionData, ReposColumn column) throws ReposException
	{
		// The candidates are loaded by owning table name, then kept only when QueryUtil finds the
		// column of that table in the parsed SQL. There is no system filter here.
		List<ReposQuery> queries = getQueriesWithTables(connectionData, new QueryCriteriaQueryByTableName(column.getOwningTable().getPhysicalName()));
		List<ReposQuery> list = new ArrayList<ReposQuery>();
		for(ReposQuery query : queries)
		{
			SelectStatement selectStatement = query.getSelectStatement();
			if(QueryUtil.isColumnInQuery(selectStatement, column.getOwningTable().getPhysicalName(),
			        column.getPhysicalName()))
			{
				list.add(query);
			}
		}
		return list;
	}
	
	public static boolean doesQueryWithNameExist(ConnectionData connectionData, String queryName) throws ReposException
	{
		LOGGER.debug("Checking if query \"" + queryName + "\" exists.");

		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			int rowCount = dataAccessManager.getRowCount(DataObjectType.QUERY, new QueryCriteriaQueryByName(queryName));
			// Any count above zero counts as existing.
			return rowCount > 0;
		}
		catch(DataAccessException e)
		{
			throw new ReposException(e, "There was a problem determining if query \"" + queryName + "\" exists.", LOGGER);
		}
	}

    public static ReposQuery getQueryById(ConnectionData connectionData, String primaryKey) throws ReposException
    {
        // Loads with tables attached and returns the first match, or null when none is found.
        List<ReposQuery> list = getQueriesWithTables(connectionData, new QueryCriteriaQueryRowId(new String[]{primaryKey}));
        
        if(list.size() == 0)
        {
            return null;
        } else 
        {  
            return list.get(0);
        }
    }

    /**
     * Both aggregate checks compare these names ignoring case, so max and Max also count.
     */
    private final static String[] AGGREGATE_FUNCTIONS = new String[] { "MIN", "MAX", "SUM", "AVG", "COUNT" };
	private static final long serialVersionUID = 1L;
	
	public static ReposQuery getQueryWithName(ConnectionData connectionData, String queryName) throws ReposException
	{
		try {
			// The query is built from the first loaded row alone. Unlike getQueries, no further
			// rows are merged and no tables are attached.
			List<ReposQueryDataObject> list = new DataAccessManager(connectionData).loadDataObjects(DataObjectType.QUERY, new QueryCriteriaQueryByName(queryName));
			if (list.size() == 0)
				return null;
			else
				return new ReposQuery(list.get(0));
		}
		catch (DataAccessException exc) {
			throw new ReposException(exc, "There was a problem retrieving query \"" + queryName + "\".");
		}
	}

    /**
     * Returns true when a column reference can be reached without passing through an aggregate
     * function. For example, UPPER(t.NAME) and 'x' || t.NAME give true, while MAX(t.SAL) and
     * literals give false.
     */
    public static boolean containsNonAggregatedColumn(Value value) {
        int type = value.getType();
        
        if (type == 1) {
            return true;
        } else if (type == 4) {
            for (int i = 0; i < value.getConcatenatedString().getItems().size(); i++) {
                if (containsNonAggregatedColumn((Value) value.getConcatenatedString().getItems().get(i))) 
                    return true;
            }
        } else if (type == 2) {
            Function function = value.getFunction();
            String name = function.getName();

            boolean aggregateFunction = false;
            for (String AGGREGATE_FUNCTION : AGGREGATE_FUNCTIONS) {
                // The loop keeps scanning after a match; any match makes the function an
                // aggregate.
                if (name.equalsIgnoreCase(AGGREGATE_FUNCTION)) {
                    aggregateFunction = true;
                }
            }
            // Don't look for normal columns in parameters to an aggregate
            // function
            if (aggregateFunction) {
                return false;
            } else {
                // This isn't an aggregate function, look for normal columns in
                // parameters
                for (int i = 0; i < function.getParameters().size(); i++) {
                    if (containsNonAggregatedColumn((Value) function.getParameters().get(i))) {
                        return true;
                    }
                }
            }
        } else if (type == 3)
            return false;
        return false;
    }

	/**
	 * The counterpart of containsNonAggregatedColumn: returns true when an aggregate appears
	 * anywhere in the expression, including nested. For example, UPPER(MAX(t.NAME)) gives true,
	 * while t.NAME or a literal gives false.
	 */
	public static boolean containsAggregatedColumn(Value value)
	{
		int type = value.getType();

		if(type == 1)
		{
			return false;
		}
		else if(type == 4)
		{
			for(int i=0; i<value.getConcatenatedString().getItems().size(); i++)
			{
				if (containsAggregatedColumn((Value)value.getConcatenatedString().getItems().get(i)))
					return true;
			}
		}
		else if(type == 2)
		{
			Function function = value.getFunction();
			String name = function.getName();
			for (String AGGREGATE_FUNCTION : AGGREGATE_FUNCTIONS)
			{
				if (name.equalsIgnoreCase(AGGREGATE_FUNCTION))
				{
					return true;
				}
			}

			// This isn't an aggregate function, look for aggregates in
			// parameters
			for(int i = 0; i < function.getParameters().size(); i++)
			{
				if(containsAggregatedColumn((Value) function.getParameters().get(i)))
				{
					return true;
				}
			}
		}
		else if(type == 3)
		{
			return false;
		}
		return false;
	}
	
	public QueryResult queryData(ConnectionData conn, int firstToGet, int count, boolean needTotal) throws DataAccessException, ReposException
	{
		// The SQL is parsed again and handed to Data.queryData with the paging arguments
		// unchanged; a parse failure surfaces as ReposException.
		return Data.queryData(conn, getSelectStatement(), firstToGet,  count, needTotal);
	}

	public ReposQueryDataObject getDataObject()
	{
		// Returns the live data object, so changes made through it apply to this query.
		return this.queryDataObject;
	}
}
