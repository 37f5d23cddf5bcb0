package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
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
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaOrderByQueryName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryRowId;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DataTypeNotFoundException;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Class to represent custom sql query in the {@link ReposQueryGroup}.
 */

public class ReposCustomQuery extends ReposQuery
{
	private static final long serialVersionUID = 1L;

	/**
	 * Contains message describing a data access problem. 
	 */
	public static final String DATA_ACCESS_MSG = "Couldn't load the query definition information due to data access error.";

	/** List of the columns in the custom query **/
	private List<ReposColumn> columns = null;

	/**
	 * List of validation error messages localized (those checks are called in {@link #loadColumnsFromSQL(ConnectionData)} to validate the sql statement)
	 */
	private List<String> validationErrorMessages = Collections.synchronizedList(new ArrayList<String>());
	
	private static final Logger LOGGER = Logger.getLogger(ReposCustomQuery.class);

	private static final String VARBINARY = "VARBINARY";
	private static final String VARBINARY_MAX = "VARBINARY(MAX)";

	/**
	 * Constructor for ReposCustomQuery
	 */
	public ReposCustomQuery()
	{
		super();
	}
	
	/**
	 * Constructor for ReposCustomQuery
	 * @param queryDataObject Query data object
	 */
	public ReposCustomQuery(ReposQueryDataObject queryDataObject)
	{
		super( queryDataObject );
	}


	@Override
	public ReposObject duplicate()
	{
		return new ReposCustomQuery( (ReposQueryDataObject) queryDataObject.duplicate() );
	}

	@Override
	public void commit(ConnectionData connectionData) throws ReposException
	{
		oldCommitWarning( connectionData );
		ConnectionDataDetails connectionDetails = (ConnectionDataDetails)connectionData;
		try
		{
			// The query row, the deletion of old sql parts and the insertion of new parts share
			// one transaction, which is ended in the finally block even on failure.
			connectionDetails.startSingleTransaction(); 
			try
			{
				DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
				LOGGER.debug("Loading columns...");
				// Columns are loaded before anything is written; validation errors do not stop the
				// write, but packages are updated only when validation produced no errors.
				loadColumnsFromSQL( connectionData );
				
				dataAccessManager.commit( queryDataObject );	
		
				// Existing sql parts are removed before the new ones are written, so a shorter sql
				// does not keep stale trailing parts from an earlier, longer version.
				if ( !queryDataObject.isNew() )
				{
				    ReposQuerySqlBulkDelete reposQuerySqlBulkDelete = (ReposQuerySqlBulkDelete) dataAccessManager.createDataObjectBulkDelete(DataObjectType.QUERY_SQL);
		            reposQuerySqlBulkDelete.setQueryCriteria( new QueryCriteriaQueryRowId( new String[]{ getPrimaryKey() } ) );
		            dataAccessManager.commitBulkProcess( reposQuerySqlBulkDelete );
				}
				// sql strings longer than 4000 characters are spread across more than one cmx_query_sql record
		        
		        if (!StringUtil.isEmpty(getSql()))
		        {
		            // Each part is at most 4000 characters and stored with a 1-based sequence; for
		            // example 9500 characters give parts of 4000, 4000 and 1500 with sequences 1,
		            // 2 and 3.
		            String[] sqlParts = StringUtil.breakUp(sqlStatement, 4000);
		            for (int i = 0; i < sqlParts.length; i++)
					{
						ReposQuerySqlDataObject sqlDataObject = new DataAccessManager().createDataObject( DataObjectType.QUERY_SQL );
						sqlDataObject.setRowId( queryDataObject.getRowId() );
						sqlDataObject.setSqlDetail( sqlParts[i] );
						sqlDataObject.setSqlSeq( i + 1 );
						dataAccessManager.commit( sqlDataObject );
		            }
		        }
		        else
		        {
					// An empty sql is still stored as one empty part with sequence 1, so every
					// query has at least one sql record.
					ReposQuerySqlDataObject sqlDataObject = new DataAccessManager().createDataObject( DataObjectType.QUERY_SQL );
					sqlDataObject.setRowId( queryDataObject.getRowId() );
					sqlDataObject.setSqlDetail( "" );
					sqlDataObject.setSqlSeq( 1 );
					dataAccessManager.commit( sqlDataObject );
		        }

				// Packages are rebuilt from the new columns only when the sql validated, because
				// the column list is not reliable otherwise.
				if(validationErrorMessages.size() == 0 ) {
					ReposPackage.updatePackagesBasedOnQuery(connectionData, this, MetaDataUtils.getMrmRepository(connectionData));
				}
			}
			finally
			{
				connectionDetails.endSingleTransaction();
			}
		}
		catch ( DataAccessException e )
		{
			throw new ReposException( e, e.getMessage(), LOGGER );
		}
	}


	@Override
	public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException
	{
		try
		{
			LOGGER.debug("Loading columns...");
			loadColumnsFromSQL( connectionData );
		}
		catch ( DataAccessException e )
		{
			throw new ReposException( e, e.getMessage() );
		}

		/**
		 * If there was an error while loading columns, the load call will be interrupted and 
		 * error message will be set. Terminate execution and return to the caller when the problem exists.
		 */
		if (!validationErrorMessages.isEmpty())
		{
			return;
		}
		
		String pk = null;
		if ( queryDataObject.getPrimaryKey() != null )
		{
			pk = getPrimaryKey();
		}
		
		ReposQueryGroup queryGroup = getQueryGroup();
		List<ReposQuery> queries = queryGroup.getQueries(); 
		if (!queryDataObject.isNew())
		{
			for ( ReposQuery query : queries )
			{
				// Removing inside the for-each loop is only permitted because the loop breaks
				// right away; continuing would throw ConcurrentModificationException.
				if ( pk != null && query.getPrimaryKey().equals( pk ) )
				{
					// found the same member in repository, remove it
					queries.remove( query );
					break;
				}
			}
			
			// update the modified record
			if ( pk != null )
			{
				MrmQuery mrmQuery = repository.findQueryById( pk );
				if ( mrmQuery != null )
				{
					repository.deleteQuery(mrmQuery );
				}
			}
		}

		// now add this member
		try
		{
    		// getHubObject assigns a new primary key when the query is new, so it must run before
    		// the group link is set.
    		MrmQuery mrmQuery = (MrmQuery) getHubObject( repository );
    		MrmQueryGroup mrmQueryGroup = repository.findQueryGroupById( queryGroup.getPrimaryKey() );
    		queryDataObject.setQueryGroupRowId( mrmQueryGroup.getQueryGroup().getRowId() );
			mrmQueryGroup.getQueries().add( mrmQuery );
		}
		catch (NullPointerException e)
		{
			throw new ReposException( e,  "Cannot find queryGroup by id=" + queryGroup.getPrimaryKey() );
		}
	}

	@Override
	public HubObject getHubObject( MrmRepository repository )
	{
		if ( queryDataObject.isNew() )
		{
			// A new query gets its row id here, before the sql parts below copy that row id.
			queryDataObject.setPrimaryKey( ChangeUtil.generateNewRowId() );
		}
		ReposQuery2DataObject reposQuery2DataObject = new ReposQuery2DataAccessObject();
		HubObject hubObject = createMrmObject( reposQuery2DataObject );
		ReposQuery.copyFields( reposQuery2DataObject, queryDataObject );
		
        List<ReposQuerySqlDataObject> list = new ArrayList<ReposQuerySqlDataObject>(10);
        if (!StringUtil.isEmpty(getSql()))
        {
    		// Uses the same 4000-character split and 1-based sequences as commit, so both storage
    		// paths produce the same parts.
    		String[] sqlParts = StringUtil.breakUp( sqlStatement, 4000 );
    		for ( int i = 0; i < sqlParts.length; i++ )
    		{
    			ReposQuerySqlDataObject sqlDataObject = new ReposQuerySqlDataAccessObject();
    			sqlDataObject.setRowId( queryDataObject.getRowId() );
    			sqlDataObject.setSqlDetail( sqlParts[i] );		
    			sqlDataObject.setSqlSeq( i + 1 );
    			list.add( sqlDataObject );
    		}
        }
        else
        {
            ReposQuerySqlDataObject sqlDataObject = new ReposQuerySqlDataAccessObject();
            sqlDataObject.setRowId(queryDataObject.getRowId());
            sqlDataObject.setSqlDetail("");
            sqlDataObject.setSqlSeq(1);
            list.add(sqlDataObject);
        }
		((MrmQuery) hubObject).setQuerySql( list );

		return hubObject;
	}

	/**
	 * Returns list of the columns validation error messages for this object. <br/>
	 * 
	 * @return list of validation error messages
	 */
	public List<String> getValidationErrorMessages()
	{
		return validationErrorMessages;
	}

	/**
	 * Method to load columns for this query based on the sql statement from the database.
	 * This method creates columns collection, subsequent calls of {@link #getColumns()} method will return this collection of columns.
	 */
	public void loadColumnsFromSQL( ConnectionData connData )
		throws DataAccessException
	{
		
		// Sql starting with "{" is not a plain select and cannot be wrapped for validation, so the
		// columns are left untouched.
		if ( getSql() != null && getSql().startsWith("{") )
		{
			// not a plain sql statement; don't try to load columns
			return;
		}
		
		// The column list is replaced before validation, so a failed validation leaves an empty
		// list instead of the previous columns.
		columns = new ArrayList<ReposColumn>();
		Connection conn = connData.getDatabaseConnection();
		DatabaseType databaseType = DatabaseType.getDatabaseType( conn );
		ResultSet resultSet = null;
		PreparedStatement ps = null;
		try
		{
			// Empty validation message collection first. We can't proceed with empty sql string. 
			validationErrorMessages.clear();
			if (StringUtil.isEmpty(getSql()))
			{
				validationErrorMessages.add(I18N.string("sql_empty"));
				return;			
			}
			
			try
			{
				// The statement is only prepared, never executed; the column metadata comes from
				// the prepared statement, and the wrapper filters out all rows.
				ps = conn.prepareStatement( getValidationSql(databaseType) );
			}
			catch (SQLException e)
			{
				/*
				 * If there was an exception thrown - examine it and take appropriate action:
				 *   if we can identify what was wrong - return it to the user, otherwise log the error and attempt to prepare original sql.
				 */
				if (!StringUtil.isEmpty(e.getMessage()) && this.isCriticalException(e, databaseType))
				{
					validationErrorMessages.add(e.getMessage());
					return;
				}
				
				LOGGER.info("Unable to execute validation of sql [" + getValidationSql(databaseType) + "] because of error [" + e.getMessage() + "]; the original sql will be used.");
				
				// An SQLException from this fallback is caught below and recorded as a validation
				// message.
				ps = conn.prepareStatement( getSql() );
			}
			
			ResultSetMetaData metadata = ps.getMetaData();

			DataType type;
			
			for ( int i = 1; i <= metadata.getColumnCount(); i++ )
			{
				String name = metadata.getColumnName( i );
				
				// On SQL Server a VARBINARY column type is mapped as VARBINARY(MAX)
				String columnType = metadata.getColumnTypeName(i);
				// This check uses the database type of the connection data, while the validation
				// sql used the type detected from the JDBC connection.
				if (VARBINARY.equalsIgnoreCase(columnType) && DatabaseType.SQLSERVER.isSameDatabase(connData.getDatabaseType())) {
					columnType = VARBINARY_MAX;
				}
				
				// set data type based on query connection's Database type.
				type = DataType.mapFromPhysicalDataTypeName(
						connData.getDatabaseType(),
						columnType,
						metadata.getPrecision( i ),
						metadata.getScale( i ) );

				// Columns with no name or an unmappable type are skipped, so the column list may
				// be shorter than the column count of the statement.
				if ( name == null || type == null )
				{
					continue;
				}

				ReposColumn column = ReposColumn.createColumn( null, name, name, type, connData.getDatabaseType() );
				if ( DataType.CHAR.equals( type ) )
				{
					// Only CHAR columns take a length from the metadata, and only when the
					// precision is positive; ROWID_OBJECT keeps the default length.
					if ( !"ROWID_OBJECT".equals( name ) && metadata.getPrecision( i ) > 0 )
					{
						column.setDataLength( metadata.getPrecision( i ) );
					}
				}
				columns.add( column );
			}
		}
		catch ( ReposException e )
		{
			throw new DataAccessException( e, "Database error.", null );
		}
		catch (DataTypeNotFoundException e)
		{
			LOGGER.error(e.getMessage(), e);
			/*
			 * Don't throw an exception here - put error message into the validation messages collection
			 * to make it visible to the caller method and to the user.
			 */
			validationErrorMessages.add(e.getLocalizedMessage());
			return;
		}
		catch (SQLException e)
		{
			/*
			 * Exception thrown here means there is something wrong with sql statement, which we assume came from user.
			 * In this case let's not throw exception, let's put an error message into validation messages collection and proceed.
			 * Return to the caller and display the collection. Also log the exception.
			 */
			LOGGER.error("sql: "+getSql(), e);
			validationErrorMessages.add(e.getLocalizedMessage());
			return;
		}
		catch (SipRuntimeException e)
		{
			// Take the message of the wrapped exception, if any, to display it to the user.
			LOGGER.error("", e);
			if (e.getCause() != null)
			{
				validationErrorMessages.add(e.getCause().getMessage());
			}
			else
			{
				validationErrorMessages.add(e.getMessage());
			}
			return;
		}
		finally
		{
			// Closes the connection as well as the statement; the connection from connData must
			// not be used again after this method.
			DBUtil.closeQuietly( conn, ps, resultSet );
		}
	}

	/**
	 * This method is used to process {@link SQLException} when executing validation sql statement and decide if this is a critical error
	 * (something to be reported to the user) or non-critical exception - in which case we'll try to execute original sql of the query. 
	 * @param sqle - exception to investigate
	 * @param databaseType - type of the database we run on.
	 * @return true if the error is critical and needs to be reported to the user, false - otherwise.
	 */
	private boolean isCriticalException(SQLException sqle, DatabaseType databaseType)
	{
		// ORA-00918 (column ambiguously defined) is matched by message prefix, so it depends on
		// the message text starting with the code.
		if ( databaseType.isSameDatabase( DatabaseType.ORACLE ) && sqle.getMessage().startsWith( "ORA-00918" ))
		{
			return true;
		}
		else if (databaseType.isSameDatabase(DatabaseType.SQLSERVER) && sqle.getErrorCode() == 8156)
		{
			// checked by error code, so localized messages are handled too
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Generates the sql statement which should only be used to validate original sql. Usually all we need is to create precompiled query and
	 * get metadata information from it. Validation sql will wrap original sql with the filter to make sure the query will return 0 rows.
	 * This is how we check original sql for correctness.
	 * @param dbtype
	 * @return validation sql statement.
	 */
	private String getValidationSql(DatabaseType dbtype)
	{
		String sqlStatement;
		// Each wrapper puts the user sql in a derived table named t, so the user sql must be a
		// single select that is valid as a subquery.
		if ( DatabaseType.ORACLE.equals(dbtype) )
		{
			// if the statement is valid, the statement will return zero rows. 
			sqlStatement = "SELECT t.* FROM (" + getSql() + ") t WHERE rownum < 1";
		}
		else if ( DatabaseType.DB2.equals(dbtype) )
		{
			sqlStatement = "SELECT t.* FROM (" + getSql() + ") t WHERE 1=0 FETCH FIRST 1 ROW ONLY OPTIMIZE FOR 1 ROW";
		}
		else if ( DatabaseType.SQLSERVER.equals(dbtype) )
		{
			sqlStatement = "SELECT TOP 1 t.* FROM (" + getSql() + ") t WHERE 1=0";
		}
		else
		{
			sqlStatement = "SELECT t.* FROM (" + getSql() + ") t WHERE 1=0";
		}
		
		return sqlStatement;
	}

	@Override
	public QueryResult  queryData(ConnectionData conn, int firstToGet, int count, boolean needTotal) throws DataAccessException, ReposException
	{
		return Data.queryData(conn, getSql(), firstToGet, count, needTotal);
	}

	@Override
	public boolean equals(Object obj)
	{
		if ( obj instanceof ReposCustomQuery)
		{
			ReposCustomQuery query = (ReposCustomQuery) obj;
			// Equality depends only on the primary key; a query with a null key throws
			// NullPointerException here. hashCode is not overridden to match.
			return query.getPrimaryKey().equals( getPrimaryKey() );
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public List<ReposColumn> getColumns() throws ReposException 
	{
		// Null until loadColumnsFromSQL has run, and left unchanged when the sql starts with "{".
		return columns;
	}

	@Override
	public List<ReposColumn> getColumnsUsedFromTable(ReposTable table) throws ReposException 
	{
		Set<String> set = new HashSet<String>();
		List<QueryColumnDescriptor> descriptors = getColumnsInSelectListForPackage();
		if (descriptors == null)
		{
			return new ArrayList<ReposColumn>();
		}
		for (QueryColumnDescriptor descriptor: descriptors)
		{
			if (descriptor.getReposColumn() != null)
			{
				// Keys are trimmed on both sides so padded keys still match.
				set.add(descriptor.getReposColumn().getPrimaryKey().trim());
			}
		}
		List<ReposColumn> columns = new ArrayList<ReposColumn>();
		for (ReposColumn column: table.getColumns())
		{
			if (set.contains(column.getPrimaryKey().trim()))
			{
				columns.add(column);
			}
		}
		return columns;
	}
	
	@Override
	public String getPrimaryTableRowId() 
	{
		throw new UnsupportedOperationException("getPrimaryTableRowId not applicable for ReposCustomQuery");
	}

	@Override
	public boolean hasGroupBy() throws ReposException 
	{
		throw new UnsupportedOperationException("hasGroupBy not applicable for ReposCustomQuery");
	}

	@Override
	public SelectStatementBuilder getSelectStatementBuilderForConnection(
			ConnectionData connectionData) 
	{
		throw new UnsupportedOperationException("getSelectStatement not applicable for ReposCustomQuery");
	}

	@Override
	public SelectStatement getSelectStatement() throws ReposException 
	{
		throw new UnsupportedOperationException("getSelectStatement not applicable for ReposCustomQuery");
	}

	@Override
	public SelectStatementConstruct getSelectStatementConstruct() 
	{
		throw new UnsupportedOperationException("getSelectStatementConstruct not applicable for ReposCustomQuery");
	}

	@Override
	public String getSqlForPackage(ConnectionData conn) throws ReposException 
	{
		return getSql();
	}


	@Override
	public boolean isPutSupported() throws ReposException 
	{
		return false;
	}

	
	/**
	 * Returns list of custom queries (sql queries) from cmx_query table.
	 * @param connectionData connection data
	 * @return list of queries, empty if there are none
	 * @throws ReposException 
	 */
	private static List<ReposCustomQuery> getCustQueries( ConnectionData connectionData ) throws ReposException
	{
		return getCustQueries( connectionData, new QueryCriteriaOrderByQueryName() );
	}
	
	/**
	 * Returns list of custom query objects by sql.
	 * 
	 * @param connectionData connection data
	 * @param queryCriteria query criteria
	 * @return custom query collection
	 * @throws ReposException if records read error
	 */
	private static List<ReposCustomQuery> getCustQueries( ConnectionData connectionData, QueryCriteria queryCriteria ) throws ReposException
	{
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager( connectionData );

			List<ReposQueryDataObject> queries = dataAccessManager.loadDataObjects( DataObjectType.QUERY, queryCriteria );
			
			Map<String, ReposCustomQuery> queriesMap = new OrderedHashMap<String, ReposCustomQuery>();

			// Sql is broken into multiple cmx_query_sql records because of limited length of
			// VARCHAR2 column in the database.  If sql is bigger than column max length
			// then sql is broken to multiple pieces and each piece is stored in separate record.
			// This results in tricky loading code, which included three parts:
			// 	1) load queries as they are
			//  2) create instance of ReposCustomQuery map for each query 
			//  3) for each query append sql parts into string and store it on query object.

			for ( ReposQueryDataObject queryDataObject: queries )
			{
				// Keys are trimmed so that padded and unpadded forms of the same row id map to one
				// query.
				String primaryKey = queryDataObject.getPrimaryKey().trim();
				ReposCustomQuery query = queriesMap.get( primaryKey );
				if ( query == null )
				{	// if query is new (first part of sql), create new query instance and store it into map
					// The first row for a key becomes the query itself and its sql is taken from
					// it; only later rows go through the sequence check below.
					queriesMap.put( primaryKey, new ReposCustomQuery( queryDataObject ) );
				}
				else
				{
					// if it not a new query append sql to existing query sql statement. In order to avoid duplicating of long sql we are 
					// storing sql sequence 
					int sqlSequence = ((ReposQuerySqlInfoDataObject) queryDataObject).getSqlSeq();
					// Rows after the first are extra sql parts of a query already in the map; a
					// sequence is appended only once, with the int property keyed by the sequence
					// number used as the seen marker, so a repeated part (for example part 2
					// arriving twice) does not duplicate text.
					if ( query.getIntProperty( "" + sqlSequence ) == 0 )
					{
						// Parts are concatenated in arrival order, so the query criteria must
						// return parts in sequence order or the rebuilt sql is scrambled.
						query.sqlStatement += ((ReposQuerySqlInfoDataObject) queryDataObject).getSqlDetail();
						query.setIntProperty( "" + sqlSequence, sqlSequence );
					}
				}
			}
	
			return new ArrayList<ReposCustomQuery>( queriesMap.values() );
		}
		catch ( DataAccessException ede )
		{
			throw new ReposException( ede, DATA_ACCESS_MSG, LOGGER );
		}
	}
	
	/**
	 * Returns a list of CustomQuery objects taking into consideration filter criteria. These objects can include
	 * the related objects. As there is no direct FK connection, related object lookup will be done on separate query, using
	 * PK that is readily available in column objects.
	 * @param connectionData Connection to read data from.
	 * @param queryCriteria query criteria
	 * @param loadColumns - if true - load columns from the sql statement, false - don't
	 * @return List of ReposCustomQuery objects.
	 * @throws ReposException if reading error occurs
	 */
	public static List<ReposCustomQuery> getCustomQueries( ConnectionData connectionData, QueryCriteria queryCriteria, boolean loadColumns ) throws ReposException
	{
		// Call method to load basic information about objects defined in the cmx_query table.
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
	
			List<ReposQueryDataObject> queries = dataAccessManager.loadDataObjects( DataObjectType.QUERY, queryCriteria );
	
			Map<String, ReposCustomQuery> queriesMap = new OrderedHashMap<String, ReposCustomQuery> ( );
			
			// Sql is broken into multiple cmx_query_sql records because of limited length of
			// VARCHAR2 column in the database.  If sql is bigger than column max length
			// then sql is broken to multiple pieces and each piece is stored in separate record.
			// This results in tricky loading code, which included three parts:
			// 	1) load queries as they are
			//  2) create instance of ReposCustomQuery map for each query 
			//  3) for each query append sql parts into string and store it on query object.
			
			for ( ReposQueryDataObject queryDataObject: queries )
			{
				String primaryKey = queryDataObject.getPrimaryKey().trim();
				
				ReposCustomQuery query = queriesMap.get( primaryKey );
				if ( query == null )
				{	// if query is new create new query instance and store it into map
					query = new ReposCustomQuery( queryDataObject );
					queriesMap.put( primaryKey, query );
				}
				else
				{
					// if it not a new query append sql to existing query sql statement. In order to avoid duplicating of long sql we are 
					// storing sql sequence 
					int sqlSequence = ( ( ReposQuerySqlInfoDataObject) queryDataObject ).getSqlSeq();
					// Same guard as in getCustQueries: a part whose sequence was already appended
					// is skipped.
					if ( query.getIntProperty( "" + sqlSequence ) == 0 )
					{
						query.sqlStatement += ( ( ReposQuerySqlInfoDataObject) queryDataObject ).getSqlDetail();
						query.setIntProperty( "" + sqlSequence, sqlSequence );
					}
				}
				// Runs for every row, including extra sql parts, so a query split into several
				// parts is loaded again for each part, and when columns are loaded they are parsed
				// from the sql assembled so far.
				query.loadWithRelatedObjects( connectionData, loadColumns );
			}
			return new ArrayList<ReposCustomQuery>( queriesMap.values() );
		}
		catch ( DataAccessException ede )
		{
			throw new ReposException( ede, DATA_ACCESS_MSG, LOGGER );
		}
	}

	@Override
	public Set<String> getTableNames(ConnectionData connectionData) throws ReposException 
	{
		// table names are not parsed from the custom query sql
		return new HashSet<String>();
	}
	
	/**
	 * Returns list of custom queries, inheriting database connection for each query.
	 * @param connectionData connection to save the query into.
	 * @param queryCriteria filter to apply to queries table.
	 * @return List of queries, associated with data database connection.
	 * @throws ReposException
	 */
	public static List<ReposCustomQuery> getCustomQueriesWithTables( ConnectionData connectionData, QueryCriteria queryCriteria ) throws ReposException
	{
		// A null criteria loads all queries ordered by name without loading related objects;
		// otherwise related objects are loaded but columns are not.
		return (queryCriteria == null) ? getCustQueries( connectionData ) : getCustomQueries( connectionData, queryCriteria, false );
	}

    /**
     * Creates custom query instance in memory. The object is not yet persisted in the database!!!
     * @param queryName - name of custom query.
     * @param description - query description.
     * @param queryGroup - query group to add the query to
     * @param sql sql statement to persist
     * @return query object with params, set as specified
     * @throws ReposException if some error occurs 
     */
    public static ReposQuery createCustomQuery(String queryName, String description, ReposQueryGroup queryGroup, String sql) throws ReposException
    {
        try
        {
            ReposCustomQuery reposQuery = new ReposCustomQuery((new DataAccessManager()).createDataObject(DataObjectType.QUERY));
            reposQuery.setName(queryName);
            reposQuery.setDescription(description);
            reposQuery.setQueryGroup(queryGroup);
            reposQuery.setSql(sql);
            reposQuery.setCustom(true);
            return reposQuery;
        }
        catch (DataAccessException ede)
        {
            throw new ReposException(ede, "Couldn't create new query repository instance", LOGGER);
        }        
    }
	
    /**
     * Creates custom query instance in memory. The object is not yet persisted in the database!!!
     * @param queryName - name of custom query.
     * @param description - query description.
     * @param queryGroup - query group to add the query to
     * @return query object with params, set as specified
     * @throws ReposException if some error occurs 
     */
    public static ReposQuery createCustomQuery(String queryName, String description, ReposQueryGroup queryGroup) throws ReposException
    {
        return createCustomQuery(queryName, description, queryGroup, "");
    }

    /**
     * Loads custom query object by its primary key, with its columns.
     * @param connectionData connection to load the object from
     * @param primaryKey primary key of CustomQuery to find
     * @return CustomQuery object if found, null if no object matches to criteria.
     * @throws ReposException if error was happen during object loading
     */
    public static ReposCustomQuery getCustomQueryById( ConnectionData connectionData, String primaryKey) throws ReposException
    {
        QueryCriteriaQueryRowId queryCriteria = new QueryCriteriaQueryRowId( new String[]{ primaryKey } );
		List<ReposCustomQuery> list = getCustomQueries( connectionData, queryCriteria, true );
		// The list is empty when no query has the key; otherwise the first match is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	/** {@inheritDoc} */
	@Override
	public List<QueryColumnDescriptor> getColumnsInSelectListForPackage() throws ReposException
	{
		if(getColumns() == null)
		{
			// Null, not empty, when columns were never loaded; callers must tell the two apart.
			return null;
		}
		List<QueryColumnDescriptor> columnList = new ArrayList<QueryColumnDescriptor>();
		int i = 0;
		for(ReposColumn reposColumn:getColumns()) {
			ColumnReference cr = new ColumnReference(null,reposColumn.getPhysicalName());
			SelectColumn sc = new SelectColumn(cr);
			QueryColumnDescriptor columnDescriptor = new CustomQueryColumnDescriptor(null, sc, reposColumn, reposColumn.getDataType(),
					reposColumn.getDataLength(), reposColumn.getDataScale(), reposColumn.getDataPrecision(),
					false, i++);
			columnList.add(columnDescriptor);
		}
		return columnList;
	}

	/** {@inheritDoc} */
	@Override
	public void loadWithRelatedObjects( ConnectionData connectionData ) throws ReposException
	{
	        loadWithRelatedObjects( connectionData, true );
	}
        /**
         * Method is used to load related objects with this custom query.
         * The related objects are loaded first, then the columns from the sql if requested.
         * @param connectionData - data base connection to load the objects
         * @param loadColumns - true if we need to load columns from the sql, false - otherwise
         * @throws ReposException in case of error.
         */
        public void loadWithRelatedObjects( ConnectionData connectionData, boolean loadColumns ) throws ReposException
	{
	    super.loadWithRelatedObjects(connectionData );
	    try
	    {
	        if (loadColumns)
	        {
	            loadColumnsFromSQL( connectionData );
	        }
	    }
        catch (DataAccessException e)
        {
            // A data access failure during column loading is rethrown unchecked, even though the
            // method declares ReposException.
            throw SipRuntimeException.appendContext(null, e);
        }
	}

}
