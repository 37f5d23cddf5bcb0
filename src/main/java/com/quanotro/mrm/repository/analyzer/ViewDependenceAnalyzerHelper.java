/*
 * Provides shared lookups that link view roots and CO roots by name through the repository's view
 * config. getViewSupporters resolves a view name to one view root, and getCoDependents collects
 * every view root whose CO name matches a given CO root. Both return an empty set when the
 * repository has no view config.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class ViewDependenceAnalyzerHelper {
    
    static Set<String> getViewSupporters(final AnalyzerContext context, final String viewName) {
        Set<String> supporters = new HashSet<String>();

        MrmRepository repository = context.getRepository();
        ViewConfig viewConfig = repository.getViewConfig();
        if (viewConfig != null) {
            Collection<ViewRoot> viewRoots = viewConfig.findViewRootsByName( viewName );
            if (!viewRoots.isEmpty()) {
                // When several view roots share the name, only the first in the collection's
                // iteration order is added. When none match, the set stays empty.
                ViewRoot viewRoot = viewRoots.iterator().next();
                supporters.add( GlobalUidUtil.getUidString( repository, viewRoot ));
            }
        }

        return supporters;
    }
    
    static Set<String> getCoDependents(final AnalyzerContext context, final CORoot coRoot) {
        Set<String> dependents = new HashSet<String>();

        MrmRepository repository = context.getRepository();
        ViewConfig viewConfig = repository.getViewConfig();
        if (viewConfig != null) {
            for ( ViewRoot viewRoot : viewConfig.getViewRoots() ) {
                // The CO root's name is the receiver of equals, so it must not be null. A view
                // root without a CO name simply does not match.
                if (coRoot.getName().equals( viewRoot.getCoName() )) {
                    dependents.add( GlobalUidUtil.getUidString( repository, viewRoot ));
                }
            }
        }

        return dependents;
    }
    
}
