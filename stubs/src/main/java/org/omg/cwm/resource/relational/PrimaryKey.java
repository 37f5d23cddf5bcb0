/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the primary key of a table. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

/**
 * The primary key of a table: a unique constraint with a name.
 */
public interface PrimaryKey extends UniqueConstraint {

    /**
     * Sets the name of the key.
     *
     * @param name the name
     */
    void setName(String name);
}
