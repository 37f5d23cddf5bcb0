/*
 * Contract for database-specific SQL about one table, chosen by DBStatementBuilderFactory;
 * implementations fix the table name at construction, so no method takes it.
 */
package com.valmeto.mdm.batch.extractbvtversions.dbtable;

import java.util.List;

public interface DBStatementBuilder {

	public DBStatement getTableExistsDBStatement();

	public DBStatement getCreateTableDBStatement(DBStorageSetting storageSetting, List<DBColumn> columns);

	/**
	 * Used by getCreateTableDBStatement to render each column.
	 */
	public String getColumnDefinition(DBColumn dbColumn);

	public DBStatement getCTASDBStatement(DBStorageSetting storageSetting, String select);

	public DBStatement getCreateIndexDBStatement(DBStorageSetting storageSetting, String indexName,
			List<DBColumn> columns);

	public DBStatement getDropIndexDBStatement(String indexName);

	public DBStatement getRenameTableDBStatement(String newTableName);

	public DBStatement getDropTableDBStatement();

}
