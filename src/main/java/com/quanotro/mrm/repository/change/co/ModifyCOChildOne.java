package com.quanotro.mrm.repository.change.co;

/**
 * Modification of one CO hierarchy relationship.
 */
public class ModifyCOChildOne extends ModifyCOChild {
    private static final long serialVersionUID = -5448035245093286528L;

    @Override
    public String getObjectType() {
        // Selects the "One" property mapping for the child relationship.
        return "One";
    }
}
