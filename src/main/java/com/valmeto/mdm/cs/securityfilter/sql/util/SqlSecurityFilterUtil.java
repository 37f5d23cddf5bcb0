package com.valmeto.mdm.cs.securityfilter.sql.util;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.google.common.base.Optional;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilter;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.mrm.SearchRequestBase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Utility for adding in the data security filter into the existing filters for querying data.
 */
public final class SqlSecurityFilterUtil
{
    /**
     * Throws so that even reflective construction of this static-only class fails.
     */
    private SqlSecurityFilterUtil() {
        throw new IllegalAccessError();
    }

    /**
     * Appends the data security filter onto StringBuilder filter criteria, joined with AND
     * if the filter criteria is not empty.
     */
    public static void addDataSecurityFilterToStringBuilderFilterCriteria(
            SqlSecurityFilter sqlSecurityFilter,
            Simple simple,
            String rowidObjectColumn,
            StringBuilder filterCriteria)
    {
        Optional<String> dataSecurityFilter = sqlSecurityFilter.getFilter(simple, rowidObjectColumn);
        if(dataSecurityFilter.isPresent()) {
            // An empty builder takes the filter without a leading " AND ", which would otherwise
            // give invalid SQL.
            if (filterCriteria.length() > 0) {
                filterCriteria.insert(0, "(").append(") AND ");
            }
            filterCriteria.append(dataSecurityFilter.get());
        }
    }

    /**
     * Adds or appends the data security filter into a SelectStatementBuilder. It will
     * add the filter to the WHERE clause of the builder or it will add the filter as part
     * of an existing WHERE clause.
     */
    public static void addDataSecurityFilterToSelectStatementBuilder(
            SqlSecurityFilter sqlSecurityFilter,
            Simple simple,
            String rowidObjectColumn,
            SelectStatementBuilder selectStatementBuilder)
    {
        Optional<String> dataSecurityFilter = sqlSecurityFilter.getFilter(simple, rowidObjectColumn);
        if (dataSecurityFilter.isPresent()) {
            // A blank WHERE clause takes the filter bare; a non-blank one gets " AND " first so
            // the existing condition is kept.
            if (StringUtils.isBlank(selectStatementBuilder.getWhereClause().getWhereClause())) {
                selectStatementBuilder.getWhereClause().addToClause(dataSecurityFilter.get());
            } else {
                selectStatementBuilder.getWhereClause().addToClause(" AND " + dataSecurityFilter.get());
            }
        }
    }

    /**
     * Adds or appends the data security filter into the filter criteria of a SearchRequestBase.
     * It will add to the filter criteria if there is a filter or it will append the data security
     * filter onto the existing filter criteria.
     */
    public static void addDataSecurityFilterToSearchRequestFilterCriteria(
            SqlSecurityFilter sqlSecurityFilter,
            Simple simple,
            String rowidObjectColumn,
            SearchRequestBase searchRequestBase)
    {
        String filterCriteriaWithDataSecurityFilter =
                getFilterCriteriaWithDataSecurityFilter(sqlSecurityFilter, simple, rowidObjectColumn,
                                                        searchRequestBase.getFilterCriteria());
        // The criteria are always set back, even when unchanged.
        searchRequestBase.setFilterCriteria(filterCriteriaWithDataSecurityFilter);
    }

    /**
     * Returns the filter criteria with the data security filter appended to an existing filter
     * (if present), or the filter criteria parameter returned as-is if there is no data
     * security filter.
     */
    public static String getFilterCriteriaWithDataSecurityFilter(
            SqlSecurityFilter sqlSecurityFilter,
            Simple simple,
            String rowidObjectColumn,
            String filterCriteria)
    {
        Optional<String> dataSecurityFilter = sqlSecurityFilter.getFilter(simple, rowidObjectColumn);
        if(dataSecurityFilter.isPresent()) {
            // Blank covers null, empty and whitespace-only criteria, so "  " is replaced by the
            // filter, not joined to it.
            if (StringUtils.isBlank(filterCriteria)) {
                return dataSecurityFilter.get();
            }

            return "(" + filterCriteria + ") AND " + dataSecurityFilter.get();
        }

        // With no security filter the input comes back unchanged, including null.
        return filterCriteria;
    }

    /**
     * The record states in the <code>CoFilterNode</code> will be extracted, the corresponding values found in
     * the HubStateIndicator enum and simply returned into an int[]
     *
     * @param filterNode filter node holding the record states
     * @param includePendingState Flag that controls whether the pending status is forcefully
     *                            included in the returned results. If true and the retrieved
     *                            result does not contain the pending state, it will be
     *                            added in.
     * @return values of the extracted states
     */
    public static int[] extractStates(CoFilterNode filterNode, boolean includePendingState) {
        // A set, so a state named twice on the filter node is counted once and the returned array
        // has no duplicates.
        final Set<String> securityFilterStates = new HashSet<>();
        final List<String> filterNodeStates = filterNode.getRecordState();
        if (filterNodeStates != null && !filterNodeStates.isEmpty()) {
            for (final String filterNodeState : filterNodeStates) {
                // valueOf throws IllegalArgumentException for a name that is not a
                // HubStateIndicator constant, so one unknown state fails the whole extraction.
                securityFilterStates.add(HubStateIndicator.valueOf(filterNodeState).getName());
            }
        } else {
            // No states specified on the filter node means that the only allowed state is Active.
            securityFilterStates.add(HubStateIndicator.ACTIVE.getName());
        }

        // With includePendingState and no states on the node, this yields {ACTIVE, PENDING}.
        if (includePendingState && !securityFilterStates.contains(HubStateIndicator.PENDING.getName())) {
            securityFilterStates.add(HubStateIndicator.PENDING.getName());
        }

        // Reached when the node lists only PENDING; ACTIVE is then added as well, so pending is
        // never requested on its own.
        if (securityFilterStates.size() == 1 &&
                securityFilterStates.contains(HubStateIndicator.PENDING.getName()) &&
                includePendingState) {
            securityFilterStates.add(HubStateIndicator.ACTIVE.getName());
        }


        int index = 0;
        // The order of values follows HashSet iteration, so callers must not rely on the array
        // order.
        final int[] securityFilterStateArray = new int[securityFilterStates.size()];
        for (final String securityFilterState : securityFilterStates) {
            securityFilterStateArray[index] = HubStateIndicator.valueOf(securityFilterState).getValue();
            index++;
        }
        return securityFilterStateArray;
    }
}
