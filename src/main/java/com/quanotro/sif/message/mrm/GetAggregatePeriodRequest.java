package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.JoinObjectType;
import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

import java.util.ArrayList;
import java.util.Date;

/**
 * Request for the aggregate period of a record: the period around the effective date in which
 * the record and the joined child records all stay the same.
 */
public class GetAggregatePeriodRequest extends QuanotroObjectRequest implements RecordKeyProvider {

    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /** The match path components whose records are joined to the record. */
    private ArrayList<JoinObjectType> joins = new ArrayList<JoinObjectType>();

    /** The date the period is calculated for; null means today. */
    private Date effectiveDate;

    /** The hub states of the cross references taken into account; empty means active only. */
    private ArrayList<HubStateIndicator> recordStates = new ArrayList<HubStateIndicator>();

    /**
     * Creates an empty instance.
     */
    public GetAggregatePeriodRequest() {
    }

    /**
     * Returns the key of the record.
     *
     * @return the key of the record
     */
    public RecordKey getRecordKey() {
        return recordKey;
    }

    /**
     * Sets the key of the record.
     *
     * @param recordKey
     *            the key of the record
     */
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

    /**
     * Returns the match path components whose records are joined to the record.
     *
     * @return the match path components whose records are joined to the record
     */
    public ArrayList<JoinObjectType> getJoins() {
        // Returns the live list, not a copy, so adding to it changes this request.
        return joins;
    }

    /**
     * Sets the match path components whose records are joined to the record.
     *
     * @param joins
     *            the match path components whose records are joined to the record
     */
    public void setJoins(ArrayList<JoinObjectType> joins) {
        // Stores the given list itself. Passing null replaces the empty default, and getJoins then
        // returns null.
        this.joins = joins;
    }

    /**
     * Returns the date the period is calculated for; null means today.
     *
     * @return the date the period is calculated for; null means today
     */
    public Date getEffectiveDate() {
        // Returns the stored Date itself. java.util.Date is mutable, so changing the returned
        // object changes this request.
        return effectiveDate;
    }

    /**
     * Sets the date the period is calculated for; null means today.
     *
     * @param effectiveDate
     *            the date the period is calculated for; null means today
     */
    public void setEffectiveDate(Date effectiveDate) {
        // Keeps the caller's Date object without copying it.
        this.effectiveDate = effectiveDate;
    }

    /**
     * Returns the hub states of the cross references taken into account; empty means active only.
     *
     * @return the hub states of the cross references taken into account; empty means active only
     */
    public ArrayList<HubStateIndicator> getRecordStates() {
        return recordStates;
    }

    /**
     * Sets the hub states of the cross references taken into account; empty means active only.
     *
     * @param recordStates
     *            the hub states of the cross references taken into account; empty means active only
     */
    public void setRecordStates(ArrayList<HubStateIndicator> recordStates) {
        // Stored without a copy. Passing null replaces the empty default list, so getRecordStates
        // can then return null.
        this.recordStates = recordStates;
    }
}
