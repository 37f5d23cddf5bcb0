package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;

/**
 * Request to apply a metadata change list to an ORS. The change list runner commits and rolls
 * back on its own, so the request runs without a container transaction.
 */
public class ApplyChangeListRequest extends QuanotroRequest {

    private static final long serialVersionUID = 1L;

    /** Change list as an XML string. */
    private String changeListXml;

    /** Rollback strategy, "FULL_ROLLBACK" or "ROLLBACK_TO_LAST_CHANGE". */
    private String rollbackStrategy;

    /** Password of the owner of the ORS schema. */
    private String ownerPassword;

    /** Flag to validate the integrity of the data before a change is made. */
    private boolean validateDataIntegrity;

    /**
     * Creates an empty instance.
     */
    public ApplyChangeListRequest() {
    }

    /**
     * Returns the change list as an XML string.
     *
     * @return the change list as an XML string
     */
    public String getChangeListXml() {
        // The XML is neither parsed nor checked here.
        return changeListXml;
    }

    /**
     * Sets the change list as an XML string.
     *
     * @param changeListXml the change list as an XML string
     */
    public void setChangeListXml(String changeListXml) {
        this.changeListXml = changeListXml;
    }

    /**
     * Returns the rollback strategy, "FULL_ROLLBACK" or "ROLLBACK_TO_LAST_CHANGE".
     *
     * @return the rollback strategy, "FULL_ROLLBACK" or "ROLLBACK_TO_LAST_CHANGE"
     */
    public String getRollbackStrategy() {
        return rollbackStrategy;
    }

    /**
     * Sets the rollback strategy, "FULL_ROLLBACK" or "ROLLBACK_TO_LAST_CHANGE".
     *
     * @param rollbackStrategy the rollback strategy, "FULL_ROLLBACK" or "ROLLBACK_TO_LAST_CHANGE"
     */
    public void setRollbackStrategy(String rollbackStrategy) {
        // Stored as given. Only the two values named above are meaningful, and no check against
        // them is made here.
        this.rollbackStrategy = rollbackStrategy;
    }

    /**
     * Returns the password of the owner of the ORS schema.
     *
     * @return the password of the owner of the ORS schema
     */
    public String getOwnerPassword() {
        return ownerPassword;
    }

    /**
     * Sets the password of the owner of the ORS schema.
     *
     * @param ownerPassword the password of the owner of the ORS schema
     */
    public void setOwnerPassword(String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    /**
     * Returns the flag to validate the integrity of the data before a change is made.
     *
     * @return the flag to validate the integrity of the data before a change is made
     */
    public boolean isValidateDataIntegrity() {
        // False on a new instance, so data integrity is not validated unless this flag is set.
        return validateDataIntegrity;
    }

    /**
     * Sets the flag to validate the integrity of the data before a change is made.
     *
     * @param validateDataIntegrity the flag to validate the integrity of the data before a change is made
     */
    public void setValidateDataIntegrity(boolean validateDataIntegrity) {
        this.validateDataIntegrity = validateDataIntegrity;
    }

    /**
     * Returns {@link TransactionAttributeType#NOT_SUPPORTED}: the change list runner manages its
     * own transactions.
     *
     * @return {@link TransactionAttributeType#NOT_SUPPORTED}
     */
    @Override
    public TransactionAttributeType getTransactionAttributeType() {
        // Overridden so that the request runs without a container transaction, leaving commits and
        // rollbacks to the change list runner alone. Removing the override falls back to the value
        // inherited from QuanotroRequest.
        return TransactionAttributeType.NOT_SUPPORTED;
    }
}
