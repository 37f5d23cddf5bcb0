/*
 * Looks up ROWID_OBJECT in a base object's xref table, whose name is the base object's physical
 * name plus the XREF suffix, for rows where ORIG_ROWID_OBJECT equals a bound value. constructQuery
 * adds the single placeholder and bindParameters fills it at index 1. Unlike the other rowid
 * criteria here, the value is bound exactly as given, with no padding.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *  Retrieves a base object row based on an ORIG_ROWID_OBJECT value
 *  that equals the rowid.
 */
public class QueryCriteriaBaseObjectFromXref extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	private final ReposTable baseObject;
	private final String rowidObject;

	/**
	 * Creates query criteria with specified rowid
	 * @param baseObject
	 * @param rowidObject
	 */
	public QueryCriteriaBaseObjectFromXref(ReposTable baseObject, String rowidObject) {
		this.baseObject = baseObject;
		// Stored unchanged; any width normalisation has to happen before construction.
		this.rowidObject = rowidObject;
	}

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// The table name is derived, not read from a repository object; for example, a physical
		// name N gives N followed by the xref suffix.
		selectStatementToModify.addToFromList(baseObject.getPhysicalName()+TableType.XREF.getTableSuffix());
		selectStatementToModify.addToSelectList(new SimpleColumn("", "ROWID_OBJECT", "ROWID_OBJECT"));
		constructQuery(selectStatementToModify.getWhereClause());
    }

	/**
	 * The filter is on ORIG_ROWID_OBJECT, so several xref rows can match and each returns its own
	 * ROWID_OBJECT.
	 */
	public void constructQuery(WhereClause where) {
		where.addBoundComparison(
		new SimpleColumn("ORIG_ROWID_OBJECT"), ComparisonOperator.EQUALS);
	}

    public void bindParameters(PreparedStatement ps) throws SQLException {
		// Index 1 refers to the one placeholder added in the WhereClause form.
		ps.setString(1, rowidObject);
	}


}
