/*
 * Static factory that keeps callers off the concrete class: each call returns a new
 * CompositeRecordToCoConverter built from the given context, system-field flag and entity.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;

public class RecordConverterHelper {
    private RecordConverterHelper() {

    }

    public static RecordToCoConverter getRecordToCoConverter(StepContext stepContext, boolean convertSystemFields, Simple simple) {
        return new CompositeRecordToCoConverter(stepContext, convertSystemFields, simple);
    }
}
