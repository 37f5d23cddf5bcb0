/*
 * Validation base for HM blob changes that accepts every change without examining the context, the
 * change or the proxy.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class HmBlobExecution extends ChangeExecution {

    public boolean validateObject(ExecutionContext context, Change change, Object proxy) throws Exception {
        return true;
    }

}
