/*
 * Remote EJB contract for administering matching on base objects. It covers reading and loading
 * match columns and rules, saving and removing key match rules, inter-table match checks,
 * resetting and probing match and link records, and golden source system ids kept per context
 * string. Most queries return a Result, but some return plain values, and the declared exceptions
 * vary from method to method.
 */
package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposKeyMatchRule;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.quanotro.common.SipException;

import java.sql.SQLException;

import javax.ejb.Remote;

/**
 * Arguments travel by value under remote semantics, so an object passed in is a copy on the server
 * side.
 */
@Remote
public interface AdminMatch {
	public Result getMatchColumnsForTable(ConnectionData connData, ReposBaseObject baseObject)
			throws AccessException, ReposException;

	public Result getMatchRulesForTable(ConnectionData connData,
			ReposBaseObject baseObject) throws AccessException, ReposException;

	/**
	 * The passed table is a server-side copy, so whatever the bean loads into it reaches the
	 * caller only through the returned Result.
	 */
	public Result loadMatchColumnsAndRulesIntoTable(ConnectionData connData,
			ReposMatchingTable table) throws AccessException, ReposException;

	public Result getMatchingTableWithColumnsAndRules(ConnectionData connData,
			ReposBaseObject baseObject) throws AccessException, ReposException;

	public Result getKeyMatchRulesForTable(ConnectionData connData,
			ReposBaseObject baseObject) throws AccessException, ReposException;

	public Result commitKeyMatchRule(ConnectionData connData,
			ReposKeyMatchRule matchRule) throws AccessException, ReposException;
    
    /**
     * Unlike commitKeyMatchRule, this returns ConnectionData rather than a Result, so it offers no
     * Result to inspect.
     */
    public ConnectionData deleteKeyMatchRule(ConnectionData connData,
			ReposKeyMatchRule matchRule) throws AccessException, ReposException;

	public Result getAvailableInterTableSourceTables(ConnectionData connData,
			String targetTableName, boolean existingTable)
			throws AccessException, ReposException;

	public Result hasRelatedParentWithInterTableMatchEnabled(
			ConnectionData connData, ReposBaseObject baseObject)
			throws AccessException, ReposException;

	public Result canDisableInterTableMatch(ConnectionData connData,
			ReposBaseObject baseObject) throws AccessException, ReposException;

	public Result getInterTableMatchColumnsUsingColumn(ConnectionData connData,
			ReposColumn column) throws AccessException, ReposException;

	public Result getInterTableMatchPathComponentUsingChildTable(ConnectionData connData,
			ReposBaseObject childBaseObject) throws AccessException, ReposException;
	
	/**
	 * Declares only ReposException, while resetLinkedRecords below also declares AccessException
	 * and DataAccessException.
	 */
	public void resetMatches(ConnectionData connData,
			ReposBaseObject baseObject)
			throws ReposException;

	/**
	 * includeSources and includeLinks are separate flags, so callers choose each independently.
	 */
	public void resetLinkedRecords(ConnectionData connData,
			ReposBaseObject baseObject, boolean includeSources,
			boolean includeLinks) throws AccessException, ReposException,
			DataAccessException;

	/**
	 * Returns a bare int and may throw SQLException directly instead of wrapping it in a
	 * repository exception.
	 */
	public int getSegmentMatchValueSize(ConnectionData connData)
			throws AccessException, DataAccessException, SQLException;

	public Result getMatchPopulations(ConnectionData connectionData)
			throws ReposException, DataAccessException, AccessException;

	public Result matchRecordsExist(ConnectionData connData,
			ReposBaseObject baseObject) throws DataAccessException,
			ReposException, AccessException;

	public Result linkedRecordsExist(ConnectionData connData,
			ReposBaseObject baseObject) throws DataAccessException,
			ReposException, AccessException;

	/**
	 * Paired with setGoldenSourceSystemId. Both key the stored id by the same context string, so
	 * use identical context values to read back what was set.
	 */
	public String getGoldenSourceSystemId(ConnectionData connData, String context) throws ReposException;

	public void setGoldenSourceSystemId(ConnectionData connData, String context,
			String systemId) throws ReposException;

	/**
	 * Declares no checked exception and returns a String, so the caller must read the outcome of
	 * the validation from that string.
	 */
	public String validateRuleSetFilterSql(ConnectionData connData, String physicalName,
			String filterSql);

	public boolean isMatchComponentNameUsed(ConnectionData connData, String name, String correctMatchComponentRS) throws ReposException;

	/**
	 * Unlike every other method here, the connection data is the second argument, after tableName.
	 */
	public Result getSSADataTable(String tableName, ConnectionData connData,
			String rowid) throws SipException;

	/**
	 * Unlike the other methods, this one names the target by repositoryObjectRowid rather than by
	 * a repository object.
	 */
	public void setStripIncompleteInd(ConnectionData connectionData,
			String repositoryObjectRowid, boolean stripIncompleteInd)
			throws ReposException;

}
