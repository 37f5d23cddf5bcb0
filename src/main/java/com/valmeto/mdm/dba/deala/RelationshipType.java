package com.valmeto.mdm.dba.deala;

/**
 * Relationship type enum
 */
public enum RelationshipType
{
    /**
     * Kinds of relationship between a parent and child.
     */
    ONE2ONE,
    ONE2MANY
}
