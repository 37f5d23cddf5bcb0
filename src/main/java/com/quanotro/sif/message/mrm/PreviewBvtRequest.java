package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;

import java.util.ArrayList;
import java.util.Date;

/**
 * Request for a preview of the best version of the truth that merging records would give.
 */
public class PreviewBvtRequest extends QuanotroObjectRequest {

    /**
     * Changing this value makes Java serialization reject instances written under the old one.
     */
    private static final long serialVersionUID = 1L;

    /** The keys of the records; the first is the target. */
    private ArrayList<RecordKey> recordKeyList = new ArrayList<RecordKey>();

    /** The SQL condition that filters the cross references taken into account. */
    private String filterClause;

    /** The date the record is read for. */
    private Date effectiveDate;

    /** The date in the past the record is read as of. */
    private Date historyDate;

    /** Whether paired pending cross references are taken as promoted. */
    private boolean promotePairedXrefs;

    /**
     * Creates an empty instance.
     */
    public PreviewBvtRequest() {
    }

    /**
     * Returns the keys of the records; the first is the target.
     *
     * @return the keys of the records; the first is the target
     */
    public ArrayList<RecordKey> getRecordKeyList() {
        // Returns the list itself, not a copy; the order of additions decides which key is the
        // target.
        return recordKeyList;
    }

    /**
     * Sets the keys of the records; the first is the target.
     *
     * @param recordKeyList
     *            the keys of the records; the first is the target
     */
    public void setRecordKeyList(ArrayList<RecordKey> recordKeyList) {
        // Stores the reference given; null replaces the empty default list and the getter then
        // returns null.
        this.recordKeyList = recordKeyList;
    }

    /**
     * Returns the SQL condition that filters the cross references taken into account.
     *
     * @return the SQL condition that filters the cross references taken into account
     */
    public String getFilterClause() {
        return filterClause;
    }

    /**
     * Sets the SQL condition that filters the cross references taken into account.
     *
     * @param filterClause
     *            the SQL condition that filters the cross references taken into account
     */
    public void setFilterClause(String filterClause) {
        // The condition is kept exactly as given; this class does not check or change it.
        this.filterClause = filterClause;
    }

    /**
     * Returns the date the record is read for.
     *
     * @return the date the record is read for
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * Sets the date the record is read for.
     *
     * @param effectiveDate
     *            the date the record is read for
     */
    public void setEffectiveDate(Date effectiveDate) {
        // Stores the Date itself, not a copy; changing that Date later changes this request.
        this.effectiveDate = effectiveDate;
    }

    /**
     * Returns the date in the past the record is read as of.
     *
     * @return the date in the past the record is read as of
     */
    public Date getHistoryDate() {
        return historyDate;
    }

    /**
     * Sets the date in the past the record is read as of.
     *
     * @param historyDate
     *            the date in the past the record is read as of
     */
    public void setHistoryDate(Date historyDate) {
        // Stores the Date itself, not a copy; changing that Date later changes this request.
        this.historyDate = historyDate;
    }

    /**
     * Returns whether paired pending cross references are taken as promoted.
     *
     * @return whether paired pending cross references are taken as promoted
     */
    public boolean isPromotePairedXrefs() {
        return promotePairedXrefs;
    }

    /**
     * Sets whether paired pending cross references are taken as promoted.
     *
     * @param promotePairedXrefs
     *            whether paired pending cross references are taken as promoted
     */
    public void setPromotePairedXrefs(boolean promotePairedXrefs) {
        // False unless set.
        this.promotePairedXrefs = promotePairedXrefs;
    }
}
