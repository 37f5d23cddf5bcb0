/*
 * Extends the composite supporter rule for searchable roots by also adding the CO configuration
 * node that matches the root's name and display name.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Set;

/**
 * Searchable root dependence analyzer
 */
public class SearchableRootDependenceAnalyzer extends SearchableCompositeDependenceAnalyzer<SearchableRoot> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getSupporters(AnalyzerContext context, SearchableRoot value) {
        // The base result is a fresh HashSet, so it can be added to here.
        Set<String> supporters = super.getSupporters(context, value);
        MrmRepository repository = context.getRepository();
        COConfig coConfig = repository.getCOConfig();

        if (coConfig != null) {
            // The node path joins name and display name with a dot; for example, name "Party" and
            // display name "Person" look up "Party.Person".
            XmlObject<?, ?> node = COUtil.getNode(coConfig, value.getName() + "." + value.getDisplayName());

            // A missing node or a missing CO config adds nothing.
            if (node != null) {
                supporters.add(GlobalUidUtil.getUidString(repository, node));
            }
        }

        return supporters;
    }

}
