/*
 * Treats a view config as a top container. Each child object it holds is a dependent, converted to
 * a global uid string, and nothing supports it.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds the dependents and supporters for ViewConfig object.
 *
 */
public class ViewConfigDependenceAnalyzer
    implements Analyzer<ViewConfig> 
{
    @Override
    public Set<String> getDependents(final AnalyzerContext context, final ViewConfig value) {
        Set<String> dependents = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        for ( Object childObject : value.getChildObjects() ) {
            dependents.add( GlobalUidUtil.getUidString( repository, childObject ));
        }

        return dependents;
    }

    @Override
    public Set<String> getSupporters(final AnalyzerContext context, final ViewConfig value) 
    {
        // Collections.emptySet() is immutable, so a caller that adds to these supporters throws
        // UnsupportedOperationException, unlike the analyzers that return a new HashSet.
        return Collections.emptySet();
    }
}
