/*
 * Builds a fixed SQL text in the constructor that returns every column of a table's rows for one
 * ROWID_OBJECT whose HUB_STATE_IND is 1, or -1 together with DELETED_IND -999999999. With
 * useDateParameter, it keeps for each ROWID_XREF only the row whose HIST_CREATE_DATE is the latest
 * at or before a given timestamp. setRowidObject and setHistoryDate supply the values that
 * bindParameters later binds, so they must be called first. constructQuery only installs the
 * prepared text.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class QueryCriteriaGetEffectivePeriods  extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
	public static final Logger LOG = Logger.getLogger(QueryCriteriaGetEffectivePeriods.class);
	private String tableName;
	private boolean useDateParameter;
	private String rowidObject;
	private Timestamp historyDate;
	private String querySql;
	
	public QueryCriteriaGetEffectivePeriods(String tableName, boolean useDateParameter) 
	{
		this.tableName = tableName;
		this.useDateParameter = useDateParameter;
		constructSQL();
	} 
	
	private void constructSQL()
	{
		if (useDateParameter)
		{
			// The correlated subquery (alias H, against outer alias T) picks the latest history
			// date for the same ROWID_XREF. Because of this the rowid appears twice and is bound
			// at both index 1 and index 2.
			querySql = "SELECT * FROM "+tableName +" T WHERE ROWID_OBJECT = ? AND (HUB_STATE_IND = 1 OR ((HUB_STATE_IND = -1) AND (DELETED_IND = -999999999))) AND  HIST_CREATE_DATE = "+
				"(SELECT MAX (H.HIST_CREATE_DATE) FROM "+tableName +" H WHERE H.ROWID_OBJECT = ? AND H.ROWID_XREF = T.ROWID_XREF AND H.HIST_CREATE_DATE <= ?)";
		}else
			querySql = "SELECT * FROM "+tableName +" WHERE ROWID_OBJECT = ? AND (HUB_STATE_IND = 1 OR ((HUB_STATE_IND = -1) AND (DELETED_IND = -999999999)))";
	}
	
	
	public void bindParameters(PreparedStatement ps) throws SQLException
	{
		ps.setString(1, rowidObject);
		if (useDateParameter)
		{
			ps.setString(2, this.rowidObject);
			// Index 3 is the upper bound on HIST_CREATE_DATE inside the subquery.
			ps.setTimestamp(3, historyDate);
		}
	}

	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		selectStatementToModify.setSqlStatement(querySql);
	}

	public void constructQuery(WhereClause whereClause)
	{
		LOG.info("Not EXPECTED");
		
	}
	public void setRowidObject(String rowidObject){
		this.rowidObject = rowidObject;
	}
	public void setHistoryDate(Timestamp historyDate){
		this.historyDate = historyDate;
	}
}
