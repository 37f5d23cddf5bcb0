/*
 * Declares the remote operations for managing validation rules: checking whether a rule name is
 * taken, committing one rule or a list of them, deleting a rule, and listing the rules of a given
 * table. Every call takes the caller's ConnectionData first; lookups and commits answer with a
 * Result, while deletion returns a ConnectionData.
 */
package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.validation.ReposValidationRule;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface AdminValidation {
	public Result doesValidationRuleWithNameExist(ConnectionData reposConn,
			String validationRuleName) throws ReposException, AccessException;

	public Result commitValidationRule(ConnectionData reposConn,
			ReposValidationRule validationRule) throws ReposException, AccessException;

	/**
	 * The list is raw, so the compiler does not check the type of its elements.
	 */
	public Result commitValidationRules(ConnectionData reposConn,
			List validationRuleElements) throws ReposException, AccessException;

	public ConnectionData deleteValidationRule(ConnectionData connectionData,
			ReposValidationRule reposValidationRule) throws ReposException,
			AccessException;

	public Result getValidationRules(ConnectionData connectionData, ReposTable rTable)
			throws ReposException, AccessException;
}
