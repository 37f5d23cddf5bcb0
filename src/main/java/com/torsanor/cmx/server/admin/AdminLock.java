package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.util.List;

import javax.ejb.Remote;

/**
 *
 * EJB method list for lock operations on Enterprise Information Network.
 *
 */
@Remote
public interface AdminLock {
   //***************************************METHODS************************************

   /**
    * Blocks until the lock is acquired. Returns lock information if acquired, null otherwise
    *
    * @param conn The connection
    * @param objectType To specify the lock type
    * @param objectName To be used to distinguish between two objects of same type (stage and load jobs)
    * @param wait When should we wait for the lock.
    *
    * @return The table with the information after the lock is acquired.
    *
    * @exception ReposException
    */
   LockInformation acquireLock(final ConnectionData conn, final String objectType, final String objectName, final boolean wait)
       throws ReposException;

   /**
    * Blocks wait for the specified amount of time until the lock is acquired. Returns lock information if acquired,
    * null otherwise.
    *
    * @param conn The information about the connection.
    * @param objectType Some name not containing white-space to represent the table.
    * @param objectName Some name not contianing white-space to represent the name of name of an instance of a type. i.e. type=entity, object=Employee
    * @param timeout Amount of time before we timeout.
    * @param wait When should we wait for the lock.
    *
    * @return The lock information to use or null if you're unable to obtain it and choose to not wait.
    *
    * @throws ReposException if something goes wrong with the insertion.
    */
   LockInformation acquireLock(final ConnectionData conn,
                               final String objectType,
                               final String objectName,
                               final long timeout,
                               final boolean wait) throws ReposException;

   /**
    * Returns boolean value indicating whether the lock was acquired or not.
    *
    * @param conn The connection
    * @param objectType The table type
    * @param objectName The table name
    *
    * @return True if we acquired the lock.
    *
    * @throws ReposException For all unexpected SQLExceptions.
    */
   boolean hasLock(final ConnectionData conn, final String objectType, final String objectName)
       throws ReposException;

   /**
    * Refresh the specified lock, returns the lock if successful.
    *
    * @param conn The information about the connection.
    * @param objectType Some name not containing white-space to represent the table.
    * @param objectName Some name not contianing white-space to represent the name of name of an instance of a type. i.e. type=entity, object=Employee
    *
    * @return True if the refresh was successful (i.e. you still have a lock on that table with the specified class).
    *
    * @throws ReposException if something goes wrong with the insertion.
    */
   boolean refreshLock(final ConnectionData conn, final String objectType, final String objectName)
       throws ReposException;

   /**
    * Releases lock row in CMX_LOCKS that matches the name pair and the lock id, indicating that the lock is no longer
    * held.
    *
    * @param conn The connection data to use.
    * @param objectType The type of object, i.e. entity, etc.
    * @param objectName The name of the instances being locked such as a specific entityName (ENTITY = ADDRESS).
    *
    * @exception ReposException if something goes wrong.
    */
   void releaseLock(final ConnectionData conn, final String objectType, final String objectName)
       throws ReposException;
   
   /**
    * The clear locks method only can be implemented by sip_state. do not change to refrence any state other than
    * sip_state.
    *
    * @param conn The connection to use
    *
    * @exception ReposException If a general repository exception is encountered.
    */
   void clearLock (final ConnectionData conn) throws ReposException;

   /**
    * Returns boolean value indicating true if there is a lock row in CMX_LOCKS.
    *
    * @param conn Connection data to access CMX_LOCKS table.
    * @param deleteInvalidLocks True if both valid and invalid locks should be loaded.
    *
    * @return boolean indicating whether there is a lock in CMX_LOCKS.
    *
    * @throws ReposException if something goes wrong.
    */
   boolean anyHaveLock (final ConnectionData conn, final boolean deleteInvalidLocks)
       throws ReposException;

   /**
    * Returns a List of user names that currently have a lock in CMX_LOCKS table.
    *
    * @return List containing user names that have locks that are currently active.
    */
   List getUsersHavingLock ();
}
