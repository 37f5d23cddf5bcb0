package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.server.mrm.SearchQueryProcessor;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Support class for doBackfill that does a search and passes the found records to the backfill utility.
 * 
 */
public class SearchBackfillSupport {

	private static final Logger log = Logger.getLogger(SearchBackfillSupport.class);
	
	private BackfillUtil backfillUtil;
	
	public SearchBackfillSupport(BackfillUtil backfillUtil) {
		this.backfillUtil = backfillUtil;
	}
	
	/**
	 * Do the search to get list of records to be processed
	 * 
	 * @param request 		request message
	 * @param hasFilterCriteria
	 * @param sortCriteria
	 * @param parameters	query parameters
	 * @param connectionData
	 * @param firstRecord
	 * @param recordsToReturn
	 * @param table	repository table object
     * @param caseInd if not NULL, means that query performed in the case insensitive mode
     * @param statement - original search query statement
	 * @param backfillFilterCriteria - filter set from request
	 */
	public void doBackFill(QuanotroRequest request, boolean hasFilterCriteria, String sortCriteria,
			List<Parameter> parameters, ConnectionData connectionData, int firstRecord, int recordsToReturn, ReposTable table,
			String caseInd, SelectStatement statement, String backfillFilterCriteria) {

		// construct the backfill statement from the tables and joins of the original search
		SelectStatement backfillStatement = new SelectStatement();
		// Only tables and joins are reused. The select columns are chosen per table type below,
		// and the filter is appended later as text.
		backfillStatement.getTables().addAll(statement.getTables());
		backfillStatement.getJoins().addAll(statement.getJoins());
		
		// get base object table
		ReposTable reposBaseTable = null;
		ReposTable parentTable = table;

		if (table.getType().equals(TableType.PACKAGE)) {
			try {
				// A package is resolved to its parent for the type checks. Columns, the primary
				// key and the filter qualification still come from the package table itself.
				parentTable = ReposTable.getTableByRowId(connectionData, table.getParentRowId());
			} catch (ReposException reposException) {
				throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", request, reposException);
			}
		}

		// find base object
		if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
			// table base object
			reposBaseTable = parentTable;

			String primaryKeyColumnName = "ROWID_OBJECT";
			try {
				// Without primary key metadata the name ROWID_OBJECT is kept. The alias below
				// keeps the result column named ROWID_OBJECT, which the outer queries select.
				ReposColumn primaryKeyColumn = table.getPrimaryKeyColumn();
				primaryKeyColumnName = primaryKeyColumn.getPhysicalName();
			} catch (ReposException e) {
				// keep the default primary key column name
			}

			ColumnReference rowidColumn = new ColumnReference();
			rowidColumn.setTableName(table.getPhysicalName());
			rowidColumn.setColumnName(primaryKeyColumnName);
			SelectColumn rowidColumnSelectColumn = new SelectColumn(rowidColumn);
			if (!primaryKeyColumnName.equals("ROWID_OBJECT")) {
				rowidColumnSelectColumn.setAlias("ROWID_OBJECT");
			}
			backfillStatement.getColumns().add(rowidColumnSelectColumn);

			// select the dirty indicator so that changed base object records can be detected
			ReposColumn reposCmDirtyColumn = table.getColumnByPhysicalName("CM_DIRTY_IND");
			// The dirty indicator is selected only when the table has it. Only then is the base
			// object query wrapped directly, with the indicator read as result column 2.
			if (reposCmDirtyColumn != null) {
				ColumnReference cmDirtyColumn = new ColumnReference();
				cmDirtyColumn.setColumnName(reposCmDirtyColumn.getPhysicalName());
				cmDirtyColumn.setTableName(table.getPhysicalName());
				SelectColumn cmDirtySelectColumn = new SelectColumn(cmDirtyColumn);
				if (!cmDirtyColumn.getColumnName().equals("CM_DIRTY_IND")) {
					cmDirtySelectColumn.setAlias("CM_DIRTY_IND");
				}
				backfillStatement.getColumns().add(cmDirtySelectColumn);
			}
		} else if (parentTable.getType().equals(TableType.HISTORY) || parentTable.getType().equals(TableType.XREF)
				|| parentTable.getType().equals(TableType.XREF_HISTORY)) {
			try {
				reposBaseTable = ReposTable.getTableByRowId(connectionData, parentTable.getParentRowId());
			} catch (ReposException reposException) {
				throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", request, reposException);
			}

			if (parentTable.getType().equals(TableType.XREF_HISTORY)) {
				try {
					// An XREF_HISTORY table sits two levels below its base object, so the parent
					// is resolved a second time.
					reposBaseTable = ReposTable.getTableByRowId(connectionData, reposBaseTable.getParentRowId());
				} catch (ReposException reposException) {
					throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", request, reposException);
				}
			}

			String primaryKeyColumnName = "ROWID_OBJECT";
			try {
				ReposColumn primaryKeyColumn = table.getPrimaryKeyColumn();
				primaryKeyColumnName = primaryKeyColumn.getPhysicalName();
			} catch (ReposException e) {
				// keep the default primary key column name
			}

			ColumnReference rowidColumn = new ColumnReference();
			rowidColumn.setTableName(table.getPhysicalName());
			rowidColumn.setColumnName(primaryKeyColumnName);
			SelectColumn rowidColumnSelectColumn = new SelectColumn(rowidColumn);
			if (!primaryKeyColumnName.equals("ROWID_OBJECT")) {
				rowidColumnSelectColumn.setAlias("ROWID_OBJECT");
			}
			backfillStatement.getColumns().add(rowidColumnSelectColumn);
		} else if (parentTable.getType().equals(TableType.MERGE_HISTORY)) {

			// find base object
			try {
				reposBaseTable = ReposTable.getTableByRowId(connectionData, parentTable.getParentRowId());
			} catch (ReposException reposException) {
				throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", request, reposException);
			}

			// add select columns for merge history table
			ColumnReference srcRowidColumn = new ColumnReference();
			// Both sides of a merge are selected, so either record of the base object gets
			// backfilled.
			srcRowidColumn.setColumnName("SRC_ROWID_OBJECT");
			srcRowidColumn.setTableName(table.getPhysicalName());
			backfillStatement.getColumns().add(new SelectColumn(srcRowidColumn));
			ColumnReference tgtRowidColumn = new ColumnReference();
			tgtRowidColumn.setColumnName("TGT_ROWID_OBJECT");
			tgtRowidColumn.setTableName(table.getPhysicalName());
			backfillStatement.getColumns().add(new SelectColumn(tgtRowidColumn));

		}

		// construct the search statement
		String queryString = SearchQueryProcessor.getQueryStringFromStatement(connectionData, backfillStatement).toString();

		// append filter criteria if provided
		if (hasFilterCriteria) {
			
			String tableName = table.getPhysicalName();
		
			for (ReposColumn column : table.getColumns()){
				
				//field name to look for
				String columnName = column.getPhysicalName().trim().toUpperCase(); 
				
				//scan backfillFilterCriteria for the physical field names of the table columns
				int columnNamePos = 0;
				while (columnNamePos != -1){
					// The match is case-insensitive, and the criteria is uppercased again on every
					// pass because it grows. Example: column NAME in table C_X turns "WHERE name =
					// 1" into "WHERE C_X.name = 1". Text like "C_X.NAME" or "FIRST_NAME" is left
					// unchanged.
					columnNamePos = backfillFilterCriteria.toUpperCase().indexOf( columnName , columnNamePos);
					if (columnNamePos >= 0){
						//Check preceding and next chars of this token to make sure it's standalone
						char beforeChar = '\0';
						if(columnNamePos > 0){// if not start of string
							beforeChar = backfillFilterCriteria.charAt(columnNamePos - 1);
						}
						char afterChar = '\0';
						if (columnNamePos + columnName.length() < backfillFilterCriteria.length()) { // if not end of string
							afterChar = backfillFilterCriteria.charAt(columnNamePos + columnName.length());
						}

						//check chars before and after for validity
						if (((beforeChar == '\0') || ((beforeChar != '.') && !Character.isLetter(beforeChar) && !Character.isDigit(beforeChar) && (beforeChar != '_')))
								 && ((afterChar == '\0') || (!Character.isLetter(afterChar) && !Character.isDigit(afterChar) && (afterChar != '_') && (afterChar != '.')))) {

							// prepend the table name to the column name
							backfillFilterCriteria = backfillFilterCriteria.substring(0, columnNamePos).concat(tableName)
									.concat(".")
									.concat(backfillFilterCriteria.substring(columnNamePos));
							//skip to the position after the newly added table name
							columnNamePos +=  tableName.length() + 1; 
						}
						//continue looking for next token of this column name
						columnNamePos += columnName.length();						
					}
				} //end scan backfill filter criteria
			} // end for each column

			// Appended verbatim, so the criteria must carry its own leading keyword and spacing.
			queryString = queryString + backfillFilterCriteria;
		}

		// append pre-generated sort criteria
		if (sortCriteria != null && sortCriteria.trim().length() > 0) {
			// Example: "NAME DESC, CITY" on table C_X becomes "C_X.NAME,C_X.CITY DESC". Only the
			// last direction seen is kept, and it is placed after the last column.
			String[] columnNamesArray = sortCriteria.split("[,\\s]");

			String direction = "";
			String backfillSortCriteria = "";

			for (int columnIndex = 0; columnIndex < columnNamesArray.length; columnIndex++) {

				if (columnNamesArray[columnIndex].trim().length() > 0) {

					if (columnNamesArray[columnIndex].trim().toUpperCase().equals("ASC")
							|| columnNamesArray[columnIndex].trim().toUpperCase().equals("DESC")) {
						direction = columnNamesArray[columnIndex];
					} else {
						if (backfillSortCriteria.length() > 0) {
							backfillSortCriteria = backfillSortCriteria.concat(",");
						}

						if (!columnNamesArray[columnIndex].contains(".")) {
							backfillSortCriteria = backfillSortCriteria.concat(table.getPhysicalName()).concat(".");
						}

						backfillSortCriteria = backfillSortCriteria.concat(columnNamesArray[columnIndex].trim());
					}
				}
			}

			backfillSortCriteria = backfillSortCriteria.concat(" ").concat(direction);

			queryString = queryString + " ORDER BY " + backfillSortCriteria;
		}

		// check the database type and use the appropriate row-num syntax
		String rownumClause = null;
		// Oracle numbers rows with ROWNUM and every other database uses ROW_NUMBER() OVER(). Both
		// start at 1, so firstRecord is 1-based.
		if (connectionData.getDatabaseType().equals(DatabaseType.ORACLE)) {
			rownumClause = "ROWNUM";
		} else if (connectionData.getDatabaseType().equals(DatabaseType.DB2)) {
			rownumClause = "ROW_NUMBER() OVER()";
		} else {
			//all other databases
			rownumClause = "ROW_NUMBER() OVER()";
		}

		//wrap backfill filter/sorted query with those from a table we are going to filter with
		if (parentTable.getType().equals(TableType.BASE_OBJECT) && (table.getColumnByPhysicalName("CM_DIRTY_IND") != null)) {
			//"entity" search/filter
			//if we are dealing with base table then
			//1.wrap the original query as inner query
			//2.add the outer filter 
			queryString = "SELECT S.* FROM ( SELECT T.*"
					+ ", " + rownumClause + " ROW_NUM" + " FROM ( "
					+ queryString
					+ " ) T ) S WHERE S.ROW_NUM >= "
					+ firstRecord + " AND S.ROW_NUM < "
					+ (firstRecord + recordsToReturn);
			
		} else if (parentTable.getType().equals(TableType.HISTORY) || parentTable.getType().equals(TableType.XREF)
				|| parentTable.getType().equals(TableType.XREF_HISTORY)
				|| parentTable.getType().equals(TableType.BASE_OBJECT)) {

			//"child/relationship" search/filter
			queryString = "SELECT ROWID_OBJECT, CM_DIRTY_IND FROM " + reposBaseTable.getPhysicalName()
					+ " WHERE "
					+ "ROWID_OBJECT IN (  SELECT S.ROWID_OBJECT FROM "
					+ "( SELECT T.ROWID_OBJECT, " + rownumClause + " ROW_NUM FROM ( " + queryString
					+ " ) T ) S WHERE S.ROW_NUM >= " + firstRecord + " AND S.ROW_NUM < "
					+ (firstRecord + recordsToReturn) + " )";

		} else if (parentTable.getType().equals(TableType.MERGE_HISTORY)) {

			// The inner query text appears twice here, which is why the parameters are bound twice
			// below.
			queryString = "SELECT ROWID_OBJECT, CM_DIRTY_IND FROM " + reposBaseTable.getPhysicalName()
					+ " WHERE "
					+ "(ROWID_OBJECT IN (  SELECT S.SRC_ROWID_OBJECT FROM "
					+ "( SELECT T.SRC_ROWID_OBJECT, " + rownumClause + " ROW_NUM FROM ( " + queryString
					+ " ) T ) S WHERE S.ROW_NUM >= " + firstRecord + " AND S.ROW_NUM < "
					+ (firstRecord + recordsToReturn) + " ))"
					+ "  OR (ROWID_OBJECT IN (  SELECT S.TGT_ROWID_OBJECT FROM "
					+ "( SELECT t.TGT_ROWID_OBJECT, " + rownumClause + " ROW_NUM FROM ( " + queryString
					+ " ) T ) S WHERE S.ROW_NUM >= " + firstRecord + " AND S.ROW_NUM < "
					+ (firstRecord + recordsToReturn) + " )) ";
		}

		log.debug("Backfill query String " + queryString);

		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		try {
			connection = connectionData.getDatabaseConnection();
			stmt = connection.prepareStatement(queryString);

			if (parameters != null) {

				// JDBC parameter indexes start at 1 and keep counting across both parameter sets.
				int parameterNo = 1; // Start with index of 1
				int parameterSetsCount = 1; // Default number of parameter sets is 1

				// check if it is query for merge_history table
				if (parentTable.getType().equals(TableType.MERGE_HISTORY)) {
					parameterSetsCount = 2; // In case of merge history table parameters should be added two times, for each side
				}

				for (int parameterSetNo = 0; parameterSetNo < parameterSetsCount; parameterSetNo++) {
					for (Parameter param : parameters) {

						Object value = param.getValue();

						if (value instanceof BigDecimal) {
							stmt.setBigDecimal(parameterNo, param.getBigDecimalValue());
						} else if (value instanceof BigInteger && param.getBigIntegerValue().bitLength() < Integer.SIZE) {
							stmt.setInt(parameterNo, param.getBigIntegerValue().intValue());
						} else if (value instanceof BigInteger) {
							stmt.setBigDecimal(parameterNo, new BigDecimal(param.getBigIntegerValue()));
						} else if (value instanceof Boolean) {
							stmt.setBoolean(parameterNo, param.getBooleanValue());
						} else if (value instanceof Date) {
							stmt.setDate(parameterNo, new java.sql.Date(param.getDateValue().getTime()));
						} else {
							if (caseInd != null) {
								if (caseInd.equals("UPPER")) {
									// Folds the value to the case used by a case-insensitive
									// query.
									stmt.setString(parameterNo, param.getStringValue().toUpperCase());
								} else if (caseInd.equals("LOWER")) {
									stmt.setString(parameterNo, param.getStringValue().toLowerCase());
								}
							} else {
								stmt.setString(parameterNo, param.getStringValue());
							}
						}

						parameterNo++;
					}
				}
			}

			stmt.execute();
			resultSet = stmt.getResultSet();
			try {
				while (resultSet.next()) {
					// Column 1 is the row id and column 2 the dirty indicator. getInt returns 0
					// for SQL NULL.
					String rowid = resultSet.getString(1);
					Integer cmDirty = resultSet.getInt(2);

					// add this record to execute the processes
					backfillUtil.checkDirtyAndExecuteBackfill(reposBaseTable.getPhysicalName(), reposBaseTable.getPrimaryKey(), rowid, cmDirty );
				}

				// Runs only after every found record has been handed to the backfill utility.
				backfillUtil.startBackfill();
			}
			catch(Exception ex){
				// Any failure while reading rows or running the backfill ends up here. Failures
				// while preparing or binding map to SIP-14150.
				throw new SipRuntimeException("SIP-14353", null, null, ex);
			}
		} catch (SQLException sqlEx) {
			throw new SipRuntimeException("SIP-14150", queryString, request, sqlEx);
		} catch (DataAccessException e) {
			throw new SipRuntimeException("SIP-14150", null, request, e);
		} finally {
			// Closes connection, statement and result set on every path.
			DBUtil.closeQuietly(connection, stmt, resultSet);
		}
	}
}
