/*
 * Base analyzer for CV mappings: every direct child object is a dependent, and the mapping's
 * parent is its single supporter, both reported as GlobalUidUtil uid strings. A mapping without
 * children yields an empty dependent set.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.CVMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

abstract class CVMappingDependenceAnalyzer<T extends CVMapping<?>> implements Analyzer<T> {

	@Override
	public Set<String> getDependents(AnalyzerContext context, T value) {
		Set<String> dependents = new HashSet<String>();

		MrmRepository repository = context.getRepository();

        for (Object child : value.getChildObjects()) {
            dependents.add(GlobalUidUtil.getUidString(repository, child));
        }
		return dependents;
	}

	@Override
    public Set<String> getSupporters(AnalyzerContext context, T value) {
        Set<String> supporters = new HashSet<String>();

        MrmRepository repository = context.getRepository();
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));

        return supporters;
    }

}
