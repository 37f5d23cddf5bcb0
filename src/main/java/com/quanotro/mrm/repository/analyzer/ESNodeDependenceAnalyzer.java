/*
 * Reports a search node as having no dependents and as supported only by its parent cluster. This
 * mirrors the cluster analyzer, which lists its nodes as dependents.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.ESNode;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for {@code ESNode} objects.
 */
public class ESNodeDependenceAnalyzer implements Analyzer<ESNode> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, ESNode value) {
        return new HashSet<String>();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, ESNode value) {
        Set<String> supporters = new HashSet<String>();
        MrmRepository repository = context.getRepository();
        // The parent comes from the node itself, so no repository lookup is needed.
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        return supporters;
    }

}
