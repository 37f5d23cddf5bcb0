package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.quanotro.common.util.Predicate;
import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookupField;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.MetaDefaultValue;
import com.quanotro.mrm.repository.beans.schema.MetaOtherRoles;
import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.util.ViewTransformUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Default value utility class.
 *
 * This class deals with default value settings of {@link BEField}s.
 */
public final class DefaultValuesUtil {

    /**
     * Static utility; instantiation is refused even through reflection.
     */
    private DefaultValuesUtil() {
        throw new IllegalAccessError();
    }

    /**
     * Returns the default values of a {@link BEField} for the current user's roles.
     * <p>
     * This is done by looking for role-specific and then for other-role entries in the
     * default values of the {@link BEField} and using the defaults values found.
     *
     * If at least one entry is found and it applies for the user its default value (or
     * values in the case that multiple entries are found) are returned.
     * Blank values are excluded and the values are sorted by ascending order.
     * If the field is statically filtered by an IN-operator, then only default
     * values relevant for the filter are returned, i.e. those  which are part of the
     * filter-values.
     * If no default values for the user's roles are found then an empty list is returned.
     *
     * @param stepContext the {@link StepContext} of the current step
     * @param beField     the field to get the default values for
     * @return            a list of default values that are defined for the user's roles
     */
    public static List<String> getBEFieldDefaultValuesForRoles(StepContext stepContext,
            BEField beField) {
        final MrmRepository repository = stepContext.getMrmRepository();
        final List<String> roleNames = stepContext.getUserProfile().getUserRoleNames();

        return getBEFieldDefaultValuesForRoles(beField, roleNames, repository);
    }

    /**
     * Like {@link #getBEFieldDefaultValuesForRoles(StepContext, BEField)} but with an
     * explicitly given list of role names.
     *
     * @param beField           the field to get the default values for
     * @param roleNamesOfUser   the roles to get the default values for
     * @param mrmRepository     the repository used to resolve view fields
     * @return                  a list of default values that are defined for the user's roles
     */
    public static List<String> getBEFieldDefaultValuesForRoles(BEField beField, List<String> roleNamesOfUser, MrmRepository mrmRepository) {
        // Other field types have no default value configuration and always yield an empty list.
        if (!isDefaultValuesConfigurationSupported(beField)) {
            return Collections.emptyList();
        }

        final List<MetaDefaultValue> defaultValueElements = getDefaultValueElementsFromBEField(beField, mrmRepository);
        if (defaultValueElements.isEmpty()) {
            return Collections.emptyList();
        }

        // Entries with null, empty or whitespace-only values are dropped before role matching, so
        // they never block the other-role fallback.
        final Predicate<MetaDefaultValue> hasStringDefaultValuePredicate = defaultValue -> StringUtils.isNotBlank(defaultValue.getValue());
        final Set<MetaDefaultValue> defaultValuesForRoles = collectRoleSets(roleNamesOfUser, defaultValueElements, hasStringDefaultValuePredicate);
        if (defaultValuesForRoles.isEmpty()) {
            return Collections.emptyList();
        }

        // Entries from different roles with the same value collapse into one value here.
        final Set<String> defaultValues = getUniqueDefaultValues(defaultValuesForRoles);

        final List<String> staticFilterInOperatorValues = getStaticFilterInOperatorValues(beField, mrmRepository);
        if (!staticFilterInOperatorValues.isEmpty()) {
            // An IN filter narrows the defaults to the filter values, e.g. defaults {A, B} with
            // filter values [B, C] leave only [B]; other operators or no filter leave the defaults
            // unchanged.
            removeDefaultValuesNotInAllowedValues(defaultValues, staticFilterInOperatorValues);
        }

        // Sorted with natural String order, so "10" comes before "9".
        final List<String> sortedList = new ArrayList<>(defaultValues);
        Collections.sort(sortedList);

        return sortedList;
    }

    private static boolean isDefaultValuesConfigurationSupported(BEField beField) {
        return beField instanceof COField || beField instanceof ViewField || beField instanceof COLookupField;
    }

    private static List<MetaDefaultValue> getDefaultValueElementsFromBEField(final BEField beField, MrmRepository mrmRepository) {
        List<MetaDefaultValue> defaultValues = null;

        if (beField instanceof COField) {
            COField coField = (COField) beField;
            defaultValues = coField.getDefaultValues();
        } else if (beField instanceof ViewField) {
            ViewField viewField = (ViewField) beField;
            defaultValues = viewField.getDefaultValues();

            // if there are no default values on view level -> get the defaults from the source field
            if (defaultValues.isEmpty()) {
                // Falls back to the source field only when the view field has no default values of
                // its own; a view-level entry replaces the source defaults entirely.
                BEField sourceField = ViewTransformUtil.findBEFieldForViewField(mrmRepository, viewField);
                if (sourceField == null) {
                    defaultValues = Collections.emptyList();
                } else {
                    // Recursive call; a source field that is itself a ViewField with empty
                    // defaults resolves again through ViewTransformUtil.
                    defaultValues = getDefaultValueElementsFromBEField(sourceField, mrmRepository);
                }
            }
        } else if (beField instanceof COLookupField) {
            COLookupField coLookupField = (COLookupField) beField;
            COReferenceOne coReferenceOne = coLookupField.getCoReferenceOne();

            defaultValues = coReferenceOne.getDefaultValues();
        } else {
            // Unreachable from the public entry point, which checks the supported field types
            // first.
            throw new IllegalArgumentException("field");
        }

        return defaultValues;
    }

    private static <T extends AbstractRoleSet<?, ?>> Set<T> collectRoleSets(List<String> roleNamesOfUser, List<T> roleSets, Predicate<T> predicate) {
        // check for named roles
        Set<T> defaultValuesForRoles = collectForSpecificRoles(roleSets, roleNamesOfUser, predicate);
        // Other-role entries are used only when no entry matched the user's roles or the wildcard;
        // a single specific match suppresses all other-role defaults.
        if (defaultValuesForRoles.isEmpty()) {
            // check for other roles
            defaultValuesForRoles = collectForOtherRoles(roleSets, predicate);
        }

        return defaultValuesForRoles;
    }

    private static <T extends AbstractRoleSet> Set<T> collectForSpecificRoles(List<T> roleSets,
            List<String> roleNamesOfUser, Predicate<T> predicate) {

        final Set<T> defaultValuesForRoles = new HashSet<>();
        for (T roleSet : roleSets) {
            if (isForAnyRole(roleSet) || isForSpecificRole(roleSet, roleNamesOfUser)) {
                if (predicate.test(roleSet)) {
                    defaultValuesForRoles.add(roleSet);
                }
            }
        }

        return defaultValuesForRoles;
    }

    private static <T extends AbstractRoleSet> Set<T> collectForOtherRoles(List<T> roleSets, Predicate<T> predicate) {
        final Set<T> defaultValuesForRoles = new HashSet<>();
        for (T roleSet : roleSets) {
            // An entry counts for other roles whenever other roles are configured on it at all,
            // regardless of the user's role names.
            if ((roleSet.getOtherRoles() != null) && predicate.test(roleSet)) {
                defaultValuesForRoles.add(roleSet);
            }
        }

        return defaultValuesForRoles;
    }

    private static boolean isForAnyRole(AbstractRoleSet<?, ?> roleSet) {
        final List<MetaRole> defaultValueRoles = roleSet.getRoles();
        final MetaOtherRoles otherRoles = roleSet.getOtherRoles();

        // special case -> neither roles nor other roles are configured -> assume all roles
        if ((defaultValueRoles == null || defaultValueRoles.isEmpty()) && otherRoles == null) {
            return true;
        }

        // Reached when roles is null but otherRoles is set; a null roles list then holds no
        // wildcard entry.
        return defaultValueRoles != null && defaultValueRoles.stream()
                                .anyMatch(metaRole -> "*".equals(metaRole.getName()));
    }

    private static boolean isForSpecificRole(AbstractRoleSet<?, ?> defaultValue, List<String> roleNamesOfUser) {
        final List<MetaRole> defaultValueRoles = defaultValue.getRoles();
        if (defaultValueRoles == null) {
            return false;
        }
        for (MetaRole defaultValueRole : defaultValueRoles) {
            final String defaultValueRoleName = defaultValueRole.getName();
            // Blank configured role names never match, even if the user's role list holds a blank
            // name.
            if (StringUtils.isNotBlank(defaultValueRoleName) && roleNamesOfUser.contains(defaultValueRoleName)) {
                return true;
            }
        }

        return false;
    }

    private static Set<String> getUniqueDefaultValues(Set<MetaDefaultValue> defaultValuesForRoles) {
        final Set<String> uniqueStringValues = new HashSet<>();
        for (MetaDefaultValue defaultValue : defaultValuesForRoles) {
            uniqueStringValues.add(defaultValue.getValue());
        }

        return uniqueStringValues;
    }

    private static List<String> getStaticFilterInOperatorValues(BEField beField, MrmRepository mrmRepository) {
        if (beField instanceof COField) {
            COField coField = (COField) beField;
            if (FilterOperatorElement.IN.equals(coField.getFilterOperator())) {
                return coField.getFilterValues();
            }
        } else if (beField instanceof ViewField) {
            ViewField viewField = (ViewField) beField;
            BEField sourceField  = ViewTransformUtil.findBEFieldForViewField(mrmRepository, viewField);

            if (sourceField != null) {
                // A view field takes its static filter from the source field it maps to; no source
                // field means no filter.
                return getStaticFilterInOperatorValues(sourceField, mrmRepository);
            }
        }

        return Collections.emptyList();
    }

    private static void removeDefaultValuesNotInAllowedValues(Collection<String> defaultValues, List<String> allowedValues) {
        Iterator<String> iterator = defaultValues.iterator();
        while (iterator.hasNext()) {
            String defaultValue = iterator.next();
            // Matching is exact and case-sensitive.
            if (!allowedValues.contains(defaultValue)) {
                iterator.remove();
            }
        }
    }

}
