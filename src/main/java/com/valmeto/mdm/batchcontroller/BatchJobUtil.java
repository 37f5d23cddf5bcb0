package com.valmeto.mdm.batchcontroller;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.JoinType;
import com.valmeto.mdm.dba.deala.DBType;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.Stream;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;
import java.util.StringJoiner;

import org.apache.commons.lang.StringUtils;

/**
 * Utility methods used by batch jobs.
 */
public class BatchJobUtil {
	
	public static final String ROWID_XREF = "ROWID_XREF";
	public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
	public static final String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";
	public static final String ROWID_OBJECT = "ROWID_OBJECT";
	public static final String BLOCK = "BLOCK";
	public static final String EXPLODE_NODE_IND = "EXPLODE_NODE_IND";
	public static final String BO_TABLE = "BO_TABLE";
	public static final String PROCESSED_DATE = "PROCESSED_DATE";
	
	
	/**
	 * Type of a source table: keyed by XREF rowids or by PKEY/system pairs.
	 */
	public enum SourceType {
		XREFs,
		PKEYs
	};
	
	/**
	 * Close the given stream.
	 * @param stream
	 */
	public static void closeStream(Stream<?> stream)
	{
		if( stream == null ) {
			return;
		}
		stream.close();
		// Clearing the parameter only affects this local copy; the caller's reference still points
		// at the closed stream.
		stream = null;
	}
	
	/**
	 * Get the SQL statement to disable parallelism in the
	 * given index.
	 * @param dbtype
	 * @param index
	 * @return
	 */
	public static String disableParallelismInIndex( DatabaseType dbtype, String index )
	{
		// Only Oracle gets a statement; other databases get an empty string, so callers should
		// skip executing it.
		return (dbtype == DatabaseType.ORACLE) ? String.format("ALTER INDEX %s NOPARALLEL", index) : "";
	}
	
	/**
	 * Get the SQL statement to disable parallelism in the
	 * given table.
	 * @param dbtype
	 * @param table
	 * @return
	 */
	public static String disableParallelismInTable( DatabaseType dbtype, String table )
	{
		return (dbtype == DatabaseType.ORACLE) ? String.format("ALTER TABLE %s NOPARALLEL", table) : "";
	}
	
	/**
	 * Generate a SQL CREATE INDEX statement.
	 * @param dbtype
	 * @param index
	 * @param table
	 * @param columns
	 * @param bo
	 * @param noParallel
	 * @return
	 */
	public static String generateCreateIndexSql
			( DatabaseType dbtype
			, String index
			, String table
			, String[] columns
			, MrmTable bo
			, boolean noParallel
			)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE INDEX ");
		sql.append(index);
		sql.append(" ON ");
		sql.append(table);
		sql.append(" ( ");
		StringBuilder columnList = new StringBuilder();
		// Columns are joined with ", " in array order, which becomes the index key order; an empty
		// array yields "( )".
		for( String column : columns ) {
			if( columnList.length() > 0 ) {
				columnList.append(", ");
			}
			columnList.append(column);
		}
		sql.append(columnList);
		sql.append(" ) ");
		sql.append(getCreateIndexOption(dbtype, bo, noParallel));
		return sql.toString();
	}
	
	/**
	 * Generate a SQL CREATE TABLE ... AS SELECT (CTAS) statement.
	 * @param dbtype
	 * @param table
	 * @param select
	 * @param bo
	 * @return
	 */
	public static String generateCtasSql
			( DatabaseType dbtype
			, String table
			, String select
			, MrmBaseObject bo
			)
	{
		return generateCtasSql(dbtype, table, select, bo, false);
	}
	
	/**
	 * Generate a SQL CREATE TABLE ... AS SELECT (CTAS) statement.
	 * @param dbtype
	 * @param table
	 * @param select
	 * @param bo
	 * @param noParallel
	 * @return
	 */
	public static String generateCtasSql
			( DatabaseType dbtype
			, String table
			, String select
			, MrmTable bo
			, boolean noParallel
			)
	{
		StringBuilder sql = new StringBuilder();
		if( dbtype == DatabaseType.ORACLE ) {
			sql.append("CREATE TABLE ");
			sql.append(table);
			sql.append(" ");
			sql.append(getCreateTableOption(dbtype, bo, noParallel));
			sql.append(" AS ");
			sql.append(select);
		}
		else if (dbtype == DatabaseType.DB2) {
			sql.append("CREATE TABLE ");
			sql.append(table);
			sql.append(" ");
			// DB2 takes the select in parentheses with DEFINITION ONLY, so only the table shape is
			// created and no rows are copied.
			sql.append(" AS ( ");
			sql.append(select);
			sql.append(" ) DEFINITION ONLY ");
			sql.append(getCreateTableOption(dbtype, bo, noParallel));
		}
		else if (dbtype == DatabaseType.SQLSERVER) {
			// SQL Server uses SELECT ... INTO instead of CTAS.
			int idx = StringUtils.indexOfIgnoreCase(select, " FROM ");
			if( idx < 0 ) {
				// A select without " FROM " cannot be turned into SELECT ... INTO.
				throw new Error();
			}
			// With UNION ALL the column list is rebuilt from aliases so it can select from the
			// derived table below.
			sql.append(formatSelect(select.substring(0, idx), StringUtils.indexOfIgnoreCase(select, " UNION ALL ") >= 0).trim());
			sql.append(" INTO ");
			sql.append(table);
			sql.append(' ');
			// select statements with union all are wrapped in a derived table
			if (StringUtils.indexOfIgnoreCase(select, " UNION ALL ") >= 0) {
				StringBuilder str = new StringBuilder();
				// The whole union becomes the derived table "tmp", and INTO then applies to the
				// combined result.
				str.append(" FROM ( ").append(select).append(" ) ").append(" as tmp");
				sql.append(str.toString());
			} else {
				sql.append(select.substring(idx));
			}			
		}
		else {
			throw new Error("database not supported");
		}
		return sql.toString();
	}
	
	private static String formatSelect(String selectStr, boolean parseSelect) {
		if (!parseSelect) {
			return selectStr;
		}
		// Takes the text after the first "SELECT" (6 characters). For example, " SELECT a AS X, b
		// AS Y" becomes " SELECT  X, Y".
		int index = StringUtils.indexOfIgnoreCase(selectStr, "SELECT"); 
		String columnList = selectStr.substring(index+6);
		String[] tokens = columnList.split(",");
		StringJoiner joiner = new StringJoiner(",", " SELECT ", "");
		for(String t : tokens) {
			// Splits on the keyword AS, in any case, and keeps the last piece as the column
			// name.
			String[] cols = t.split("(?i)\\s+AS(?=\\s)");
			joiner.add(cols[cols.length-1]);
		}
		return joiner.toString();
	}
	
	/**
	 * Get the parallel degree of the table from its repository metadata.  
	 * If the parallel degree from repository is not defined, then return 1.
	 * @param table
	 * @return
	 */
	public static Integer getParallelDegree(MrmTable table)
	{
		Integer parallelDegree = table.getTable().getParallelDegree();
		// Missing, zero or negative degrees fall back to 1, so the PARALLEL clause always gets a
		// positive number.
		if( parallelDegree == null || parallelDegree < 1 ) {
			parallelDegree = 1;
		}
		return parallelDegree;
	}
	
	/**
	 * Get the SQL ROWNUM fragment for a specific database.
	 * @param dbType
	 * @param condition
	 * @param numberOfRows
	 * @return
	 */
	public static String getRownum(DBType dbType, String condition, int numberOfRows)
	{
		if( dbType == DBType.ORACLE ) {
			// The condition keyword, for example WHERE or AND, is passed in so the caller decides
			// how this joins the query.
			return String.format(" %s ROWNUM <= %d ", condition, numberOfRows);
		} else if( dbType == DBType.SQL_SERVER ) {
			// SQL Server limits rows through getTop, so it has no trailing fragment.
			return "";
		} else if( dbType == DBType.DB2 )
			return " FETCH FIRST " + numberOfRows + " ROWS ONLY ";
		else {
			throw new SipRuntimeException("Coding error. Database not yet supported.");
		}
	}
	
	/**
	 * Get the SQL TOP fragment for a specific database.
	 * @param dbType
	 * @param numberOfRows
	 * @return
	 */
	public static String getTop(DBType dbType, int numberOfRows)
	{
		// Oracle and DB2 limit rows through getRownum instead, so they have no leading fragment.
		if( dbType == DBType.ORACLE ) {
			return "";
		} else if( dbType == DBType.DB2 ) {
			return "";
		} else if( dbType == DBType.SQL_SERVER ) {
			return String.format(" TOP %d ", numberOfRows);
		}
		else {
			throw new SipRuntimeException("Coding error. Database not yet supported.");
		}
	}
	
	/**
	 * Check if the given table is empty.
	 * @param deala
	 * @param tableName
	 * @return
	 * @throws SQLException
	 */
	public static boolean tableIsEmpty(Deala deala, String tableName) throws SQLException
	{
		StringBuilder select = new StringBuilder();
		// The inner select fetches at most one row, so the count is 0 or 1 and does not scan the
		// whole table.
		select.append("SELECT COUNT(1) ");
		select.append("FROM ( ");
		select.append("SELECT ");
		select.append(getTop(deala.getDBType(), 1));
		select.append("'A' AS TEMP_COL ");
		select.append("FROM ");
		select.append(tableName).append(" ");
		select.append(getRownum(deala.getDBType(), "WHERE", 1));
		select.append(") TEMP ");

		Long recordCount = deala.queryLong(select.toString());
		// Unboxing throws if queryLong returns null.
		if (recordCount == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	private static String getCreateTableOption(DatabaseType dbtype, MrmTable bo, boolean noParallel)
	{
		if( dbtype == DatabaseType.ORACLE ) {
			String logging = "NOLOGGING";
			String spaceName = bo.getTable().getTempSpaceName();
			if( noParallel ) {
				// With noParallel the table's parallel degree is not read.
				return String.format(" %s TABLESPACE %s NOPARALLEL ", logging, spaceName);
			}
			Integer parallelism = getParallelDegree(bo.getTable());
			return String.format(" %s TABLESPACE %s PARALLEL (DEGREE %d) ", logging, spaceName, parallelism);
		}
		else if ( dbtype == DatabaseType.DB2 ) {
			StringBuilder option = new StringBuilder();
			// Both data and indexes go in the table's temp space, and the table is not logged
			// initially.
			option.append(" IN ").append(bo.getTable().getTempSpaceName());
			option.append(" NOT LOGGED INITIALLY ");
			option.append(" INDEX IN ").append(bo.getTable().getTempSpaceName());
			return option.toString();
		}
		else if (dbtype == DatabaseType.SQLSERVER) {
			return "";
		}
		else{
			throw new SipRuntimeException("Coding error. Database not supported.");
		}
	}
	
	
	private static String getCreateIndexOption(DatabaseType dbtype, MrmTable bo, boolean noParallel)
	{
		if( dbtype == DatabaseType.ORACLE ) {
			String logging = "NOLOGGING";
			String spaceName = bo.getTable().getTempSpaceName();
			if( noParallel ) {
				return String.format(" %s TABLESPACE %s NOPARALLEL ", logging, spaceName);
			}
			Integer parallelism = getParallelDegree(bo.getTable());
			return String.format(" %s TABLESPACE %s PARALLEL (DEGREE %d) ", logging, spaceName, parallelism);
		} else if ( dbtype == DatabaseType.DB2 ) {
			return "";
		} else if (dbtype == DatabaseType.SQLSERVER) {
			return "";
		} else {
			throw new SipRuntimeException("Coding error. Database not supported.");
		}
	}
	
	private static Integer getParallelDegree(ReposTableDataObject table)
	{
		// Defaults to 1 when the degree is undefined or below 1.
		Integer degree = table.getParallelDegree();
		if( degree == null || degree < 1 ) {
			degree = 1;
		}
		return degree;
	}
	
	/**
	 * Check the data source if it is RI table or XREF table by accessing some column of 
	 * RI table such as PKEY_SRC_OBJECT and ROWID_SYSTEM.
	 * @param deala
	 * @param tableName
	 * @return
	 * @throws DataAccessException
	 */
	public static SourceType getTypeOfSourceTable(Deala deala, String tableName) throws DataAccessException
	{
		// Only the first row is sampled, so the result depends on which row the database returns
		// first.
		Row sourceRow = null;
		// Get a single row from the table.
		try {
			sourceRow = deala.querySingleRow(null, "SELECT t.* from " + tableName + " t");
		} catch (SQLException e) {
			throw new DataAccessException("SIP-28392", new Object[]{tableName}, null, e);
		}
		if( sourceRow != null ) {
			// If the XREF column is not null, return XREF type; if the PKEY
			// columns are not null, return PKEY type.
			Set<String> fields = sourceRow.getFieldNames();
			// XREF takes precedence: a row with a non-null ROWID_XREF is XREFs even if the PKEY
			// columns are filled too.
			if( fields.contains(ROWID_XREF) && sourceRow.get(ROWID_XREF) != null ) {
				return SourceType.XREFs;
			}
			else if( fields.contains(PKEY_SRC_OBJECT) && sourceRow.get(PKEY_SRC_OBJECT) != null &&
					 fields.contains(ROWID_SYSTEM) && sourceRow.get(ROWID_SYSTEM) != null ) {
				return SourceType.PKEYs;
			}
		}
		// Reached for an empty table or when neither set of key columns is filled.
		throw new SipRuntimeException("SIP-28393", new Object[]{tableName}, null, null);
	}
	
	/**
	 * Get the SELECT statement for the driving table.
	 * @param xrefTableName
	 * @param sourceTableName
	 * @param sourceType
	 * @param blockSize
	 * @param joinType
	 * @param includeExplodeNode
	 * @return
	 */
	public static String getDrivingTableDdl( String xrefTableName,
			                                 String sourceTableName,
			                                 SourceType sourceType,
			                                 int blockSize,
			                                 JoinType joinType,
			                                 boolean includeExplodeNode
			                                )
	{
		StringBuilder select = new StringBuilder();
		String join = joinType.toString()+" JOIN ";
		
		select.append("SELECT ROWID_OBJECT, ROWID_XREF, PKEY_SRC_OBJECT, ROWID_SYSTEM ");
		if( includeExplodeNode ) {
			select.append(", EXPLODE_NODE_IND ");
		}
		if( blockSize > 0 ) {
			// Rows are grouped into blocks by their rank. With blockSize 100, ranks 1-99 are block
			// 0 and ranks 100-199 are block 1, so the first block holds one fewer object.
			select.append( String.format(", FLOOR( ROWID_RANK / %d ) AS block ", blockSize ) );
		}
		select.append("FROM ( ").append("SELECT DISTINCT xref.ROWID_OBJECT, xref.ROWID_XREF, xref.PKEY_SRC_OBJECT, xref.ROWID_SYSTEM ");
		
		if( includeExplodeNode ) {
			select.append(", ri.EXPLODE_NODE_IND ");
		}
		
		if( blockSize > 0 ) {
			// DENSE_RANK gives all XREF rows of one ROWID_OBJECT the same rank, so an object never
			// spans two blocks.
			select.append(", DENSE_RANK() OVER ( ORDER BY xref.ROWID_OBJECT ) ROWID_RANK ");
		}
		
		if( sourceTableName == null ) {
			// With no source table every XREF row is driven; EXPLODE_NODE_IND would then refer to
			// the alias "ri", which is absent here.
			select.append("FROM ").append(xrefTableName).append(" xref ");
		}
		else {
			select.append("FROM ").append(sourceTableName).append(" ri ");
			if( SourceType.XREFs == sourceType ) {
				select.append(join).append(" ").append(xrefTableName).append(" xref ON (xref.ROWID_XREF = ri.ROWID_XREF) ");
			}
			else {
				select.append(join).append(" ").append(xrefTableName).append(" xref ON (xref.PKEY_SRC_OBJECT = ri.PKEY_SRC_OBJECT AND");
				select.append(" xref.ROWID_SYSTEM = ri.ROWID_SYSTEM) ");
			}
		}
		select.append(") rownum_table ");
		return select.toString();
	}
	
	/**
	 * Create the driving transient table.
	 * @param connection
	 * @param repos
	 * @param rowidJob
	 * @param bo
	 * @param sourceTableName
	 * @param sourceType
	 * @param blockSize
	 * @param type
	 * @param includeExplodeNode
	 * @return
	 * @throws SQLException
	 */
	public static String createDrivingTable(
			Connection connection
          , MrmRepository repos
          , String rowidJob
          , MrmBaseObject bo
          , String sourceTableName
          , SourceType sourceType
          , int blockSize
          , TransientTableType type
          , boolean includeExplodeNode
          ) throws SQLException
	{
		// Always an inner join, so source rows with no matching XREF are dropped.
		String ctas = getDrivingTableDdl(bo.getXrefTable().getName(), sourceTableName, sourceType, blockSize, JoinType.INNER, includeExplodeNode);
		return TransientTableManager.create(connection, repos, rowidJob, bo.getName(), type, ctas);
	}
	
	
	public static int getThreadCount(long defaultThreadCount, long minimumRecordThreshold, long recordCount) {
		// Below the threshold one thread is used; the long count is narrowed to int by the cast.
		return recordCount >= minimumRecordThreshold ? (int) defaultThreadCount : 1;
	}
	
}
