package com.valmeto.mdm.batch.automerge;

import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

/**
 * Track the base object.
 */
class BoTracker {

    /**
     * Track the base object.
     */
    private MrmTable m_bo;

    /**
     * Enable history?
     */
    private boolean m_historyEnabled;

    /**
     * The base object row.
     */
    private BaseObjectRow m_boRow;

    /**
     * Constructor.
     * 
     * @param bo The base object.
     */
    BoTracker(MrmTable bo) {
        // Keeps one pending BO row; it goes to history only when a row with a different rowid
        // arrives or on clear.
        m_bo = bo;
        // Read once; when history is off, add and clear do nothing.
        m_historyEnabled = m_bo.isHistoryEnabled();
    }

    /**
     * If history is enabled a new BO to handle and is not the same as the previous BO, the old one is dumped to the history and the new one is added.
     * 
     * @param deala The deala API.
     * @param boRow The BO row.
     */
    void add(Deala deala, BaseObjectRow boRow) throws Exception {
        // History disabled ?
        if (!m_historyEnabled) {
            return;
        }

        // Null is rejected only when history is enabled, because the early return comes first.
        if (boRow == null) {
            throw new SipRuntimeException("Coding error. Result cannot be null");
        }

        if (m_boRow == null) {
            // first time
            add(boRow);
        } else {
            // Repeated rows with the same rowid keep the first stored row and write no extra
            // history.
            if (!sameRowidObject(m_boRow, boRow)) {
                // new row -> clear and add it
                clear(deala);
                add(boRow);
            }
            // if same row -> ignore
        }
    }

    /**
     * Clear the base object.
     * 
     * @param deala The deala API
     */
    void clear(Deala deala) throws Exception {
        // History disabled ?
        if (!m_historyEnabled) {
            return;
        }
        // Nothing pending, so no history is written.
        if (m_boRow == null) {
            // first time
            return;
        }

        // history enabled
        if (m_historyEnabled) {
            PutUtils.createHistory(deala, m_boRow);
        }

        m_boRow = null;
    }

    /**
     * Add a base object row.
     * 
     * @param boRow The BO row.
     */
    private void add(BaseObjectRow boRow) {
        m_boRow = boRow;
    }

    /**
     * Compare the two rowid objects of base object rows.
     * 
     * @param boRow1 the first BO row.
     * @param boRow2 the second BO row.
     * 
     * @return true: same rowids, false: different rowids.
     */
    private boolean sameRowidObject(BaseObjectRow boRow1, BaseObjectRow boRow2) {
        if ((boRow1 == null) || (boRow2 == null)) {
            throw new SipRuntimeException("Coding error. boRow from put result is null.");
        }
        // Throws NullPointerException if the first row's rowid object is null.
        return boRow1.getRowidObject().equals(boRow2.getRowidObject());
    }
}
