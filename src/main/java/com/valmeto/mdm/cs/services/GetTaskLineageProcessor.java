/*
 * Answers a task lineage request. The pager, process filter, sort order, task filter and
 * application context are copied into GetTaskLineageParams, and the GetTaskLineage step returns a
 * TaskDataPager, which becomes the response object. No value is checked or defaulted here, so
 * nulls reach the step as given.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.GetTaskLineageParams;
import com.valmeto.mdm.sdo.task.base.TaskDataPager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.GetTaskLineage;
import mdm.informatica.cs_ors.GetTaskLineageParameters;
import mdm.informatica.cs_ors.GetTaskLineageReturn;

public class GetTaskLineageProcessor extends AbstractProcessor<GetTaskLineage, GetTaskLineageReturn, Void> {
    public GetTaskLineageProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public GetTaskLineageReturn process(final GetTaskLineage input, final Void config)
            throws SipException, StepException {
        GetTaskLineageParameters parameters = input.getParameters();
        GetTaskLineageParams params = new GetTaskLineageParams();
        params.setPager(parameters.getPager());
        params.setProcessFilter(parameters.getProcessFilter());
        // The request calls the sort criteria its order, and they are passed over unchanged.
        params.setSortCriteria(parameters.getOrder());
        params.setTaskFilter(parameters.getTaskFilter());
        params.setApplicationContext(parameters.getApplicationContext());

        // The step class is written in full because its simple name matches the imported request
        // type.
        TaskDataPager dataPager = new com.valmeto.mdm.cs.steps.GetTaskLineage(stepContext).getLineage(params);

        GetTaskLineageReturn getTaskLineageReturn = sdoFactory.create(GetTaskLineageReturn.class);
        getTaskLineageReturn.setObject(dataPager);

        return getTaskLineageReturn;
    }
}
