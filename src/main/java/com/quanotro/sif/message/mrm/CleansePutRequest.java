package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.SystemProvider;

import java.util.Date;

/**
 * Request to cleanse a record through a mapping and put the result into its base object. The
 * object of the request is the mapping named by the record.
 */
public class CleansePutRequest extends QuanotroRequest implements SystemProvider, QuanotroObjectUidProvider {

    private static final long serialVersionUID = 1L;

    /** Record to cleanse and put; its UID names the mapping. */
    private Record record;

    /** Name of the source system. */
    private String systemName;

    /** Flag to generate the source key of the record. */
    private boolean generateSourceKey;

    /** Flag to fill a gap in the timeline with the record. */
    private boolean isFillOnGap;

    /** Date that picks the period of the timeline to put into. */
    private Date periodReferenceDate;

    /** Timeline action of the put. */
    private int timeLineAction;

    /**
     * Creates an empty instance.
     */
    public CleansePutRequest() {
    }

    /**
     * Returns the record to cleanse and put; its UID names the mapping.
     *
     * @return the record to cleanse and put; its UID names the mapping
     */
    public Record getRecord() {
        return record;
    }

    /**
     * Sets the record to cleanse and put; its UID names the mapping.
     *
     * @param record the record to cleanse and put; its UID names the mapping
     */
    public void setRecord(Record record) {
        this.record = record;
    }

    /**
     * Returns the name of the source system.
     *
     * @return the name of the source system
     */
    public String getSystemName() {
        // Stored in its own field, unlike the object UID, which is derived from the record.
        return systemName;
    }

    /**
     * Sets the name of the source system.
     *
     * @param systemName the name of the source system
     */
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * Returns the flag to generate the source key of the record.
     *
     * @return the flag to generate the source key of the record
     */
    public boolean getGenerateSourceKey() {
        // The getter is named get rather than is, but the bean property is still
        // "generateSourceKey".
        return generateSourceKey;
    }

    /**
     * Sets the flag to generate the source key of the record.
     *
     * @param generateSourceKey the flag to generate the source key of the record
     */
    public void setGenerateSourceKey(boolean generateSourceKey) {
        this.generateSourceKey = generateSourceKey;
    }

    /**
     * Returns the flag to fill a gap in the timeline with the record.
     *
     * @return the flag to fill a gap in the timeline with the record
     */
    public boolean getIsFillOnGap() {
        // The accessors are getIsFillOnGap and setIsFillOnGap, so by JavaBeans rules the property
        // is "isFillOnGap", not "fillOnGap"; renaming them changes the name bean-based tools see.
        return isFillOnGap;
    }

    /**
     * Sets the flag to fill a gap in the timeline with the record.
     *
     * @param isFillOnGap the flag to fill a gap in the timeline with the record
     */
    public void setIsFillOnGap(boolean isFillOnGap) {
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
     * @param periodReferenceDate the date that picks the period of the timeline to put into
     */
    public void setPeriodReferenceDate(Date periodReferenceDate) {
        // Null on an empty instance; the Date object is kept as given, so changing it afterwards
        // changes the request.
        this.periodReferenceDate = periodReferenceDate;
    }

    /**
     * Returns the timeline action of the put.
     *
     * @return the timeline action of the put
     */
    public int getTimeLineAction() {
        return timeLineAction;
    }

    /**
     * Sets the timeline action of the put.
     *
     * @param timeLineAction the timeline action of the put
     */
    public void setTimeLineAction(int timeLineAction) {
        // Plain int with no range check; an empty instance carries 0.
        this.timeLineAction = timeLineAction;
    }

    /**
     * Returns the UID of the mapping named by the record.
     *
     * @return the UID, or null when there is no record
     */
    public String getQuanotroObjectUid() {
        // The object UID comes from the record rather than a field of its own, so replacing the
        // record also changes the mapping the request targets.
        return record != null ? record.getQuanotroObjectUid() : null;
    }
}
