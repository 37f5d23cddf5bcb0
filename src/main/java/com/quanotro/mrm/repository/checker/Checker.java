package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Map;

/**
 * This interface defines the contract to check if the property can be modified
 * by the user.
 * 
 * There are two situations to be handled for tables. one is to add new object,
 * another is to modify existing object.
 */
public interface Checker {

    /**
     * Whether the data object can be modified with the passing properties. 
     * 
     * @param repos
     * @param obj - is being changed.
     * @param props - is property with changes.
     * @return ChangeError that contains message and action ID, null if there is no business rules violated
     */
    public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props);

    /**
     * Whether the data object can be added to repository with the passing
     * properties.
     * 
     * @param repos
     * @param props
     * @param gid - global ID of newly added object.
     * @param type
     * @return ChangeError that contains error ID that points to message and action ID, 
     *         null in case when there is no business rules violated
     */
    public ChangeError canAdd(MrmRepository repos, Map<String, Object> props, GlobalId gid, String type);
}
