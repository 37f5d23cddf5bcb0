/*
 * Builds DB2 DDL and catalog queries for one table name fixed at construction. Each DDL statement
 * is assembled by concatenation and returned with an empty argument list, which
 * DBStatementExecutor.executeDDL requires. Only the existence query binds values, in placeholder
 * order. Tables go in the setting's data tablespace and their indexes in its index tablespace.
 */
package com.valmeto.mdm.batch.extractbvtversions.dbtable;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

class DB2StatementBuilder implements DBStatementBuilder {

	// Logger
	private static final Logger LOGGER = LogManager.getLogger(DB2StatementBuilder.class);

	// Constants
	private final ConnectionData connectionData;
	private final String tableName;

	// Constructor
	DB2StatementBuilder(ConnectionData aConnectionData, String aTableName) {
		LOGGER.info("DB2 statement builder instantiated");
		connectionData = aConnectionData;
		tableName = aTableName;
	}

	// ================================================================================================================

	@Override
	public DBStatement getTableExistsDBStatement() {
		// Binds the connection's database name as the schema and the table name as the table, in
		// that order; the count drives AbstractTable.exists().
		String sql = "SELECT COUNT(1) FROM SYSCAT.TABLES WHERE TABSCHEMA = ? AND TABNAME = ?";
		List<Object> arguments = new ArrayList<Object>();
		arguments.add(connectionData.getDatabaseName());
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
		// Removes the trailing ", " left by the loop; columns NAME VARCHAR 30 and CREATED
		// TIMESTAMP give "CREATE TABLE T ( NAME VARCHAR(30), CREATED TIMESTAMP ) IN DS INDEX IN XS
		// " when logging is on.
		ddl.delete(ddl.length() - 2, ddl.length()).append(" ");
		ddl.append(") ");

		ddl.append("IN ").append(storageSetting.getDataTablespace()).append(" ");
		if (storageSetting.isNoLogging()) {
			ddl.append("NOT LOGGED INITIALLY ");
		}
		ddl.append("INDEX IN ").append(storageSetting.getIndexTablespace()).append(" ");

		return new DBStatement(ddl.toString(), Collections.<Object> emptyList());
	}

	@Override
	public String getColumnDefinition(DBColumn dbColumn) {
		// Length is read only for VARCHAR; a datatype with no case in this switch throws.
		switch (dbColumn.getDatatype()) {
		case VARCHAR:
			return String.format("%s VARCHAR(%d)", dbColumn.getName(), dbColumn.getLength());
		case TIMESTAMP:
			return String.format("%s TIMESTAMP", dbColumn.getName());
		default:
			throw new UnsupportedOperationException("Datatype not supported");
		}
	}

	@Override
	public DBStatement getCTASDBStatement(DBStorageSetting storageSetting, String select) {
		StringBuilder ddl = new StringBuilder();

		ddl.append("CREATE TABLE ").append(tableName).append(" ");

		// DEFINITION ONLY takes the select's column layout without copying its rows.
		ddl.append("AS ( ").append(select).append(" ) DEFINITION ONLY ");

		ddl.append("IN ").append(storageSetting.getDataTablespace()).append(" ");
		if (storageSetting.isNoLogging()) {
			ddl.append("NOT LOGGED INITIALLY ");
		}
		ddl.append("INDEX IN ").append(storageSetting.getIndexTablespace()).append(" ");

		return new DBStatement(ddl.toString(), Collections.<Object> emptyList());
	}

	@Override
	public DBStatement getCreateIndexDBStatement(DBStorageSetting storageSetting, String indexName,
			List<DBColumn> columns) {
		StringBuilder ddl = new StringBuilder();

		ddl.append("CREATE INDEX ").append(indexName).append(" ");

		ddl.append("ON ").append(tableName).append(" ");

		ddl.append("( ");
		// Index columns use only the names; datatype, length and the storage setting play no part
		// in the DB2 index.
		for (DBColumn dbColumn : columns) {
			ddl.append(dbColumn.getName()).append(", ");
		}
		ddl.delete(ddl.length() - 2, ddl.length()).append(" ");
		ddl.append(") ");

		return new DBStatement(ddl.toString(), Collections.<Object> emptyList());
	}

	@Override
	public DBStatement getDropIndexDBStatement(String indexName) {
		StringBuilder ddl = new StringBuilder();

		ddl.append("DROP INDEX ").append(indexName).append(" ");

		return new DBStatement(ddl.toString(), Collections.<Object> emptyList());
	}

	@Override
	public DBStatement getRenameTableDBStatement(String newTableName) {
		StringBuilder ddl = new StringBuilder();

		// No trailing space is appended here; the result is e.g. "RENAME TABLE T TO T_OLD".
		ddl.append("RENAME TABLE ").append(tableName).append(" TO ").append(newTableName);

		return new DBStatement(ddl.toString(), Collections.<Object> emptyList());
	}

	@Override
	public DBStatement getDropTableDBStatement() {
		StringBuilder ddl = new StringBuilder();

		ddl.append("DROP TABLE ").append(tableName).append(" ");

		return new DBStatement(ddl.toString(), Collections.<Object> emptyList());
	}

}
