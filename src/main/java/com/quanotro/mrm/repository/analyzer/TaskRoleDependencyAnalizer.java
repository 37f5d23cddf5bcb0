/*
 * Links a task role into the dependency graph in both directions. Its dependents are the UIDs of
 * the task entities and task hierarchies it holds. Its supporters are its parent and, when the
 * role resolves to one through the repository, its SAM role.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.TaskEntity;
import com.quanotro.mrm.repository.beans.schema.TaskHierarchy;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskRoleDependencyAnalizer implements Analyzer<TaskRole>{

	@Override
	public Set<String> getDependents(AnalyzerContext context, TaskRole value) {
		// Entities and hierarchies feed one HashSet, so a repeated UID is kept once.
		MrmRepository repository = context.getRepository();
		Set<String> dependents = new HashSet<String>();
		List<TaskEntity> entities = value.getEntities();
		for (TaskEntity entity : entities) {
			dependents.add(GlobalUidUtil.getUidString(repository, entity));
		}
		
		for (TaskHierarchy hierarchy : value.getHierarchies()) {
			dependents.add(GlobalUidUtil.getUidString(repository, hierarchy));			
		}
		
		return dependents;
	}

	@Override
	public Set<String> getSupporters(AnalyzerContext context, TaskRole value) {
		Set<String> supporters = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));

		// getMrmSamRole resolves against the repository and may give null, in which case only the
		// parent is reported.
		MrmSamRole samRole = value.getMrmSamRole(repository);
		if(samRole != null){
			supporters.add(GlobalUidUtil.getUidString(repository, samRole));
		}
		
		return supporters;
	}

}
