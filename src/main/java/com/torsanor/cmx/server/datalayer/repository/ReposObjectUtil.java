/*
 * Deletes, within one transaction, the objects that depend on a given repository object, but not
 * the object itself. The public method checks that the object implements ReposObjectDeleteControl,
 * starts a single transaction on the ConnectionDataDetails, and runs the private recursive helper.
 * If the helper does not finish, the transaction is rolled back; it is ended either way.
 */
package com.torsanor.cmx.server.datalayer.repository;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

public class ReposObjectUtil {
    private static Category log = Category.getInstance(ReposObjectUtil.class);

    /**
     * Works depth-first: when a dependent reports its own dependents, those are deleted by
     * recursion before the dependent's own delete call. This way a row is removed only after the
     * rows depending on it. An empty list returns at once.
     */
    private static void deleteDependentObjects(ConnectionData connectionData, List dependentObjects) throws ReposException {
        if (dependentObjects.isEmpty())
            return;
        Iterator dependentObjectsIterator = dependentObjects.iterator();
        while (dependentObjectsIterator.hasNext()) {
            ReposObject dependentObject = (ReposObject) dependentObjectsIterator.next();
            if (dependentObject instanceof ReposObjectDeleteControl) {
                deleteDependentObjects(connectionData, ((ReposObjectDeleteControl) dependentObject).getDependentObjects(connectionData));
            }
            ((ReposObjectControl) dependentObject).delete(connectionData);
        }
    }

    /**
     * Recursively delete the dependent objects of an object in a single transaction,
     * rolling back if the deletion fails.
     * @param connectionData The connection data to the database
     * @param reposObject The object that has children to be removed/replaced
     */
    public static void deleteDependentObjects(ConnectionData connectionData, ReposObject reposObject) throws ReposException {
        log.debug("Deleting dependent objects for " + reposObject);
        // The check comes before any transaction is started, so a rejected object leaves nothing
        // to roll back.
        if (!(reposObject instanceof ReposObjectDeleteControl))
            throw new ReposException("The repository object " + reposObject.toString() + " doesn't implement ReposObjectDeleteControl.", log);

        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            ReposObjectDeleteControl deleteControl = (ReposObjectDeleteControl) reposObject;
            // Set only after the whole recursion returns. Any exception leaves it false, so the
            // finally block rolls back before ending the transaction, and the exception still
            // propagates.
            boolean deleteSucceeded = false;
            try {
                deleteDependentObjects(connectionData, deleteControl.getDependentObjects(connectionData));
                deleteSucceeded = true;
            } finally {
                if (!deleteSucceeded)
                    ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            // Failures from the transaction start, rollback or end calls arrive as
            // DataAccessException and are rethrown as ReposException.
            throw new ReposException(e, "There was a transaction control failure while trying to delete dependent objects.", log);
        }
    }
}
