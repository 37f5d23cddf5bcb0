/*
 * Reports an external call as having no dependents and as supported only by the repository's
 * extensions config.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.ExternalCall;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for {@code ExternalCall} object.
 */
public class ExternalCallDependenceAnalyzer implements Analyzer<ExternalCall> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, ExternalCall value) {
        return Collections.emptySet();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, ExternalCall value) {
        Set<String> supporters = new HashSet<String>();

        MrmRepository repository = context.getRepository();
        // The supporter does not depend on any field of the call, so every external call reports
        // the same single supporter.
        supporters.add(GlobalUidUtil.getUidString(repository, repository.getExtensionsConfig()));

        return supporters;
    }

}
