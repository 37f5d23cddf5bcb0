/*
 * Defines how localized rows for a bundle mapping and locale are loaded, either by row ids or by
 * code values, with failures reported as StepException.
 */
package com.valmeto.mdm.cs.steps.localization;

import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;

public interface LocalizedValuesProvider {

    Collection<? extends Row> loadByRowid(
            DbBundleMapping bundleMapping,
            Locale locale,
            Set<String> ids) throws StepException;

    Collection<? extends Row> loadByCode(
            DbBundleMapping bundleMapping,
            Locale locale,
            Collection<Object> codes) throws StepException;

}
