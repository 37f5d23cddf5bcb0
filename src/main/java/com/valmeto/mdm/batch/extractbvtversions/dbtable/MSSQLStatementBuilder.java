/*
 * Builds SQL Server DDL and catalog queries for a table in the dbo schema, with its name fixed at
 * construction. Create-as-select becomes SELECT ... INTO by splitting the given select at FROM.
 * Index drops are qualified by the table name. Only the existence query binds arguments; each DDL
 * statement carries an empty list.
 */
package com.valmeto.mdm.batch.extractbvtversions.dbtable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

class MSSQLStatementBuilder implements DBStatementBuilder {

	// Logger
	private static final Logger LOGGER = LogManager.getLogger(MSSQLStatementBuilder.class);

	// Constants
	private final String tableName;

	// Constructor
	MSSQLStatementBuilder(String aTableName) {
		LOGGER.info("SQL Server statement builder instantiated");
		tableName = aTableName;
	}

	// ================================================================================================================

	@Override
	public DBStatement getTableExistsDBStatement() {
		// The schema is fixed to dbo in the SQL text, so only the table name is bound.
		String sql = "SELECT COUNT(1) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'dbo' AND TABLE_NAME = ?";
		List<Object> arguments = new ArrayList<Object>();
		arguments.add(tableName);
		return new DBStatement(sql, arguments);
	}

	@Override
	public DBStatement getCreateTableDBStatement(DBStorageSetting storageSetting, List<DBColumn> columns) {
		StringBuilder ddl = new StringBuilder();

		ddl.append("CREATE TABLE ").append(tableName).append(" ");

		ddl.append("( ");
		for (DBColumn dbColumn : columns) {
			ddl.append(getColumnDefinition(dbColumn)).append(", ");
		}
		// Strips the trailing ", "; columns NAME VARCHAR 30 and CREATED TIMESTAMP give "( NAME
		// NVARCHAR(30), CREATED DATETIME2 ) ON [DS] ".
		ddl.delete(ddl.length() - 2, ddl.length()).append(" ");
		ddl.append(") ");

		ddl.append("ON [").append(storageSetting.getDataTablespace()).append("] ");

		return new DBStatement(ddl.toString(), Collections.<Object> emptyList());
	}

	@Override
	public String getColumnDefinition(DBColumn dbColumn) {
		switch (dbColumn.getDatatype()) {
		case VARCHAR:
			return String.format("%s NVARCHAR(%d)", dbColumn.getName(), dbColumn.getLength());
		case TIMESTAMP:
			return String.format("%s DATETIME2", dbColumn.getName());
		default:
			throw new UnsupportedOperationException("Datatype not supported");
		}
	}

	@Override
	public DBStatement getCTASDBStatement(DBStorageSetting storageSetting, String select) {
		StringBuilder ddl = new StringBuilder();

		// Finds the first FROM in any letter case and inserts INTO before it: "SELECT A, B FROM
		// SRC WHERE X = 1" becomes "SELECT A, B INTO T FROM SRC WHERE X = 1 ". A select with no
		// FROM is rejected, and the storage setting is not used.
		int idx = StringUtils.indexOfIgnoreCase(select, "FROM");
		if (idx >= 0) {
			ddl.append(select.substring(0, idx).trim()).append(" ");
			ddl.append("INTO ").append(tableName).append(" ");
			ddl.append(select.substring(idx)).append(" ");
		} else {
			throw new IllegalArgumentException("Select statement syntax is incorrect");
		}

		return new DBStatement(ddl.toString(), Collections.<Object> emptyList());
	}

	@Override
	public DBStatement getCreateIndexDBStatement(DBStorageSetting storageSetting, String indexName,
			List<DBColumn> columns) {
		StringBuilder ddl = new StringBuilder();

		ddl.append("CREATE NONCLUSTERED INDEX ").append(indexName).append(" ");

		ddl.append("ON ").append(tableName).append(" ");

		ddl.append("( ");
		for (DBColumn dbColumn : columns) {
			ddl.append(dbColumn.getName()).append(", ");
		}
		ddl.delete(ddl.length() - 2, ddl.length()).append(" ");
		ddl.append(") ");

		// The index goes on the filegroup named by the setting's index tablespace, in brackets.
		ddl.append("ON [").append(storageSetting.getIndexTablespace()).append("] ");

		return new DBStatement(ddl.toString(), Collections.<Object> emptyList());
	}

	@Override
	public DBStatement getDropIndexDBStatement(String indexName) {
		StringBuilder ddl = new StringBuilder();

		// Yields e.g. "DROP INDEX T.IX ", naming the index through its table.
		ddl.append("DROP INDEX ").append(tableName).append(".").append(indexName).append(" ");

		return new DBStatement(ddl.toString(), Collections.<Object> emptyList());
	}

	@Override
	public DBStatement getRenameTableDBStatement(String newTableName) {
		StringBuilder ddl = new StringBuilder();

		// Calls the sp_rename system procedure, giving e.g. "EXEC sp_rename 'T', 'T_OLD' "; names
		// are quoted as given.
		ddl.append("EXEC sp_rename '").append(tableName).append("', '").append(newTableName).append("' ");

		return new DBStatement(ddl.toString(), Collections.<Object> emptyList());
	}

	@Override
	public DBStatement getDropTableDBStatement() {
		StringBuilder ddl = new StringBuilder();

		ddl.append("DROP TABLE ").append(tableName).append(" ");

		return new DBStatement(ddl.toString(), Collections.<Object> emptyList());
	}

}
