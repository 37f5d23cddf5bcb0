package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.sql.SQLException;
import java.util.List;

import javax.ejb.Remote;

/**
 * Remote EJB interface for tables, columns, constraints and tablespaces.
 */
@Remote
public interface AdminSchema {
	/**
	 * <p><b>Used by: relationships, packages</b></p>
	 *
	 * @param connData
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */

	public Result getAllTables(ConnectionData connData)
			throws ReposException, AccessException;

	/**
	 * <p><b>Used by: matching rules</b></p>
	 *
	 * This returns all the tables which are the root of the related tree
	 *
	 * @param connData
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTopLevelTables(ConnectionData connData)
			throws ReposException, AccessException;
	/**
	 * <p><b>Used by: last step of "wizard" method to get newly created table</b></p>
	 * @param connData
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTableWithRelatedObjects(ConnectionData connData, String tableRowid) throws ReposException, AccessException;


	/**
	 * <p><b>Used by: main key dimension branch in relationships BO finder</b></p>
	 * @param connData
	 * @param tableType
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 * @throws DataAccessException
	 */
	public Result getTablesWithPrimaryAndUniqueKeyColumns(ConnectionData connData, TableType tableType) throws ReposException, AccessException, DataAccessException;


	/**
	 * <p><b>Used by:</b></p>
	 *
	 * @param connData
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTables(ConnectionData connData, TableType tableType) throws ReposException, AccessException;

	/**
	 * <p><b>Used by: install tool during table creation.</b></p>
	 * An arbitrarily long list can be specified in the tableNames string by comma-delimiting the names.
	 * This will then search for tables matching any one of the names.
	 *
	 * @param connData
	 * @param tableNamesList a comma-delimited list of table names
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTableByName(ConnectionData connData, String tableNamesList) throws ReposException, AccessException;

	/**
	 * <p><b>Used by:</b></p>
	 * @param connData
	 * @param tableRowid
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTableWithColumnsById(ConnectionData connData, String tableRowid) throws ReposException, AccessException;


	/**
	 * <p><b>Used by:</b></p>
	 *
	 * @param connData
	 * @param baseObject
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result loadTableWithRelatedPackages(ConnectionData connData, ReposTable baseObject) throws ReposException, AccessException;

	/**
	 * <p><b>Used by:</b></p>
	 * @param connData
	 * @param newTableName
	 * @param newTableLogicalName
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result areTableNamesUsed(ConnectionData connData, String newTableName, String newTableLogicalName) throws ReposException, AccessException;

	/**
	 * <p><b>Used by: in a "can delete" check prior to deleting a table.</b></p>
	 * Calling this method with a table object checks to see if there are concrete column values in the passed table object.
	 * If there are, this method checks to see if the table has any subtree relationships or matching rules associated.
	 * In either case, the table is deleteable.
	 *
	 * @param connData
	 * @param table
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result commitTable(ConnectionData connData, ReposTable table)
			throws ReposException, AccessException;

    /**
     * <p><b>Used by: in a "can delete" check prior to deleting a table.</b></p>
     *
     * @param connData
     * @param table
     * @return
     * @throws ReposException
     * @throws AccessException
     */
    public Result deleteTable(ConnectionData connData, ReposTable table)
            throws ReposException, AccessException;


    /**
	 * <p><b>Used by:</b></p>
	 *
	 * @param connData
	 * @param col the column to check for
	 * @return
	 * @throws AccessException
	 * @throws ReposException
	 */
	public Result canDeleteColumn(ConnectionData connData, ReposColumn col) throws AccessException, ReposException;


	/**
	 * <p><b>Used by:</b></p>
	 *
	 * @param connData
	 * @param column the column to check for NULL values
	 * @return a <code>Result</code> with a <code>NullValueCheckResult (False for a NULL value found)</code> as the first object<br>
	 * * If <code>NullValueCheckResult == NullValueCheckResult.NULL_VALUE</code> then a <code>Boolean</code> is returned as the second object. This boolean is <code>false</code> if Emiadmin can change all null values to default values specified by the user and <code>true</code> if default value information is needed to be passed in by the user. In this case simulate() must be called before proceeding in order to return the new default values.
	 * @throws AccessException
	 * @throws ReposException
	 */
	public Result doesColumnHaveNullValues(ConnectionData connData, ReposColumn column) throws AccessException, ReposException;

	/**
	 * <p><b>Used by: "do-nothing" upgrades</b></p>
	 *
	 * This method will go through the repository schema and find columns that have rowid pointers in the name
	 *
	 * If that column has an associated constraint to the table U_RI_TABLE, and there is no parent table
	 * with that column's physical name, then the constraint is deleted and the _RI column is deleted
	 *
	 * @param connData the connection data to execute on
	 * @return a list of all columns left that have "dangling" pointers
	 * @throws ReposException
	 * @throws AccessException
	 */
	public List getColumnsWithLookupRowids(ConnectionData connData) throws AccessException, ReposException;
	/**
	 * <p><b>Used by:</b></p>
	 *
	 * @param connData
	 * @param table
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTableRelationships(ConnectionData connData, ReposTable table) throws ReposException, AccessException;

	/**
	 * <p><b>Used by:</b></p>
	 *
	 * @param connData
	 * @param table
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result doesTableHaveData(ConnectionData connData, ReposTable table) throws ReposException, AccessException;

	/**
	 * <p><b>Used by:</b></p>
	 *
	 * @param connData
	 * @param constraint
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result commitForeignKeyConstraint(ConnectionData connData, ReposKeyConstraint constraint) throws ReposException, AccessException;

	/**
	 * <p><b>Used by:</b></p>
	 *
	 * @param connData
	 * @param constraint
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result deleteForeignKeyConstraint(ConnectionData connData, ReposKeyConstraint constraint) throws ReposException, AccessException;

	/**
	 * <p><b>Used by:</b></p>
	 *
	 * @param connData
	 * @param table
	 * @return
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result loadConstraintsIntoTable(ConnectionData connData, ReposTable table) throws ReposException, AccessException;

	/**
	 * <p><b>Used by:</b></p>
	 *
	 * @param connData
	 * @param targetConnectionData
	 * @return
	 * @throws DataAccessException
	 * @throws AccessException
	 */
	public Result getDatabaseTables(ConnectionData connData, ConnectionData targetConnectionData) throws DataAccessException, AccessException;

	/**
	 * <p><b>Used by:</b></p>
	 *
	 * @param connData
	 * @param targetConnectionData
	 * @param tableName
	 * @return
	 * @throws DataAccessException
	 * @throws AccessException
	 */
	public Result getDatabaseTableColumns(ConnectionData connData,
			ConnectionData targetConnectionData, String tableName) throws DataAccessException, AccessException ;

	/**
	 * <p><b>Used by: importing parent tables containing _01 staging tables</b></p>
	 *
	 * @param connData
	 * @param stagingTableName
	 * @return a Result whose getLevelTwoObjects() returns a Collection of BaseTableStagingColumnMapping(s).
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getMappingForStagingTable(ConnectionData connData,
			String stagingTableName) throws ReposException, AccessException ;

	/**
	 * <p><b>Used by: querying for table space</b></p>
	 *
	 * @param connData
	 * @return a Result whose getValue() returns a List of TableSpaceInfo objects
	 * @throws ReposException
	 * @throws AccessException
	 * @throws DataAccessException
	 */
	public Result getTableSpaces(ConnectionData connData) throws ReposException, AccessException, DataAccessException ;


	/**
	 * <p><b>Used by: querying for temp table space</b></p>
	 *
	 * @param connData
	 * @return a Result whose getValue() returns a List of TableSpaceInfo objects
	 * @throws ReposException
	 * @throws AccessException
	 * @throws DataAccessException
	 */
	public Result getTempTableSpaces(ConnectionData connData) throws ReposException, AccessException, DataAccessException ;

	/**
	 * <p>Used by: E_BASE_OBJECT.RULE_NAME column</p>
	 *
	 * @param connectionData connection data
	 * @return a String's length
	 * @throws AccessException
	 * @throws DataAccessException
	 * @throws SQLException
	 * @throws ReposException
	 */
	public int getRuleNameSize(ConnectionData connectionData) throws AccessException, DataAccessException, SQLException, ReposException;

    /**
     * Returns a plain boolean, unlike doesTableHaveData, which wraps its answer in a Result.
     */
    public boolean tableHasData(ConnectionData connectionData, ReposTable table) throws ReposException, AccessException, DataAccessException;

    /**
     * Checks a permission on the connection only, not on any particular table.
     */
    public boolean userCanDropColumns(ConnectionData connectionData) throws ReposException, DataAccessException;

	/**
	 * Identifies the foreign key by column name alone, so same-named columns in different tables
	 * can't be told apart here.
	 */
	public boolean isForeignKeyUsedInMatchColumns(ConnectionData connectionData,
			String fkColumnName) throws DataAccessException, ReposException;

	public boolean isLinkTableUsedInQueries(ConnectionData connData,
			ReposBaseObject baseObject) throws ReposException;

	/**
	 * Takes the base object by rowid string, not as a repository object.
	 */
	public void migrateBaseObjectFromRegistryToPersisted(
			ConnectionData connectionData, String baseObjectRowid)
			throws DataAccessException, ReposException;

	/**
	 * The boolean check on the base object. The call that creates or updates the table is
	 * separate.
	 */
	public boolean checkEmiTable(ConnectionData connectionData,
			ReposBaseObject baseObject) throws ReposException;

	/**
	 * Declares only ReposException, so failures come back in that type.
	 */
	public void createOrUpdateEmiTable(ConnectionData connectionData,
			ReposBaseObject baseObject) throws ReposException;
	
	/**
	 * Takes a ReposTable even though its parameter is named baseObject.
	 */
	public boolean updatePlatformOneTable(ConnectionData connectionData,
	        ReposTable baseObject) throws ReposException;

	/**
	 * enable applies to every staging table at once, not to a single one.
	 */
	public Result setAllStagingDi(ConnectionData connectionData, boolean enable)
			throws ReposException, AccessException;

	/**
	 * Works on the whole repository, taking only the connection.
	 */
	public Result synchronizeMRS(ConnectionData connData) throws ReposException, AccessException;

}
