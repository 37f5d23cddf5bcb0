package com.valmeto.mdm.api;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * <p>Interface which represents context for SIF call.</p>
 *   
 */
public interface SifCallContext {

    /**
     * Supplies database access for the call.
     */
    DealaProvider getDealaProvider();

    MrmRepository getMrmRepository();

}
