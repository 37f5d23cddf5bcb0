package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Dependence analyzer for MetaRole metadata.
 * <br>
 * A {@link MetaRole} points to a {@link MrmSamRole} and does not have any dependents.
 * It is supported by its parent and by the {@link MrmSamRole} it points to.
 * 
 */
public class MetaRoleDependenceAnalyzer implements Analyzer<MetaRole> {

        /**
         * No dependents for MetaRole
         */
        @Override
        public Set<String> getDependents(AnalyzerContext context, MetaRole value) {
                return new HashSet<String>();
        }

        /**
         * The parent is always a supporter; the referenced SAM role is added only when the
         * repository resolves it.
         */
        @Override
        public Set<String> getSupporters(AnalyzerContext context, MetaRole value) {
                Set<String> supporters = new HashSet<String>();
                MrmRepository repository = context.getRepository();
                supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
                // The role is looked up through the repository, and a reference that no longer
                // resolves adds no supporter.
                MrmSamRole samRole = value.getMrmSamRole(repository);
                if (samRole != null) {
                        supporters.add(GlobalUidUtil.getUidString(repository, samRole));
                }
                return supporters;
        }

}
