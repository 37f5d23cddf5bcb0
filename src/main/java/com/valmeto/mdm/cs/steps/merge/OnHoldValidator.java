/*
 * Blocks a merge when any of the records taking part has CONSOLIDATION_IND equal to 9 in its base
 * object table. As a RequestToMerge visitor, it receives a composite and the ids being merged. It
 * queries the composite's hub table for those ids and fails the step with a list of every match.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.sif.message.Record;

import java.sql.SQLException;
import java.util.Collection;
import java.util.stream.Collectors;

public class OnHoldValidator implements RequestToMerge.Visitor {

	private final StepContext stepContext;

	public OnHoldValidator(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	@Override
	public void visit(Composite composite, Collection<String> ids, Record overrides) throws StepException {
		Collection<String> onHoldRecords = findOnHoldRecords(composite, ids);
		if (!onHoldRecords.isEmpty()) {
			// The error carries the composite's full name and every matching id, so a single
			// failure reports all affected records at once.
			throw new StepException("SIP-50305", new Object[] { composite.getFullName(), onHoldRecords });
		}
	}

	public Collection<String> findOnHoldRecords(Simple simple, Collection<String> rowIds) throws StepException {
		try {
			ConnectionData connectionData = stepContext.getConnectionData();
			SelectStatementBuilder statementBuilder = connectionData.createSelectStatementBuilder();

			// Ids are formatted the same way as ROWID_OBJECT values elsewhere before they go into
			// the IN list. The resulting statement selects ROWID_OBJECT from the hub object's
			// table where ROWID_OBJECT is one of the ids AND CONSOLIDATION_IND = 9.
			String[] formattedIds = rowIds.stream().map(MetaDataUtils::getFormatedRowidObject).toArray(String[]::new);
			statementBuilder.addToSelectList("ROWID_OBJECT");
			statementBuilder.addToFromList(simple.getHubObject().getUid().getName());
			WhereClause whereClause = statementBuilder.getWhereClause();
			whereClause.addInComparison(new SimpleColumn("ROWID_OBJECT"), formattedIds);
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addNumericComparison(new SimpleColumn("CONSOLIDATION_IND"), ComparisonOperator.EQUALS, 9);

			// The Deala is closed by try-with-resources after the query. The returned ids are
			// trimmed, and an empty list means none of the given records matched.
			try (Deala deala = new Deala(connectionData.getDatabaseConnection(), stepContext.getMrmRepository())) {
				String sql = statementBuilder.getSqlStatement();
				return deala.query(null, sql).stream().map(r -> r.getString("ROWID_OBJECT")).map(String::trim)
						.collect(Collectors.toList());
			}
		} catch (SQLException | DataAccessException e) {
			throw new StepException(e);
		}
	}
}
