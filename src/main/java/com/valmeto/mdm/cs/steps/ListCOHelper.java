package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;

public class ListCOHelper extends QueryCOHelper {

    public ListCOHelper(StepContext stepContext) {
        super(stepContext);
    }

    /**
     * By default list reads are not limited by page size
     */
    @Override
    int getDefaultPageSize() {
        // MAX_VALUE makes unpaged list reads return all matching records.
        return Integer.MAX_VALUE;
    }

}
