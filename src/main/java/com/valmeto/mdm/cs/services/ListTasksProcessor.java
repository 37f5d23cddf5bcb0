/*
 * Serves a list-tasks request by copying the request's application context, pager, order and
 * filter into a ListTasksParams, running the ListTasks step, and wrapping the TaskDataPager it
 * returns in the response.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.ListTasksParams;
import com.valmeto.mdm.sdo.task.base.TaskDataPager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.ListTasks;
import mdm.informatica.cs_ors.ListTasksParameters;
import mdm.informatica.cs_ors.ListTasksReturn;

public class ListTasksProcessor extends AbstractProcessor<ListTasks, ListTasksReturn, Void> {

    public ListTasksProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public ListTasksReturn process(ListTasks request, Void config) throws SipException, StepException {

        ListTasksParameters parameters = request.getParameters();
        ListTasksParams listTasksParams = new ListTasksParams();
        listTasksParams.setApplicationContext(parameters.getApplicationContext());
        // Tasks are always listed without admin rights here, whatever the request contains.
        listTasksParams.setRunAsAdmin(false);
        listTasksParams.setPager(parameters.getPager());
        // The request's order value becomes the step's sort criteria.
        listTasksParams.setSortCriteria(parameters.getOrder());
        listTasksParams.setTaskFilter(parameters.getFilter());
        TaskDataPager taskDataPager = new com.valmeto.mdm.cs.steps.ListTasks(stepContext)
            .list(listTasksParams);
        ListTasksReturn listTasksReturn = sdoFactory.create(ListTasksReturn.class);
        listTasksReturn.setObject(taskDataPager);
        return listTasksReturn;
    }
}
