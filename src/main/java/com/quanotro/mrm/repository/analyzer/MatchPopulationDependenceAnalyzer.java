/*
 * Finds the base objects that use a match population, by comparing each base object's table match
 * population with the population's name ignoring case. A population whose name appears among the
 * first elements of EmptyRepositoryFactory.DEFAULT_POPULATIONS gets no dependents, and no
 * population has supporters.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.EmptyRepositoryFactory;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class MatchPopulationDependenceAnalyzer implements Analyzer<MrmMatchPopulation> {

    public Set<String> getDependents(AnalyzerContext context, MrmMatchPopulation matchPopulation) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<>();
        // Exclude the default match populations
        boolean standardPopulation = EmptyRepositoryFactory.DEFAULT_POPULATIONS.stream()
                .map(Pair::getObject1)
                .anyMatch(n -> n.equals(matchPopulation.getName()));

        if (!standardPopulation) {
            Collection<MrmBaseObject> mrmBaseObjects = repository.getBaseObjects();
            for (MrmBaseObject mrmBaseObject : mrmBaseObjects) {
                String matchPopulationString = mrmBaseObject.getTable().getMatchPopulation();
                // A table whose match population is null does not match a population with a
                // non-null name.
                if (StringUtils.equalsIgnoreCase(matchPopulationString, matchPopulation.getName())) {
                    set.add(GlobalUidUtil.getUidString(repository, mrmBaseObject));
                }
            }
        }
        return set;
    }


    public Set<String> getSupporters(AnalyzerContext context, MrmMatchPopulation object) {
        return Collections.emptySet();
    }
}
