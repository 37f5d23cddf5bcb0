/*
 * Ties a layout role to two supporters, its parent and the SAM role with the same name; a role has
 * no dependents.
 */
package com.quanotro.mrm.repository.analyzer.e360.componentcontainer;

import com.quanotro.mrm.repository.analyzer.Analyzer;
import com.quanotro.mrm.repository.analyzer.AnalyzerContext;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Role;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for {@link Role}.
 *
 */
public class ComponentContainerRoleDependenceAnalyzer implements Analyzer<Role> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, Role value) {
        return new HashSet<>();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, Role value) {
        Set<String> supporters = new HashSet<>();
        MrmRepository repository = context.getRepository();
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        // The SAM role is found by the role's name alone, so renaming a role changes which SAM
        // role it depends on.
        supporters.add(GlobalUidUtil.getUidString(repository, repository.findSamRoleByName(value.getName())));
        return supporters;
    }

}
