/*
 * Validation base for HM sandbox changes, extended by DeleteHmSandboxExecution. Its two-argument
 * validateObject accepts every change.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class HmSandboxExecution extends ChangeExecution {

    public boolean validateObject(ExecutionContext context, Change change) throws Exception {
        return true;
    }
}
