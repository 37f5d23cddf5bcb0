/*
 * Links a write CO node to its write children, which are its dependents. Its supporters are its
 * parent plus the CO supporters that CODependenceAnalyzerHelper.getCoSupporters finds for it. Each
 * object is reported as a global uid string in a new HashSet.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCOAbstract;
import com.quanotro.mrm.repository.beans.schema.WriteCOChild;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds the dependents and supporters for WriteCO object.
 */
public class WriteCOAbstractDependenceAnalyzer 
    implements Analyzer<WriteCOAbstract<?, ?>> 
{
    @Override
    public Set<String> getDependents(final AnalyzerContext context, final WriteCOAbstract<?, ?> value) 
    {
        Set<String> dependents = new HashSet<String>();
        MrmRepository repository = context.getRepository();
        
        for ( WriteCOChild child : value.getWriteChildren() ) {
            dependents.add( GlobalUidUtil.getUidString( repository, child ));
        }
        
        return dependents;
    }

    @Override
    public Set<String> getSupporters(final AnalyzerContext context, final WriteCOAbstract<?, ?> value) 
    {
        Set<String> supporters = new HashSet<String>();
        MrmRepository repository = context.getRepository();
        
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        // The helper's results are merged into the same set, so a supporter that is also the
        // parent appears once.
        supporters.addAll(CODependenceAnalyzerHelper.getCoSupporters(value, repository));
        
        return supporters;
    }
}
