/*
 * Dependents of a task trigger are the UIDs of all its child objects, whatever their types; its
 * only supporter is its parent.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class TaskTriggerDependencyAnalizer implements Analyzer<TaskTrigger> {

	@Override
	public Set<String> getDependents(AnalyzerContext context, TaskTrigger value) {
		
		MrmRepository repository = context.getRepository();
		
		Set<String> dependents = new HashSet<String>();
		// Child objects arrive untyped, so each is passed to the UID helper as a plain Object.
		// Duplicate UIDs collapse in the set.
		Collection<Object> childObjects = value.getChildObjects();
		for (Object childObject : childObjects) {
			dependents.add(GlobalUidUtil.getUidString(repository, childObject));
		}

		
		return dependents;
	}

	@Override
	public Set<String> getSupporters(AnalyzerContext context, TaskTrigger value) {
		Set<String> supporters = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
		return supporters;
	}

}
