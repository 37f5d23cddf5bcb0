/*
 * Transformation kinds, each printed by toString as its lowercase name, for example CLEANSE as
 * "cleanse".
 */
package com.valmeto.mdm.cs.steps;

/**
 * Supported transformation types.
 */
public enum COCSTransformationType {

    DIRECT("direct"),
    CLEANSE("cleanse"),
    SOAP("soap");

    private final String name;


    /**
     * The stored lowercase name is what toString returns; name() still gives the constant name.
     */
    COCSTransformationType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

}
