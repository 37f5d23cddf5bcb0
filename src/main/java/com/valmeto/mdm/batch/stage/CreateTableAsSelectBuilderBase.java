/*
 * Holds shared state and SQL assembly for the create-as-select builders, with getBuilder choosing
 * an Oracle, SQL Server or DB2 builder by database type. Setting the source table or the columns
 * map rewrites the inner SelectStatementBuilder's FROM or select list, while setWhere edits a
 * separate outer clause. getSelectText wraps the inner query as derived table T with the generated
 * column list and the outer WHERE, and getInsertText prefixes that with an INSERT target list in
 * the same map order. Here getDdlText returns null, so getCreateAndFillSqls yields one null entry.
 */
package com.valmeto.mdm.batch.stage;

import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 *
 * Build a CreateTableAs Select statement or Insert As Select
 *
 */
public class CreateTableAsSelectBuilderBase implements CreateTableAsSelectBuilder {

	private String sourceTableName;  // Source table name
	private String targetTableName;  // Target table final name 
	private DatabaseType dbType;
	/**
	 * Starts as true; this class only stores and returns it.
	 */
	private boolean nologging = true;
	/**
	 * LinkedHashMap keeps insertion order, which keeps the INSERT column list and the SELECT list
	 * aligned position by position.
	 */
	protected Map<GeneratedColumn, Column> columnsMap = new LinkedHashMap<>();
	protected SelectStatementBuilder query;
	private String tablespace;
	protected int parallelDegree = 0;
	protected SqlBuilderFactory sqlBuilderFactory = null;
	protected WhereClause whereClause = null;
	
	public SelectStatementBuilder getQuery() {
		return query;
	}
	
	/**
	 * Any database type other than Oracle, SQL Server or DB2 raises UnsupportedOperationException.
	 */
	public static CreateTableAsSelectBuilder getBuilder(DatabaseType databaseType) {
		if (DatabaseType.ORACLE.isSameDatabase(databaseType)) {
			return new CreateTableAsSelectBuilderOracle(databaseType);
		} else if (DatabaseType.SQLSERVER.isSameDatabase(databaseType)) {
			return new CreateTableAsSelectBuilderMsSql(databaseType);
		} else if (DatabaseType.DB2.isSameDatabase(databaseType)) {
			return new CreateTableAsSelectBuilderDb2(databaseType);
		}
		throw new UnsupportedOperationException("Database type " + databaseType + " is not supported");
	}

	protected CreateTableAsSelectBuilderBase(DatabaseType databaseType) {
		dbType = databaseType;
		sqlBuilderFactory = SqlBuilderFactory.createInstance(dbType);
		// The inner query and the outer WHERE come from the same factory, so their SQL follows the
		// database type.
		query = sqlBuilderFactory.createSelectStatementBuilder();
		whereClause = sqlBuilderFactory.createWhereClause();
	}

	/**
	 * Needs at least one column, since the trailing ", " is removed by cutting two characters; for
	 * keys named A and B the result is "A, B".
	 */
	protected String getTargetColumnsList() {
		StringBuilder list = new StringBuilder();;
		for (GeneratedColumn column : columnsMap.keySet()) {
			list.append (column.getName() + ", ");
		}
		return list.substring(0, list.length() - 2);
	}

	/**
	 * Each key's value is selected under the key's name, so value T.X with name X gives "T.X X"; a
	 * key whose value equals CL_SEQ becomes ROWNUM aliased as CL_SEQ instead.
	 */
	protected String getTargetColumnsListForSelect() {
		StringBuilder list = new StringBuilder();;
		for (GeneratedColumn column : columnsMap.keySet()) {
			if (BatchStageUtils.CL_SEQ.equals(column.getValue())) {
				list.append (" ROWNUM AS " + column.getValue() + ", ");
			} else {
				list.append (column.getValue() + " " + column.getName() + ", ");
			}
		}
		return list.substring(0, list.length() - 2);
	}

	/**
	 * Uses the mapped Column's database representation. When that column has no alias, the CL_SEQ
	 * key becomes a ROW_NUMBER ordered by SRC_ROWID, and other keys append their name as the
	 * alias. A column that has an alias is used as rendered, and a null Column falls back to the
	 * key's value and name.
	 */
	protected String getTargetColumnsListForSelect(DatabaseType dbType) {	
		StringBuilder list = new StringBuilder();
		for (Map.Entry<GeneratedColumn, Column> entry : columnsMap.entrySet()) {
			String column = "";
			if (entry.getValue() != null) {
				column = entry.getValue().getColumnRepresentation(dbType);
				if (StringUtils.isEmpty(entry.getValue().getAlias())) {
					if (BatchStageUtils.CL_SEQ.equals(entry.getKey().getName())) {
						column = " ROW_NUMBER() OVER(ORDER BY " + BatchStageUtils.SRC_ROWID + " ASC ) " + BatchStageUtils.CL_SEQ + " ";
					} else {
						column = column + " " + entry.getKey().getName();
					}
				}

			} else {
				column = column + entry.getKey().getValue() + " " + entry.getKey().getName();
			}
			list.append (column + ", ");
		}
		return list.substring(0, list.length() - 2);
	}

	@Override
	public String getSourceTableName() {
		return sourceTableName;
	}
	
	@Override
	public void setSourceTableName(String aSourceTableName, String aAlias) {
		sourceTableName = aSourceTableName;
		// The FROM list is cleared first, so a repeated call replaces the source instead of adding
		// a second table.
		query.clearFromList();
		query.addToFromList(new Table(sourceTableName, aAlias));
	}

	@Override
	public String getTargetTableName() {
		return targetTableName;
	}
	
	@Override
	public void setTargetTableName(String aTargetTableName) {
		targetTableName = aTargetTableName;
	}

	@Override
	public String getDdlText() {
		return null;
	}

	@Override
	public String[] getCreateAndFillSqls() {
		String[] statements = new String[1];
		statements[0] = getDdlText(); 
		return statements;
	}

	@Override
	public String getSelectText() {
		StringBuilder ddlBuilder = new StringBuilder();
		ddlBuilder.append("SELECT " + getTargetColumnsListForSelect());
		ddlBuilder.append(" FROM (");
		ddlBuilder.append(query.getSqlStatement());
		ddlBuilder.append(" ) T ");
		ddlBuilder.append(getWhere());
		return ddlBuilder.toString();
	}

	@Override
	public String getInsertText() {
		StringBuilder dmlBuilder = new StringBuilder();
		dmlBuilder.append("INSERT INTO " + getTargetTableName()); 
		dmlBuilder.append(" ( ").append(getTargetColumnsList()).append(" ) ");
		dmlBuilder.append(getSelectText());
		return dmlBuilder.toString();

	}

	@Override
	public boolean isNologging() {
		return nologging;
	}
	
	@Override
	public void setNologging(boolean aNologging) {
		nologging = aNologging;
	}

	@Override
	public Map<GeneratedColumn, Column> getColumnsMap() {
		// Callers get a read-only view; changes must go through setColumnsMap so that the inner
		// select list is rebuilt.
		return Collections.unmodifiableMap(columnsMap);
	}

	@Override
	public void setColumnsMap(Map<GeneratedColumn, Column> aColumnsMap) {
		// The given map is kept by reference. Null Column values are left out of the inner select
		// list but still appear in the outer lists.
		this.columnsMap = aColumnsMap;
		query.clearSelectList();
		for (Column column : columnsMap.values()) {
			if (column != null) {
				query.addToSelectList(column);
			}
		}
	}

	@Override
	public String getTablespace() {
		return tablespace;
	}
	
	@Override
	public void setTablespace(String aTablespace) {
		tablespace = aTablespace;
	}

	@Override
	public int getParallelDegree() {
		return parallelDegree;
	}
	
	@Override
	public void setParallelDegree(int aParallelDegree) {
		parallelDegree = aParallelDegree;
	}

	// Set the WHERE in Inner SELECT 
	@Override
	public void setInnerQueryWhere(String where) {
		// Each call puts a new WhereClause on the inner query, whereas setWhere edits the outer
		// clause in place.
		WhereClause selectWhereClause = sqlBuilderFactory.createWhereClause();
		selectWhereClause.setClause(where);
		query.setWhereClause(selectWhereClause);
	}

	// Get the WHERE in Inner SELECT
	@Override
	public String getInnerQueryWhere() {
		return query.getWhereClause().getWhereClause();
	}

	@Override
	public void setQuery(SelectStatementBuilder Query) {
		// The new query replaces the one that held the earlier FROM and select lists, so those
		// settings do not carry over.
		this.query = Query;
	}

	// Set the WHERE in Outer SELECT
	@Override
	public void setWhere(String where) {
		whereClause.setClause(where);
	}

	// Get the WHERE in Outer SELECT
	@Override
	public String getWhere() {
		return whereClause.getWhereClause();
	}
}
