/*
 * Turns a node's allow or deny field filter sets into FieldSecurityFilter objects for one user's
 * roles. buildFilters gets the sets from AbstractFilterSetCollector, and createFieldFilter sorts
 * each set with RoleAwareFilterValues into one of four cases, tried in a fixed order: a user role
 * in other values, a user role in filter values, other roles in other values, other roles in
 * filter values. Each case keeps a subset of the filter values and makes an EXCLUDE or INCLUDE
 * filter through createSecurityFilter, which resolves the field's node, short name and database
 * column. A set that matches no case yields no filter.
 */
package com.valmeto.mdm.cs.securityfilter;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.securityfilter.model.FieldSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.util.SecurityFilterRoleUtil;
import com.valmeto.mdm.cs.server.invoker.QuanotroUID;
import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookupField;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MetaFilterValue;
import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

class FieldSecurityFilterBuilder {
    private static final Logger LOG = Logger.getLogger(FieldSecurityFilterBuilder.class);
    private final MrmRepository mrmRepository;

    private final COSimple<?, ?> coSimple;
    private final List<String> roleNames;

    FieldSecurityFilterBuilder(final MrmRepository mrmRepository, final COSimple<?, ?> coSimple, final List<String> roleNames) {
        this.mrmRepository = mrmRepository;

        this.coSimple = coSimple;
        this.roleNames = roleNames;
    }

    /**
     * Output order follows the field filter order; sets for which createFieldFilter returns absent
     * are dropped, so the list may be empty.
     */
    List<FieldSecurityFilter> buildFilters(final String filterType) {
        final List<FieldSecurityFilter> fieldFilters = new ArrayList<>();

        final AbstractFilterSetCollector abstractFilterSetCollector = new AbstractFilterSetCollector(coSimple);
        final List<AbstractFilterSet> abstractFilterSets = abstractFilterSetCollector.collect(filterType);
        for (final AbstractFilterSet abstractFilterSet : abstractFilterSets) {
            final Optional<FieldSecurityFilter> optionalFieldFilter = createFieldFilter(abstractFilterSet, roleNames);
            if (optionalFieldFilter.isPresent()) {
                fieldFilters.add(optionalFieldFilter.get());
            }
        }

        return fieldFilters;
    }

    private Optional<FieldSecurityFilter> createFieldFilter(final AbstractFilterSet abstractFilterSet, final List<String> roleNames) {
        final RoleAwareFilterValues roleAwareFilterValues = new RoleAwareFilterValues(
                abstractFilterSet, roleNames);

        // The set's parent is the field filter, and that filter's parent is taken as the node
        // holding it; the cast throws ClassCastException if that parent is not a COSimple.
        final COSimple<?, ?> containerNodeOfFilter = (COSimple<?, ?>) abstractFilterSet.getParent().getParent();
        // The field may be a dotted path, which createSecurityFilter splits into a node path and a
        // field name.
        final String field = abstractFilterSet.getParent().getField();
        final List<MetaFilterValue> filterValues = abstractFilterSet.getFilterValues();

        // The order of these checks decides the filter. For example, with roles [A], other values
        // naming A, and filter value X naming A, the first branch wins, and since X names a user
        // role it is left out, giving an EXCLUDE filter with no values.
        if (roleAwareFilterValues.atLeastOneRoleExistsInOtherValues()) {
            return createExcludeFilterUsingRoleNames(containerNodeOfFilter, field, filterValues, roleNames);
        } else if (roleAwareFilterValues.atLeastOneRoleExistsInFilterValues()) {
            return createIncludeFilterUsingRoleNames(containerNodeOfFilter, field, filterValues, roleNames);
        } else if (roleAwareFilterValues.otherRolesExistsInOtherValues()) {
            return createExcludeFilterUsingOtherRoles(containerNodeOfFilter, field, filterValues, roleNames);
        } else if (roleAwareFilterValues.otherRolesExistsInFilterValues()) {
            return createIncludeFilterUsingOtherRoles(containerNodeOfFilter, field, filterValues, roleNames);
        } else {
            // Neither a user role nor other roles appear anywhere in this set, so it produces no
            // filter.
            return Optional.absent();
        }
    }

    /**
     * Keeps the values for which metaRolesContainAtLeastOneUserRole is false, then excludes them.
     */
    private Optional<FieldSecurityFilter> createExcludeFilterUsingRoleNames(final COSimple<?, ?> containerNodeOfFilter,
            final String field, final List<MetaFilterValue> filterValues, final List<String> roleNames) {
        final List<MetaFilterValue> values = getFilterValuesWithoutSpecifiedRoles(filterValues, roleNames);
        return createSecurityFilter(mrmRepository, containerNodeOfFilter, field, values, SecurityFilterType.EXCLUDE);
    }

    /**
     * Keeps the values for which metaRolesContainAtLeastOneUserRole is true, then includes them.
     */
    private Optional<FieldSecurityFilter> createIncludeFilterUsingRoleNames(final COSimple<?, ?> containerNodeOfFilter,
            final String field, final List<MetaFilterValue> filterValues, final List<String> roleNames) {
        final List<MetaFilterValue> values = getFilterValuesWithSpecifiedRoles(filterValues, roleNames);
        return createSecurityFilter(mrmRepository, containerNodeOfFilter, field, values, SecurityFilterType.INCLUDE);
    }

    /**
     * Keeps the values that fail the otherRolesExists check, then excludes them.
     */
    private Optional<FieldSecurityFilter> createExcludeFilterUsingOtherRoles(final COSimple<?, ?> containerNodeOfFilter,
            final String field, final List<MetaFilterValue> filterValues, final List<String> roleNames) {
        final List<MetaFilterValue> values = getFilterValuesWithoutOtherRoles(filterValues, roleNames);
        return createSecurityFilter(mrmRepository, containerNodeOfFilter, field, values, SecurityFilterType.EXCLUDE);
     }

    /**
     * Keeps the values that pass the otherRolesExists check, then includes them.
     */
    private Optional<FieldSecurityFilter> createIncludeFilterUsingOtherRoles(final COSimple<?, ?> containerNodeOfFilter,
            final String field, final List<MetaFilterValue> filterValues, final List<String> roleNames) {
        final List<MetaFilterValue> values = getFilterValuesWithOtherRoles(filterValues, roleNames);
        return createSecurityFilter(mrmRepository, containerNodeOfFilter, field, values, SecurityFilterType.INCLUDE);
    }

    /**
     * An empty role list returns an empty list without looking at the values; createFieldFilter
     * reaches this helper only when a user role matched, so the role list is then non-empty.
     */
    private static List<MetaFilterValue> getFilterValuesWithoutSpecifiedRoles(final List<MetaFilterValue> filterValues, final List<String> userRoleNames) {
        final List<MetaFilterValue> metaFilterValuesForRoles = new ArrayList<>();
        if (!userRoleNames.isEmpty()) {
            for (final MetaFilterValue metaFilterValue : filterValues) {
                final List<MetaRole> metaRoles = metaFilterValue.getRoles();
                if (!SecurityFilterRoleUtil.metaRolesContainAtLeastOneUserRole(metaRoles, userRoleNames)) {
                    metaFilterValuesForRoles.add(metaFilterValue);
                }
            }
        }
        return metaFilterValuesForRoles;
    }

    private static List<MetaFilterValue> getFilterValuesWithSpecifiedRoles(final List<MetaFilterValue> filterValues, final List<String> userRoleNames) {
        final List<MetaFilterValue> metaFilterValuesForRoles = new ArrayList<>();
        if (!userRoleNames.isEmpty()) {
            for (final MetaFilterValue metaFilterValue : filterValues) {
                final List<MetaRole> metaRoles = metaFilterValue.getRoles();
                if (SecurityFilterRoleUtil.metaRolesContainAtLeastOneUserRole(metaRoles, userRoleNames)) {
                    metaFilterValuesForRoles.add(metaFilterValue);
                }
            }
        }
        return metaFilterValuesForRoles;
    }

    /**
     * This branch can be reached with an empty role list, because the other-roles checks in
     * RoleAwareFilterValues ignore roles; the guard then returns no values and the filter is built
     * with an empty value list.
     */
    private static List<MetaFilterValue> getFilterValuesWithoutOtherRoles(final List<MetaFilterValue> filterValues, final List<String> userRoleNames) {
        final List<MetaFilterValue> metaFilterValuesForOtherRoles = new ArrayList<>();
        if (!userRoleNames.isEmpty()) {
            for (final MetaFilterValue metaFilterValue : filterValues) {
                if (!SecurityFilterRoleUtil.otherRolesExists(metaFilterValue)) {
                    metaFilterValuesForOtherRoles.add(metaFilterValue);
                }
            }
        }
        return metaFilterValuesForOtherRoles;
    }

    private static List<MetaFilterValue> getFilterValuesWithOtherRoles(final List<MetaFilterValue> filterValues, final List<String> userRoleNames) {
        final List<MetaFilterValue> metaFilterValuesForOtherRoles = new ArrayList<>();
        if (!userRoleNames.isEmpty()) {
            for (final MetaFilterValue metaFilterValue : filterValues) {
                if (SecurityFilterRoleUtil.otherRolesExists(metaFilterValue)) {
                    metaFilterValuesForOtherRoles.add(metaFilterValue);
                }
            }
        }
        return metaFilterValuesForOtherRoles;
    }

    /**
     * Always returns a present Optional, so an absent result comes only from the last branch of
     * createFieldFilter.
     */
    @SuppressWarnings("SameParameterValue")
    private static Optional<FieldSecurityFilter> createSecurityFilter(final MrmRepository mrmRepository, final COSimple<?, ?> containerNodeOfFilter,
            final String field, final List<MetaFilterValue> filterValues,
            final SecurityFilterType filterType) {
        // Resolves the node first because getDbField looks the short field name up on that node,
        // not on the container.
        final COSimple<?, ?> parentNodeOfField = getParentNodeOfField(containerNodeOfFilter, field);

        final String fieldName = getFieldNameWithoutNodeName(field);
        // Duplicates collapse through a HashSet, so order is not kept: values X, Y, X give two
        // entries in unspecified order.
        final List<String> uniqueValues = getUniqueValues(filterValues);
        final String dbField = getDbField(mrmRepository, parentNodeOfField, fieldName);
        FieldSecurityFilter fieldFilter = new FieldSecurityFilter(parentNodeOfField, fieldName, dbField, filterType, uniqueValues);

        LOG.debug(String.format("Field filter created: %s", fieldFilter));

        return Optional.of(fieldFilter);
    }

    // A dotted field path names the node holding the field; otherwise the field sits on the container node
    private static COSimple<?, ?> getParentNodeOfField(final COSimple<?, ?> containerNodeOfFilter, final String field) {
        final String parentNodeNameOfField = getParentNodeNameOfField(field);
        if (parentNodeNameOfField.isEmpty()) {
            return containerNodeOfFilter;
        }

        // The dotted prefix is resolved from the container node with COUtil.getNode and cast to
        // COSimple, so the prefix must name a node of that type.
        return (COSimple<?, ?>) COUtil.getNode(containerNodeOfFilter, parentNodeNameOfField);
    }

    /**
     * Splits at the last dot: "a.b.c" gives "a.b", and "c" gives "", which getParentNodeOfField
     * reads as the container itself.
     */
    private static String getParentNodeNameOfField(final String field) {
        final int lastSegment = field.lastIndexOf(".");
        if (lastSegment > -1) {
            return field.substring(0, lastSegment);
        } else {
            return "";
        }
    }

    /**
     * Keeps the text after the last dot: "a.b.c" gives "c", and a field without dots is returned
     * unchanged.
     */
    private static String getFieldNameWithoutNodeName(final String field) {
        final int lastSegment = field.lastIndexOf(".");
        if (lastSegment > -1) {
            return field.substring(lastSegment + 1);
        }
        return field;
    }

    private static List<String> getUniqueValues(final List<MetaFilterValue> filterValues) {
        final Set<String> values = new HashSet<>();
        for (final MetaFilterValue filterValue : filterValues) {
            values.add(filterValue.getValue());
        }

        return new ArrayList<>(values);
    }

    /**
     * A reference field maps to name segment 1 of its lookup's UID column, taken from the
     * repository metadata. A plain field maps to its column's name. Any other node type, or a null
     * from getNode, fails both instanceof tests and throws IllegalArgumentException.
     */
    private static String getDbField(final MrmRepository mrmRepository, final COSimple<?, ?> parentNode, final String field) {
        XmlObject<?, ?> xmlObject = COUtil.getNode(parentNode, field);
        if (xmlObject instanceof COReferenceOne) {
            final COLookupField coLookupField = new COLookupField((COReferenceOne) xmlObject);
            final BEFieldMeta fieldMetadata = coLookupField.getMetadata(mrmRepository);
            return new QuanotroUID(QuanotroObjectType.COLUMN, fieldMetadata.getUidColumn()).getNameSegment(1);
        } else if (xmlObject instanceof COField) {
            final COField coField = (COField) xmlObject;
            return coField.getColumn(mrmRepository).getName();
        } else {
            throw new IllegalArgumentException("xmlObject");
        }
    }
}
