/*
 * Treats the transformation configuration as the root of its subtree: the UID of each of its child
 * objects is a dependent, and it has no supporters.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TransformationConfigDependenceAnalyzer implements Analyzer<TransformationConfig>{

	@Override
	public Set<String> getDependents(AnalyzerContext context, TransformationConfig value) {
		Set<String> dependents = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		for (Object childObject : value.getChildObjects()) {
			dependents.add(GlobalUidUtil.getUidString(repository, childObject));
		}
		return dependents;
	}

	@Override
	public Set<String> getSupporters(AnalyzerContext context, TransformationConfig value) {
		// The immutable empty set is returned; callers must not add to it.
		return Collections.emptySet();
	}

}
