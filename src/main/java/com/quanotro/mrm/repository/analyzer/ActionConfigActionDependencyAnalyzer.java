/*
 * Reports the dependency links of an action config action: it has no dependents, and its only
 * supporter is its parent, given as a UID string from GlobalUidUtil.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.ActionConfigAction;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ActionConfigActionDependencyAnalyzer implements Analyzer<ActionConfigAction> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, ActionConfigAction value) {
        // Returns the shared immutable empty set, so callers must not add to it.
        return Collections.<String>emptySet();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, ActionConfigAction value) {

        Set<String> supporters = new HashSet<>();
        MrmRepository repository = context.getRepository();

        // --------------------------------------------------------
        // Parent
        // Parent is the supporter of the action config action
        //
        // parent -> value
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));

        return supporters;
    }
}
