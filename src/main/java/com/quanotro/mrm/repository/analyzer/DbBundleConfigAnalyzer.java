/*
 * Supplies the child objects of the database bundle config to the shared handling in
 * RootWithChildrenAnalyzer.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;

import java.util.Collection;

/**
 * Analyzer for {@code DbBundleConfig} objects.
 */
public class DbBundleConfigAnalyzer extends RootWithChildrenAnalyzer<DbBundleConfig> {

    @Override
    protected Collection<Object> getChildObjects(AnalyzerContext context, DbBundleConfig value) {
        // Children are read from the repository's own DbBundleConfig, not from the value argument.
        return context.getRepository().getDbBundleConfig().getChildObjects();
    }
}
