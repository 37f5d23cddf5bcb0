package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.sif.message.QuanotroObjectType;

/** This interface must be implemented by schema beans. These beans can provide enough information to build a
 * QuanotroObjectIdentifier */
public interface QuanotroObjectProvider {

    /**
     * @return one of the values defined in QuanotroObjectType
     */
    QuanotroObjectType getQuanotroObjectType(MrmRepository repository);

    /**
     * This value should be unique for the object type if a global UID can not be used. For example: StagingBase and
     * Landing table may use table name as the UID because it is guaranteed to be unique. <br>
     * 
     * This name is used BOTH to uniquely identify AND for display.
     */
    String getQuanotroObjectName(MrmRepository repository);

    /**
     * Globally unique ID. For objects that have database column names in the UID, please replace periods with
     * underscores.
     */
    String getQuanotroObjectUid(MrmRepository repository);

    /**
     * Returns null if no parent exists.
     */
    String getParentQuanotroObjectUid(MrmRepository repository);
}
