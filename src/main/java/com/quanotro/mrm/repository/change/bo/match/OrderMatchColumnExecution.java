/*
 * Applies an OrderMatchColumn change. validate first checks that the change id resolves to a base
 * object. apply then renumbers that object's match columns in the listed order and rebuilds its
 * root MTIP and the MTIPs of its match path components.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import org.apache.commons.lang.StringUtils;

public class OrderMatchColumnExecution extends ChangeExecution {

	@Override
	public boolean apply(ExecutionContext context, Change change) throws Exception {
		OrderMatchColumn c = (OrderMatchColumn) change;
		MrmRepository repos = context.getRepository();
		MrmBaseObject bo = (MrmBaseObject) repos.findObjectByQuanotroObjectUid(c.getId());
		// Sequence numbers start at 1 and advance only for names that resolve, so with "A,X,B"
		// where X is unknown, A gets 1 and B gets 2.
		int seq = 1;
		for (String name : StringUtils.split(c.getColumns(), ",")) {
			MrmMatchColumn matchCol = bo.findMatchColumnByName(name);
			if (matchCol != null) {
				matchCol.getMatchColumn().setSequence(seq);
				seq++;
				if (context.isApplyToDatabase())
					context.getDam().commit(matchCol.getMatchColumn());
			}
		}

        // The MTIP SQL is regenerated after the sequences change; passing null for the component
        // makes the update cover every match path component of the base object.
        MtipActionUtil.updateRootMtip(context, bo, context.isApplyToDatabase());
        MtipActionUtil.updateMtipsForMPC(null, bo, context, context.isApplyToDatabase());
		
		return true;
	}


	@Override
	public boolean validate(ExecutionContext context, Change change) throws Exception {
		MrmRepository repos = context.getRepository();
		OrderMatchColumn c = (OrderMatchColumn) change;
		// An id that finds no object also fails the instanceof test, so it reports the same error.
		if (!(repos.findObjectByQuanotroObjectUid(c.getId()) instanceof MrmBaseObject)) {
			ChangeError error = context.createError("matchColumn.notBaseObject");
			error.getParameters().add(c.getId());
			return false;
		}
		return true;
	}


}
