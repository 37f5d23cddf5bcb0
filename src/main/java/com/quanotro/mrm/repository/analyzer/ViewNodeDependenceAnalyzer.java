/*
 * Base analyzer for view tree nodes. A node's dependents are its direct child objects plus
 * whatever TransformDependenceAnalyzerHelper.getViewDependents finds, and its only supporter is
 * its parent. Subclasses such as ViewRootDependenceAnalyzer call these methods and add to the
 * HashSet they return.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

abstract class ViewNodeDependenceAnalyzer<T extends ViewNode<?, ?>>
    implements Analyzer<T> 
{
    @Override
    public Set<String> getDependents(final AnalyzerContext context, final T value) 
    {
        Set<String> dependents = new HashSet<String>();
        MrmRepository repository = context.getRepository();
        
        for ( Object child : value.getChildObjects() ) {
            dependents.add(GlobalUidUtil.getUidString(repository, child));
        }
        
        dependents.addAll(TransformDependenceAnalyzerHelper.getViewDependents(value, repository));
        
        return dependents;
    }

    @Override
    public Set<String> getSupporters(final AnalyzerContext context, final T value) 
    {
        Set<String> supporters = new HashSet<String>();

        MrmRepository repository = context.getRepository();
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        return supporters;
    }
}
