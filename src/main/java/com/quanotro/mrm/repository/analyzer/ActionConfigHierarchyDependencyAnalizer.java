/*
 * Reports the dependency links of a hierarchy action config. It has no dependents. Its supporters
 * are its parent and, when the CO config holds a hierarchy of the same name, that hierarchy's UID.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.ActionConfigHierarchy;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ActionConfigHierarchyDependencyAnalizer implements Analyzer<ActionConfigHierarchy> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, ActionConfigHierarchy value) {
        // Immutable empty set; callers must not modify it.
        return Collections.<String>emptySet();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, ActionConfigHierarchy value) {

        Set<String> supporters = new HashSet<>();

        MrmRepository repository = context.getRepository();

        // --------------------------------------------------------
        // Parent
        // Parent is the supporter of the hierarchy action config
        //
        // parent -> value
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));

        // --------------------------------------------------------
        // CoHierarchy
        // CoHierarchy is the supporter of the hierarchy action config
        //
        // coHierarchy -> value
        COConfig coConfig = repository.getCOConfig();
        if (coConfig != null) {
            // findHierarchy yields an Optional, so at most one hierarchy is added, and none when
            // no hierarchy has that name. With no CO config at all, the result holds only the
            // parent.
            coConfig.findHierarchy(value.getName()).ifPresent(coHierarchy -> supporters.add(GlobalUidUtil.getUidString(repository, coHierarchy)));
        }

        return supporters;
    }
}
