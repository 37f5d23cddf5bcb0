/*
 * Finds and locks the base object a PUT request targets, choosing a lookup path by the key type
 * held in UserData: by rowid, by source system and key, or by cross-reference rowid. Every lookup
 * that reaches an existing object goes through lockAndFindBaseObjectByRowid, which can lock the
 * row before reading it. When a source-key lookup finds nothing, the table is locked with no row
 * and null is returned so a new object can be inserted. Along the way the methods write the chosen
 * source key, system and edit flag back into UserData. A rowid with no live object is followed
 * through its origin cross-reference, which covers merged objects.
 */
package com.valmeto.mdm.api.put;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.api.SmosHelperForBes;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helper class for loading Bo Row object
 */
public class BaseObjectLoader {

    private static final Logger LOG = Logger.getLogger(BaseObjectLoader.class);

    /**
     * Max length of rowid_object
     */
    public static final int ROWID_OBJECT_MAX_LENGTH = 14;

    /**
     * Private constructor: the class only offers static methods.
     */
    private BaseObjectLoader() {
    }

    /**
     * Finds and loads the most suitable BO on the given input Put data
     * <p>
     * Returns <code>null</code> if required BO is not found.<br>
     * In this case method updates th UserData fields:<br>
     * {@link UserData#setEdit(boolean)} and {@link UserData#setSourceKey(String)}
     * for new BO insert
     * 
     * @param aDeala
     *            - deala to search
     * @param aInput
     *            - input PUT data
     * @param aData
     *            - user data
     * @return loaded BO
     */
    public static BaseObjectRow loadBaseObject(Deala aDeala, PutInput aInput, UserData aData) throws DataAccessException {
        try {
            BaseObjectRow foundBo = null;
            // Dispatch on key type; each branch may also update UserData. Only checked SQL and
            // lock failures are wrapped below, so SipRuntimeException and DataAccessException from
            // the branches pass through unchanged.
            switch (aData.getKeyType()) {
                case ROWID:
                    foundBo = loadBaseObjectByRowid(aDeala, aInput, aData);
                    break;
                case SOURCE:
                    foundBo = loadBaseObjectBySource(aDeala, aInput, aData);
                    break;
                case XREF:
                    foundBo = loadBaseObjectByXref(aDeala, aInput, aData);
                    break;
                default:
                    // Reached for any key type not handled above; the key's code is reported in
                    // the error.
                    throw new SipRuntimeException("SIP-14406", (Object) aData.getKeyType().getCode(), (Object) null);
            }
            return foundBo;
        } catch (CmxLockException | SQLException e) {
            // Checked lock and SQL failures are rethrown as DataAccessException, keeping the cause
            // and its localized message.
            throw new DataAccessException(e, e.getLocalizedMessage());
        }
    }

    /**
     * For Source Key PUT search or insert the BO by <b>Source System, table and key</b>
     * 
     * @param aDeala
     *            Deala to work with
     * @param aInput
     *            PUT input data
     * @param aData
     *            Last loaded data
     * @return Found BO if its Xref exists, else - null is returned.
     */
    private static BaseObjectRow loadBaseObjectBySource(Deala aDeala, PutInput aInput, UserData aData) throws CmxLockException, SQLException {
        LOG.debug("Searching Xref for definite Source System and Source Key");
        // Looks up the cross-reference for the system in UserData and the input source key; the
        // call yields a single row or null.
        Row foundXref = BaseObjectQueries.findXrefSorted(null, aDeala, aData.getXrefTableName(), aData.getRowidSystem(), aInput.m_sourceKey, null);
        if (foundXref != null) {
            // The stored key is taken from the found cross-reference rather than the input, so the
            // value written back is the one already in the table.
            aData.setSourceKey((String) foundXref.get("PKEY_SRC_OBJECT"));
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("Xref candidate to be updated is found with ROWID_XREF='%s'", foundXref.get("ROWID_XREF")));
                LOG.debug(String.format("Loading BO with found ROWID_OBJECT='%s'", foundXref.get("ROWID_OBJECT")));
            }
            return lockAndFindBaseObjectByRowid(aDeala,
                                                aInput.m_rowidTable,
                                                aData,
                                                aInput.m_interactionId,
                                                (String) foundXref.get("ROWID_OBJECT"));
        } else {
            LOG.debug("Xref is not found. New Bo will be inserted");
            // No match means an insert. The input key becomes the new source key, and the table is
            // locked with a null row because there is no existing object to lock. This lock is
            // taken whatever isLockBeforeLoad says.
            aData.setSourceKey(aInput.m_sourceKey);
            aDeala.lock(null, aInput.m_rowidTable, "Put", aInput.m_interactionId);
            return null;
        }
    }

    /**
     * For PUT search the BO by <b>ROWID_OBJECT</b>
     * 
     * @param aDeala
     *            Deala to work with
     * @param aInput
     *            PUT input data
     * @param aData
     *            Last loaded data
     * @return loaded BO
     */
    private static BaseObjectRow loadBaseObjectByRowid(Deala aDeala, PutInput aInput, UserData aData) throws SQLException,
                                                                                                             DataAccessException {
        // Rejects rowids longer than ROWID_OBJECT_MAX_LENGTH before any query runs, so a
        // 15-character rowid fails with SIP-23038 instead of a database error. m_rowid must be
        // non-null here.
        if (aInput.m_rowid.length() > ROWID_OBJECT_MAX_LENGTH) {
            throw new DataAccessException("SIP-23038",
                                          new Object[] {
                                              "numeric or value error: character string buffer too small"},null, null);
        }
        // First try the rowid as a live object; this call also settles the source key and edit
        // flag.
        BaseObjectRow foundBo = findBaseObjectByRowid(aDeala, aInput, aData);
        if (foundBo != null) {
            return foundBo;
        } else {
            LOG.debug("Bo with provided rowid is not found.");
            LOG.debug("Maybe this Bo was merged, so try to find its origin Xref");
            // No live object: look for a cross-reference whose original rowid matches the input.
            // This is how an object absorbed by a merge can still be reached.
            Row foundXref = BaseObjectQueries.findXrefByOrigRowid(null, aDeala, aData.getXrefTableName(), aInput.m_rowid);
            if (foundXref != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("Origin Xref is found with 'ROWID_OBJECT='%s', ROWID_SYSTEM='%s', PKEY_SRC_OBJECT='%s'",
                                            foundXref.get("ROWID_OBJECT"),
                                            foundXref.get("ROWID_SYSTEM"),
                                            foundXref.get("PKEY_SRC_OBJECT")));
                }
            } else {
                // With neither an object nor an origin cross-reference the rowid is unknown, and
                // the call fails with SIP-14404.
                throw new SipRuntimeException("SIP-14404", (Object) aInput.m_rowid, (Object) null);
            }
            // A supplied source key means a new cross-reference is wanted on the merged object;
            // without one, the origin cross-reference's system decides which record to update.
            if (aInput.m_sourceKey != null) {
                foundBo = loadMergedBaseObjectWithSourceKey(aDeala, aInput, aData, foundXref);
            } else {
                foundBo = loadMergedBaseObjectWithoutSourceKey(aDeala, aInput, aData, foundXref);
            }
            return foundBo;
        }
    }

    /**
     * For PUT search and load the BO by <b>ROWID_XREF</b>
     * 
     * @param aDeala
     *            Deala to work with
     * @param aInput
     *            PUT input data
     * @param aData
     *            Loaded and updated user data
     * @return loaded BO
     */
    private static BaseObjectRow loadBaseObjectByXref(Deala aDeala, PutInput aInput, UserData aData) throws SQLException,
                                                                                                            CmxLockException {
        // Lookup by cross-reference rowid is refused with SIP-14400 unless the base object table
        // is versioned.
        if (!aData.isVersioned()) {
            throw new SipRuntimeException("SIP-14400", (Object) aData.getBoTableName(), (Object) null);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("Searching Xref with ROWID_XREF='%s'", aInput.getRecordRowId()));
        }
        Row foundXref = BaseObjectQueries.findXrefByRowidXref(null,
                                                              aDeala,
                                                              aData.getXrefTableName(),
                                                              aInput.getRecordRowId());
        // An unknown cross-reference rowid fails with SIP-14403 instead of returning null, so this
        // path never leads to an insert.
        if (foundXref == null) {
            throw new SipRuntimeException("SIP-14403", (Object) aInput.getRecordRowId(), (Object) null);
        }
        // System and source key are both taken from the found cross-reference, overriding what
        // UserData held, so the update targets exactly that record.
        aData.setRowidSystem((String) foundXref.get("ROWID_SYSTEM"));
        aData.setSourceKey((String) foundXref.get("PKEY_SRC_OBJECT"));
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("Xref candidate to be updated is found with PKEY_SRC_OBJECT='%s' and ROWID_SYSTEM='%s'",
                                    aData.getSourceKey(),
                                    aData.getRowidSystem()));
            LOG.debug(String.format("Loading BO with found ROWID_OBJECT='%s'", foundXref.get("ROWID_OBJECT")));
        }
        return lockAndFindBaseObjectByRowid(aDeala, aInput.m_rowidTable, aData, aInput.m_interactionId, (String) foundXref.get("ROWID_OBJECT"));
    }

    /**
     * Finds the BO by rowid_object
     * 
     * @param aDeala
     *            - deala to work with
     * @param aInput
     *            - input PUT data
     * @param aData
     *            - user data
     * @return loaded BO or <code>null</code> when not found
     * @throws CmxLockException
     * @throws SQLException
     */
    private static BaseObjectRow findBaseObjectByRowid(Deala aDeala, PutInput aInput, UserData aData) throws CmxLockException,
                                                                                                             SQLException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("Searching Bo with ROWID_OBJECT='%s'", aInput.m_rowid));
        }
        BaseObjectRow foundBo = lockAndFindBaseObjectByRowid(aDeala,
                                                             aInput.m_rowidTable,
                                                             aData,
                                                             aInput.m_interactionId,
                                                             aInput.m_rowid);
        if (foundBo != null) {
            LOG.debug("Bo is found and loaded.");
            // Cross-references of this object that match the system and input key, in the order
            // getSortedXrefRows gives; only the first is used below.
            List<XrefRow> foundXrefs = foundBo.getSortedXrefRows(aData.getRowidSystem(), aInput.m_sourceKey);
            // Checked first, so a new SMOS cross-reference gets a freshly generated key even when
            // matching cross-references exist.
            if (SmosHelperForBes.isNewSmosXref(aInput.m_sourceKey, aInput.getField("DELETED_IND"))) {
                aData.setSourceKey(SmosHelperForBes.generateSmosPkey());
                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("new Xref should be added with PKEY_SRC_OBJECT='%s'", aData.getSourceKey()));
                }
            } else if (!foundXrefs.isEmpty()) {
                // Otherwise the first matching cross-reference is the one to update, and its
                // stored key is adopted.
                XrefRow foundXref = foundXrefs.get(0);
                aData.setSourceKey((String) foundXref.get("PKEY_SRC_OBJECT"));
                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("Xref candidate to be updated is found with PKEY_SRC_OBJECT='%s'",
                                            aData.getSourceKey()));
                }
            } else {
                // No matching cross-reference: edit the object by adding one under the input key,
                // which may be null.
                aData.setSourceKey(aInput.m_sourceKey);
                aData.setEdit(true);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("No Xref found. Bo is going to be edited by adding new Xref"
                            + (aData.getSourceKey() != null ? String.format(" with PKEY_SRC_OBJECT='%s'", aData.getSourceKey()) : ""));
                }
            }
        }
        return foundBo;
    }

    /**
     * Loads BO based on the found origin xref and input source key
     * 
     * @param aDeala
     *            - deala to work with
     * @param aInput
     *            - input PUT data
     * @param aData
     *            - user data
     * @param aXref
     *            - origin found xref
     * @return loaded BO
     * @throws CmxLockException
     * @throws SQLException
     */
    private static BaseObjectRow loadMergedBaseObjectWithSourceKey(Deala aDeala,
            PutInput aInput, UserData aData, Row aXref) throws CmxLockException,
                                                              SQLException {
        // A missing PUT_UPDATE_MERGE_IND is treated as 0 before being passed on.
        int putUpdateMergeInd = aXref.get("PUT_UPDATE_MERGE_IND") == null ? 0 : (Integer) aXref.get("PUT_UPDATE_MERGE_IND");
        LOG.debug("Because Source Key was provided, checking the found Xref: was not it used for edit already?");
        // If the origin cross-reference is judged to come from a console edit, adding another is
        // refused with SIP-14405, reporting the system and the input rowid.
        if (XrefRow.isFromConsoleEdit((String) aXref.get("ROWID_SYSTEM"),
                                      (String) aXref.get("PKEY_SRC_OBJECT"),
                                      (String) aXref.get("ROWID_OBJECT"),
                                      putUpdateMergeInd)) {
            throw new SipRuntimeException("SIP-14405", (Object) new Object[] {aData.getRowidSystem(), aInput.m_rowid}, (Object) null);
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("There was no edit before. Bo with ROWID_OBJECT='%s' is going to be edited by adding new Xref with provided Source Key",
                                        aXref.get("ROWID_OBJECT")));
            }
            // Otherwise mark an edit under the input key and load the object named by the origin
            // cross-reference's ROWID_OBJECT, not by the input rowid.
            aData.setSourceKey(aInput.m_sourceKey);
            aData.setEdit(true);
            return lockAndFindBaseObjectByRowid(aDeala,
                                                aInput.m_rowidTable,
                                                aData,
                                                aInput.m_interactionId,
                                                (String) aXref.get("ROWID_OBJECT"));
        }
    }

    /**
     * Loads BO based on the found origin xref
     * 
     * @param aDeala
     *            - deala to work with
     * @param aInput
     *            - input PUT data
     * @param aData
     *            - user data
     * @param aXref
     *            - origin found xref
     * @return loaded BO
     * @throws CmxLockException
     * @throws SQLException
     */
    private static BaseObjectRow loadMergedBaseObjectWithoutSourceKey(Deala aDeala,
            PutInput aInput, UserData aData, Row aXref) throws CmxLockException,
                                                               SQLException {
        BaseObjectRow foundBo;
        LOG.debug("Because Source Key was not provided, checking Source System of found Xref");
        // Same system, compared with UberUtil.trimEqual: update the origin cross-reference itself,
        // adopting its key and loading its object.
        if (UberUtil.trimEqual((String) aXref.get("ROWID_SYSTEM"), aData.getRowidSystem())) {
            LOG.debug("Source System is the same as provided, so found Xref is going to be updated");
            aData.setSourceKey((String) aXref.get("PKEY_SRC_OBJECT"));
            foundBo = lockAndFindBaseObjectByRowid(aDeala,
                                                   aInput.m_rowidTable,
                                                   aData,
                                                   aInput.m_interactionId,
                                                   (String) aXref.get("ROWID_OBJECT"));
        } else {
            LOG.debug("Source System is different");
            // Different system: the input rowid is treated as a merge target instead.
            foundBo = loadMergedTargetBaseObject(aDeala, aInput, aData, aXref);
        }
        return foundBo;
    }

    /**
     * Loads merge Target BO
     * 
     * @param aDeala
     *            - deala to work with
     * @param aInput
     *            - input PUT data
     * @param aData
     *            - user data
     * @param aOriginXref
     *            - origin found xref
     * @return loaded BO
     * @throws SQLException
     * @throws CmxLockException
     */
    private static BaseObjectRow loadMergedTargetBaseObject(Deala aDeala, PutInput aInput, UserData aData, Row aOriginXref) throws SQLException,
                                                                                                                                   CmxLockException {
        LOG.debug("Search Xref assuming that provided rowid was the merge target");
        // Looks for a cross-reference of the caller's system on an object merged into the input
        // rowid. The base object table name is passed here, not the cross-reference table name.
        Row foundXref = BaseObjectQueries.findXrefOfMergeSourceByTarget(null,
                                                                        aDeala,
                                                                        aData.getBoTableName(),
                                                                        aData.getRowidSystem(),
                                                                        aInput.m_rowid);
        if (foundXref != null) {
            // Found: update that cross-reference under its own key and load its object.
            aData.setSourceKey((String) foundXref.get("PKEY_SRC_OBJECT"));
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("Xref candidate to be updated is found with PKEY_SRC_OBJECT='%s'", aData.getSourceKey()));
                LOG.debug(String.format("Loading BO with found ROWID_OBJECT='%s'", foundXref.get("ROWID_OBJECT")));
            }
            return lockAndFindBaseObjectByRowid(aDeala,
                                                aInput.m_rowidTable,
                                                aData,
                                                aInput.m_interactionId,
                                                (String) foundXref.get("ROWID_OBJECT"));
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("No Xref found. Merge tarrget Bo is going to be edited by adding new Xref");
                LOG.debug(String.format("Loading BO with found ROWID_OBJECT='%s'", aOriginXref.get("ROWID_OBJECT")));
            }
            // Not found: add a cross-reference to the origin's object. The source key is left as
            // UserData already had it.
            aData.setEdit(true);
            return lockAndFindBaseObjectByRowid(aDeala,
                                                aInput.m_rowidTable,
                                                aData,
                                                aInput.m_interactionId,
                                                (String) aOriginXref.get("ROWID_OBJECT"));
        }
    }

    private static BaseObjectRow lockAndFindBaseObjectByRowid(Deala aDeala, String aRowidTable, UserData aData,
            Long aInteractionId, String aRowidObject) throws SQLException, CmxLockException {
        String tableName = aData.getBoTableName();
        // With lock-before-load, the row is read first only to obtain a handle to lock. The load
        // at the end runs in both cases.
        if (aData.isLockBeforeLoad()) {
            StringBuilder lockSql = new StringBuilder();
            lockSql.append("SELECT ROWID_OBJECT FROM ").append(tableName);
            // The bound value is cast to CHAR of ROWID_OBJECT_MAX_LENGTH, matching the
            // 14-character width checked in loadBaseObjectByRowid.
            lockSql.append(" WHERE ROWID_OBJECT = CAST(? AS CHAR(" + BaseObjectLoader.ROWID_OBJECT_MAX_LENGTH + "))");
            List<Row> lockRows = aDeala.query(null, lockSql.toString(), aRowidObject);
            Row lockRow = null;
            // Only the first row is used, tagged with the table name. With no rows the lock is
            // requested with a null row, as for inserts.
            if (lockRows != null && !lockRows.isEmpty()) {
                lockRow = lockRows.get(0);
                lockRow.setTableName(tableName);
            }
            aDeala.lock(lockRow, aRowidTable, "Put", aInteractionId);
        }
        // Returns null when no object has this rowid; findBaseObjectByRowid passes that up to
        // trigger the origin cross-reference search.
        return BaseObjectQueries.findBaseObjectByRowid(null, aDeala, tableName, aRowidObject);
    }
}
