package com.torsanor.cmx.server.datalayer.repository.object;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposObjectFunctionTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposObjectTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaOrderBySequence;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.collection.OrderedHashMap;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Keeps information about a database object meta data item.
 * <p/>
 * Container class used to cache database meta data about a database object type item in the cache. This class is static
 * thread safe meaning that in order to perform a write operation against the object type cache you must hold the lock
 * used to protect the cache until the operation is complete.
 */
public class ReposDatabaseObjectType extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {

    // The object type information.
    private ReposObjectTypeDataObject objectTypeDataObject;

    /**
     * Log4J logger object
     */
    private static final Logger LOG = Logger.getLogger(ReposDatabaseObjectType.class);

    // Cache used to store information about the objet type values stored in
    // the repository.
    private static Map<String, ReposDatabaseObjectType> databaseObjects = null;

    // Read-write lock used to protect above cache.
    private static ReadWriteLock objectTypesLock;

    static {
        // A single lock guards the static cache: reads share it, while a reload or reset takes it
        // exclusively.
        objectTypesLock = new ReentrantReadWriteLock();
    }

    /**
     * Serial version ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public ReposDatabaseObjectType() {
        super();
    }

    /**
     * Constructor.
     *
     * @param objectTypeDataObject A data object representing the database object information.
     */
    public ReposDatabaseObjectType(ReposObjectTypeDataObject objectTypeDataObject) {
        super();
        this.objectTypeDataObject = objectTypeDataObject;
    }

    /**
     * Converts a <code>ReposDatabaseObjectType</code> object to an XML document fragment.
     *
     * @param targetDocument The document used to create the XML elements.
     * @return An XML represent of this object.
     */
    public Element toXml(org.w3c.dom.Document targetDocument) {
        // Not used. Simply simulate.
        return null;
    }

    /**
     * Initializes a <code>ReposDatabaseObjectType</code> using information contained in a <code>Element</code> object.
     *
     * @param xmlElement Element containing the object meta data values.
     */
    public void fromXml(org.w3c.dom.Element xmlElement) {
        // Not used. Simply simulate.
    }

    /**
     * @return Returns the object type DB data object.
     */
    public String getObjectTypeCode() {
        // The type code is trimmed here and when the cache key is built, so padded database values
        // still compare equal.
        return this.objectTypeDataObject.getTypeCode().trim();
    }

    /**
     * @return Returns the object type description.
     */
    public String getObjectTypeDescription() {
        return this.objectTypeDataObject.getDescription();
    }

    /**
     * @return Returns the object function type.
     */
    public String getObjectFunctionTypeCode() {
        // Assumes the wrapped data object is a function-type object; otherwise this throws
        // ClassCastException.
        return ((ReposObjectFunctionTypeDataObject) this.objectTypeDataObject).getFunctionTypeCode().trim();
    }

    /**
     * @return Returns the object function type description.
     */
    public String getObjectFunctionTypeDescription() {
        return ((ReposObjectFunctionTypeDataObject) this.objectTypeDataObject).getFunctionTypeDescription();
    }

    /**
     * @see ReposObject#getPrimaryKey()
     */
    @Override
    public String getPrimaryKey() {
        return objectTypeDataObject.getPrimaryKey().trim();
    }

    /**
     * @see ReposObject#duplicate()
     */
    public ReposObject duplicate() {
        // The copy wraps a duplicate of the data object rather than sharing the same instance.
        return new ReposDatabaseObjectType((ReposObjectTypeDataObject) this.objectTypeDataObject.duplicate());
    }

    /**
     * @see ReposObject#commit(ConnectionData)
     */
    public void commit(ConnectionData connectionData) throws ReposException {
        // Object types are read-only repository data, so commit and delete always throw.
        throw new UnsupportedOperationException("This object cannot be committed.");
    }

    /**
     * @see ReposObject#delete(ConnectionData)
     */
    public void delete(ConnectionData connectionData) throws ReposException {
        throw new UnsupportedOperationException("This object cannot be committed.");
    }

    /**
     * Used to obtain a read lock which can be used to access the object type cache. By default this method will block
     * until a lock can be obtained.
     *
     * <b>You must unlock the returned <li>Lock</li> or a deadlock can occur! <b>
     *
     * @return a lock if a non-blocking read lock was needed and the lock was successfully acquired, else blocks and a
     * lock is returned eventually.
     */
    private static Lock aquireObjectTypesReadLock() throws InterruptedException {
        Lock sync;

        sync = objectTypesLock.readLock();
        // Blocks until the lock is held; the caller must unlock it in a finally block.
        sync.lock();

        return sync;
    }

    /**
     * Used to obtain a write lock which can be used to perform writes to the object type cache. By default this method
     * will block until a lock can be obtained.
     *
     * <b>You must unlock the returned <li>Lock</li> or a deadlock can occur! <b>
     *
     * @return a lock if a non-blocking write lock was needed and the lock was successfully acquired, else blocks and a
     * lock is returned eventually.
     */
    private static Lock aquireObjectsTypesWriteLock() throws InterruptedException {
        Lock sync;

        sync = objectTypesLock.writeLock();
        // Waits for all readers to leave; the caller must unlock it in a finally block.
        sync.lock();

        return sync;
    }

    /**
     * Returns a map of all the object type information in the hub database.
     *
     * <p/>
     * <b>This does not load the data; it only returns a reference to the cached data.</b> Any actual data will have to
     * be loaded using the object type information.
     *
     * @param connectionData Used for connection information.
     * @return A map containing object type information.
     * @throws ReposException
     */
    public static Map<String, ReposDatabaseObjectType> getDatabaseObjectTypes(ConnectionData connectionData) throws ReposException {
        Map<String, ReposDatabaseObjectType> databaseObjectTypes = null;

        try {
            Lock sync;

            sync = aquireObjectTypesReadLock();

            try {
                // Only the reference is read under the lock. The returned map is the shared cache,
                // not a copy.
                databaseObjectTypes = databaseObjects;
            } finally {
                sync.unlock();
            }

        } catch (InterruptedException e) {
            // could not get lock.
            throw new IllegalStateException("Couldn't get batch object types due to read-write lock problem.");
        }

        // Check if we were able to load them.
        if (databaseObjectTypes != null) {
            return databaseObjectTypes;
        }

        // Otherwise, reload the object types.
        return loadDatabaseObjectTypes(connectionData);
    }

    /**
     * Unlike the overload that takes connection data, this one never loads and throws if the cache
     * is empty.
     */
    public static Map<String, ReposDatabaseObjectType> getDatabaseObjectTypes() {
        try {
            Lock sync;
            sync = aquireObjectTypesReadLock();
            try {
                if (databaseObjects == null) {
                    throw new IllegalStateException("There are no loaded object types in the cache.");
                }

                return databaseObjects;
            } finally {
                sync.unlock();
            }
        } catch (InterruptedException e) {
            // could not get lock.
            throw new IllegalStateException("Couldn't get batch object types due to read-write lock problem.");
        }
    }

    /**
     * Marks the in-memory cache of object type information for reload.
     */
    public static void markDatabaseObjectTypesForReload() {
        LOG.debug("Marking database object types for reload");
        try {
            Lock sync = aquireObjectsTypesWriteLock();
            try {
                // Only the cache reference is cleared. Maps already handed out stay intact, and
                // the next call with connection data reloads.
                databaseObjects = null;
            } finally {
                sync.unlock();
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException("Couldn't mark types for reload due to read-write lock problem.");
        }

    }

    /**
     * Returns all the stored procedures of a particular object type.
     *
     * @param connectionData Used for connecting to the hub data source.
     * @param objectTypeCode The type of object to find the stored procedures for.
     */
    public static List<ReposDatabaseObjectType> getDatabaseObjectTypesOfType(ConnectionData connectionData, String objectTypeCode) throws ReposException {
        // Used to return the filtered values to caller.
        List<ReposDatabaseObjectType> batchProcedures = new LinkedList<ReposDatabaseObjectType>();

        // This may trigger a load. The type code is compared exactly, so objectTypeCode must
        // already be trimmed.
        for (Iterator objectTypeIter = getDatabaseObjectTypes(connectionData).values().iterator(); objectTypeIter.hasNext(); ) {
            ReposDatabaseObjectType databaseObject = (ReposDatabaseObjectType) objectTypeIter.next();
            // Store it if the type code is equal.
            if (databaseObject.getObjectTypeCode().equals(objectTypeCode)) {
                batchProcedures.add(databaseObject);
            }

        }

        // Returns an empty list when no type matches.
        return batchProcedures;
    }

    /**
     * Loads the object type information from the hub database.
     *
     * @param connectionData Used for connection to the hub database.
     * @return a map containing the object type information.
     * @throws ReposException Thrown if there is a data access error or read-write lock error.
     */
    private static Map<String, ReposDatabaseObjectType> loadDatabaseObjectTypes (ConnectionData connectionData) throws ReposException {
        // The write lock is held for the whole database query, so readers wait until the new map
        // is published.
        try {
            Lock sync = aquireObjectsTypesWriteLock();
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                QueryCriteriaOrderBySequence queryCriteria = new QueryCriteriaOrderBySequence();
                // Load the object types ordered by sequence.
                List<ReposObjectTypeDataObject> objectTypes = dataAccessManager.loadDataObjects(DataObjectType.OBJECT_TYPE, queryCriteria);
                // Construct a container to store the object type information.
                databaseObjects = new OrderedHashMap();
                // Key each object type by its type code and function type code.
                for (Iterator storedProcIt = objectTypes.iterator(); storedProcIt.hasNext(); ) {

                    ReposObjectTypeDataObject batchobjectTypeDataObject = (ReposObjectTypeDataObject) storedProcIt.next();
                    // The key is the type code followed by the function type code, e.g. "AB" +
                    // "CD" gives "ABCD". A later row with the same key replaces the earlier one.
                    String objectId = batchobjectTypeDataObject.getTypeCode().trim() + ((ReposObjectFunctionTypeDataObject) batchobjectTypeDataObject).getFunctionTypeCode().trim();
                    databaseObjects.put(objectId, new ReposDatabaseObjectType(batchobjectTypeDataObject));
                }
                return databaseObjects;
            } catch (DataAccessException e) {
                // The data access error is wrapped and the lock is still released by the finally
                // block.
                throw new ReposException(e, "Couldn't load the batch object type information due to data access error.");
            } finally {
                sync.unlock();
            }
        } catch (InterruptedException e) {
            throw new ReposException(e, "Couldn't load the batch object type information due to read-write lock error.");
        }
    }

}
