package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.XrefKey;

import java.util.ArrayList;
import java.util.Date;

/**
 * Request to promote pending cross references, given by their keys, by the record and interaction
 * id, or to flag them for promotion.
 */
public class PromotePendingXrefsRequest extends QuanotroObjectRequest {

    /**
     * Changing this value makes Java serialization reject instances written under the old one.
     */
    private static final long serialVersionUID = 1L;

    /** The keys of the cross references. */
    private ArrayList<XrefKey> xrefKeys = new ArrayList<XrefKey>();

    /** The key of the record whose pending cross references are promoted. */
    private RecordKey recordKey;

    /** The names of the columns to promote. */
    private ArrayList<String> columnNames = new ArrayList<String>();

    /** Whether the cross references are only flagged for promotion. */
    private boolean flagForPromote;

    /** Whether a gap in the timeline is filled. */
    private boolean isFillOnGap;

    /** The date that picks the period of the timeline. */
    private Date periodReferenceDate;

    /**
     * Creates an empty instance.
     */
    public PromotePendingXrefsRequest() {
    }

    /**
     * Returns the keys of the cross references.
     *
     * @return the keys of the cross references
     */
    public ArrayList<XrefKey> getXrefKeys() {
        // Returns the list itself, not a copy; adding to it changes this request.
        return xrefKeys;
    }

    /**
     * Sets the keys of the cross references.
     *
     * @param xrefKeys
     *            the keys of the cross references
     */
    public void setXrefKeys(ArrayList<XrefKey> xrefKeys) {
        // Stores the reference given; null replaces the empty default list and the getter then
        // returns null.
        this.xrefKeys = xrefKeys;
    }

    /**
     * Returns the key of the record whose pending cross references are promoted.
     *
     * @return the key of the record whose pending cross references are promoted
     */
    public RecordKey getRecordKey() {
        return recordKey;
    }

    /**
     * Sets the key of the record whose pending cross references are promoted.
     *
     * @param recordKey
     *            the key of the record whose pending cross references are promoted
     */
    public void setRecordKey(RecordKey recordKey) {
        // Kept apart from the key list; both may be set at once, and this class does not choose
        // between them.
        this.recordKey = recordKey;
    }

    /**
     * Returns the names of the columns to promote.
     *
     * @return the names of the columns to promote
     */
    public ArrayList<String> getColumnNames() {
        return columnNames;
    }

    /**
     * Sets the names of the columns to promote.
     *
     * @param columnNames
     *            the names of the columns to promote
     */
    public void setColumnNames(ArrayList<String> columnNames) {
        // Stores the reference given; null replaces the empty default list and the getter then
        // returns null.
        this.columnNames = columnNames;
    }

    /**
     * Returns whether the cross references are only flagged for promotion.
     *
     * @return whether the cross references are only flagged for promotion
     */
    public boolean isFlagForPromote() {
        return flagForPromote;
    }

    /**
     * Sets whether the cross references are only flagged for promotion.
     *
     * @param flagForPromote
     *            whether the cross references are only flagged for promotion
     */
    public void setFlagForPromote(boolean flagForPromote) {
        // False unless set.
        this.flagForPromote = flagForPromote;
    }

    /**
     * Returns whether a gap in the timeline is filled.
     *
     * @return whether a gap in the timeline is filled
     */
    public boolean getIsFillOnGap() {
        // The get and set names make the JavaBeans property isFillOnGap; renaming them changes
        // that property name.
        return isFillOnGap;
    }

    /**
     * Sets whether a gap in the timeline is filled.
     *
     * @param isFillOnGap
     *            whether a gap in the timeline is filled
     */
    public void setIsFillOnGap(boolean isFillOnGap) {
        this.isFillOnGap = isFillOnGap;
    }

    /**
     * Returns the date that picks the period of the timeline.
     *
     * @return the date that picks the period of the timeline
     */
    public Date getPeriodReferenceDate() {
        return periodReferenceDate;
    }

    /**
     * Sets the date that picks the period of the timeline.
     *
     * @param periodReferenceDate
     *            the date that picks the period of the timeline
     */
    public void setPeriodReferenceDate(Date periodReferenceDate) {
        // Stores the Date itself, not a copy; changing that Date later changes this request.
        this.periodReferenceDate = periodReferenceDate;
    }
}
