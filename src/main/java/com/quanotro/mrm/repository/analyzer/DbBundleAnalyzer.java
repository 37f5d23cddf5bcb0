/*
 * Links a database bundle to its mappings, which are its dependents, and to the bundle config and
 * a CO config node with the bundle's name, which are its supporters. Results are global uid
 * strings held in sets, so duplicates collapse.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Analyzer for {@code DbBundle} objects.
 */
public class DbBundleAnalyzer implements Analyzer<DbBundle> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, DbBundle value) {
        Set<String> dependents = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        // Every mapping in the bundle becomes a dependent; a bundle with no mappings yields an
        // empty set.
        List<DbBundleMapping> dbBundleMappings = value.getDbBundleMappings();
        for (DbBundleMapping dbBundleMapping : dbBundleMappings) {
            dependents.add(GlobalUidUtil.getUidString(repository, dbBundleMapping));
        }

        return dependents;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, DbBundle value) {
        Set<String> supporters = new HashSet<String>();
        MrmRepository repository = context.getRepository();
        // The bundle config is a supporter even when no CO node matches.
        supporters.add(GlobalUidUtil.getUidString(repository, repository.getDbBundleConfig()));

        COConfig coConfig = repository.getCOConfig();
        if (coConfig != null) {
            // The node is found by the bundle's name; with no CO config, or no node of that name,
            // only the bundle config is returned.
            XmlObject<?, ?> node = COUtil.getNode(coConfig, value.getName());
            if (node != null) {
                supporters.add(GlobalUidUtil.getUidString(repository, node));
            }
        }

        return supporters;
    }

}
