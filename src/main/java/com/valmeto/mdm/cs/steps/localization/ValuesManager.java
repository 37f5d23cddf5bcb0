/*
 * Describes a store of localized values: addKeys registers keys for a lookup and bundle and
 * returns the manager for chaining, and values are read singly as an Optional or as a key-to-value
 * map per bundle.
 */
package com.valmeto.mdm.cs.steps.localization;

import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.LookupInfo;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface ValuesManager {

    ValuesManager addKeys(LookupInfo lookupInfo, DbBundleMapping bundle, Set<Object> keys);

    Optional<String> getLocalizedValue(LookupInfo lookupInfo, DbBundleMapping bundle, Object key) throws StepException;

    Map<Object, String> getLocalizedValues(DbBundleMapping bundle, Collection<Object> keys) throws StepException;

}
