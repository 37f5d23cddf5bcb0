/*
 * Gives a task hierarchy no dependents. Its supporters are the UID of its parent plus the CO
 * hierarchy whose name matches the hierarchy's name, when the repository has a CO configuration
 * and that lookup finds one.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskHierarchy;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TaskHierarchyDependencyAnalyzer implements Analyzer<TaskHierarchy> {

	@Override
	public Set<String> getDependents(AnalyzerContext context, TaskHierarchy value) {
		return Collections.emptySet();
	}

	@Override
	public Set<String> getSupporters(AnalyzerContext context, TaskHierarchy value) {
		Set<String> supporters = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
		
		COConfig coConfig = repository.getCOConfig();
		if(coConfig != null) {
			// findHierarchy yields an Optional; with no match only the parent UID stays in the
			// set. The lambda can add to the local set because the variable is effectively final.
			coConfig.findHierarchy(value.getName()).ifPresent(coHierarchy -> 
				supporters.add(GlobalUidUtil.getUidString(repository, coHierarchy)));		
		}
		
		return supporters;
	}

}
