/*
 * Loads localized rows for lookup codes from the table of a bundle mapping's hub object.
 * RowProvider first reads, once per table, which language and country pairs the table holds.
 * selectLocale then picks the pair that best fits the requested locale, and a query filtered by
 * that pair and by the key column over the given codes returns the rows. Each public load opens a
 * connection from the step context, closes it when done and wraps SQL and data access failures in
 * StepException. When no stored locale fits, the result is empty.
 */
package com.valmeto.mdm.cs.steps.localization;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

public class DefaultLocalizedValuesProvider implements LocalizedValuesProvider {

    private static final Logger LOGGER = Logger.getLogger(DefaultLocalizedValuesProvider.class);

    /**
     * Keeps the per-table locale cache for the lifetime of the provider; setRowProvider can swap
     * it.
     */
    static class RowProvider {

        // baseObject -> locales available in it
        private final Map<String, Set<Pair<String, String>>> availableLocales;

        /**
         * Rows with a blank language are dropped and a blank country is stored as null, so a
         * language-only row becomes (en, null).
         */
        private Set<Pair<String, String>> getLocalesFromDB(final String languageColumn, final String countryColumn, final Deala deala, final String baseObject) throws SQLException {
            final Set<Pair<String, String>> availableLocales = new HashSet<>();
            final List<Row> rows = deala.query(null, String.format("SELECT DISTINCT %1$s, %2$s FROM %3$s", languageColumn, countryColumn, baseObject));
            for (Row row : rows) {
                final String language = StringUtils.trimToNull(row.getString(languageColumn));
                if (language != null) {
                    final String country = StringUtils.trimToNull(row.getString(countryColumn));
                    availableLocales.add(new Pair<>(language, country));
                }
            }
            return availableLocales;
        }

        RowProvider() {
            availableLocales = new HashMap<>();
        }

        private Locale getLocale(String language, String country) {
            return country != null ? new Locale(language, country) : new Locale(language);
        }

        /**
         * Caches the set per base object table as unmodifiable, so the DISTINCT query runs once
         * per table for this RowProvider; a table with no locales caches an empty set.
         */
        private Set<Pair<String, String>> getLocales(final String languageColumn, final String countryColumn, final Deala deala, final String baseObject) throws SQLException {
            Set<Pair<String, String>> avilable = availableLocales.get(baseObject);
            if (avilable != null) {
                return avilable;
            }
            avilable = getLocalesFromDB(languageColumn, countryColumn, deala, baseObject);
            availableLocales.put(baseObject, Collections.unmodifiableSet(avilable));
            return availableLocales.get(baseObject);
        }

        Collection<? extends Row> load(DbBundleMapping dbBundleMapping, Locale locale, Collection<Object> codes, Connection connection) throws SQLException {
            validateNotNull(dbBundleMapping, locale, codes, connection);
            final Deala deala = new Deala(connection);
            final String baseObject = dbBundleMapping.getParent().getHubObject();
            final String languageColumn = dbBundleMapping.getLanguageColumn();
            final String countryColumn = dbBundleMapping.getCountryColumn();
            final Set<Pair<String, String>> availableLocales = getLocales(languageColumn, countryColumn, deala, baseObject);
            // effectiveLocale keeps the table's own trimmed spelling of language and country,
            // which then goes into the WHERE clause.
            Pair<String, String> effectiveLocale = selectLocale(locale, baseObject, availableLocales);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Requested locale: " + locale + ", available locales: " + availableLocales + ", effective locale: " + effectiveLocale);
            }
            if (effectiveLocale != null) {
                String where;
                // quotes are doubled so the values read from the table stay SQL literals
                final String effectiveLanguage = StringUtils.replace(effectiveLocale.getObject1(), "'", "''");
                final String effectiveCountry = StringUtils.replace(effectiveLocale.getObject2(), "'", "''");
                if (StringUtils.isNotBlank(effectiveCountry)) {
                    // language column = language AND country column = country AND key column IN (codes)
                    where = String.format("%1$s = '%2$s' AND %3$s = '%4$s' AND %5$s SQL_IN_LIST_OPERATOR", languageColumn, effectiveLanguage, countryColumn, effectiveCountry, dbBundleMapping
                            .getKeyColumn());
                } else {
                    // language column = language AND country column IS NULL AND key column IN (codes)
                    where = String.format("%1$s = '%2$s' AND %3$s IS NULL AND %4$s SQL_IN_LIST_OPERATOR", languageColumn, effectiveLanguage, countryColumn, dbBundleMapping.getKeyColumn());
                }
                // The codes travel as a separate array argument, not inside the WHERE text.
                return BaseObjectQueries.getPagedBos(null, deala, where, null, codes.toArray(), baseObject);
            }
            // No stored locale fits the request, so nothing is queried.
            return Collections.emptyList();
        }

    }

    /**
     * Chooses the stored (language, country) pair for a requested locale. Stored pairs are keyed
     * by Locale, whose constructor normalizes case, while the returned pair keeps the trimmed
     * stored text. Candidates come from ResourceBundle.Control, most specific first: fr_CA gives
     * fr_CA, fr, then the root locale. With (fr, null) and (en, US) stored, a request for fr_CA
     * misses fr_CA and returns (fr, null); with only (fr, FR) stored, it returns null.
     */
    static Pair<String, String> selectLocale(final Locale locale, String baseObject, final Set<Pair<String, String>> localesInDb) {
        Pair<String, String> effectiveLocale = null;
        final Map<Locale, Pair<String, String>> availableLocales = new HashMap<>();
        final Map<String, Locale> byLangOnly = new HashMap<>();
        for (Pair<String, String> pair : localesInDb) {
            final String language = StringUtils.trimToNull(pair.getObject1());
            if (language != null) {
                final String country = StringUtils.trimToNull(pair.getObject2());
                Locale availableLocale = country != null ? new Locale(language, country) : new Locale(language);
                availableLocales.put(availableLocale, new Pair<>(language, country));
                // Keeps one locale per language; when several countries share a language, which
                // one stays depends on set iteration order.
                byLangOnly.put(availableLocale.getLanguage(), availableLocale);
            }
        }
        final List<Locale> candidateLocales = getCandidates(locale, baseObject);
        for (Locale candidateLocale : candidateLocales) {
            if (availableLocales.containsKey(candidateLocale)) {
                effectiveLocale = availableLocales.get(candidateLocale);
                break;
            }
        }
        // Language-only fallback, used only when the request has no country: a request for de with
        // only (de, AT) stored matches nothing exactly and returns (de, AT).
        if (effectiveLocale == null && StringUtils.isBlank(locale.getCountry())) {
            for (Locale candidateLocale : candidateLocales) {
                final String language = candidateLocale.getLanguage();
                if (byLangOnly.containsKey(language)) {
                    effectiveLocale = availableLocales.get(byLangOnly.get(language));
                    break;
                }
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Requested locale: " + locale + ", available locales: " + availableLocales + ", effective locale: " + effectiveLocale);
        }
        return effectiveLocale;
    }

    private static List<Locale> getCandidates(Locale locale, String baseObject) {
        // ResourceBundle.Control's constructor is protected, hence the anonymous subclass;
        // baseObject is passed only as the required base name.
        final List<Locale> candidateLocales = new ResourceBundle.Control() {
        }.getCandidateLocales(baseObject, locale);
        return candidateLocales;
    }

    private RowProvider rowProvider;
    private final StepContext stepContext;

    public DefaultLocalizedValuesProvider(StepContext stepContext) {
        this.stepContext = stepContext;
        this.rowProvider = new RowProvider();
    }

    /**
     * Package-private hook to replace the row provider; null is rejected.
     */
    void setRowProvider(RowProvider rowProvider) {
        Validate.notNull(rowProvider);
        this.rowProvider = rowProvider;
    }

    @Override
    public Collection<? extends Row> loadByRowid(DbBundleMapping dbBundleMapping, Locale locale, Set<String> rowids) throws StepException {
        validateNotNull(dbBundleMapping, locale, rowids);
        final Collection<Object> codes = new ArrayList<>(rowids.size());
        for (String rowid : rowids) {
            codes.add(MetaDataUtils.getFormatedRowidObject(rowid));
        }
        return loadByValues(dbBundleMapping, locale, codes);
    }

    private static void validateNotNull(Object... objects) {
        for (Object object : objects) {
            Validate.notNull(object);
        }
    }

    @Override
    public Collection<? extends Row> loadByCode(DbBundleMapping dbBundleMapping, Locale locale, Collection<Object> codes) throws StepException {
        validateNotNull(dbBundleMapping, locale, codes);
        // Unlike loadByValues, there is no empty check here, so an empty code collection still
        // opens a connection and runs the locale lookup.
        try (Connection connection = stepContext.getConnectionData().getDatabaseConnection()) {
            return load(dbBundleMapping, locale, codes, connection);
        } catch (SQLException | DataAccessException e) {
            throw new StepException(e);
        }
    }

    private Collection<? extends Row> loadByValues(DbBundleMapping dbBundleMapping, Locale locale, Collection<Object> codes) throws StepException {
        if (codes.isEmpty()) {
            return Collections.emptyList();
        }
        try (Connection connection = stepContext.getConnectionData().getDatabaseConnection()) {
            return load(dbBundleMapping, locale, codes, connection);
        } catch (SQLException | DataAccessException e) {
            throw new StepException(e);
        }
    }

    private Collection<? extends Row> load(DbBundleMapping dbBundleMapping, Locale locale, Collection<Object> codes, Connection connection) throws SQLException {
        return rowProvider.load(dbBundleMapping, locale, codes, connection);
    }

}
