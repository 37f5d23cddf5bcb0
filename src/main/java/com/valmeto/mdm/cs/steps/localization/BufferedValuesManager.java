/*
 * Buffers lookup codes and answers translations from an in-memory cache. addKeys gathers codes per
 * LookupInfo and DbBundleMapping in keys. The first getLocalizedValue call runs uploadData, which
 * loads each gathered code set from the LocalizedValuesProvider in the manager's locale and stores
 * the results in lookupCache. Later getLocalizedValue calls read only from that cache, while
 * getLocalizedValues skips both tables and queries the provider directly.
 */
package com.valmeto.mdm.cs.steps.localization;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.LookupInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class BufferedValuesManager implements ValuesManager {

    /**
     * Translation text by code for each LookupInfo and mapping pair, filled by uploadData.
     */
    private final Table<LookupInfo, DbBundleMapping, Map<Object, String>> lookupCache = HashBasedTable.create();
    private final Table<LookupInfo, DbBundleMapping, Set<Object>> keys = HashBasedTable.create();
    private final LocalizedValuesProvider dataProvider;
    private final Locale locale;
    /**
     * Set once uploadData has run; after that getLocalizedValue never calls it again, so codes
     * added later are not loaded.
     */
    private boolean dataUploaded = false;

    public BufferedValuesManager(Locale locale, LocalizedValuesProvider dataProvider) {
        this.dataProvider = dataProvider;
        this.locale = locale;
    }

    /**
     * Codes for an existing pair are merged into its set, so a code added twice is requested once.
     */
    @Override
    public BufferedValuesManager addKeys(LookupInfo lookupInfo, DbBundleMapping mapping, Set<Object> codes) {
        Map<DbBundleMapping, Set<Object>> alreadyAddedCodesByMapping = keys.row(lookupInfo);
        if (alreadyAddedCodesByMapping == null) {
            alreadyAddedCodesByMapping = new HashMap<>();
        }
        Set<Object> alreadyAddedCodes = alreadyAddedCodesByMapping.get(mapping);
        if (alreadyAddedCodes == null) {
            alreadyAddedCodes = new HashSet<>();
            keys.put(lookupInfo, mapping, alreadyAddedCodes);
        }
        alreadyAddedCodes.addAll(codes);
        return this;
    }

    private Map<Object, String> getExistedLocalizedValuesForBundle(DbBundleMapping mapping, LookupInfo lookupInfo) {
        // Returns the cache map for the pair, creating it when missing; the row view writes
        // through, so the put below lands in lookupCache.
        Map<DbBundleMapping, Map<Object, String>> localizedValuesForBundle = lookupCache.row(lookupInfo);
        if (localizedValuesForBundle == null) {
            final Map<Object, String> values = new HashMap<>();
            lookupCache.put(lookupInfo, mapping, values);
            return values;
        }
        Map<Object, String> values = localizedValuesForBundle.get(mapping);
        if (values == null) {
            values = new HashMap<>();
            localizedValuesForBundle.put(mapping, values);
        }
        return values;
    }

    void uploadData() throws StepException {
        for (final LookupInfo lookupInfo : keys.rowKeySet()) {
            for (Map.Entry<DbBundleMapping, Set<Object>> entry : keys.row(lookupInfo).entrySet()) {
                // One provider query per LookupInfo and mapping pair; the results are merged into
                // any values already cached for it.
                final Map<Object, String> localizedValues = getLocalizedValues(entry.getKey(), entry.getValue());
                Map<Object, String> values = getExistedLocalizedValuesForBundle(entry.getKey(), lookupInfo);
                values.putAll(localizedValues);
            }
        }
        dataUploaded = true;
    }

    private Map<Object, String> getLocalizedValues(DbBundleMapping mapping, Set<Object> codes) throws StepException {
        final Collection<? extends Row> rows = dataProvider.loadByCode(mapping, locale, codes);
        final Map<Object, String> localizedValues = new HashMap<>();
        for (Row row : rows) {
            // Maps the key column value to the value column text; if two rows share a key, the
            // later row wins. Rows (A, Red) and (B, Blue) give {A=Red, B=Blue}.
            localizedValues.put(row.get(mapping.getKeyColumn()), row.getString(mapping.getValueColumn()));
        }
        return localizedValues;
    }

    @Override
    public Optional<String> getLocalizedValue(LookupInfo lookupInfo, DbBundleMapping mapping, Object code) throws StepException {
        if (!dataUploaded) {
            uploadData();
        }
        Map<DbBundleMapping, Map<Object, String>> bundleLocalizedValues = lookupCache.row(lookupInfo);
        if (bundleLocalizedValues == null) {
            return Optional.empty();
        }
        Map<Object, String> localizedValues = bundleLocalizedValues.get(mapping);
        if (localizedValues == null) {
            return Optional.empty();
        }
        // Empty when the code had no row in the chosen locale.
        return Optional.ofNullable(localizedValues.get(code));
    }

    @Override
    public Map<Object, String> getLocalizedValues(DbBundleMapping mapping, Collection<Object> codes) throws StepException {
        final Collection<? extends Row> rows = dataProvider.loadByCode(mapping, locale, codes);
        final Map<Object, String> valuesByCodes = new HashMap<>(rows.size());
        for (Row row : rows) {
            valuesByCodes.put(row.get(mapping.getKeyColumn()), row.getString(mapping.getValueColumn()));
        }
        return valuesByCodes;
    }
}
