/*
 * Queries the match table of a business entity's hub object for manual match rows, those with
 * AUTOMERGE_IND = 0, where a given rowid is on either side of the pair. findOtherPendingMerges
 * counts rows tied to other interactions. findPendingMerges loads the rows of one interaction, and
 * findAllManualMatches loads them regardless of interaction. Each call opens its own connection
 * from the step context's ORS database and closes it through try-with-resources. Repository, SQL
 * and data-access failures are wrapped in StepException.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BEPath;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MatchDataProvider
{
	private final StepContext stepContext;

	public MatchDataProvider(StepContext stepContext)
	{
		this.stepContext = stepContext;
	}

	/**
	 * Returns the number of matching rows, or 0 when the query yields null. Rows with a null
	 * INTERACTION_ID are never counted. When interactionId is blank, every non-null interaction
	 * counts; otherwise that interaction's rows are excluded.
	 */
	public int findOtherPendingMerges(Simple simple, String rowId, String interactionId) throws StepException
	{
		try {
			ConnectionData connectionData = getConnectionData();
			SelectStatementBuilder statementBuilder = connectionData
					.createSelectStatementBuilder();
			// Get the RowId Object Formatted
			String formatedRowidObject = MetaDataUtils.getFormatedRowidObject(rowId);
			
			statementBuilder.addToSelectList("COUNT(*)");
			statementBuilder.addToFromList(getMatchTable(simple));
	
			WhereClause wc = statementBuilder.getWhereClause();
			// The brackets make the OR bind only the two rowid comparisons, so the later AND
			// conditions apply to both of them.
			wc.addOpenBracket();
			wc.addStringComparison(new SimpleColumn("ROWID_OBJECT"),
					ComparisonOperator.EQUALS, formatedRowidObject);
			wc.addLogicalOperator(LogicalOperator.OR);
			wc.addStringComparison(new SimpleColumn("ROWID_OBJECT_MATCHED"),
					ComparisonOperator.EQUALS, formatedRowidObject);
			wc.addCloseBracket();
			wc.addLogicalOperator(LogicalOperator.AND);
			wc.addIsNotNull("INTERACTION_ID");
			if (StringUtils.isNotBlank(interactionId)) {
				wc.addLogicalOperator(LogicalOperator.AND);
				wc.addStringComparison(new SimpleColumn("INTERACTION_ID"),
						ComparisonOperator.NOT_EQUALS, interactionId);
			}
			wc.addLogicalOperator(LogicalOperator.AND);
			wc.addNumericComparison(new SimpleColumn("AUTOMERGE_IND"),
					ComparisonOperator.EQUALS, Integer.valueOf(0));
	
			try (Connection connection = connectionData.getDatabaseConnection()) {
				Deala deala = getDeala(connection);
		
				Integer result = deala.queryInteger(statementBuilder.getSqlStatement());
				
				return (result != null) ? result.intValue() : 0;
			}
		}
		catch( ReposException | SQLException | DataAccessException e ) {
			throw new StepException( e );
		}		
	}
	
	public List<MatchRow> findPendingMerges( String interactionId, BEPath.KeyModelPair keyModelPair ) throws StepException {
			
		try (Connection connection = getDBConnection()) {
			String sql = getPendingMergeSQL( keyModelPair );
			// The same formatted rowid fills both placeholders. Long.valueOf throws
			// NumberFormatException on a null or non-numeric interactionId, and the catch below
			// wraps that in StepException.
			Object[] args = {
				MetaDataUtils.getFormatedRowidObject( keyModelPair.getKey().getRowid() ), 
				MetaDataUtils.getFormatedRowidObject( keyModelPair.getKey().getRowid() ), 
				Long.valueOf(interactionId) };
			
			Deala deala = getDeala(connection);
			
			return deala.typedQuery(null, MatchRow.class, sql, args);
		}
		catch (Exception e) {
			throw new StepException(e);
		}
	}

	/**
	 * Table name is concatenated into the SQL string, while the rowids and the interaction id are
	 * bound as parameters.
	 */
	private String getPendingMergeSQL( BEPath.KeyModelPair keyModelPair ) {
		StringBuilder pendingMergeSQL = new StringBuilder();
		pendingMergeSQL.append("SELECT * ");
		pendingMergeSQL.append("FROM ").append(getMatchTable(keyModelPair)).append(" ");
		pendingMergeSQL.append("WHERE (ROWID_OBJECT = ? OR ROWID_OBJECT_MATCHED = ?) AND INTERACTION_ID = ? AND AUTOMERGE_IND = 0");
		return pendingMergeSQL.toString();
	}	
	
	public List<MatchRow> findAllManualMatches( BEPath.KeyModelPair keyModelPair ) throws StepException {
		
		try (Connection connection = getDBConnection()) {
			String sql = getAllManualMatchesSQL( keyModelPair );
			Object[] args = {
				MetaDataUtils.getFormatedRowidObject( keyModelPair.getKey().getRowid() ), 
				MetaDataUtils.getFormatedRowidObject( keyModelPair.getKey().getRowid() ) };
			
			Deala deala = getDeala(connection);
			
			return deala.typedQuery(null, MatchRow.class, sql, args);
		}
		catch (Exception e) {
			throw new StepException(e);
		}		
	}
	
	/**
	 * Same filter as getPendingMergeSQL without the INTERACTION_ID condition, so it needs only two
	 * arguments.
	 */
	private String getAllManualMatchesSQL( BEPath.KeyModelPair keyModelPair ) {
		StringBuilder allManualMatchesSQL = new StringBuilder();
		allManualMatchesSQL.append("SELECT * ");
		allManualMatchesSQL.append("FROM ").append(getMatchTable(keyModelPair)).append(" ");
		allManualMatchesSQL.append("WHERE (ROWID_OBJECT = ? OR ROWID_OBJECT_MATCHED = ?) AND AUTOMERGE_IND = 0");
		return allManualMatchesSQL.toString();
	}

	
	/**
	 * The caller owns the returned connection and must close it; both finders do so through
	 * try-with-resources.
	 */
	private Connection getDBConnection() throws StepException {
		try {
			ConnectionData connection = getConnectionData();
			return connection.getDatabaseConnection();
		}
		catch( Exception e ) {
			throw new StepException( e );
		}
	}
	
	private ConnectionData getConnectionData() throws ReposException
	{
		return ReposDatabase.getDatabase(stepContext.getOrsId(), false)
				.getConnection();
	}

	@SuppressWarnings("deprecation")
	private static String getMatchTable(BEPath.KeyModelPair keyModelPair)
	{
		return getMatchTable(keyModelPair.getModel());
	}

	@SuppressWarnings("deprecation")
	private static String getMatchTable(Simple model)
	{
		// Table name is the hub object's uid name followed by the suffix of the MATCHED table
		// type.
		return model.getHubObject().getUid()
				.getName() + TableType.MATCHED.getTableSuffix();
	}

	/**
	 * A new Deala is created for each query and bound to that query's connection.
	 */
	private Deala getDeala(Connection connection) throws StepException
	{
		return new Deala(connection, StepHelper.getRepository(stepContext));
	}


}
