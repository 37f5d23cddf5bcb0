package com.valmeto.mdm.userexit;

import com.valmeto.mdm.api.put.ActionType;

import java.util.List;
import java.util.Map;

/**
 * Java user exit called by a load (or put) for each record loaded into a base object.
 */
public interface PostLoadUserExit {

    /**
     * Called after a record was loaded.
     *
     * @param userExitContext
     *            the context of the load
     * @param actionType
     *            what the load did with the base object record
     * @param baseObjectDataMap
     *            the columns of the base object record, by name
     * @param xrefDataMap
     *            the columns of the cross-reference record, by name
     * @param affectedXrefs
     *            the columns of the other cross-references the load affected, one map each
     * @throws Exception
     *             to fail the load
     */
    void processUserExit(UserExitContext userExitContext, ActionType actionType,
            Map<String, Object> baseObjectDataMap, Map<String, Object> xrefDataMap,
            List<Map<String, Object>> affectedXrefs) throws Exception;
}
