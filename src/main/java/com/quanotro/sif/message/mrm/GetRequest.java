package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.RecordTypes;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Request to read a record of a base object or package, with its cross references, history or
 * raw records as the record types ask. By default only the package record is read.
 */
public class GetRequest extends QuanotroObjectRequest implements RecordKeyProvider {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /** The types of the records to read. */
    private RecordTypes recordTypes = new RecordTypes();

    /** The names of the systems whose cross references are read; empty means all. */
    private Set<String> systemNames = new HashSet<String>();

    /** The SQL condition that filters the records. */
    private String dataFilter;

    /** The date the record is read for. */
    private Date effectiveDate;

    /** The date in the past the record is read as of. */
    private Date historyDate;

    /** Whether the trust scores of the trusted columns are returned. */
    private boolean returnTrustScores;

    /** Whether the lineage of the values is returned. */
    private boolean returnLineage;

    /**
     * Creates an instance that reads the package record.
     */
    public GetRequest() {
        // This sets the package type on the default RecordTypes only. If setRecordTypes later
        // replaces that instance, the request reads whatever types the replacement carries.
        recordTypes.setPackageType(true);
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
     * Returns the types of the records to read.
     *
     * @return the types of the records to read
     */
    public RecordTypes getRecordTypes() {
        // Returns the stored RecordTypes itself. Adding types through it keeps the package type
        // the constructor set, whereas replacing it through setRecordTypes does not.
        return recordTypes;
    }

    /**
     * Sets the types of the records to read.
     *
     * @param recordTypes
     *            the types of the records to read
     */
    public void setRecordTypes(RecordTypes recordTypes) {
        // Replaces the default outright, so the package type set in the constructor is lost unless
        // the new instance has it.
        this.recordTypes = recordTypes;
    }

    /**
     * Returns the names of the systems whose cross references are read; empty means all.
     *
     * @return the names of the systems whose cross references are read; empty means all
     */
    public Set<String> getSystemNames() {
        // Returns the stored HashSet itself. Duplicate names collapse to one entry.
        return systemNames;
    }

    /**
     * Sets the names of the systems whose cross references are read; empty means all.
     *
     * @param systemNames
     *            the names of the systems whose cross references are read; empty means all
     */
    public void setSystemNames(Set<String> systemNames) {
        // Replaces the set outright. A null set is not the empty set that the field comment reads
        // as all systems.
        this.systemNames = systemNames;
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
        this.dataFilter = dataFilter;
    }

    /**
     * Returns the date the record is read for.
     *
     * @return the date the record is read for
     */
    public Date getEffectiveDate() {
        // Date is mutable and is returned as stored, so changes by the caller change this request.
        return effectiveDate;
    }

    /**
     * Sets the date the record is read for.
     *
     * @param effectiveDate
     *            the date the record is read for
     */
    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    /**
     * Returns the date in the past the record is read as of.
     *
     * @return the date in the past the record is read as of
     */
    public Date getHistoryDate() {
        // Date is mutable and is returned as stored, so changes by the caller change this request.
        return historyDate;
    }

    /**
     * Sets the date in the past the record is read as of.
     *
     * @param historyDate
     *            the date in the past the record is read as of
     */
    public void setHistoryDate(Date historyDate) {
        this.historyDate = historyDate;
    }

    /**
     * Returns whether the trust scores of the trusted columns are returned.
     *
     * @return whether the trust scores of the trusted columns are returned
     */
    public boolean isReturnTrustScores() {
        // False by default, so trust scores are left out unless this is set.
        return returnTrustScores;
    }

    /**
     * Sets whether the trust scores of the trusted columns are returned.
     *
     * @param returnTrustScores
     *            whether the trust scores of the trusted columns are returned
     */
    public void setReturnTrustScores(boolean returnTrustScores) {
        this.returnTrustScores = returnTrustScores;
    }

    /**
     * Returns whether the lineage of the values is returned.
     *
     * @return whether the lineage of the values is returned
     */
    public boolean isReturnLineage() {
        // False by default, so lineage is left out unless this is set.
        return returnLineage;
    }

    /**
     * Sets whether the lineage of the values is returned.
     *
     * @param returnLineage
     *            whether the lineage of the values is returned
     */
    public void setReturnLineage(boolean returnLineage) {
        this.returnLineage = returnLineage;
    }
}
