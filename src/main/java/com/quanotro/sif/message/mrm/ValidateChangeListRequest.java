package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request to validate a change list against the metadata of the ORS.
 */
public class ValidateChangeListRequest extends QuanotroRequest {

    /**
     * Serialization version; changing it makes instances serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** The change list as XML. */
    private String changeListXml;

    /** The password of the owner of the ORS schema. */
    private String ownerPassword;

    /** Whether the data is checked against the changes too. */
    private boolean validateDataIntegrity;

    /**
     * Creates an empty instance.
     */
    public ValidateChangeListRequest() {
    }

    /**
     * Returns the change list as XML.
     *
     * @return the change list as XML
     */
    public String getChangeListXml() {
        // Null until set.
        return changeListXml;
    }

    /**
     * Sets the change list as XML.
     *
     * @param changeListXml
     *            the change list as XML
     */
    public void setChangeListXml(String changeListXml) {
        this.changeListXml = changeListXml;
    }

    /**
     * Returns the password of the owner of the ORS schema.
     *
     * @return the password of the owner of the ORS schema
     */
    public String getOwnerPassword() {
        // The password is a field of the request, so it is part of the serialized form.
        return ownerPassword;
    }

    /**
     * Sets the password of the owner of the ORS schema.
     *
     * @param ownerPassword
     *            the password of the owner of the ORS schema
     */
    public void setOwnerPassword(String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    /**
     * Returns whether the data is checked against the changes too.
     *
     * @return whether the data is checked against the changes too
     */
    public boolean isValidateDataIntegrity() {
        // False unless set, so by default only the change list against the metadata is validated,
        // not the data.
        return validateDataIntegrity;
    }

    /**
     * Sets whether the data is checked against the changes too.
     *
     * @param validateDataIntegrity
     *            whether the data is checked against the changes too
     */
    public void setValidateDataIntegrity(boolean validateDataIntegrity) {
        // Set before the request is processed; the field is only read, never changed, by this
        // class.
        this.validateDataIntegrity = validateDataIntegrity;
    }
}
