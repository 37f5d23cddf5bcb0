/*
 * Links a search cluster to its nodes, which are reported as its dependents, and to the
 * infrastructure config, which is its single supporter.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.ESCluster;
import com.quanotro.mrm.repository.beans.schema.ESNode;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for {@code ESCluster} objects.
 */
public class ESClusterDependenceAnalyzer implements Analyzer<ESCluster> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, ESCluster value) {
        Set<String> dependents = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        // One uid is added per node; a cluster with no nodes yields an empty set.
        for (ESNode child : value.getEsNodes()) {
            dependents.add(GlobalUidUtil.getUidString(repository, child));
        }

        return dependents;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, ESCluster value) {
        Set<String> supporters = new HashSet<String>();
        MrmRepository repository = context.getRepository();
        // The infrastructure config is read from the repository, not from the cluster, so every
        // cluster reports the same supporter.
        supporters.add(GlobalUidUtil.getUidString(repository, repository.getInfrastructureConfig()));
        return supporters;
    }

}
