/*
 * Base for analyzers of objects whose dependents are their children: subclasses supply the child
 * objects, and getDependents turns each one into a global uid string. Supporters are always empty.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class determines dependences for MrmRoot objects.
 * 
 *
 */
public abstract class RootWithChildrenAnalyzer<T> implements Analyzer<T> {
    
    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getDependents(com.quanotro.mrm.repository.analyzer.AnalyzerContext, java.lang.Object)
     */
    @Override
    public Set<String> getDependents(AnalyzerContext context, T value) {
        
        Set<String> dependents = new HashSet<String>();
        MrmRepository repository = context.getRepository();
        
        // Children come only from the subclass hook; duplicate children collapse into one uid in
        // the set.
        Collection<Object> childObjects = getChildObjects(context, value);
        for (Object childObject : childObjects) {
            dependents.add(GlobalUidUtil.getUidString(repository, childObject));
        }
        
        return dependents;
    }

    /**
     * Implementations must return a non-null collection, since getDependents iterates it without a
     * check.
     */
    protected abstract Collection<Object> getChildObjects(AnalyzerContext context, T value);
    
    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getSupporters(com.quanotro.mrm.repository.analyzer.AnalyzerContext, java.lang.Object)
     */
    @Override
    public Set<String> getSupporters(AnalyzerContext context, T value) {
        // Returns the shared immutable empty set, so callers cannot add to the result.
        return Collections.emptySet();
    }

}
