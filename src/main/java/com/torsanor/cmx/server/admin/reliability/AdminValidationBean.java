package com.torsanor.cmx.server.admin.reliability;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.validation.ReposValidationRule;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;

/**
 * Bean of the validation rule tool: reads the validation rules of the tables of an ORS and changes
 * them under the write lock.
 */
@Stateless(name = "AdminValidationBean")
public class AdminValidationBean extends AbstractSipSessionBean implements AdminValidation {

	/**
	 * Checks the caller of a change: access to the ORS and the write lock.
	 */
	private void checkChange(ConnectionData connData) throws AccessException, ReposException {
		// Access is checked before the write lock, and a change needs both.
		checkOrsAccess(connData);
		checkWriteLock(connData);
	}

	/**
	 * Boolean: whether a validation rule has the name.
	 */
	@Override
	public Result doesValidationRuleWithNameExist(ConnectionData reposConn, String validationRuleName)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(reposConn);
			// The name check needs ORS access only; the Result holds a Boolean.
			return new Result(reposConn,
					Boolean.valueOf(ReposValidationRule.doesValidationRuleWithNameExist(reposConn, validationRuleName)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Creates or changes a validation rule; the Result holds the rule as committed.
	 */
	@Override
	public Result commitValidationRule(ConnectionData reposConn, ReposValidationRule validationRule)
		throws ReposException, AccessException
	{
		try {
			checkChange(reposConn);
			// The rule object itself goes back in the Result after its commit.
			validationRule.commit(reposConn);
			return new Result(reposConn, validationRule);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Creates or changes the validation rules (ReposValidationRule) in their order; the Result
	 * holds them as committed.
	 */
	@Override
	public Result commitValidationRules(ConnectionData reposConn, List validationRuleElements)
		throws ReposException, AccessException
	{
		try {
			checkChange(reposConn);
			// Rules are committed one at a time in list order. A failing rule stops the loop, so
			// the rules after it are not committed.
			for (Object rule : validationRuleElements) {
				((ReposValidationRule) rule).commit(reposConn);
			}
			// A new list of the same rule objects, now committed, in the same order.
			return new Result(reposConn, new ArrayList(validationRuleElements));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Deletes a validation rule.
	 */
	@Override
	public ConnectionData deleteValidationRule(ConnectionData connectionData, ReposValidationRule reposValidationRule)
		throws ReposException, AccessException
	{
		try {
			checkChange(connectionData);
			// Returns the connection data passed in, not a Result.
			reposValidationRule.delete(connectionData);
			return connectionData;
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The validation rules of the table.
	 */
	@Override
	public Result getValidationRules(ConnectionData connectionData, ReposTable rTable)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			return new Result(connectionData,
					new ArrayList(ReposValidationRule.getValidationRules(connectionData, rTable)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}
}
