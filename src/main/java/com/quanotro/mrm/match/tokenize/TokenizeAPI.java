/*
 * Rebuilds the match strip (_STRP) rows of one base-object record and clears its dirty (_DRTY)
 * row. execute borrows a TokenizeAPIConnection from a pool cached per database and physical table,
 * and reads the record's denormalized SSA data. On an update whose data is unchanged, it skips the
 * rewrite. Otherwise it deletes the old strip rows, generates keys through the cleanse client and
 * writes them. Once borrowed, the connection is handed back to its pool in the finally block,
 * whatever path execute takes.
 */
package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectByRowid;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.interact.InteractCleanse;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.match.DBGetter;
import com.quanotro.mrm.match.SSAData;

import java.sql.Connection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class TokenizeAPI {
    private static final Logger LOG = Logger.getLogger(TokenizeAPI.class);
    /**
     * Static, so it is shared by all instances and threads. It is keyed by
     * "<databaseId>#<physicalName>", e.g. "DB1#C_PARTY", giving one pool per table per database.
     */
    private static final ConcurrentMap<String, TokenizeAPIPool> cachedPoolMap = new ConcurrentHashMap<String, TokenizeAPIPool>();
    
    /**
     * Returns a connection that has already been set up, or throws SIP-16262 if the pool cannot
     * lend one. A cached pool built for a different primary key is dropped and replaced first.
     */
    private TokenizeAPIConnection getConnectionFromPool(ConnectionData cd, ReposBaseObject baseObject)throws SipException {
        String id = cd.getDatabaseId() + "#" + baseObject.getPhysicalName();
        TokenizeAPIPool cachedPool = cachedPoolMap.get(id);
        // Both keys are trimmed before comparing, so only a real change of primary key, not
        // surrounding spaces, discards the pool.
        if (cachedPool != null && !baseObject.getPrimaryKey().trim().equals(cachedPool.getPrimaryKey().trim())) {
            try {
                // A failure to close the stale pool is only logged. The entry is removed
                // regardless, so a fresh pool is built below.
                cachedPool.closePool();      
            } catch (Exception e) {
                LOG.error(e);
            }
            cachedPoolMap.remove(id);
            cachedPool = null;
        }
        if (cachedPool == null) {
            TokenizeAPIPool pool = new TokenizeAPIPool();
            pool.initPool(cd, baseObject);
            
            // putIfAbsent keeps whichever pool another thread stored first. If this thread lost
            // that race, the pool it just built is not cached and the stored one is used instead.
            cachedPool = cachedPoolMap.putIfAbsent(id, pool);
            if (cachedPool == null) {
                cachedPool = pool;
            }
        }
        try {
            // Borrowing also runs setup on the connection, using this cd.
            return cachedPool.borrowTokenizeAPIConnectionObj(cd);
        } catch (Exception e) {
            LOG.error("Can't borrow tokenize api connection from pool.", e);
            throw new SipException("SIP-16262", e, null, e);
        }
    }

    /**
     * insert chooses the path. An update compares against the stored strip data first and deletes
     * the old strip rows; an insert does neither. Both paths end by deleting the record's dirty
     * row. The exception is empty strip data for a record that cannot be found, which throws
     * instead.
     */
    public void execute(Connection conn, AbstractConnectionData connectionData, ReposBaseObject baseObject,
            String rowId, long interactionId, String rowidJobCtrl, boolean insert, InteractCleanse cleanseClient) throws SipException {
        
        long timer = System.currentTimeMillis();
        // Pads with trailing spaces to 14 characters, e.g. "123" becomes "123" followed by 11
        // spaces. Every read, compare and delete below uses this padded form.
        String fullRowId = StringUtils.rightPad(rowId, 14);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Attempting to tokenize rowid '" + fullRowId + "' for BO " + baseObject.getDisplayName()
                    + " Operation is " + (insert ? "insert" : "update"));
        }
        
        TokenizeAPIConnection tac = getConnectionFromPool(connectionData, baseObject);
        
        try {
            SSAData newSSAData = tac.getSSADataFromDatabase(conn, fullRowId);

            String newSSADataString = newSSAData.getSSAData();
            if (LOG.isDebugEnabled()) {
                LOG.debug("New Strip Data is '" + newSSADataString + '\'');
            }

            if (!insert) {
                // Unchanged data means no strip rewrite, but the dirty row is still deleted before
                // returning.
                if (!checkIfUpdateNeeded(conn, baseObject, fullRowId, newSSADataString)) {
                    LOG.debug("Tokenized data is the same as what is in the DB. Just exit.");
                    
                    LOG.debug("Prepare execute for delete from drty table.");
                    tac.deleteDrty(conn, fullRowId);
                    
                    return;
                    
                }
                LOG.debug("Prepare execute for delete from strip table as this is an update operation.");
                // Old strip rows are deleted before new ones are written, so an update replaces
                // the record's keys rather than adding to them.
                tac.delete(conn, fullRowId);
            }

            // Empty SSA data writes no strip rows. This is tolerated only when the record itself
            // still exists; otherwise SIP-10228 is thrown.
            if (!StringUtil.isEmpty(newSSADataString)) {
                prepareAndSetSSAtoDatabase(conn, connectionData, baseObject, insert, cleanseClient, fullRowId, tac,
                        newSSAData, newSSADataString);
            } else {
                if (!checkObjectExists(connectionData, baseObject, fullRowId)) {
                    throw new SipRuntimeException("SIP-10228", null, null, null);
                }

                LOG.debug("No record from Match Path, joins may return nothing. There is nothing to write to STRP.");
            }

            LOG.debug("Prepare execute for delete from drty table.");
            tac.deleteDrty(conn, fullRowId);
        } finally {
            try {
                // release closes the Tokenize and returns the connection to its pool. Failures
                // here are only logged as warnings, so they never replace an exception thrown from
                // the try block.
                tac.release();
                if (LOG.isDebugEnabled()) {
                    timer = System.currentTimeMillis() - timer;
                    LOG.debug("Tokenize finished. Total time:" + timer + "ms");
                }
            } catch (Exception e) {
                LOG.warn("Could not return TokenizeAPI connection to pool, not fatal", e);
            }
        }
    }

    private void prepareAndSetSSAtoDatabase(Connection conn, AbstractConnectionData connectionData,
            ReposBaseObject baseObject, boolean insert, InteractCleanse cleanseClient, String fullRowId,
            TokenizeAPIConnection tac, SSAData newSSAData, String newSSADataString) throws SipException {
        LOG.debug("perform the Tokenize Operation");

        // The last argument is 1 for insert and 0 for update. The returned keys and their count
        // are stored on the SSAData before it is written.
        String[] keys = cleanseClient.generateSSAKeys(connectionData, baseObject, newSSADataString, newSSAData
                .getPopulation(), fullRowId, (insert ? 1 : 0));

        newSSAData.setKeys(keys);
        newSSAData.setNumberOfSSAKeys(keys.length);

        if (LOG.isDebugEnabled()) {
            LOG.debug("Records Denormalized:" + newSSAData.getDBCalls() + " Keys Generated:" + keys.length);
            LOG.debug("Writing records to table");
        }

        // Writes to the table named by the base object's physical name plus "_STRP".
        tac.setSSADatatoDatabase(conn, baseObject.getPhysicalName() + "_STRP", newSSAData);
    }

    private boolean checkObjectExists(AbstractConnectionData connectionData, ReposBaseObject baseObject,
            String fullRowId) throws DataAccessException {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        // Loads the object by its padded rowid through the data layer; a null result means no such
        // record exists.
        ObjectDataObject data = dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaBaseObjectByRowid(
                baseObject, fullRowId));

        return data != null;
    }

    private boolean checkIfUpdateNeeded(Connection connection, ReposBaseObject baseObject, String fullRowId,
            String newSSAData) {
        String oldSSAData = DBGetter.getData(connection, fullRowId, baseObject.getPhysicalName() + "_STRP", false);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Gather Old Strip Data as it is an update, data was: '" + oldSSAData + '\'');
        }

        // True when nothing is stored yet or the stored string differs. New data of null with
        // stored data present also counts as a change.
        return oldSSAData == null || !oldSSAData.equals(newSSAData);
    }
}
