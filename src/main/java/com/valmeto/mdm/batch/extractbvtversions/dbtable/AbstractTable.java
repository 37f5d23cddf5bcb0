/*
 * Base for one named table that a batch job creates, indexes, renames or drops on the connected
 * database. The constructor loads the repository metadata. It picks a database-specific
 * DBStatementBuilder through DBStatementBuilderFactory and builds a DBStatementExecutor that
 * shares the same connection data and repository. Create methods check existence first, then
 * validate their arguments, build DDL and execute it. Drop and rename methods only return SQL text
 * for the caller to run.
 */
package com.valmeto.mdm.batch.extractbvtversions.dbtable;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class AbstractTable {

	// Logger
	private static final Logger LOGGER = LogManager.getLogger(AbstractTable.class);

	// Constants
	protected final ConnectionData connectionData;
	protected final String tableName;
	protected final MrmRepository repository;
	protected final DBStatementBuilder dbStatementBuilder;
	protected final DBStatementExecutor dbStatementExecutor;

	// Constructor
	protected AbstractTable(ConnectionData aConnectionData, String aTableName) {
		connectionData = aConnectionData;
		tableName = aTableName;
		try {
			// A repository lookup failure surfaces as an unchecked RuntimeException, so
			// construction either sets every field or throws.
			repository = MetaDataUtils.getMrmRepository(aConnectionData);
		} catch (ReposException e) {
			throw new RuntimeException(e);
		}
		dbStatementBuilder = DBStatementBuilderFactory.getInstance(aConnectionData, aTableName);
		dbStatementExecutor = new DBStatementExecutor(aConnectionData, repository);
	}

	// ================================================================================================================

	public String getTableName() {
		return tableName;
	}

	public boolean exists() {
		DBStatement dbStatement = dbStatementBuilder.getTableExistsDBStatement();
		// A count of 0 means absent and 1 present; anything higher is rejected below rather than
		// read as present.
		int actualTableCount = dbStatementExecutor.queryInteger(dbStatement);
		int maximumTableCount = 1;
		if (actualTableCount > maximumTableCount) {
			throw new IllegalStateException("More than one table found");
		}
		return actualTableCount == 1;
	}

	public abstract void createTable();

	protected void createTable(DBStorageSetting storageSetting, List<DBColumn> columns) {
		LOGGER.info("Create table " + tableName);
		// Existence is checked first, so this costs a database round trip even when the arguments
		// below are invalid.
		if (exists()) {
			throw new IllegalStateException("Table already exists");
		}
		if (columns == null) {
			throw new IllegalArgumentException("Column list is not specified");
		}
		// An empty list must be rejected: the builders remove the last two characters as the
		// trailing separator, which with no columns would remove the opening parenthesis instead.
		if (columns.isEmpty()) {
			throw new IllegalArgumentException("Column list is empty");
		}
		DBStatement dbStatement = dbStatementBuilder.getCreateTableDBStatement(storageSetting, columns);
		dbStatementExecutor.executeDDL(dbStatement);
	}

	protected void createTableAsSelect(DBStorageSetting storageSetting, String select) {
		LOGGER.info("Create table as select " + tableName);
		if (exists()) {
			throw new IllegalStateException("Table already exists");
		}
		if (select == null) {
			throw new IllegalArgumentException("Select is not specified");
		}
		if (select.isEmpty()) {
			throw new IllegalArgumentException("Select is empty");
		}
		DBStatement dbStatement = dbStatementBuilder.getCTASDBStatement(storageSetting, select);
		dbStatementExecutor.executeDDL(dbStatement);
	}

	/**
	 * Unlike the table methods, no existence check runs here, so indexing an absent table fails
	 * only when the database rejects the DDL.
	 */
	protected void createIndex(DBStorageSetting storageSetting, String indexName, List<DBColumn> columns) {
		LOGGER.info("Create index " + indexName);
		if ((indexName == null) || indexName.isEmpty()) {
			throw new IllegalArgumentException("Index name is not specified");
		}
		if (columns == null) {
			throw new IllegalArgumentException("Column list is not specified");
		}
		if (columns.isEmpty()) {
			throw new IllegalArgumentException("Column list is empty");
		}
		DBStatement dbStatement = dbStatementBuilder.getCreateIndexDBStatement(storageSetting, indexName, columns);
		dbStatementExecutor.executeDDL(dbStatement);
	}

	public abstract String getDropIndexStatement();

	/**
	 * Returns text only; nothing is executed here, and on SQL Server the index name is qualified
	 * with this table's name.
	 */
	protected String getDropIndexStatement(String indexName) {
		LOGGER.info("Get drop index statement " + indexName);
		if ((indexName == null) || indexName.isEmpty()) {
			throw new IllegalArgumentException("Index name is not specified");
		}
		DBStatement dbStatement = dbStatementBuilder.getDropIndexDBStatement(indexName);
		return dbStatement.getSQL();
	}

	public abstract String getRenameTableStatement();

	/**
	 * The new name is not checked and goes into the DDL as given.
	 */
	protected String getRenameTableStatement(String newTableName) {
		LOGGER.info("Get rename table statement " + tableName);
		DBStatement dbStatement = dbStatementBuilder.getRenameTableDBStatement(newTableName);
		return dbStatement.getSQL();
	}

	public String getDropTableStatement() {
		LOGGER.info("Get drop table table " + tableName);
		DBStatement dbStatement = dbStatementBuilder.getDropTableDBStatement();
		return dbStatement.getSQL();
	}

}
