/*
 * Answers whether a dotted field path is covered by a Deny or Allow field filter for the current
 * user's roles. The constructor builds a SecurityFilterProvider from the step context's repository
 * and role names, which walks the whole CO tree once per locator. Each query splits the path into
 * a node path and a field name. It then looks up the CO filter for the given Simple, then the node
 * filter by path, then the field filter by name.
 */
package com.valmeto.mdm.cs.securityfilter.locator;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.securityfilter.SecurityFilterProvider;
import com.valmeto.mdm.cs.securityfilter.model.CoSimpleSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.model.FieldSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.model.NodeSecurityFilter;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;

import org.apache.log4j.Logger;

public class SecurityFilterFieldLocator {
    private static final Logger LOG = Logger.getLogger(SecurityFilterFieldLocator.class);

    private final StepContext stepContext;
    private final SecurityFilterProvider securityFilterProvider;

    public SecurityFilterFieldLocator(StepContext stepContext, Simple rootSimple) {
        this.stepContext = stepContext;
        this.securityFilterProvider = new SecurityFilterProvider(this.stepContext.getMrmRepository(),
                rootSimple,
                this.stepContext.getRoleNames());
    }

    /**
     * Deny is checked first and short-circuits, so the Allow lookup, which can throw, runs only
     * when no Deny filter covers the field.
     */
    public boolean hasFieldFilter(Simple simple, String fieldPath) {
        return hasDenyFieldFilter(simple, fieldPath) || hasAllowFieldFilter(simple, fieldPath);
    }

    private boolean hasDenyFieldFilter(Simple simple, String fieldPath) {
        Optional<CoSimpleSecurityFilter> denyCoFilter = securityFilterProvider.getDenyCoSimpleFilter(simple);
        return hasFieldFilterOnNode(denyCoFilter, fieldPath);
    }

    private boolean hasAllowFieldFilter(Simple simple, String fieldPath) {
        Optional<CoSimpleSecurityFilter> allowCoFilter = securityFilterProvider.getAllowCoSimpleFilter(simple);
        return hasFieldFilterOnNode(allowCoFilter, fieldPath);
    }

    /**
     * An absent CO filter or node filter yields false rather than an error.
     */
    private boolean hasFieldFilterOnNode(Optional<CoSimpleSecurityFilter> coFilter, String fieldPath) {
        if (coFilter.isPresent()) {
            Optional<NodeSecurityFilter> nodeFilter = coFilter.get().getNodeFilter(getNodePath(fieldPath));
            if (nodeFilter.isPresent()) {
                return isFieldFilterDefinedOnNode(nodeFilter.get(), fieldPath);
            }
        }
        return false;
    }

    private boolean isFieldFilterDefinedOnNode(NodeSecurityFilter nodeFilter, String fieldPath) {
        Optional<FieldSecurityFilter> fieldFilter = nodeFilter.getFieldFilter(getCoField(fieldPath));
        return fieldFilter.isPresent();
    }

    /**
     * Splits at the last dot: for "A.B.c" the node path is "A.B" and the field is "c". A path with
     * no dot makes substring(0, -1) throw StringIndexOutOfBoundsException. A trailing dot gives an
     * empty field name, which NodeSecurityFilter.getFieldFilter rejects when it is reached.
     */
    private static String getNodePath(String fieldPath) {
        return fieldPath.substring(0, fieldPath.lastIndexOf("."));
    }

    private static String getCoField(String fieldPath) {
        return fieldPath.substring(fieldPath.lastIndexOf(".") + 1);
    }
}
