package com.quanotro.mrm.repository.beans.schema;

/**
 * A global UID provider.
 */
public interface GlobalUidProvider {
    /**
     * Returns the path segments that identify an object in the repository tree.
     */
    public String[] getGlobalUid(MrmRepository repositories);
}
