/*
 * Defines a fixed set of hierarchy management object kinds as shared constants, each labeled by a
 * description that toString returns and equals compares.
 */
package com.torsanor.cmx.server.hierarchy.config;

import java.io.Serializable;

/**
 * Contains information regarding objects associated with hierarchy management.
 * 
 */
public class HmObjectType implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final HmObjectType HM_ENTITY_ICONS = new HmObjectType("Entity Icons");
    public static final HmObjectType HM_HIERARCHY = new HmObjectType("Hierarchy");
    public static final HmObjectType HM_PROFILES = new HmObjectType("Profiles");

    public static final HmObjectType HM_NODE_OBJECT = new HmObjectType("Node Object");
    public static final HmObjectType HM_NODE_TYPE = new HmObjectType("Node Type");
    public static final HmObjectType HM_RELATIONSHIP_OBJECT = new HmObjectType("Relationship Object");
    public static final HmObjectType HM_RELATIONSHIP_TYPE = new HmObjectType("Relationship Type");

    private String typeDesc = null;

    /**
     * Private, so new kinds can only be added as constants in this class; the description must not
     * be null because equals dereferences it.
     */
    private HmObjectType(String typeDescription) {
        this.typeDesc = typeDescription;
    }

    public boolean equals(final Object that) {
        if ((that == null) || !(that instanceof HmObjectType)) {
            return false;
        }

        // Compares descriptions rather than identity, so an instance rebuilt by deserialization
        // still equals its matching constant.
        return this.typeDesc.equals(((HmObjectType) that).typeDesc);
    }

    public String toString() {
        return this.typeDesc;
    }

}
