package com.valmeto.mdm.versioning;

import com.valmeto.mdm.boc.XrefRow;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An effective period that a timeline action (move, copy) works on: the period of one active
 * cross-reference, or the period spanned by a group of them.
 */
public class TimelineEffectivePeriod extends Period<Timestamp> {

    private final List<XrefRow> xrefs;
    private boolean updateExistingData;

    /**
     * Creates the period of one cross-reference.
     *
     * @param xref
     *            the cross-reference
     */
    public TimelineEffectivePeriod(XrefRow xref) {
        super(xref.getPeriodStartDate(), xref.getPeriodEndDate());
        // The list is immutable; a single period always holds exactly one cross-reference.
        this.xrefs = Collections.singletonList(xref);
    }

    /**
     * Creates the period spanned by a group of cross-references: from the earliest start to the
     * latest end, open on a side where any of them is open.
     *
     * @param xrefs
     *            the cross-references, at least one
     */
    public TimelineEffectivePeriod(List<XrefRow> xrefs) {
        // The bounds are derived before the copy. An empty list gives a period open on both sides,
        // and getXref then throws.
        super(earliestStart(xrefs), latestEnd(xrefs));
        // The list is copied, so later changes to the caller's list do not reach this period.
        this.xrefs = new ArrayList<XrefRow>(xrefs);
    }

    /**
     * Returns the cross-reference of the period; for a group, the first one.
     *
     * @return the cross-reference
     */
    public XrefRow getXref() {
        return xrefs.get(0);
    }

    /**
     * Tells whether the action updates the data of the period without changing its dates.
     *
     * @return true when the incoming period has the dates of this one
     */
    public boolean isUpdateExistingData() {
        return updateExistingData;
    }

    /**
     * Sets whether the action updates the data of the period without changing its dates.
     *
     * @param updateExistingData
     *            true when the incoming period has the dates of this one
     */
    public void setIsUpdateExistingData(boolean updateExistingData) {
        this.updateExistingData = updateExistingData;
    }

    private static Timestamp earliestStart(List<XrefRow> xrefs) {
        Timestamp result = null;
        for (XrefRow xref : xrefs) {
            Timestamp start = xref.getPeriodStartDate();
            // One open start makes the whole group open at the start, so the search stops at once.
            if (start == null) {
                return null;
            }
            // The comparison is strict, so on equal starts the first one found is kept.
            if (result == null || start.before(result)) {
                result = start;
            }
        }
        return result;
    }

    private static Timestamp latestEnd(List<XrefRow> xrefs) {
        Timestamp result = null;
        for (XrefRow xref : xrefs) {
            Timestamp end = xref.getPeriodEndDate();
            // One open end makes the whole group open at the end.
            if (end == null) {
                return null;
            }
            if (result == null || end.after(result)) {
                result = end;
            }
        }
        return result;
    }
}
