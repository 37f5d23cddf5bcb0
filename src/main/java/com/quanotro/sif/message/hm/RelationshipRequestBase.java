package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import java.util.Date;

/**
 * Base of the requests that add, update or delete a hierarchy relationship: the hierarchy
 * configuration, the relationship type and the key of the relationship record.
 */
public abstract class RelationshipRequestBase extends QuanotroRequest implements RecordKeyProvider {

    /**
     * Changing this value breaks deserialization of requests written with the current one; each
     * subclass declares its own.
     */
    private static final long serialVersionUID = 1L;

    /** Uid of the hierarchy configuration. */
    private String hmConfigurationUid;

    /** Uid of the relationship type. */
    private String relTypeUid;

    /** Key of the relationship record. */
    private RecordKey recordKey;

    /** Last update date to write on the relationship record. */
    private Date lastUpdateDate;

    /**
     * Creates an empty relationship request.
     */
    public RelationshipRequestBase() {
    }

    /**
     * Returns the uid of the hierarchy configuration.
     *
     * @return the uid of the hierarchy configuration
     */
    public String getHmConfigurationUid() {
        return hmConfigurationUid;
    }

    /**
     * Sets the uid of the hierarchy configuration.
     *
     * @param hmConfigurationUid the uid of the hierarchy configuration
     */
    public void setHmConfigurationUid(String hmConfigurationUid) {
        this.hmConfigurationUid = hmConfigurationUid;
    }

    /**
     * Returns the uid of the relationship type.
     *
     * @return the uid of the relationship type
     */
    public String getRelTypeUid() {
        // In an update this names the current type; the target type is held in
        // UpdateRelationshipRequest's newRelTypeUid.
        return relTypeUid;
    }

    /**
     * Sets the uid of the relationship type.
     *
     * @param relTypeUid the uid of the relationship type
     */
    public void setRelTypeUid(String relTypeUid) {
        this.relTypeUid = relTypeUid;
    }

    /**
     * Returns the key of the relationship record.
     *
     * @return the key of the relationship record
     */
    public RecordKey getRecordKey() {
        return recordKey;
    }

    /**
     * Sets the key of the relationship record.
     *
     * @param recordKey the key of the relationship record
     */
    public void setRecordKey(RecordKey recordKey) {
        // Keys the relationship record itself; the keys of the two related entities are held apart
        // in ModifyRelationshipRequest.
        this.recordKey = recordKey;
    }

    /**
     * Returns the last update date to write on the relationship record.
     *
     * @return the last update date to write on the relationship record
     */
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * Sets the last update date to write on the relationship record.
     *
     * @param lastUpdateDate the last update date to write on the relationship record
     */
    public void setLastUpdateDate(Date lastUpdateDate) {
        // Kept by reference, so later changes the caller makes to the Date show through.
        this.lastUpdateDate = lastUpdateDate;
    }
}
