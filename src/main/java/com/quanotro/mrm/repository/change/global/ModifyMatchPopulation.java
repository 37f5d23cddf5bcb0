package com.quanotro.mrm.repository.change.global;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modify a Match Population.
 */
public class ModifyMatchPopulation extends ChangeToModify {

    /**
     * Returns the name of the match population being modified.
     * 
     * @return String object name
     */
    public String getName() {
        // The object name taken from the change is the match population name used for lookup.
        return getObjectName();
    }

    @Override
    public String getObjectType() {
        // This must match the type string used when the population was added, so both resolve to
        // the same introspection mapping.
        return "MatchPopulation";
    }
}
