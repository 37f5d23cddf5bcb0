/*
 * Unmerges a record from a business entity: maps the request parameters onto UnMergeCOParams, runs
 * the UnMergeCO step, and returns the resulting object together with the interaction id and
 * process id that the step reports.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.UnMergeCO;
import com.valmeto.mdm.cs.steps.unmerge.UnMergeCOParams;
import com.valmeto.mdm.cs.steps.unmerge.UnMergeCOResult;
import com.valmeto.mdm.sdo.cs.base.StringList;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import java.util.Optional;

import mdm.informatica.cs_ors.UnMerge;
import mdm.informatica.cs_ors.UnMergeParameters;
import mdm.informatica.cs_ors.UnMergeReturn;
import mdm.informatica.cs_ors.UnMergeReturnParameters;

public class UnMergeProcessor extends AbstractProcessor<UnMerge, UnMergeReturn, Void> {

	public UnMergeProcessor(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public UnMergeReturn process(UnMerge request, Void nothing) throws SipException, StepException {
		UnMergeParameters unMergeParameters = request.getParameters();

		UnMergeCOParams unMergeCOParams = new UnMergeCOParams();
		unMergeCOParams.setRootKey(unMergeParameters.getBusinessEntityKey());
		unMergeCOParams.setUnMergeKey(unMergeParameters.getUnmergeKey());
		unMergeCOParams.setInteractionId(unMergeParameters.getInteractionId());
		// A null attachment list stays null; otherwise its string contents are passed to the step.
		unMergeCOParams.setTaskAttachments(
				Optional.ofNullable(unMergeParameters.getTaskAttachments()).map(StringList::getString).orElse(null));
		// The task comment always ends with a fixed note on tree unmerge. For comment "dup" with
		// isTreeUnmerge true the result is "dup : User Requested Unmerge with Lineage " with a
		// trailing space; a null comment gives only the note, here "User Requested Unmerge with
		// Lineage ".
		unMergeCOParams.setTaskComment(
				Optional.ofNullable(unMergeParameters.getTaskComment()).map(comment -> comment + " : " + (
								"User Requested Unmerge " + (unMergeParameters.isTreeUnmerge() ? "with" : "without")
										+ " Lineage "))
						.orElse(("User Requested Unmerge " + (unMergeParameters.isTreeUnmerge() ? "with" : "without")
								+ " Lineage ")));
		unMergeCOParams.setTreeUnMerge(unMergeParameters.isTreeUnmerge());
		unMergeCOParams.setXrefKey(unMergeParameters.getXrefKey());

		UnMergeCO unMergeCO = new UnMergeCO(stepContext);
		UnMergeCOResult unMergeCOResult = unMergeCO.unmerge(unMergeCOParams);

		UnMergeReturn unMergeReturn = sdoFactory.create(UnMergeReturn.class);
		// The return parameters are a separate SDO, filled only from the step result, not from the
		// request.
		UnMergeReturnParameters unMergeReturnParameters = sdoFactory
				.create(UnMergeReturnParameters.class);

		unMergeReturnParameters.setInteractionId(unMergeCOResult.getInteractionId());
		unMergeReturnParameters.setProcessId(unMergeCOResult.getProcessId());

		unMergeReturn.setObject(unMergeCOResult.getObject());
		unMergeReturn.setParameters(unMergeReturnParameters);

		return unMergeReturn;
	}

}
