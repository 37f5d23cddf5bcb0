package com.torsanor.cmx.server.admin.physical;

import com.quanotro.common.SipException;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectResetLinkedRecords;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectResetMatch;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromTable;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposKeyMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPopulation;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLinkTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableUtil;
import com.torsanor.util.BooleanUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Bean of the match setup tool: reads the match columns, match rules and match paths of the base
 * objects of an ORS and changes them under the write lock; resets the matches of a base object.
 * Runs outside a container transaction: the match tables' DDL and the reset procedures commit
 * on the connection themselves.
 */
@Stateless(name = "AdminMatchBean")
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class AdminMatchBean extends AbstractSipSessionBean implements AdminMatch {
	private static final Logger LOG = Logger.getLogger(AdminMatchBean.class);

	/** The column whose width {@link #getSegmentMatchValueSize(ConnectionData)} reports. */
	private static final String RULE_COMPONENT_TABLE = "C_REPOS_MATCH_RULE_COMPONENT";
	/**
	 * These two constants name the repository table and column whose declared width
	 * getSegmentMatchValueSize returns.
	 */
	private static final String SEGMENT_MATCH_VALUE_COLUMN = "SEGMENT_MATCH_VALUE";

	/**
	 * Checks the caller of a change: access to the ORS and the write lock.
	 */
	private ReposUser checkChange(ConnectionData connData) throws AccessException, ReposException {
		// Access to the ORS is checked before the write lock. The user is returned so that changes
		// can record it as creator.
		ReposUser user = checkOrsAccess(connData);
		checkWriteLock(connData);
		return user;
	}

	/**
	 * The match columns of the base object.
	 */
	@Override
	public Result getMatchColumnsForTable(ConnectionData connData, ReposBaseObject baseObject)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			// The Result gets its own ArrayList, separate from the collection getMatchColumns
			// returned.
			return new Result(connData, new ArrayList(ReposMatchColumn.getMatchColumns(connData, baseObject)));
		} catch (Throwable t) {
			// Any throwable, including runtime errors, goes through handleAccessRepos, which turns
			// it into the exception that is thrown.
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The match rule sets of the base object with their rules.
	 */
	@Override
	public Result getMatchRulesForTable(ConnectionData connData, ReposBaseObject baseObject)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			return new Result(connData,
					new ArrayList<ReposMatchRuleSet>(ReposMatchRuleSet.getMatchRuleSets(connData, baseObject)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The matching table with its match paths, match columns, match rule sets and key match rules
	 * loaded.
	 */
	@Override
	public Result loadMatchColumnsAndRulesIntoTable(ConnectionData connData, ReposMatchingTable table)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			loadColumnsAndRules(connData, table);
			return new Result(connData, table);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The matching table of the base object with its match paths, columns and rules loaded.
	 */
	@Override
	public Result getMatchingTableWithColumnsAndRules(ConnectionData connData, ReposBaseObject baseObject)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			ReposMatchingTable table = baseObject.loadMatchingTable(connData);
			// A base object without a matching table gives a Result holding null; the loads are
			// skipped.
			if (table != null) {
				loadColumnsAndRules(connData, table);
			}
			return new Result(connData, table);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	private static void loadColumnsAndRules(ConnectionData connData, ReposMatchingTable table) throws ReposException {
		table.loadMatchPathComponents(connData);
		table.loadMatchColumns(connData);
		table.loadMatchRuleSets(connData);
		table.loadKeyMatchRules(connData);
	}

	/**
	 * The key (exact) match rules of the base object.
	 */
	@Override
	public Result getKeyMatchRulesForTable(ConnectionData connData, ReposBaseObject baseObject)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			return new Result(connData, new ArrayList(ReposKeyMatchRule.getKeyMatchRules(connData, baseObject)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Creates or changes a key match rule; the Result holds the rule as committed.
	 */
	@Override
	public Result commitKeyMatchRule(ConnectionData connData, ReposKeyMatchRule matchRule)
		throws AccessException, ReposException
	{
		try {
			checkChange(connData);
			matchRule.commit(connData);
			return new Result(connData, matchRule);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Deletes a key match rule.
	 */
	@Override
	public ConnectionData deleteKeyMatchRule(ConnectionData connData, ReposKeyMatchRule matchRule)
		throws AccessException, ReposException
	{
		try {
			checkChange(connData);
			matchRule.delete(connData);
			return connData;
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The base objects (with the foreign key path to each) that inter-table matching of the named
	 * base object can take as sources; none for a table not yet committed.
	 */
	@Override
	public Result getAvailableInterTableSourceTables(ConnectionData connData, String targetTableName,
			boolean existingTable) throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			List sources = new ArrayList();
			// For a table that is not yet committed, no lookup is made and the list stays empty.
			if (existingTable) {
				ReposTable table = ReposTable.getTableByName(connData, targetTableName);
				// An unknown name or a table that is not a base object also yields an empty list,
				// not an error.
				if (table instanceof ReposBaseObject) {
					sources.addAll(ReposTableUtil.getAvailableInterTableSourceTables(connData, (ReposBaseObject) table));
				}
			}
			return new Result(connData, sources);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Boolean: whether a parent table of the base object has inter-table matching enabled.
	 */
	@Override
	public Result hasRelatedParentWithInterTableMatchEnabled(ConnectionData connData, ReposBaseObject baseObject)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			return new Result(connData,
					Boolean.valueOf(ReposTableUtil.hasRelatedParentWithInterTableMatchEnabled(connData, baseObject)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Boolean: inter-table matching can be switched off while no match column of the base object
	 * is an inter-table match column.
	 */
	@Override
	public Result canDisableInterTableMatch(ConnectionData connData, ReposBaseObject baseObject)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			boolean canDisable = true;
			// The loop stops at the first inter-table match column. With no match columns at all,
			// the answer is true.
			for (Object o : ReposMatchColumn.getMatchColumns(connData, baseObject)) {
				if (((ReposMatchColumn) o).isInterTableMatchColumn()) {
					canDisable = false;
					break;
				}
			}
			return new Result(connData, Boolean.valueOf(canDisable));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The inter-table match columns that take the column as a source.
	 */
	@Override
	public Result getInterTableMatchColumnsUsingColumn(ConnectionData connData, ReposColumn column)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			return new Result(connData,
					new ArrayList(ReposMatchColumn.getInterTableMatchColumnsUsingColumn(connData, column)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The match path components of other base objects that lead to the child base object.
	 */
	@Override
	public Result getInterTableMatchPathComponentUsingChildTable(ConnectionData connData,
			ReposBaseObject childBaseObject) throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			return new Result(connData, new ArrayList<ReposMatchPathComponent>(
					ReposMatchPathComponent.getMatchPathComponentsForChildTable(connData, childBaseObject)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Resets the match state of the records of the base object (the database procedure does the
	 * work).
	 */
	@Override
	public void resetMatches(ConnectionData connData, ReposBaseObject baseObject) throws ReposException {
		try {
			// The user name passed to the reset procedure comes from this access check. Unlike the
			// change methods, no write lock is checked here.
			ReposUser user = checkOrsAccess(connData);
			DataAccessManager dataAccessManager = new DataAccessManager(connData);
			ExecutionObjectResetMatch reset = dataAccessManager.createExecutionObject(ExecutionObjectType.RESET_MATCH);
			reset.setInRowidTable(baseObject.getPrimaryKey());
			reset.setInUserName(user.getUserName());
			dataAccessManager.execute(reset);
		} catch (Throwable t) {
			throw handleReposException(t);
		}
	}

	/**
	 * Resets the linked records of the base object; includeSources also resets the consolidated
	 * records, includeLinks the manually linked ones.
	 */
	@Override
	public void resetLinkedRecords(ConnectionData connData, ReposBaseObject baseObject, boolean includeSources,
			boolean includeLinks) throws AccessException, ReposException, DataAccessException
	{
		try {
			ReposUser user = checkOrsAccess(connData);
			DataAccessManager dataAccessManager = new DataAccessManager(connData);
			ExecutionObjectResetLinkedRecords reset =
					dataAccessManager.createExecutionObject(ExecutionObjectType.RESET_LINKED_RECORDS);
			reset.setInRowidTable(baseObject.getPrimaryKey());
			reset.setInUserName(user.getUserName());
			// The reset procedure takes both flags as integers, not booleans.
			reset.setResetConsolidatedRecords(BooleanUtil.asInteger(includeSources).intValue());
			reset.setResetManualRecords(BooleanUtil.asInteger(includeLinks).intValue());
			dataAccessManager.execute(reset);
		} catch (Throwable t) {
			throw handleAccessDataAccessRepos(t);
		}
	}

	/**
	 * The width of the segment match value of a match rule component.
	 */
	@Override
	public int getSegmentMatchValueSize(ConnectionData connData)
		throws AccessException, DataAccessException, SQLException
	{
		try {
			checkOrsAccess(connData);
			return RepositoryColumnSize.of(connData, RULE_COMPONENT_TABLE, SEGMENT_MATCH_VALUE_COLUMN);
		} catch (SQLException e) {
			throw e;
		} catch (Throwable t) {
			throw handleAccessDataAccess(t);
		}
	}

	/**
	 * The match populations of the ORS.
	 */
	@Override
	public Result getMatchPopulations(ConnectionData connectionData)
		throws ReposException, DataAccessException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			List<ReposMatchPopulation> populations = new ArrayList<ReposMatchPopulation>();
			for (ReposMatchPopulationDataObject population
					: new DataAccessManager(connectionData).loadDataObjects(DataObjectType.MATCH_POPULATION)) {
				populations.add(new ReposMatchPopulation(population));
			}
			return new Result(connectionData, populations);
		} catch (Throwable t) {
			throw handleAccessDataAccessRepos(t);
		}
	}

	/**
	 * Boolean: whether the matched records table of the base object holds a row.
	 */
	@Override
	public Result matchRecordsExist(ConnectionData connData, ReposBaseObject baseObject)
		throws DataAccessException, ReposException, AccessException
	{
		try {
			checkOrsAccess(connData);
			ReposTable matchedTable = ReposTable.getTableByName(connData,
					baseObject.getPhysicalName() + TableType.MATCHED.getTableSuffix());
			return new Result(connData, Boolean.valueOf(matchedTable != null && matchedTable.doesTableHaveData(connData)));
		} catch (Throwable t) {
			throw handleAccessDataAccessRepos(t);
		}
	}

	/**
	 * Boolean: whether the link table of the base object holds a row.
	 */
	@Override
	public Result linkedRecordsExist(ConnectionData connData, ReposBaseObject baseObject)
		throws DataAccessException, ReposException, AccessException
	{
		try {
			checkOrsAccess(connData);
			ReposLinkTable linkTable = baseObject.getLinkTable(connData);
			// A base object without a link table yields false rather than an error.
			return new Result(connData, Boolean.valueOf(linkTable != null && linkTable.doesTableHaveData(connData)));
		} catch (Throwable t) {
			throw handleAccessDataAccessRepos(t);
		}
	}

	/**
	 * The rowid of the golden source system of the named table, or null when it has none.
	 */
	@Override
	public String getGoldenSourceSystemId(ConnectionData connData, String context) throws ReposException {
		try {
			checkOrsAccess(connData);
			// The first row flagged true wins. Rows whose indicator is not true are skipped, and
			// null is returned when no row is flagged.
			for (ReposGoldenSourceSystemDataObject goldenSource : goldenSources(connData, context)) {
				if (BooleanUtil.isTrue(goldenSource.getGoldenSourceIndicator())) {
					return goldenSource.getSystemId();
				}
			}
			return null;
		} catch (Throwable t) {
			throw handleReposException(t);
		}
	}

	/**
	 * Makes the system the golden source system of the named table (none when systemId is null),
	 * replacing the one it had.
	 */
	@Override
	public void setGoldenSourceSystemId(ConnectionData connData, String context, String systemId)
		throws ReposException
	{
		try {
			ReposUser user = checkChange(connData);
			DataAccessManager dataAccessManager = new DataAccessManager(connData);
			// Every golden source row of the table is marked deleted. The new row is added to the
			// same list, so one commit removes the old rows and stores the new one. With a null
			// systemId the table is left with no golden source.
			List<ReposGoldenSourceSystemDataObject> changes = goldenSources(connData, context);
			for (ReposGoldenSourceSystemDataObject goldenSource : changes) {
				goldenSource.markAsDeleted();
			}
			if (systemId != null) {
				ReposGoldenSourceSystemDataObject goldenSource =
						dataAccessManager.createDataObject(DataObjectType.GOLDEN_SOURCE_SYSTEM);
				goldenSource.setSystemId(systemId);
				// The table is looked up by name a second time here; goldenSources has already
				// thrown if the name is unknown.
				goldenSource.setTableId(table(connData, context).getPrimaryKey());
				goldenSource.setGoldenSourceIndicator(Boolean.TRUE);
				goldenSource.setCreator(user.getUserName());
				changes.add(goldenSource);
			}
			dataAccessManager.commit(changes);
		} catch (Throwable t) {
			throw handleReposException(t);
		}
	}

	private static ReposTable table(ConnectionData connData, String tableName) throws ReposException {
		ReposTable table = ReposTable.getTableByName(connData, tableName);
		if (table == null) {
			throw new ReposException("The table " + tableName + " does not exist.");
		}
		return table;
	}

	private static List<ReposGoldenSourceSystemDataObject> goldenSources(ConnectionData connData, String tableName)
		throws ReposException, DataAccessException
	{
		// The rows are copied into a new ArrayList so that setGoldenSourceSystemId can add to the
		// list before committing it. The table lookup throws for an unknown name, so nothing is
		// loaded or changed in that case.
		return new ArrayList<ReposGoldenSourceSystemDataObject>(new DataAccessManager(connData).loadDataObjects(
				DataObjectType.GOLDEN_SOURCE_SYSTEM, new QueryCriteriaTableByRowId(table(connData, tableName).getPrimaryKey())));
	}

	/**
	 * Checks a filter of a match rule set against the table: null when the database accepts it,
	 * else the reasons it does not.
	 */
	@Override
	public String validateRuleSetFilterSql(ConnectionData connData, String physicalName, String filterSql) {
		try {
			checkOrsAccess(connData);
			// The filter is checked as the WHERE clause of a select over the whole table, so it
			// must be a condition on that table's columns.
			return AdminQueryBean.sqlValidationMessages(connData, "SELECT * FROM " + physicalName + " WHERE " + filterSql);
		} catch (Throwable t) {
			// Every failure, including a failed access check, is logged and returned as text
			// instead of thrown. A non-null return therefore always means rejection. When the
			// throwable has no message, its toString is returned.
			LOG.error("", t);
			return StringUtils.defaultString(t.getMessage(), t.toString());
		}
	}

	/**
	 * Whether another match path component than the given one (its rowid) has the name.
	 */
	@Override
	public boolean isMatchComponentNameUsed(ConnectionData connData, String name, String correctMatchComponentRS)
		throws ReposException
	{
		try {
			checkOrsAccess(connData);
			ReposMatchPathComponent component = ReposMatchPathComponent.getMatchPathComponentByName(connData, name);
			// Both rowids are trimmed and null becomes empty before comparing. For example, "12 "
			// and "12" count as the same component, so the name is reported as not used.
			return component != null
					&& !StringUtils.trimToEmpty(component.getPrimaryKey()).equals(StringUtils.trimToEmpty(correctMatchComponentRS));
		} catch (Throwable t) {
			throw handleReposException(t);
		}
	}

	/**
	 * The rows of the match key (strip) table of the base object for one record.
	 */
	@Override
	public Result getSSADataTable(String tableName, ConnectionData connData, String rowid) throws SipException {
		try {
			checkOrsAccess(connData);
			List rows = new DataAccessManager(connData).loadDataObjects(DataObjectType.OBJECT,
					new QueryCriteriaRecordFromTable(tableName + TableType.MATCHING.getTableSuffix(), "ROWID_OBJECT", rowid));
			return new Result(connData, new ArrayList(rows));
		} catch (Throwable t) {
			throw handleException(t);
		}
	}

	/**
	 * Sets whether incomplete match keys are stripped for the table of the rowid.
	 */
	@Override
	public void setStripIncompleteInd(ConnectionData connectionData, String repositoryObjectRowid,
			boolean stripIncompleteInd) throws ReposException
	{
		try {
			// Changing the table's metadata requires the write lock, not just access to the ORS.
			checkChange(connectionData);
			ReposTable table = ReposTable.getTable(connectionData, new QueryCriteriaTableByRowId(repositoryObjectRowid));
			// An unknown rowid fails here, before anything is prepared or committed.
			if (table == null) {
				throw new ReposException("The table " + repositoryObjectRowid + " does not exist.");
			}
			// The data object is prepared before the metadata is changed and committed afterwards;
			// this order is kept here.
			table.prepareDataObjectForMarking();
			table.getMetaData().setStripIncompleteInd(BooleanUtil.asInteger(stripIncompleteInd));
			table.commit(connectionData);
		} catch (Throwable t) {
			throw handleReposException(t);
		}
	}
}
