/*
 * Reports every child object of the repository's write-CO configuration as a dependent of that
 * configuration, and reports no supporters.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WriteCOConfigDependenceAnalyzer implements Analyzer<WriteCOConfig> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, WriteCOConfig value) {
        Set<String> dependents = new HashSet<>();
        MrmRepository repository = context.getRepository();
        // The children are read from the repository rather than from the value argument, so the
        // result is the same whichever WriteCOConfig is passed.
        Collection<Object> childObjects = repository.getWriteCOConfig().getChildObjects();
        for (Object childObject : childObjects) {
            dependents.add(GlobalUidUtil.getUidString(repository, childObject));
        }
        return dependents;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, WriteCOConfig value) {
        // Collections.emptySet is immutable, so callers cannot add to this result.
        return Collections.emptySet();
    }
}
