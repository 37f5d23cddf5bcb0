/*
 * Adds to the select list a database function call that computes a decayed trust value from the
 * trust settings and two dates, returned under the alias TRUST_VALUE. The function's schema prefix
 * depends on the database type. Because it adds no condition, the WHERE-only overload throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.trust;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.Date;

public class QueryCriteriaTrustDecayValue extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

	/**
	 * schemaName is used only when the statement targets DB2; the other arguments become the
	 * function's arguments.
	 */
	public QueryCriteriaTrustDecayValue(String schemaName, ReposSysColTrustDataObject trustSettings, Date startDate, Date decayToDate) {
		this.schemaName = schemaName;
		this.trustSettings = trustSettings;
		this.startDate = startDate;
		this.decayToDate = decayToDate;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Default qualified name, used for every database type except DB2.
		String functionName = "CMXBV.CALC_DECAYED_TRUST";
		// DB2 calls the function in the given schema
		if (selectStatementToModify.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
			// With DB2 and schemaName "ABC", the call becomes ABC.CALC_DECAYED_TRUST.
			functionName = this.schemaName + ".CALC_DECAYED_TRUST";
		}
		
		// Arguments are positional: start date, decay-to date, trust, minimum trust, time unit,
		// graph type and maximum time units; reordering them changes what the function receives.
		selectStatementToModify.addToSelectList(
				new FunctionColumn(
					new Function(functionName),
					new Object[] { 
						this.startDate,
						this.decayToDate,
						this.trustSettings.getTrust(),
						this.trustSettings.getMinimumTrust(),
						this.trustSettings.getTimeUnit(),
						this.trustSettings.getGraphType(),
						this.trustSettings.getMaximumTimeUnits()
					},
					"TRUST_VALUE"));
	}

	@Override
	public void constructQuery(WhereClause whereClause) {
		// Throws because this criteria only adds a select-list column and has no condition to put
		// in a WHERE clause.
		throw new UnsupportedOperationException("This query criteria cannot be used to build a WHERE clause");
	}

	private String schemaName;
	private ReposSysColTrustDataObject trustSettings;
	private Date startDate;
	private Date decayToDate;
}
