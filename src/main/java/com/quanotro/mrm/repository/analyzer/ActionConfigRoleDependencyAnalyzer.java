/*
 * Reports the dependency links of a role action config. It has no dependents. Its supporters are
 * its parent and the SAM role that it resolves against the repository.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.ActionConfigRole;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ActionConfigRoleDependencyAnalyzer implements Analyzer<ActionConfigRole> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, ActionConfigRole value) {
        // Immutable empty set; callers must not modify it.
        return Collections.<String>emptySet();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, ActionConfigRole value) {

        Set<String> supporters = new HashSet<>();
        MrmRepository repository = context.getRepository();

        // --------------------------------------------------------
        // Parent
        // Parent is the supporter of the role action config
        //
        // parent -> value
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));

        // --------------------------------------------------------
        // MrmSamRole
        // MrmSamRole is the supporter of the role action config
        //
        // role -> value
        MrmSamRole samRole = value.getMrmSamRole(repository);

        // The role lookup can return null, in which case only the parent's UID is returned.
        if(samRole != null) {
            supporters.add(GlobalUidUtil.getUidString(repository, samRole));
        }

        return supporters;
    }
}
