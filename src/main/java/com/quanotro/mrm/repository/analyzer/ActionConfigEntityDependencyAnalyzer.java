/*
 * Reports the dependency links of an entity action config. It has no dependents. Its supporters
 * are its parent plus every CORoot and COLookup in the repository's CO config whose name matches
 * the config's name. All are collected as UID strings in one set, so a repeated UID appears once.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.ActionConfigEntity;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ActionConfigEntityDependencyAnalyzer implements Analyzer<ActionConfigEntity> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, ActionConfigEntity value) {
        // Immutable empty set; callers must not modify it.
        return Collections.<String>emptySet();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, ActionConfigEntity value) {

        Set<String> supporters = new HashSet<>();

        MrmRepository repository = context.getRepository();

        // --------------------------------------------------------
        // Parent
        // Parent is the supporter of the entity action config
        //
        // parent -> value
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));

        // --------------------------------------------------------
        // CORoot / COLookup
        // CORoots and COLookups of the same name are supporters of the entity action config
        //
        // coRoot -> value
        // coLookup -> value
        COConfig coConfig = repository.getCOConfig();
        // Without a CO config, only the parent's UID is returned.
        if (coConfig != null) {
            // Example: a config named Customer, with one CORoot and one COLookup both named
            // Customer, yields three supporter UIDs: the parent, the root and the lookup.
            Collection<CORoot> coRootsByName = coConfig.findCoRootsByName(value.getName());
            for (CORoot coRoot : coRootsByName) {
                supporters.add(GlobalUidUtil.getUidString(repository, coRoot));
            }
            Collection<COLookup> coLookupsByName = coConfig.findCoLookupsByName(value.getName());
            for (COLookup coLookup : coLookupsByName) {
                supporters.add(GlobalUidUtil.getUidString(repository, coLookup));
            }
        }
        return supporters;
    }
}
