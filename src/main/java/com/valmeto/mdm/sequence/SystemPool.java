package com.valmeto.mdm.sequence;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * This class accumulate {@link DatabasePool} keyed by DATABASE ID
 */
class SystemPool {

	static final SystemPool g_instance = new SystemPool();

	/** maps database IDs to their info  */
	Map<String, DatabasePool> m_dbpoolById = new Hashtable<String, DatabasePool>();

	/**
	 *
	 * @return all database ids
	 */
	Set<String> getDatabaseIds() {
		// This is a live view of the table's keys; iterating it while pools are added or removed
		// needs the map's lock.
		return m_dbpoolById.keySet();
	}

	void delete(String databaseId) {
		m_dbpoolById.remove(databaseId);
	}

	/**
	 * Replaces any existing pool for this id, dropping its cached blocks.
	 */
	DatabasePool add(String databaseId) {
		DatabasePool orspool = new DatabasePool(databaseId);
		m_dbpoolById.put(databaseId, orspool);
		return orspool;
	}

	/**
	 * returns the {@link DatabasePool} for a database if already exists or
	 * null if it does not.
	 * {@link DatabasePool} is used to hold the sequences per database
	 */
	DatabasePool getDatabase(String databaseId) {
		return m_dbpoolById.get(databaseId);
	}

	/**
	 * Returns null if either the database or the sequence is unknown; callers turn that into a
	 * "not found" error.
	 */
	SequencePool getSequencePool(String databaseId, String seqName) {
		DatabasePool dbpool = m_dbpoolById.get(databaseId);
		if (dbpool == null) {
			return null;
		}
		return dbpool.m_poolByName.get(seqName);
	}

	/**
	 * systems keeps a singleton instance of {@link SystemPool}
	 * @return the instance of {@link SystemPool}
	 */
	static SystemPool getInstance() {
		return g_instance;
	}
}
