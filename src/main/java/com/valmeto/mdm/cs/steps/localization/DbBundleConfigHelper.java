/*
 * Null-tolerant accessors for the repository's db bundle configuration. When the repository has no
 * DbBundleConfig, both methods return an empty collection instead of dereferencing null. Otherwise
 * they delegate to the config's bundle list or to its search by referenced base object table.
 */
package com.valmeto.mdm.cs.steps.localization;

import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.Collection;
import java.util.Collections;

public class DbBundleConfigHelper {

    public static Collection<DbBundle> getBundlesSafe(MrmRepository repository) {
        final DbBundleConfig dbBundleConfig = repository.getDbBundleConfig();
        return dbBundleConfig == null ? Collections.emptyList() : dbBundleConfig.getDbBundles();
    }

    public static Collection<DbBundle> findDbBundleByRefBoSafe(MrmRepository repository, String boTableName) {
        final DbBundleConfig dbBundleConfig = repository.getDbBundleConfig();
        return dbBundleConfig == null ? Collections.emptyList() : dbBundleConfig.findDbBundleByRefBo(boTableName);
    }

    private DbBundleConfigHelper() {
    }

}
