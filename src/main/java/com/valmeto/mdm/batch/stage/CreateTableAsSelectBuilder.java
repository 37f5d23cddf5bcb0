/*
 * Describes a builder that assembles CREATE TABLE AS SELECT or INSERT ... SELECT SQL from an inner
 * select over a source table, an outer WHERE and a map of generated target columns.
 * BatchStageUtils runs the strings from getCreateAndFillSqls or getInsertText.
 */
package com.valmeto.mdm.batch.stage;

import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SelectStatementBuilder;

import java.util.Map;

public interface CreateTableAsSelectBuilder {

	SelectStatementBuilder getQuery();

	void setInnerQueryWhere(String where);

	String getInnerQueryWhere();

	void setQuery(SelectStatementBuilder aQuery);

	void setWhere(String where);

	String getWhere();

	String getSourceTableName();

	void setSourceTableName(String aSourceTableName, String aAlias);

	String getTargetTableName();

	void setTargetTableName(String aTargetTableName);
	
	String getDdlText();
	
	String[] getCreateAndFillSqls();

	String getSelectText();

	String getInsertText();
	
	boolean isNologging();

	void setNologging(boolean aNologging);

	Map<GeneratedColumn, Column> getColumnsMap();

	void setColumnsMap(Map<GeneratedColumn, Column> aColumnsMap);

	String getTablespace();

	void setTablespace(String aTablespace);

	int getParallelDegree();

	void setParallelDegree(int aParallelDegree);
}
