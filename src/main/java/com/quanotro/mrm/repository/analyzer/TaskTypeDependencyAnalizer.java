/*
 * Builds the dependency edges of a task type. Its dependents come from three sources merged into
 * one HashSet: the roles it holds, its action configurations, and the start-workflow step of each
 * task trigger whose first task type names this type. Its only supporter is its parent.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class TaskTypeDependencyAnalizer implements Analyzer<TaskType> {

	@Override
	public Set<String> getDependents(AnalyzerContext context, TaskType value) {
		
		MrmRepository repository = context.getRepository();
		
		Set<String> dependents = new HashSet<String>();
		// Roles and action configurations come straight from the task type, so no lookup is needed
		// for them.
		List<TaskRole> roles = value.getRoles();
		for (TaskRole role : roles) {
			dependents.add(GlobalUidUtil.getUidString(repository, role));
		}
		
		List<TaskActionConfig> actions = value.getActionConfigs();
		for (TaskActionConfig action : actions) {
			dependents.add(GlobalUidUtil.getUidString(repository, action));
		}

		// Workflows refer to the task type only by name, so every trigger in the task
		// configuration must be scanned to find them.
		TaskConfig taskConfig = repository.getTaskConfig();
		List<TaskTrigger> taskTriggers = taskConfig.getTaskTriggers();
		for (TaskTrigger taskTrigger : taskTriggers) {
			StartWorkflow startWorkflow = taskTrigger.getStartWorkflow();
			if(startWorkflow != null) {
				String firstTaskType =startWorkflow.getFirstTaskType();
				// The comparison is null-safe: a workflow with no first task type is not matched
				// against a named type.
				if(StringUtils.equals(firstTaskType, value.getName())) {
					dependents.add(GlobalUidUtil.getUidString(repository, startWorkflow));
				}
			}
		}
		
		return dependents;
	}

	@Override
	public Set<String> getSupporters(AnalyzerContext context, TaskType value) {
		Set<String> supporters = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
		return supporters;
	}

}
