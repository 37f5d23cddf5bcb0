package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.changes.ChangeList;

/**
 * Copy of an execution result; failure details and the change list are kept only for an unsuccessful result.
 */
public class CwmExecutionResult extends ExecutionResult {
    private ChangeList changeList;

    /**
     * The change list is dropped for a successful result; getChangeList then returns null.
     */
    public CwmExecutionResult(ExecutionResult result, ChangeList changeList) {
        this.setSuccess(result.isSuccess());

        if (!result.isSuccess()) {
            // Data loss and errors stay at their defaults for a success, so the error list is
            // empty then.
            this.setHasDataLoss(result.isHasDataLoss());
            this.setErrors(result.getErrors());

            this.setChangeList(changeList);
        }
    }

    public ChangeList getChangeList() {
        return changeList;
    }

    public void setChangeList(ChangeList changeList) {
        this.changeList = changeList;
    }

}
