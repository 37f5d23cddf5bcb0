/*
 * Computes dependency links for a CO hierarchy node as sets of UID strings. Each child object of
 * the hierarchy is a dependent, and every CO root whose name equals the hierarchy's root name is a
 * supporter. Both methods read objects through the repository taken from the context and build a
 * fresh set on each call.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class COHierarchyDependenceAnalyzer implements Analyzer<COHierarchy> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, COHierarchy value) {
        Set<String> dependents = new HashSet<String>();
        final MrmRepository mrmRepository = context.getRepository();
        //hierarchy supports its child objects
        final Collection<Object> childObjects = value.getChildObjects();
        for (Object childObject : childObjects) {
            dependents.add(GlobalUidUtil.getUidString(mrmRepository, childObject));
        }
        return dependents;
    }


    @Override
    public Set<String> getSupporters(AnalyzerContext context, COHierarchy value) {
        Set<String> supporters = new HashSet<String>();
        final MrmRepository mrmRepository = context.getRepository();
        // Roots are matched by name, so several roots with the same name all become supporters,
        // and no matching root leaves the set empty.
        final Collection<CORoot> coRoots = mrmRepository.getCOConfig().findCoRootsByName(value.getRoot());
        for (CORoot coRoot : coRoots) {
            supporters.add(GlobalUidUtil.getUidString(mrmRepository, coRoot));
        }
        return supporters;
    }
}
