/*
 * Dependents are the UIDs of every child object of the repository's CO config, found through the
 * context and not through value. Supporters are always empty and come from Collections.emptySet,
 * which is immutable, so callers cannot add to that returned set.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class COConfigDependenceAnalyzer implements Analyzer<COConfig> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, COConfig value) {
        Set<String> dependents = new HashSet<>();

        MrmRepository repository = context.getRepository();

        for (Object childObject : repository.getCOConfig().getChildObjects()) {
            dependents.add(GlobalUidUtil.getUidString(repository, childObject));
        }

        return dependents;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, COConfig value) {
        return Collections.emptySet();
    }
}
