package com.quanotro.mrm.repository.change.co;

/**
 * Modification of many CO hierarchy relationships.
 */
public class ModifyCOChildMany extends ModifyCOChild {
    private static final long serialVersionUID = 6496176648965624251L;

    @Override
    public String getObjectType() {
        // Selects the "Many" property mapping for the child relationship.
        return "Many";
    }
}
