/*
 * Marks a changed row of one base object dirty by inserting its ROWID_OBJECT into that object's
 * _DRTY table, using a statement and flags fixed at construction. boRowDataIsValid filters out
 * rows that need no marking. markDirtyRecords then skips base objects that lack fuzzy matching or
 * a fuzzy column, or whose strip incomplete indicator is set, before executing the insert.
 */
package com.valmeto.mdm.dirtyobject;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.SQLException;

import org.apache.log4j.Logger;

class DirtySourceBoFinder {

    private static Logger LOGGER = Logger.getLogger(DirtySourceBoFinder.class);

    private MrmBaseObject m_sourceBo;
    /**
     * Built once from the base object name; its one placeholder takes the row's rowid.
     */
    private String m_sourceBoDml;

    private boolean m_stateManagementEnabled;
    private boolean m_usingFuzzyMatch;
    private boolean m_hasFuzzyColumn;

    /**
     * Per instance: the indicator is read on first use and reused afterwards.
     */
    private StripIncompleteIndicatorCache m_stripIndicatorCache;

    DirtySourceBoFinder(MrmBaseObject sourceBo)
    {
        m_sourceBo = sourceBo;
        m_sourceBoDml = "INSERT INTO " + sourceBo.getName() + "_DRTY (ROWID_OBJECT) VALUES (?)";

        m_stateManagementEnabled = sourceBo.isStateEnabled();

        m_usingFuzzyMatch = sourceBo.isFuzzyMatch();
        m_hasFuzzyColumn = DirtyObjectsUtil.hasFuzzyColumn(sourceBo);

        m_stripIndicatorCache = new StripIncompleteIndicatorCache();
    }
    
    /**
     * Checks whether boRow can be processed.
     *
     * @param deala
     * @param boRow
     * @return
     */
    boolean boRowDataIsValid(Object deala, BaseObjectRow boRow)
    {
        if (deala == null) {
            throw new IllegalArgumentException("Coding error. Required information is missing.");
        }

        if (boRow == null) {

            LOGGER.trace("There's no boRow to process");

            return false;
        }

        if (boRow.getState().equals(Row.STATE.DELETED)) {

            LOGGER.trace("Record is deleted, no need to mark dirty");

            return false;
        }

        if ((boRow.getConsolidationIndicator().compareTo(ConsolidationId.ON_HOLD.getId())) == 0) {

            LOGGER.trace("Record state must not be on hold");

            return false;
        }

        // Applies only when state management and the match pending indicator are both on; it
        // rejects hub states that order before PENDING in the HubStateIndicator comparison.
        if (m_stateManagementEnabled && m_sourceBo.getTable().getMatchPendingIndicator()
                && HubStateIndicator.PENDING.compareTo(boRow.getHubStateIndicator()) > 0) {

            LOGGER.trace("Hub state is not active or pending. No need to mark record as dirty");

            return false;
        }

        return true;
    }
    
    /**
     * Marks the source bo record as dirty
     *
     * @param deala
     * @param boRow
     * @throws SQLException
     */
    void markDirtyRecords(Deala deala, BaseObjectRow boRow)
            throws SQLException
    {
        // Row filtering lives in boRowDataIsValid; this method checks only the base object's
        // settings before using boRow.
        if (!m_usingFuzzyMatch) {
            LOGGER.trace("No need to mark since source base object is not using fuzzy strategy");
            return;
        }

        if (!m_hasFuzzyColumn) {
            LOGGER.trace("No need to mark since source base object does not have a fuzzy column");
            return;
        }

        if (m_stripIndicatorCache.isStripIncomplete(deala, m_sourceBo.getRowid())) {
            LOGGER.trace("No need to mark since source base object's strip incomplete indicator is set to true");
            return;
        }

        Object rowidObject = boRow.getRowidObject();
        // A Key is resolved to its realized value, so the insert binds a concrete rowid rather
        // than the Key object.
        if (rowidObject instanceof Key) {

            LOGGER.trace("Get the realized value for rowid object");

            rowidObject = ((Key)rowidObject).getRealizedValue();
        }

        boRow.setLastRowidSystem(boRow.getLastRowidSystem());
        deala.toExecute(m_sourceBoDml, rowidObject);
    }
}
