/*
 * Reports a database bundle mapping as having no dependents. Its supporters are its parent bundle,
 * the base object named as that bundle's hub object, and the key, language, country and value
 * columns of that base object that the mapping names. Each supporter is a global uid string.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for {@code DbBundleMapping}.
 */
public class DbBundleMappingAnalyzer implements Analyzer<DbBundleMapping> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, DbBundleMapping value) {
        // Mappings are leaves: nothing is reported as depending on them.
        return Collections.emptySet();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, DbBundleMapping value) {
        Set<String> supporters = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        // The hub object name comes from the parent bundle, so every mapping of one bundle gets
        // the same base object supporter.
        DbBundle dbBundle = value.getParent();
        supporters.add(GlobalUidUtil.getUidString(repository, dbBundle));

        // A hub object or column name that doesn't resolve is passed straight to the uid lookup;
        // the columns are only looked up when the base object resolves.
        MrmBaseObject baseObject = repository.findBaseObjectByName(dbBundle.getHubObject());
        supporters.add(GlobalUidUtil.getUidString(repository, baseObject));
        if (baseObject != null) {
            // The four column uids go into a set, so two roles that name the same column yield one
            // entry.
            supporters.add(
                    GlobalUidUtil.getUidString(repository, baseObject.findColumnByName(value.getKeyColumn())));
            supporters.add(
                    GlobalUidUtil.getUidString(repository, baseObject.findColumnByName(value.getLanguageColumn())));
            supporters.add(
                    GlobalUidUtil.getUidString(repository, baseObject.findColumnByName(value.getCountryColumn())));
            supporters.add(
                    GlobalUidUtil.getUidString(repository, baseObject.findColumnByName(value.getValueColumn())));
        }

        return supporters;
    }

}
