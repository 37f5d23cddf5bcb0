/*
 * Gives a task trigger event exactly one supporter, the UID of its parent, and no dependents.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskTriggerEvent;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TaskEventDependencyAnalizer implements Analyzer<TaskTriggerEvent> {

	/**
	 * The shared immutable empty set is returned, so callers cannot add to it.
	 */
	@Override
	public Set<String> getDependents(AnalyzerContext context, TaskTriggerEvent value) {
		return Collections.emptySet();
	}

	@Override
	public Set<String> getSupporters(AnalyzerContext context, TaskTriggerEvent value) {
		Set<String> supporters = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		// Unlike getDependents, this returns a fresh mutable HashSet.
		supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
		return supporters;
	}

}
