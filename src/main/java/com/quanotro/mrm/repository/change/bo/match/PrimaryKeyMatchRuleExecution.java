/*
 * Validates changes to a primary-key match rule identified by a base object and two systems. The
 * three names must pass the string checks and both systems must resolve. For an add the rule must
 * be absent, and for any other change it must already exist. Each property of the change is then
 * passed to checkProperty.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class PrimaryKeyMatchRuleExecution extends ChangeExecution {
	@Override
	public boolean validateObject(ExecutionContext context, final BasicChange change, final Object proxy) throws Exception {
		// The change must also implement PrimaryKeyMatchRuleChange, otherwise this cast throws.
		PrimaryKeyMatchRuleChange pkmrChange = (PrimaryKeyMatchRuleChange) change;
		String tableName = pkmrChange.getTableName();
		String systemName1 = pkmrChange.getSystem1();
		String systemName2 = pkmrChange.getSystem2();
		final String changeId = change.getChangeId();
		// Anything other than a ChangeToAdd is treated as a change that requires an existing rule.
		boolean isAdd = (change instanceof ChangeToAdd);
		if (!ChangeUtil.checkStringParameter(context, changeId, "tableName", tableName))
			return false;
		if (!ChangeUtil.checkStringParameter(context, changeId, "system1", systemName1))
			return false;
		if (!ChangeUtil.checkStringParameter(context, changeId, "system2", systemName2))
			return false;
		MrmBaseObject table = BaseObjectUtil.checkBaseObject(context, changeId, tableName);
		MrmSystem system1 = context.findSystem(systemName1);
		MrmSystem system2 = context.findSystem(systemName2);
		// An unresolved system ends validation here without this method adding a ChangeError.
		if ((system1 == null) || (system2 == null))
			return false;

		MrmPrimaryKeyMatchRule pkmr = table.findPrimaryKeyMatchRuleBySystemIds(system1.getId(), system2.getId());
		// A rule wrapper that has no underlying data object counts as absent in the checks below.
		ReposKeyMatchDataObject keyMatchObject = null;
		if (pkmr != null)
			keyMatchObject = pkmr.getPrimaryKeyMatchRule();

		if (isAdd) {
			if (keyMatchObject != null) {
				//pk match rule already exists
				ChangeError error = context.createError("pkmr.alreadyExists");
				// Both errors take the same parameters in the same order: table name, then
				// system1, then system2.
				error.getParameters().add(tableName);
				error.getParameters().add(systemName1);
				error.getParameters().add(systemName2);
				return false;
			}
		} else {
			if (keyMatchObject == null) {
				//pk match rule does not exist
				ChangeError error = context.createError("pkmr.notFound");
				error.getParameters().add(tableName);
				error.getParameters().add(systemName1);
				error.getParameters().add(systemName2);
				return false;
			}
		}

		Property[] props = ExecutionUtil.getProperties(change);
		// The first property that fails the check stops validation with false.
		for (int i = 0; i < props.length; i++) {
			if (!checkProperty(context, change.getChangeId(), tableName, props[i]))
				return false;
		}
		return true;
	}

	/**
	 * As written this returns true for every property, so the loop above never rejects a change.
	 */
	private static boolean checkProperty(ExecutionContext ctx, String changeId, String tableName, final Property prop) {
		return true;
	}

}
