/*
 * Finds the dependents of a task template by scanning every task trigger in the repository's task
 * configuration. It keeps the start-workflow step of each trigger whose named task template equals
 * this template's name. The only supporter is the parent. Each call makes one full pass over all
 * triggers, because workflows refer to templates only by name.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class TaskTemplateDependencyAnalizer implements Analyzer<TaskTemplate> {

	@Override
	public Set<String> getDependents(AnalyzerContext context, TaskTemplate value) {
		Set<String> dependents = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		
		TaskConfig taskConfig = repository.getTaskConfig();
		List<TaskTrigger> taskTriggers = taskConfig.getTaskTriggers();
		for (TaskTrigger taskTrigger : taskTriggers) {
			StartWorkflow startWorkflow = taskTrigger.getStartWorkflow();
			// Triggers without a start workflow are skipped.
			if(startWorkflow != null) {
				String template = startWorkflow.getTaskTemplate();
				// StringUtils.equals is null-safe: a workflow with no template name never matches
				// a named template.
				if(StringUtils.equals(template, value.getName())) {
					// The UID added is the start workflow's, not the trigger's.
					dependents.add(GlobalUidUtil.getUidString(repository, startWorkflow));
				}
			}
		}
		
		return dependents;
	}

	@Override
	public Set<String> getSupporters(AnalyzerContext context, TaskTemplate value) {
		Set<String> supporters = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
		
		return supporters;
	}

}
