/*
 * Keeps the in-memory sequence pools in SystemPool in step with each database's C_REPOS_SEQUENCE
 * table when the repository reports changes. A removed database drops all its pools. A changed
 * database is resynchronized by reading every sequence row and comparing the rows by name with the
 * pool names held in memory. New rows get pools, names gone from the table lose theirs, and
 * existing pools whose row signals a reset are reset. If any pool was added or reset,
 * SequenceUpdater is woken to refill.
 */
package com.valmeto.mdm.sequence;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.RepositoryChangeListener;
import com.quanotro.mrm.repository.internal.validation.Differ;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

class SequenceListener implements RepositoryChangeListener {
    private static final Logger LOG = Logger.getLogger(SequenceListener.class);

    @Override
    public void onDatabaseRemoved(String databaseId) {
        LOG.info(String.format("database %s is deleted. removing sequences ...", databaseId));
        SystemPool.getInstance().delete(databaseId);
    }

    @Override
    public void onRepositoryChange(String databaseId, Timestamp currentDbDate) throws Exception {
        LOG.info(String.format("database %s is updated. refreshing sequences ...", databaseId));
        synchronizeSequences(databaseId);
    }

    void synchronizeSequences(String databaseId) throws Exception {
        DatabasePool dbpool = SystemPool.getInstance().getDatabase(databaseId);
        if (dbpool == null) {
            // The first change for an unknown database registers an empty pool, so every row in
            // the table then comes out as new.
            dbpool = SystemPool.getInstance().add(databaseId);
        }

        boolean refillRequired = false;
        ConnectionData connData = ReposDatabase.getConnectionDataWithBogusUser(databaseId);
        try (Connection conn = connData.getDatabaseConnection()) {
            // A null connection ends the sync silently; pools stay as they were and nothing is
            // woken.
            if (conn == null) {
                return;
            }

            Deala deala = new Deala(conn);

            List<ReposSequenceRow> dbSequences = queryAllSequences(deala);
            Set<String> namesInMem = dbpool.getSequenceNames();
            // One comparator serves both sides. getName turns a row into its sequence name,
            // mapping null to "" to match DatabasePool's keys, and passes a string through
            // unchanged.
            Differ differ = new Differ(dbSequences, namesInMem, new Comparator<Object>() {

                @Override
                public int compare(Object o1, Object o2) {
                    String s1 = getName(o1);
                    String s2 = getName(o2);
                    return s1.compareTo(s2);
                }

                String getName(Object obj) {
                    if (obj instanceof ReposSequenceRow) {
                        String name = ((ReposSequenceRow) obj).getSequenceName();
                        if (name == null) {
                            name = "";
                        }
                        return name;
                    }
                    return (String) obj;
                }
            });

            while (differ.next()) {
                ReposSequenceRow row = (ReposSequenceRow) differ.base;
                String name = (String) differ.compare;
                // 0: in database and in memory, 2: only in database, 1: only in memory
                if (differ.flag == 0) {
                    SequencePool pool = dbpool.get(name);
                    // A reset reuses the existing pool, restarting it from the row's create date,
                    // and marks that a refill is needed.
                    if (pool.isResetting(row)) {
                        LOG.warn(String.format("resetting sequence %s in ORS %s ... ", name, databaseId));
                        pool.reset(row.getCreateDate());
                        refillRequired = true;
                    }
                } else if (differ.flag == 2) {
                    // A new pool needs filling, so it also marks a refill.
                    dbpool.addSequence(row);
                    refillRequired = true;
                } else if (differ.flag == 1) {
                    // Deletion does not set refillRequired, so removals alone never wake the
                    // updater.
                    dbpool.deleteSequence(name);
                }
            }
        }

        // Runs after the connection is closed and wakes the updater at most once per sync, however
        // many pools changed.
        if (refillRequired) {
            SequenceUpdater.wakeup();
        }
    }

    private static List<ReposSequenceRow> queryAllSequences(Deala deala) throws SQLException {
        return deala.query(null, ReposSequenceRow.class, "C_REPOS_SEQUENCE", null);
    }

}
