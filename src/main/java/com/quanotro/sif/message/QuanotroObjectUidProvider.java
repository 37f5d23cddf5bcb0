package com.quanotro.sif.message;

/**
 * Implemented by the requests that work on one object, given by its UID.
 */
public interface QuanotroObjectUidProvider {

    /**
     * Returns the UID of the object the request works on.
     *
     * @return the UID, e.g. "BASE_OBJECT.C_PARTY"
     */
    String getQuanotroObjectUid();
}
