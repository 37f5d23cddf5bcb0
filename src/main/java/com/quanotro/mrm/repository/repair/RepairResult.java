/*
 * Pairs a validation error with its repair outcome, which is stored on the error: repair indicator
 * 0 means success, and the failure text comes from the error.
 */
package com.quanotro.mrm.repository.repair;

import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;

public class RepairResult implements Serializable {

    public ValidationError m_error;

    public boolean isSuccess() {
        return UberUtil.safeEqual(0, m_error.getRepairIndicator());
    }

    public String getRepairFailMessage() {
        return m_error.getRepairFailMessage();
    }
}
