package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MetaOtherRoles;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Dependence analyzer for MetaOtherRoles metadata.
 * <br>
 * {@link MetaOtherRoles} metadata has no dependents.
 * <P>
 * It only points to the single meta element that created this meta, and hence doesn't have any dependents.
 * <br>
 * That parent element is its only supporter.
 * 
 */
public class MetaOtherRolesDependenceAnalyzer implements
                Analyzer<MetaOtherRoles> {

        /**
         * This meta does not have dependents
         */
        @Override
        public Set<String> getDependents(AnalyzerContext context,
                        MetaOtherRoles value) {
                // A fresh mutable set is returned on each call, so callers may add to it.
                return new HashSet<String>();
        }

        /**
         * This meta is supported by the parent element that has created this data.
         */
        @Override
        public Set<String> getSupporters(AnalyzerContext context,
                        MetaOtherRoles value) {
                // Only the parent is a supporter, so the set always has exactly one entry.
                Set<String> supporters = new HashSet<String>();
                MrmRepository repository = context.getRepository();
                supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
                return supporters;
        }

}
