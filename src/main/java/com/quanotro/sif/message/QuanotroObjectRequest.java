package com.quanotro.sif.message;

/**
 * The base of the requests that work on one object, given by its UID.
 */
public class QuanotroObjectRequest extends QuanotroRequest implements QuanotroObjectUidProvider {

    private static final long serialVersionUID = 1L;

    /** The UID of the object, e.g. "BASE_OBJECT.C_PARTY". */
    private String quanotroObjectUid;

    /**
     * Creates an empty instance.
     */
    public QuanotroObjectRequest() {
    }

    /**
     * Returns the UID of the object, e.g. "BASE_OBJECT.C_PARTY".
     *
     * @return the UID of the object, e.g. "BASE_OBJECT.C_PARTY"
     */
    public String getQuanotroObjectUid() {
        return quanotroObjectUid;
    }

    /**
     * Sets the UID of the object, e.g. "BASE_OBJECT.C_PARTY".
     *
     * @param quanotroObjectUid
     *            the UID of the object, e.g. "BASE_OBJECT.C_PARTY"
     */
    public void setQuanotroObjectUid(String quanotroObjectUid) {
        // Stored without checking its form; QuanotroObjectType.getQuanotroObjectType throws
        // SIP-14155 for a text with no '.' after the type name.
        this.quanotroObjectUid = quanotroObjectUid;
    }
}
