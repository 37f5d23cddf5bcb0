/*
 * Picks the record provider implementation from an application property. The value
 * ReadCORecordProvider, in any letter case, selects that class; any other value, or an absent
 * property, selects FastReadCORecordProvider.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.FastReadCORecordProvider;
import com.valmeto.mdm.cs.steps.ReadCOParams;
import com.valmeto.mdm.cs.steps.ReadCORecordProvider;
import com.valmeto.mdm.cs.steps.RecordProvider;

public class RecordProviderFactory {
    public static final String RECORD_PROVIDER_PROPERTY_NAME = "cmx.server.RecordProvider";
    public static final String DEFAULT_PROVIDER = "FastReadCORecordProvider";
    /**
     * Read once when the class is initialized, so later property changes have no effect on get.
     */
    public static final String RECORD_PROVIDER = AppProperties.getInstance()
            .getProperty(RECORD_PROVIDER_PROPERTY_NAME, DEFAULT_PROVIDER);

    public RecordProvider get(StepContext stepContext, ReadCOParams params) {
        if (ReadCORecordProvider.class.getSimpleName().equalsIgnoreCase(RECORD_PROVIDER)) {
            return new ReadCORecordProvider(stepContext, params);
        }

        return new FastReadCORecordProvider(stepContext, params);
    }
}
