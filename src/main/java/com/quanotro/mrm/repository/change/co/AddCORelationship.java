/*
 * Change for adding a relationship, reporting Relationship as its object type;
 * AddCONetworkRelationshipExecution applies it.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Adds a new repository relationship.
 */

public class AddCORelationship extends ChangeToAdd {

    private static final long serialVersionUID = -2972227657871610865L;

    @Override
    public String getObjectType() {

        return "Relationship";
    }
}
