/*
 * Holds the outcome of running a change list: a success flag, a data-loss flag and the list of
 * ChangeError entries. A new result starts unsuccessful, without data loss and with an empty,
 * modifiable error list.
 */
package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.changes.ChangeError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExecutionResult implements Serializable {
    /**
     * setErrors replaces this list rather than copying into it, so the caller's list becomes the
     * one returned by getErrors.
     */
    private List<ChangeError> m_errors = new ArrayList<>();
    /**
     * Indicates if execution of change list finished successfully.
     */
    boolean m_success = false;
    boolean m_hasDataLoss = false;

    public List<ChangeError> getErrors() {
        return m_errors;
    }

    public void setErrors(List<ChangeError> errors) {
        m_errors = errors;
    }

    public boolean isSuccess() {
        return m_success;
    }

    public void setSuccess(boolean success) {
        this.m_success = success;
    }

    public boolean isHasDataLoss() {
        return m_hasDataLoss;
    }

    public void setHasDataLoss(boolean hasDataLoss) {
        this.m_hasDataLoss = hasDataLoss;
    }

    /**
     * @return true if result contains an error whose level is not 1.
     */
    public boolean hasErrors() {
        // Errors of level 1 are skipped, so only other levels count. For example, two level-1
        // errors give false, and adding one level-2 error gives true.
        for (ChangeError error : m_errors) {
            if (error.getLevel() != 1) {
                return true;
            }
        }
        return false;
    }
}
