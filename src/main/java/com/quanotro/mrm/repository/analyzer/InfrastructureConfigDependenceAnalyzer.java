package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This is a dependent analyzer class for InfrastructureConfig objects. It provides the child objects collection in
 * the repository for calculating the checksum.
 */
public class InfrastructureConfigDependenceAnalyzer implements Analyzer<InfrastructureConfig> {
    /**
     * Returns the children for calculation of checksum of an InfrastructureConfig object.
     * 
     * @param context the context to create the uid.
     * @param value the object to calculate the dependence.
     * 
     * @return the set of the unique id strings of the object's dependent objects.
     */
    @Override
    public Set<String> getDependents(AnalyzerContext context, InfrastructureConfig value) {
        Set<String> dependents = new HashSet<String>();

        MrmRepository repository = context.getRepository();
        // Every child object of the CO config counts as a dependent, so the checksum changes
        // whenever any child changes; the value itself is not read.
        Collection<Object> childObjects = repository.getCOConfig().getChildObjects();
        for (Object childObject : childObjects) {
            dependents.add(GlobalUidUtil.getUidString(repository, childObject));
        }

        return dependents;
    }

    /**
     * This method is a no-op and returns empty set for InfrastructureConfig objects.
     * 
     * @param context the context to create the uid.
     * @param value the object to calculate the supporters.
     * 
     * @return the set of the unique id strings of the object's supporting objects.
     */
    @Override
    public Set<String> getSupporters(AnalyzerContext context, InfrastructureConfig value) {
        // Returns the shared immutable empty set, so callers must not add to the result.
        return Collections.emptySet();
    }
}
