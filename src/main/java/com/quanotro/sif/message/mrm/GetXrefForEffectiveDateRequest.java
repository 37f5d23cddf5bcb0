package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Request for the cross references of a base object record that are in effect at a date.
 */
public class GetXrefForEffectiveDateRequest extends QuanotroObjectRequest implements RecordKeyProvider {

    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /** The names of the systems whose cross references are read; empty means all. */
    private Set<String> systemNames = new HashSet<String>();

    /** The hub states of the cross references to read. */
    private ArrayList<HubStateIndicator> recordStates = new ArrayList<HubStateIndicator>();

    /** The SQL condition that filters the records. */
    private String dataFilter;

    /** The date the cross references are in effect. */
    private Date effectiveDate;

    /** The date in the past the cross references are read as of. */
    private Date historyDate;

    /** Whether the cross references of the other periods are read too. */
    private boolean otherPeriods;

    /**
     * Creates an empty instance.
     */
    public GetXrefForEffectiveDateRequest() {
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
     * Returns the names of the systems whose cross references are read; empty means all.
     *
     * @return the names of the systems whose cross references are read; empty means all
     */
    public Set<String> getSystemNames() {
        // Returns the live set, so names added here go with the request. As a set, a name added
        // twice is kept once.
        return systemNames;
    }

    /**
     * Sets the names of the systems whose cross references are read; empty means all.
     *
     * @param systemNames
     *            the names of the systems whose cross references are read; empty means all
     */
    public void setSystemNames(Set<String> systemNames) {
        // Takes the given set as is. After null, the empty default is gone and getSystemNames
        // returns null.
        this.systemNames = systemNames;
    }

    /**
     * Returns the hub states of the cross references to read.
     *
     * @return the hub states of the cross references to read
     */
    public ArrayList<HubStateIndicator> getRecordStates() {
        // Returns the live list, so states added here go with the request. A state added twice is
        // kept twice.
        return recordStates;
    }

    /**
     * Sets the hub states of the cross references to read.
     *
     * @param recordStates
     *            the hub states of the cross references to read
     */
    public void setRecordStates(ArrayList<HubStateIndicator> recordStates) {
        // Stores the reference. Null leaves getRecordStates returning null instead of the empty
        // default.
        this.recordStates = recordStates;
    }

    /**
     * Returns the SQL condition that filters the records.
     *
     * @return the SQL condition that filters the records
     */
    public String getDataFilter() {
        return dataFilter;
    }

    /**
     * Sets the SQL condition that filters the records.
     *
     * @param dataFilter
     *            the SQL condition that filters the records
     */
    public void setDataFilter(String dataFilter) {
        // Held as raw text and passed on unchanged by this class. Nothing here checks the SQL.
        this.dataFilter = dataFilter;
    }

    /**
     * Returns the date the cross references are in effect.
     *
     * @return the date the cross references are in effect
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * Sets the date the cross references are in effect.
     *
     * @param effectiveDate
     *            the date the cross references are in effect
     */
    public void setEffectiveDate(Date effectiveDate) {
        // java.util.Date is mutable and stored by reference, so changing the date object later
        // changes this request.
        this.effectiveDate = effectiveDate;
    }

    /**
     * Returns the date in the past the cross references are read as of.
     *
     * @return the date in the past the cross references are read as of
     */
    public Date getHistoryDate() {
        return historyDate;
    }

    /**
     * Sets the date in the past the cross references are read as of.
     *
     * @param historyDate
     *            the date in the past the cross references are read as of
     */
    public void setHistoryDate(Date historyDate) {
        // Kept apart from effectiveDate. That one picks the period in effect; this one picks the
        // past moment the data is read as of.
        this.historyDate = historyDate;
    }

    /**
     * Returns whether the cross references of the other periods are read too.
     *
     * @return whether the cross references of the other periods are read too
     */
    public boolean isOtherPeriods() {
        return otherPeriods;
    }

    /**
     * Sets whether the cross references of the other periods are read too.
     *
     * @param otherPeriods
     *            whether the cross references of the other periods are read too
     */
    public void setOtherPeriods(boolean otherPeriods) {
        // Defaults to false, so only the period at effectiveDate is read unless this is set.
        this.otherPeriods = otherPeriods;
    }
}
