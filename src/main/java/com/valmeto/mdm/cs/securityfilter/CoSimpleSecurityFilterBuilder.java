/*
 * Builds the combined allow or deny security filter for one node and one user's role names.
 * buildFilter first derives field filters with FieldSecurityFilterBuilder, then collects the node
 * paths whose no-records role set applies to those roles with NodePathCollector, and puts both
 * into a new CoSimpleSecurityFilter for the node. The same repository, node and role list are
 * handed to both helpers, and nothing is cached between calls.
 */
package com.valmeto.mdm.cs.securityfilter;

import com.valmeto.mdm.cs.securityfilter.model.CoSimpleSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.model.FieldSecurityFilter;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.List;

import org.apache.log4j.Logger;

public class CoSimpleSecurityFilterBuilder {
    private static final Logger LOG = Logger.getLogger(CoSimpleSecurityFilterBuilder.class);
    private final MrmRepository mrmRepository;

    private final COSimple<?, ?> coSimple;
    private final List<String> roleNames;

    public CoSimpleSecurityFilterBuilder(final MrmRepository mrmRepository, final COSimple<?, ?> coSimple, final List<String> roleNames) {
        this.mrmRepository = mrmRepository;

        this.coSimple = coSimple;
        this.roleNames = roleNames;
    }

    /**
     * filterType must be "Deny" or "Allow"; both helpers throw IllegalArgumentException for other
     * values, though only when the node has field or node filters to walk.
     */
    public CoSimpleSecurityFilter buildFilter(final String filterType) {
        LOG.debug(String.format("Creating %s cosimple filter for %s beNode", filterType, coSimple.getName()));

        final FieldSecurityFilterBuilder fieldFilterBuilder = new FieldSecurityFilterBuilder(
                mrmRepository,
                coSimple,
                roleNames);
        final List<FieldSecurityFilter> fieldFilters = fieldFilterBuilder.buildFilters(filterType);

        final NodePathCollector collector = new NodePathCollector(coSimple, roleNames);
        // A path is kept only when its node filter has a no-records set of this kind, its parent
        // is a child node, and the set names a user role or other roles.
        final List<String> pathsWithNoRecordsElement = collector.collectPathsWithNoRecordsElement(filterType);

        final CoSimpleSecurityFilter coSimpleFilter = new CoSimpleSecurityFilter(coSimple);
        coSimpleFilter.addFieldFilters(fieldFilters);
        coSimpleFilter.updateNodeFilterToCheckForNoRecords(pathsWithNoRecordsElement);

        return coSimpleFilter;
    }
}
