package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.DataProvider;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Request to insert or update a record of a base object or package for a source system. The
 * object of the request is the one named by the record.
 */
public class PutRequest extends QuanotroRequest implements RecordKeyProvider, QuanotroObjectUidProvider, DataProvider {

    /**
     * Changing this value makes Java serialization reject instances written under the old one.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record; its system is the source system of the put. */
    private RecordKey recordKey;

    /** The record to put. */
    private Record record;

    /** Whether a source key is generated for a record without one. */
    private boolean generateSourceKey;

    /** The time the source last updated the record. */
    private Date lastUpdateDate;

    /** The start date of the period of the record. */
    private Date periodStartDate;

    /** The end date of the period of the record. */
    private Date periodEndDate;

    /** Whether a gap in the timeline is filled with the record. */
    private boolean isFillOnGap;

    /** The date that picks the period of the timeline to put into. */
    private Date periodReferenceDate;

    /** The timeline action of the put; 0 means none. */
    private int timeLineAction;

    /** Whether the post load user exit is skipped. */
    private boolean bypassPostLoadUE;

    /**
     * Creates an empty instance.
     */
    public PutRequest() {
    }

    /**
     * Returns the key of the record; its system is the source system of the put.
     *
     * @return the key of the record; its system is the source system of the put
     */
    public RecordKey getRecordKey() {
        return recordKey;
    }

    /**
     * Sets the key of the record; its system is the source system of the put.
     *
     * @param recordKey
     *            the key of the record; its system is the source system of the put
     */
    public void setRecordKey(RecordKey recordKey) {
        // The key is kept apart from the record; getQuanotroObjectUid reads only the record, never
        // this key.
        this.recordKey = recordKey;
    }

    /**
     * Returns the record to put.
     *
     * @return the record to put
     */
    public Record getRecord() {
        return record;
    }

    /**
     * Sets the record to put.
     *
     * @param record
     *            the record to put
     */
    public void setRecord(Record record) {
        // Setting null makes getData return an empty list and getQuanotroObjectUid return null.
        this.record = record;
    }

    /**
     * Returns whether a source key is generated for a record without one.
     *
     * @return whether a source key is generated for a record without one
     */
    public boolean getGenerateSourceKey() {
        // The name starts with get, not is; the JavaBeans property is still generateSourceKey.
        return generateSourceKey;
    }

    /**
     * Sets whether a source key is generated for a record without one.
     *
     * @param generateSourceKey
     *            whether a source key is generated for a record without one
     */
    public void setGenerateSourceKey(boolean generateSourceKey) {
        this.generateSourceKey = generateSourceKey;
    }

    /**
     * Returns the time the source last updated the record.
     *
     * @return the time the source last updated the record
     */
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * Sets the time the source last updated the record.
     *
     * @param lastUpdateDate
     *            the time the source last updated the record
     */
    public void setLastUpdateDate(Date lastUpdateDate) {
        // Stores the Date itself, not a copy; changing that Date later changes this request.
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Returns the start date of the period of the record.
     *
     * @return the start date of the period of the record
     */
    public Date getPeriodStartDate() {
        return periodStartDate;
    }

    /**
     * Sets the start date of the period of the record.
     *
     * @param periodStartDate
     *            the start date of the period of the record
     */
    public void setPeriodStartDate(Date periodStartDate) {
        // Stores the Date itself, not a copy; no check here that the start is not after the end.
        this.periodStartDate = periodStartDate;
    }

    /**
     * Returns the end date of the period of the record.
     *
     * @return the end date of the period of the record
     */
    public Date getPeriodEndDate() {
        return periodEndDate;
    }

    /**
     * Sets the end date of the period of the record.
     *
     * @param periodEndDate
     *            the end date of the period of the record
     */
    public void setPeriodEndDate(Date periodEndDate) {
        // Stores the Date itself, not a copy; no check here that the end is not before the start.
        this.periodEndDate = periodEndDate;
    }

    /**
     * Returns whether a gap in the timeline is filled with the record.
     *
     * @return whether a gap in the timeline is filled with the record
     */
    public boolean getIsFillOnGap() {
        return isFillOnGap;
    }

    /**
     * Sets whether a gap in the timeline is filled with the record.
     *
     * @param isFillOnGap
     *            whether a gap in the timeline is filled with the record
     */
    public void setIsFillOnGap(boolean isFillOnGap) {
        // The get and set names make the JavaBeans property isFillOnGap; renaming them changes
        // that property name.
        this.isFillOnGap = isFillOnGap;
    }

    /**
     * Returns the date that picks the period of the timeline to put into.
     *
     * @return the date that picks the period of the timeline to put into
     */
    public Date getPeriodReferenceDate() {
        return periodReferenceDate;
    }

    /**
     * Sets the date that picks the period of the timeline to put into.
     *
     * @param periodReferenceDate
     *            the date that picks the period of the timeline to put into
     */
    public void setPeriodReferenceDate(Date periodReferenceDate) {
        // Stores the Date itself, not a copy; changing that Date later changes this request.
        this.periodReferenceDate = periodReferenceDate;
    }

    /**
     * Returns the timeline action of the put; 0 means none.
     *
     * @return the timeline action of the put; 0 means none
     */
    public int getTimeLineAction() {
        // Zero when never set, which means no action.
        return timeLineAction;
    }

    /**
     * Sets the timeline action of the put; 0 means none.
     *
     * @param timeLineAction
     *            the timeline action of the put; 0 means none
     */
    public void setTimeLineAction(int timeLineAction) {
        // Any int is accepted; no range check is made here.
        this.timeLineAction = timeLineAction;
    }

    /**
     * Returns whether the post load user exit is skipped.
     *
     * @return whether the post load user exit is skipped
     */
    public boolean isBypassPostLoadUE() {
        // False unless set, so the exit is skipped only when asked.
        return bypassPostLoadUE;
    }

    /**
     * Sets whether the post load user exit is skipped.
     *
     * @param bypassPostLoadUE
     *            whether the post load user exit is skipped
     */
    public void setBypassPostLoadUE(boolean bypassPostLoadUE) {
        this.bypassPostLoadUE = bypassPostLoadUE;
    }

    /**
     * Returns the UID of the object named by the record.
     *
     * @return the UID, or null when there is no record
     */
    public String getQuanotroObjectUid() {
        // Follows the record, so replacing the record changes the object the request targets.
        return record != null ? record.getQuanotroObjectUid() : null;
    }

    /**
     * Returns the record to put, as a list.
     *
     * @return a list holding the record, or an empty list when there is none
     */
    public List<Record> getData() {
        // A new list on each call; adding to or clearing it leaves the request unchanged.
        List<Record> data = new ArrayList<Record>();
        // The list holds at most one element: the record, or nothing when it is null.
        if (record != null) {
            data.add(record);
        }
        return data;
    }
}
