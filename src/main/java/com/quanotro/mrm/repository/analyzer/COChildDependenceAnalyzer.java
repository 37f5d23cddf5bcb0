/*
 * Builds supporters for child composite objects by adding to the composite analyzer's set: the
 * parent's UID, the required HM CO field supporters of the parent, and the child's constraint when
 * one is found. Dependents are inherited from COCompositeDependenceAnalyzer.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.ProxyHelper;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Set;

public class COChildDependenceAnalyzer<T extends COChild<?>> extends COCompositeDependenceAnalyzer<T> {

    @Override
    public Set<String> getSupporters(AnalyzerContext context, T value) {

        Set<String> supporters = super.getSupporters(context, value);
        MrmRepository repository = context.getRepository();

        // The parent is added without any check, so every child lists its parent as a supporter.
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        supporters.addAll(ProxyHelper.getRequiredHmCoFieldSupporters(value.getParent(), repository));

        // The constraint comes from findConstraint. If that returns null, no supporter is
        // added for it.
        if (value.findConstraint(repository) != null) {
            // findConstraint is called a second time here, and this second result is what gets
            // added.
            supporters.add(GlobalUidUtil.getUidString(repository, value.findConstraint(repository)));
        }

        return supporters;
    }

}
