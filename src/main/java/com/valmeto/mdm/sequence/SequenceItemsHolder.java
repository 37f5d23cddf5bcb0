/*
 * Static, process-wide registry of refilled sequence blocks. Blocks are keyed by database name and
 * then sequence name, each key holding a queue of SequenceRefillItem. Beside it are a last change
 * timestamp per database and a flag for whether that database's sequences need updating. A
 * database must be registered with putNewDatabase before addRefilledItem is called for it;
 * otherwise its map lookup yields null and the call throws NullPointerException.
 */
package com.valmeto.mdm.sequence;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

@SuppressWarnings("hiding")
 class SequenceItemsHolder {

    static Logger log = Logger.getLogger(SequenceItemsHolder.class);

    /**
     * Plain HashMaps; only some methods are synchronized, so the unsynchronized readers are not
     * guarded by this lock.
     */
    private static HashMap<String, Boolean> toUpdateSequences = new HashMap<>();

    private static HashMap<String, HashMap<String, ConcurrentLinkedQueue<SequenceRefillItem>>> sequenceItemsHash = new HashMap<>();

    private static HashMap<String, Timestamp> lastChangeDate = new HashMap<>();

    static boolean contains(String key) {
        return sequenceItemsHash.get(key) != null;
    }

    /**
     * If the database is already registered, returns false and keeps the existing map. A new
     * database starts with its update flag false.
     */
    static synchronized boolean putNewDatabase(String dbName, HashMap<String, ConcurrentLinkedQueue<SequenceRefillItem>> sequenceQueue) {
        if(!contains(dbName)) {
            sequenceItemsHash.put(dbName, sequenceQueue);
            toUpdateSequences.put(dbName, false);
            return true;
        }
        return false;
    }

    static synchronized void setDatabaseLastUpdateTime(String dbName, Timestamp dbChangeDate) {
        lastChangeDate.put(dbName, dbChangeDate);
    }

    /**
     * Clears all three maps for the database, so a later putNewDatabase starts fresh.
     */
    static synchronized void deleteDatabase(String dbName) {
        sequenceItemsHash.remove(dbName);
        lastChangeDate.remove(dbName);
        toUpdateSequences.remove(dbName);
    }

    /**
     * An item for an unknown sequence creates that sequence's queue on demand, so the first refill
     * of a new sequence is kept.
     */
    static synchronized void addRefilledItem(SequenceRefillItem refilledItem) {
        HashMap<String, ConcurrentLinkedQueue<SequenceRefillItem>> dblinkedQueue = sequenceItemsHash.get(refilledItem.dataBaseName);
        ConcurrentLinkedQueue<SequenceRefillItem> linkedQueue = dblinkedQueue.get(refilledItem.sequenceName);
        if(linkedQueue!=null) {
            linkedQueue.add(refilledItem);
            log.debug("Added a new sequence block for " + refilledItem.toString());

        } else {
            log.debug(String.format("Sequence Item named <%s> was not found! Creating it on the fly!", refilledItem.sequenceName));
            linkedQueue = new ConcurrentLinkedQueue<>();
            dblinkedQueue.put(refilledItem.sequenceName, linkedQueue);
            linkedQueue.add(refilledItem);
        }
    }

    static synchronized void removeSequence(String databaseName, String sequenceName) {
        HashMap<String, ConcurrentLinkedQueue<SequenceRefillItem>> dbSequences = sequenceItemsHash.get(databaseName);
        if(dbSequences!=null) {
            dbSequences.remove(sequenceName);
        }
    }

    static Timestamp getLastChangeDate(String databaseName) {
        return lastChangeDate.get(databaseName);
    }

    /**
     * A live key view of the map; later registrations and deletions show through it.
     */
    static Set<String> getKeys() {
        return sequenceItemsHash.keySet();
    }

    static HashMap<String, ConcurrentLinkedQueue<SequenceRefillItem>> getDatabaseSequences(String dbDisplayName) {
        return sequenceItemsHash.get(dbDisplayName);
    }

    /**
     * Throws NullPointerException for an unregistered database, and returns null for an unknown
     * sequence of a registered one.
     */
    static ConcurrentLinkedQueue<SequenceRefillItem> getRefilledItems(String dbDisplayName, String sequenceName) {
        HashMap<String, ConcurrentLinkedQueue<SequenceRefillItem>> itemByName = sequenceItemsHash.get(dbDisplayName);
        return itemByName.get(sequenceName);
    }

    /**
     * Auto-unboxing throws NullPointerException for a database never registered or already
     * deleted.
     */
    static synchronized boolean isToUpdateSequences(String dbName) {
        return toUpdateSequences.get(dbName);
    }

    static synchronized void setToUpdateSequences(String dbName, boolean toUpdateSeq) {
        toUpdateSequences.put(dbName, toUpdateSeq);
    }

    /**
     * A live key view, like getKeys, but over the update flags.
     */
    public static Set<String> getUpdateKeys() {
        return toUpdateSequences.keySet();
    }
}
