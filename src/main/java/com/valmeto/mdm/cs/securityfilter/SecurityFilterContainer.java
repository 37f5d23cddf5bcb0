/*
 * Holds per-key security filter state for one node. Three lists record the keys marked as having
 * any filter, an allow node filter or an allow field filter, and two maps cache deny and allow
 * CoSimpleSecurityFilter objects by key. Callers mark, store and query with the same key strings,
 * and nothing here builds filters or removes entries. The node is read only by toString.
 */
package com.valmeto.mdm.cs.securityfilter;

import com.valmeto.mdm.cs.securityfilter.model.CoSimpleSecurityFilter;
import com.quanotro.mrm.repository.beans.schema.COSimple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SecurityFilterContainer {
    private static final Logger LOG = Logger.getLogger(SecurityFilterContainer.class);

    /**
     * These are lists, not sets, so marking a key twice stores it twice and each lookup scans the
     * list; removal is not offered.
     */
    private final List<String> coSimplesWithFilters;
    private final List<String> coSimplesWithAllowNodeFilters;
    private final List<String> coSimplesWithAllowFieldFilters;

    /**
     * HashMap keys: storing a key again replaces its earlier filter, and a stored null makes the
     * has check true while the get returns null.
     */
    private final Map<String, CoSimpleSecurityFilter> denyCoSimpleFiltersForRoles;
    private final Map<String, CoSimpleSecurityFilter> allowCoSimpleFiltersForRoles;

    private final COSimple<?, ?> coSimple;

    public SecurityFilterContainer(final COSimple<?, ?> coSimple) {
        this.coSimplesWithFilters = new ArrayList<>();
        this.coSimplesWithAllowNodeFilters = new ArrayList<>();
        this.coSimplesWithAllowFieldFilters = new ArrayList<>();
        this.denyCoSimpleFiltersForRoles = new HashMap<>();
        this.allowCoSimpleFiltersForRoles = new HashMap<>();
        this.coSimple = coSimple;
    }


    public boolean coSimpleHasFilter(final String coKey) {
        return coSimplesWithFilters.contains(coKey);
    }

    public void markCoSimpleHasFilter(final String coKey) {
        coSimplesWithFilters.add(coKey);
    }

    public boolean coSimpleHasAllowNodeFilter(final String coKey) {
        return coSimplesWithAllowNodeFilters.contains(coKey);
    }

    public void markCoSimpleHasAllowNodeFilter(final String coKey) {
        coSimplesWithAllowNodeFilters.add(coKey);
    }

    public boolean coSimpleHasAllowFieldFilter(final String coKey) {
        return coSimplesWithAllowFieldFilters.contains(coKey);
    }

    public void markCoSimpleHasAllowFieldFilter(final String coKey) {
        coSimplesWithAllowFieldFilters.add(coKey);
    }

    public void storeDenyCoSimpleFilterForRoles(final String coKey, final CoSimpleSecurityFilter denyCoFilter) {
        denyCoSimpleFiltersForRoles.put(coKey, denyCoFilter);
    }

    public boolean hasDenyCoSimpleFilterForRoles(final String coKey) {
        return denyCoSimpleFiltersForRoles.containsKey(coKey);
    }

    /**
     * Returns null for a key that was never stored, so check hasDenyCoSimpleFilterForRoles first
     * when null must be told apart.
     */
    public CoSimpleSecurityFilter getDenyCoSimpleFilterForRoles(final String coKey) {
        return denyCoSimpleFiltersForRoles.get(coKey);
    }

    public void storeAllowCoSimpleFilterForRoles(final String coKey, final CoSimpleSecurityFilter allowCoFilter) {
        allowCoSimpleFiltersForRoles.put(coKey, allowCoFilter);
    }

    public boolean hasAllowCoSimpleFilterForRoles(final String coKey) {
        return allowCoSimpleFiltersForRoles.containsKey(coKey);
    }

    public CoSimpleSecurityFilter getAllowCoSimpleFilterForRoles(final String coKey) {
        return allowCoSimpleFiltersForRoles.get(coKey);
    }



    /**
     * Returns an empty string when both maps are empty; each part starts with a newline, and
     * filters appear in HashMap order, which is unspecified.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        if (!denyCoSimpleFiltersForRoles.isEmpty()) {
            sb.append(String.format("\nAll deny filters for %s : %s", coSimple.getName(), denyCoSimpleFiltersForRoles.values()));
        }

        if (!allowCoSimpleFiltersForRoles.isEmpty()) {
            sb.append(String.format("\nAll allow filters for %s : %s", coSimple.getName(), allowCoSimpleFiltersForRoles.values()));
        }

        return sb.toString();
    }
}
