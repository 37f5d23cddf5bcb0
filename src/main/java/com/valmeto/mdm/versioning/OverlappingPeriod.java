/*
 * Pairs an xref row with its period relationship to an incoming period; dates and hub state are
 * read live from that row rather than copied at construction.
 */
package com.valmeto.mdm.versioning;

import com.valmeto.mdm.boc.XrefRow;

import java.sql.Timestamp;

public class OverlappingPeriod {
    private PeriodRelationship m_relationship;
    private XrefRow m_xref;
    OverlappingPeriod(PeriodRelationship relationship, XrefRow xref) {
        m_relationship = relationship;
        m_xref = xref;
    }
    PeriodRelationship getRelationship() {
        return m_relationship;
    }
    XrefRow getXref() {
        return m_xref;
    }
    Timestamp getStartDate() {
        return m_xref.getPeriodStartDate();
    }
    Timestamp getEndDate() {
        return m_xref.getPeriodEndDate();
    }
    int getXrefState() {
        return m_xref.getHubStateIndicator();
    }

    /**
     * Writes through to the wrapped XrefRow, so every reference to that row sees the new
     * interaction id.
     */
    public void setInteractionId(Long id) {
        m_xref.setInteractionId(id);
    }
}
