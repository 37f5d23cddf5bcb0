package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.TrustSetting;

/**
 * Request for the trust score of a column of a base object record.
 */
public class GetTrustScoreRequest extends QuanotroRequest implements RecordKeyProvider {

    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /** The UID of the trusted column. */
    private String columnUid;

    /** Custom trust settings; without them the settings of the column are used. */
    private TrustSetting trustSetting;

    /**
     * Creates an empty instance.
     */
    public GetTrustScoreRequest() {
    }

    /**
     * Returns the key of the record.
     *
     * @return the key of the record
     */
    public RecordKey getRecordKey() {
        // Serves the RecordKeyProvider interface as well as the bean property.
        return recordKey;
    }

    /**
     * Sets the key of the record.
     *
     * @param recordKey
     *            the key of the record
     */
    public void setRecordKey(RecordKey recordKey) {
        // Stays null until set. The key and columnUid together name the one score asked for.
        this.recordKey = recordKey;
    }

    /**
     * Returns the UID of the trusted column.
     *
     * @return the UID of the trusted column
     */
    public String getColumnUid() {
        return columnUid;
    }

    /**
     * Sets the UID of the trusted column.
     *
     * @param columnUid
     *            the UID of the trusted column
     */
    public void setColumnUid(String columnUid) {
        // Stays null until set. No default column is chosen here.
        this.columnUid = columnUid;
    }

    /**
     * Returns custom trust settings; without them the settings of the column are used.
     *
     * @return custom trust settings; without them the settings of the column are used
     */
    public TrustSetting getTrustSetting() {
        return trustSetting;
    }

    /**
     * Sets custom trust settings; without them the settings of the column are used.
     *
     * @param trustSetting
     *            custom trust settings; without them the settings of the column are used
     */
    public void setTrustSetting(TrustSetting trustSetting) {
        // Passing null drops custom settings that were set earlier.
        this.trustSetting = trustSetting;
    }
}
