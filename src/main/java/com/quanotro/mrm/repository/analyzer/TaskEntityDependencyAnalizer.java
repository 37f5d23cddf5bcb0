/*
 * Reports, for a task entity, the UIDs of the objects it rests on, and no objects that rest on it.
 * Supporters are its parent plus each CO root and each CO lookup in the repository's CO
 * configuration whose name matches the entity's name. Results go into a HashSet, so a UID reached
 * twice appears once.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskEntity;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TaskEntityDependencyAnalizer implements Analyzer<TaskEntity> {

	/**
	 * A task entity never has dependents; the shared empty set is immutable, so callers must not
	 * add to it.
	 */
	@Override
	public Set<String> getDependents(AnalyzerContext context, TaskEntity value) {
		return Collections.emptySet();
	}

	@Override
	public Set<String> getSupporters(AnalyzerContext context, TaskEntity value) {
		Set<String> supporters = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
		
		COConfig coConfig = repository.getCOConfig();
		// With no CO configuration only the parent's UID is returned.
		if(coConfig != null){
			Collection<CORoot> coRootsByName = coConfig.findCoRootsByName(value.getName());
			for(CORoot coRoot : coRootsByName) {
				supporters.add(GlobalUidUtil.getUidString(repository, coRoot));
			}
			
			Collection<COLookup> coLookupsByName = coConfig.findCoLookupsByName(value.getName());
			for(COLookup coLookup : coLookupsByName) {
				supporters.add(GlobalUidUtil.getUidString(repository, coLookup));
			}				
		}
		
		return supporters;
	}

}
