package com.quanotro.mrm.repository.change.global;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Add a match population
 */
public class AddMatchPopulation extends ChangeToAdd {

    /**
     * Returns the type of object being added
     * 
     * @return MatchPopulation
     */
    @Override
    public String getObjectType() {
        // The change type string that selects how the added properties are turned into a
        // repository object.
        return "MatchPopulation";
    }
}
