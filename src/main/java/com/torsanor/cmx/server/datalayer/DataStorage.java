package com.torsanor.cmx.server.datalayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A storage for objects that is used for data passing between processes.
 * Access to it is guarded by a read-write lock.
 */
public class DataStorage {

    /** The map holding all of the data objects. */
    private Map storage = new HashMap();

    /** A storage lock shared by all storage instances. */
    private static ReadWriteLock storageLock = new ReentrantReadWriteLock();

    /**
     * Acquires the read lock.
     * @return the aquired read lock.
     * @throws InterruptedException when there is a problem retrieving data from the data storage object.
     */
    private Lock aquireStorageReadLock() throws InterruptedException {
        // lock() is not interruptible, so the declared InterruptedException is never thrown here.
        Lock sync = storageLock.readLock();
        sync.lock();
        return sync;
    }

    /**
     * Acquires the write lock.
     * @return the aquired write lock.
     * @throws InterruptedException when there is a problem storing data within the data storage object.
     */
    private Lock aquireStorageWriteLock() throws InterruptedException {
        // As with the read lock, lock() waits without responding to interrupts.
        Lock sync = storageLock.writeLock();
        sync.lock();
        return sync;
    }

    /**
     * Stores an object.
     * @param objectId the unique identifier of the object we are storing.
     * @param objectToStore the object to store.
     */
    public void storeObject(String objectId, Object objectToStore) {
        try {
            Lock sync = aquireStorageWriteLock();
            // Unlock sits in finally so a failing put can never leave the write lock held.
            try {
                storage.put(objectId, objectToStore);
            } finally {
                sync.unlock();
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException("Couldn't store the object due to Read-Write Lock problem");
        }
    }

    /**
     * Retrieves an object from the storage.
     * @param objectId the identifier of the object to retrieve from storage.
     * @return the requested object, or <code>null</code> if the object was not found.
     */
    public Object getObject(String objectId) {
        try {
            Lock sync = aquireStorageReadLock();
            // Several readers may hold the lock at once; writers wait until all have released it.
            try {
                return storage.get(objectId);
            } finally {
                sync.unlock();
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException("Couldn't retrieve the object due to Read-Write Lock problem");
        }
    }

    /**
     * Returns the number of objects stored.
     * @return the number of objects stored.
     */
    public int numOfObjectsStored() {
        try {
            Lock sync = aquireStorageReadLock();
            try {
                return storage.size();
            } finally {
                sync.unlock();
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException("Couldn't retrieve the stored object count due to Read-Write Lock problem");
        }
    }

    /**
     * Removes an object from the storage.
     * @param objectId the object id of the object to remove from storage.
     */
    public void removeObject(String objectId) {
        // Removing an absent id has no effect. Its error message mentions storing even though this
        // method removes.
        try {
            Lock sync = aquireStorageWriteLock();
            try {
                storage.remove(objectId);
            } finally {
                sync.unlock();
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException("Couldn't store the object due to Read-Write Lock problem");
        }
    }

    /**
     * Removes all objects from the storage.
     */
    public void clear() {
        try {
            Lock sync = aquireStorageWriteLock();
            try {
                storage.clear();
            } finally {
                sync.unlock();
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException("Couldn't clear the stored objects due to Read-Write Lock problem");
        }
    }

}
