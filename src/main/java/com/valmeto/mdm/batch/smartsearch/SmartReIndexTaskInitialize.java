/*
 * A task start request that also carries whether child objects are re-indexed; the default is
 * true. SmartReIndexWorker copies the flag into its core during initialize.
 */
package com.valmeto.mdm.batch.smartsearch;

import com.valmeto.mdm.batchcontroller.TaskInitialize;

public class SmartReIndexTaskInitialize extends TaskInitialize {

    private static final long serialVersionUID = 1L;
    private boolean reIndexChildren = true;

    public boolean isReIndexChildren() {
        return reIndexChildren;
    }

    public void setReIndexChildren(boolean reIndexChildren) {
        this.reIndexChildren = reIndexChildren;
    }
}
