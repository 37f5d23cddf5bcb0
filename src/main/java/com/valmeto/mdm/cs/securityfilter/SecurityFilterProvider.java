/*
 * Walks a CO hierarchy once, at construction. For each CO path it records which security filter
 * sections the CO declares, and the Deny and Allow filters built for the given role names, all
 * kept in one SecurityFilterContainer. The constructor must finish that walk before any lookup;
 * afterwards the public getters only read the container, keyed by the Simple's full name. Deny and
 * Allow lookups return absent when nothing is stored, except that an Allow lookup throws when the
 * CO declares allow field filters but the roles matched none. Field filter lists come only from
 * node filters whose path equals the CO's own key.
 */
package com.valmeto.mdm.cs.securityfilter;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.securityfilter.model.CoSimpleSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.model.FieldSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.model.NodeSecurityFilter;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SecurityFilterProvider {

    private static final Logger LOG = Logger.getLogger(SecurityFilterProvider.class);

    private final MrmRepository mrmRepository;
    /**
     * Shared by every method below and filled only during construction, by createCoSimpleFilter.
     */
    private final SecurityFilterContainer container;

    public SecurityFilterProvider(MrmRepository mrmRepository, Simple rootSimple, List<String> roleNames) {
        this.mrmRepository = mrmRepository;
        COSimple<?, ?> rootCoSimple = COUtil.getCoSimple(rootSimple);
        container = new SecurityFilterContainer(rootCoSimple);

        // Recursion starts at the root, so the whole tree below rootSimple is processed before the
        // constructor returns.
        createCoSimpleFilter(rootCoSimple, roleNames);
        LOG.debug(container);
    }

    public String getOrsId() {
        return mrmRepository.getReposSettings().getDatabaseId();
    }

    /**
     * Depth-first: the current CO is handled before its children. An empty role list fails only
     * when some CO in the tree declares filters; a tree without any filters accepts it.
     */
    private void createCoSimpleFilter(COSimple<?, ?> coSimple, List<String> roleNames) {
        if (coSimple.hasSecurityFilters()) {
            if (roleNames.isEmpty()) {
                throw SecurityFilterException.userDoesNotHaveAnyRoles();
            }

            // This path is the key for every container entry for this CO. The public getters look
            // entries up by Simple.getFullName(), so they find them only when that name equals
            // this path.
            String coKey = COUtil.buildPath(coSimple);
            container.markCoSimpleHasFilter(coKey);
            // These markers record only that an allow section exists, whether or not the roles
            // matched it. getAllowCoSimpleFilter uses them to tell a CO with no allow rules from
            // one whose allow rules match none of the roles.
            if (allowNodeFilterSectionExists(coSimple)) {
                container.markCoSimpleHasAllowNodeFilter(coKey);
            }
            if (allowFieldFilterSectionExists(coSimple)) {
                container.markCoSimpleHasAllowFieldFilter(coKey);
            }

            LOG.debug(String.format("%s has filters. Will retrieve filters using %s roles", coKey, roleNames));

            CoSimpleSecurityFilterBuilder coSimpleBuilder = new CoSimpleSecurityFilterBuilder(mrmRepository, coSimple, roleNames);
            // Each built filter is stored only when it holds at least one node filter. An empty
            // result leaves no entry, so later Deny or Allow lookups return absent.
            CoSimpleSecurityFilter denyCoFilter = coSimpleBuilder.buildFilter("Deny");
            if (denyCoFilter.hasNodeFilters()) {
                container.storeDenyCoSimpleFilterForRoles(coKey, denyCoFilter);
            }

            CoSimpleSecurityFilter allowCoFilter = coSimpleBuilder.buildFilter("Allow");
            if (allowCoFilter.hasNodeFilters()) {
                container.storeAllowCoSimpleFilterForRoles(coKey, allowCoFilter);
            }
        }

        // Only COSimple children are descended into; other node types, and anything beneath them,
        // are skipped.
        for (BENode beNode : coSimple.getChildNodes()) {
            if (beNode instanceof COSimple) {
                createCoSimpleFilter((COSimple<?, ?>) beNode, roleNames);
            }
        }
    }

    private boolean allowNodeFilterSectionExists(COSimple<?, ?> coSimple) {
        for (MetaNodeFilter nodeFilter : coSimple.getNodeFilters()) {
            // A single filter with a non-null allow-no-records element is enough to count the CO
            // as having an allow node section.
            if (nodeFilter.getAllowNoRecords() != null) {
                return true;
            }
        }
        return false;
    }

    private boolean allowFieldFilterSectionExists(COSimple<?, ?> coSimple) {
        for (MetaFieldFilter fieldFilter : coSimple.getFieldFilters()) {
            if (fieldFilter.getAllow() != null) {
                return true;
            }
        }
        return false;
    }

    public boolean coSimpleHasFilters(Simple simple) {
        String coKey = simple.getFullName();
        return container.coSimpleHasFilter(coKey);
    }

    public Optional<CoSimpleSecurityFilter> getDenyCoSimpleFilter(Simple simple) {
        String coKey = simple.getFullName();

        if (container.hasDenyCoSimpleFilterForRoles(coKey)) {
            return Optional.of(container.getDenyCoSimpleFilterForRoles(coKey));
        }
        return Optional.absent();
    }

    /**
     * The allow-field check comes first: it throws when the CO has allow field rules but none of
     * them was stored for the roles. An allow node section without a stored filter instead falls
     * through to absent.
     */
    public Optional<CoSimpleSecurityFilter> getAllowCoSimpleFilter(Simple simple) {
        String coKey = simple.getFullName();

        if (container.coSimpleHasAllowFieldFilter(coKey)) {
            if (container.hasAllowCoSimpleFilterForRoles(coKey)) {
                return Optional.of(container.getAllowCoSimpleFilterForRoles(coKey));
            } else {
                throw SecurityFilterException.userRoleDoesNotBelongToAnySecurityFilter();
            }
        }

        if (container.coSimpleHasAllowNodeFilter(coKey)) {
            if (container.hasAllowCoSimpleFilterForRoles(coKey)) {
                return Optional.of(container.getAllowCoSimpleFilterForRoles(coKey));
            }
        }
        return Optional.absent();
    }

    public List<FieldSecurityFilter> getCurrentNodeDenyFieldFilters(Simple simple) {
        return getCurrentNodeFieldFilters(simple, "Deny");
    }

    public List<FieldSecurityFilter> getCurrentNodeAllowFieldFilters(Simple simple) {
        return getCurrentNodeFieldFilters(simple, "Allow");
    }

    /**
     * Collects field filters only from node filters whose path is exactly coKey, so filters stored
     * under other node paths of the same CO are left out. Returns an empty list when no filter of
     * this type is stored.
     */
    private List<FieldSecurityFilter> getCurrentNodeFieldFilters(Simple simple, String filterType) {
        List<FieldSecurityFilter> fieldFilters = new ArrayList<>();
        String coKey = simple.getFullName();

        Optional<CoSimpleSecurityFilter> coSimpleFilter = getCurrentNodeCoSimpleFilter(coKey, filterType);
        if (coSimpleFilter.isPresent()) {
            for (NodeSecurityFilter nodeFilter : coSimpleFilter.get().getNodeFilters()) {
                if (coKey.equals(nodeFilter.getNodePath())) {
                    fieldFilters.addAll(nodeFilter.getFieldFilters());
                }
            }
        }

        return fieldFilters;
    }

    /**
     * filterType must be the literal "Deny" or "Allow"; any other value throws
     * IllegalArgumentException.
     */
    private Optional<CoSimpleSecurityFilter> getCurrentNodeCoSimpleFilter(String coKey, String filterType) {
        if ("Deny".equals(filterType)) {
            if (container.hasDenyCoSimpleFilterForRoles(coKey)) {
                return Optional.of(container.getDenyCoSimpleFilterForRoles(coKey));
            }
            return Optional.absent();
        } else if ("Allow".equals(filterType)) {
            if (container.hasAllowCoSimpleFilterForRoles(coKey)) {
                return Optional.of(container.getAllowCoSimpleFilterForRoles(coKey));
            }
            return Optional.absent();
        } else {
            throw new IllegalArgumentException("filterType");
        }
    }

}
