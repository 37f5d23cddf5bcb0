/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a metadata repository holding named extents. Only the calls the project makes are declared.
 */
package org.netbeans.api.mdr;

import javax.jmi.model.MofPackage;
import javax.jmi.reflect.RefPackage;

/**
 * A metadata repository: named extents of metamodel packages, changed within transactions.
 */
public interface MDRepository {

    /**
     * Starts a transaction; every call must be matched by {@link #endTrans()}.
     *
     * @param writeAccess true for a transaction that may change the repository
     */
    void beginTrans(boolean writeAccess);

    /**
     * Ends the innermost open transaction, committing its changes.
     */
    void endTrans();

    /**
     * Returns an extent of the repository.
     *
     * @param name the extent name
     * @return the extent, or null if there is no extent of that name
     */
    RefPackage getExtent(String name);

    /**
     * Returns the names of all the extents in the repository.
     *
     * @return the names, never null
     */
    String[] getExtentNames();

    /**
     * Creates a new, empty extent of a metamodel package.
     *
     * @param name the name of the new extent
     * @param metaPackage the metamodel package the extent is an instance of
     * @throws CreationFailedException if the extent cannot be created
     */
    void createExtent(String name, MofPackage metaPackage) throws CreationFailedException;
}
