/*
 * A ReadCO that reads through a record provider supplied at construction instead of creating its
 * own.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;

public class PromotePreviewReadCO extends ReadCO {

    private RecordProvider provider;

    public PromotePreviewReadCO(StepContext stepContext, RecordProvider provider) {
        super(stepContext);
        this.provider = provider;
    }

    /**
     * Each call flags the same provider to include pending records in the SQL security filter and
     * then returns it.
     */
    @Override
    public RecordProvider createRecordProvider(StepContext stepContext, ReadCOParams readCOParams) {
        provider.setIncludePendingToSqlSecurityFilter(true);
        return provider;
    }



}
