/*
 * Builds Oracle SQL and DDL text for one table whose name is fixed at construction, and wraps each
 * statement in a DBStatement with its bind arguments. Only the existence check binds a value.
 * Every DDL statement concatenates names straight into the text and passes an empty argument list.
 * CREATE TABLE renders its columns through getColumnDefinition, while CREATE INDEX uses bare
 * column names.
 */
package com.valmeto.mdm.batch.extractbvtversions.dbtable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Creates a set of prepared statements for Oracle database
 */
class OracleStatementBuilder implements DBStatementBuilder {

	private static final Logger LOGGER = LogManager.getLogger(OracleStatementBuilder.class);
		
	/**
	 * Every statement uses this name. It is concatenated as-is, so its case and any quoting carry
	 * into the SQL.
	 */
	private final String tableName;
	
	OracleStatementBuilder(String aTableName) {
		LOGGER.info("Oracle statement builder instantiated");
		tableName = aTableName;
	}
	
	@Override
	public DBStatement getTableExistsDBStatement() {
		// USER_TABLES lists only the connected schema's tables, and Oracle stores unquoted names
		// in upper case, so the bound name must match that stored form for the count to be 1.
		String sql = "SELECT COUNT(1) FROM USER_TABLES WHERE TABLE_NAME = ?";
		
		List<Object> arguments = new ArrayList<>();
		arguments.add(tableName);
		
		return new DBStatement(sql, arguments);
	}

	@Override
	public DBStatement getCreateTableDBStatement(DBStorageSetting storageSetting, List<DBColumn> columns) {
		StringBuilder ddl = new StringBuilder();
		
		ddl.append("CREATE TABLE ").append(tableName).append(" ");
		
		ddl.append("( ");
		for(DBColumn dbColumn : columns) {
			// Each column is followed by ", ". With at least one column, the delete below cuts the
			// last separator, e.g. "( A VARCHAR2(10 CHAR), B TIMESTAMP, " becomes "( A VARCHAR2(10
			// CHAR), B TIMESTAMP ".
			ddl.append(getColumnDefinition(dbColumn)).append(", ");
		}
		// Remove trailing comma
		ddl.delete(ddl.length()-2, ddl.length()).append(" ");
		ddl.append(") "); 

		// The table options follow the closing parenthesis: TABLESPACE is always added, and
		// NOLOGGING only when the storage setting asks for it.
		ddl.append("TABLESPACE ").append(storageSetting.getDataTablespace()).append(" ");
		if(storageSetting.isNoLogging()) {
			ddl.append("NOLOGGING ");
		}
		
		return new DBStatement(ddl.toString(), Collections.emptyList());
	}
	
	@Override
	public String getColumnDefinition(DBColumn dbColumn) {
		
		switch(dbColumn.getDatatype()){
		case VARCHAR:
			// The CHAR qualifier makes the length count characters, not bytes; a column X of
			// length 30 renders as "X VARCHAR2(30 CHAR)".
			return String.format("%s VARCHAR2(%d CHAR)", dbColumn.getName(), dbColumn.getLength());
		case TIMESTAMP:
			// The column's length is ignored for timestamps.
			return String.format("%s TIMESTAMP", dbColumn.getName());
		default:
			// Any datatype other than VARCHAR and TIMESTAMP aborts the whole statement being
			// built.
			throw new UnsupportedOperationException("Datatype not supported");
		}
	}

	@Override
	public DBStatement getCTASDBStatement(DBStorageSetting storageSetting, String select) {
		StringBuilder ddl = new StringBuilder();
		
		ddl.append("CREATE TABLE ").append(tableName).append(" ");
		
		// In the CTAS form the physical options sit between the table name and AS, with NOLOGGING
		// ahead of TABLESPACE; NOPARALLEL is always added.
		if(storageSetting.isNoLogging()) {
			ddl.append("NOLOGGING ");
		}

		ddl.append("TABLESPACE ").append(storageSetting.getDataTablespace()).append(" ");
		ddl.append("NOPARALLEL ");
		
		ddl.append("AS ");
		// The select is appended verbatim, so its column list and any row filter decide the new
		// table's shape and content.
		ddl.append(select);
		
		return new DBStatement(ddl.toString(), Collections.emptyList());
	}
	
	@Override
	public DBStatement getCreateIndexDBStatement(DBStorageSetting storageSetting, String indexName, List<DBColumn> columns) {
		StringBuilder ddl = new StringBuilder();

		ddl.append("CREATE INDEX ").append(indexName).append(" ");
		ddl.append("ON ").append(tableName).append(" ");
		
		ddl.append("( ");
		for(DBColumn dbColumn : columns) {
			// Only the names are used, so a column's datatype and length have no effect on the
			// index.
			ddl.append(dbColumn.getName()).append(", ");
		}
		// Remove trailing comma
		ddl.delete(ddl.length()-2, ddl.length()).append(" ");
		ddl.append(") "); 
		
		// Indexes go to the index tablespace, not to the data tablespace used for tables.
		ddl.append("TABLESPACE ").append(storageSetting.getIndexTablespace()).append(" ");
		
		return new DBStatement(ddl.toString(), Collections.emptyList());
	}
	
	@Override
	public DBStatement getDropIndexDBStatement(String indexName) {
		StringBuilder ddl = new StringBuilder();
		
		ddl.append("DROP INDEX ").append(indexName).append(" ");
		
		return new DBStatement(ddl.toString(), Collections.emptyList());
	}
	
	@Override
	public DBStatement getRenameTableDBStatement(String newTableName){
		StringBuilder ddl = new StringBuilder();
		
		// The builder's own tableName stays unchanged, so later statements from this builder still
		// use the old name.
		ddl.append("ALTER TABLE ").append(tableName).append(" RENAME TO ").append(newTableName);
		
		return new DBStatement(ddl.toString(), Collections.emptyList());
	}

	@Override
	public DBStatement getDropTableDBStatement() {
		StringBuilder ddl = new StringBuilder();
		
		ddl.append("DROP TABLE ").append(tableName).append(" ");
		
		return new DBStatement(ddl.toString(), Collections.emptyList());
	}
}
