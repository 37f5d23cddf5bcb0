package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

import java.util.ArrayList;

/**
 * Response to a {@link GetEffectivePeriodsRequest}: the key of the record and its effective
 * periods.
 */
public class GetEffectivePeriodsResponse extends QuanotroResponse implements RecordKeyProvider {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /** The effective periods of the record. */
    private ArrayList<EffectivePeriod> effectivePeriods = new ArrayList<EffectivePeriod>();

    /**
     * Creates an empty instance.
     */
    public GetEffectivePeriodsResponse() {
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
     * Returns the effective periods of the record.
     *
     * @return the effective periods of the record
     */
    public ArrayList<EffectivePeriod> getEffectivePeriods() {
        // Returns the stored list itself, which starts empty rather than null. Adding to it adds
        // to this response.
        return effectivePeriods;
    }

    /**
     * Sets the effective periods of the record.
     *
     * @param effectivePeriods
     *            the effective periods of the record
     */
    public void setEffectivePeriods(ArrayList<EffectivePeriod> effectivePeriods) {
        // Replaces the list outright. Passing null discards the empty default, and the getter then
        // returns null.
        this.effectivePeriods = effectivePeriods;
    }
}
