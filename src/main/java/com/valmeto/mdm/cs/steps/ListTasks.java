/*
 * Lists BPM tasks for the current step. It converts the sort criteria, wraps the caller's pager
 * (or a default pager), builds task filters from the request, and then asks the BPM adapter for
 * one page of tasks, which it returns as a TaskDataPager. If filter creation fails with error code
 * SIP-55079, the caller gets an empty pager instead of an error.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.interfaces.data.ISortCriteria;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskDataPager;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskFilter;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.sdo.task.base.TaskDataPager;
import com.valmeto.mdm.spi.cs.StepException;

import java.util.List;

public class ListTasks extends AbstractTaskService {

  private StepContext stepContext;

  public ListTasks(StepContext stepContext) {
    this.stepContext = stepContext;
  }

  public TaskDataPager list(ListTasksParams listTasksParams) throws StepException {
    List<ISortCriteria> sortCriteria = convertSortCriterias(listTasksParams.getSortCriteria());

    ProcessTaskFilter processFilters = new ProcessTaskFilter();
    PagerWrapper pagerWrapper = getPagerWrapper(stepContext, listTasksParams.getPager());
    List<ITaskFilter> taskFilters;
    try {
      taskFilters = processFilters.createTaskFilters(stepContext, sortCriteria,
          pagerWrapper, listTasksParams.getTaskFilter());
    } catch (StepException e) {
      // SIP-55079 is the only error code that becomes an empty result. Any other StepException
      // from filter creation propagates unchanged.
      if (e.getErrorCode().equals("SIP-55079")) {
        return getEmptyPagerObject(stepContext, pagerWrapper);
      } else {
        throw e;
      }
    }
    try {
      // The wrapper's records-to-return value limits the adapter request, and the same wrapper
      // then shapes the returned pager. Adapter and repository failures are rethrown as
      // StepException.
      ITaskDataPager taskDataPager = bpmAdapter(stepContext).getTasks(
          newApplicationContext(stepContext, listTasksParams.getApplicationContext()),
          taskFilters, sortCriteria, pagerWrapper.getRecordsToReturn());
      return getPagerObject(stepContext, taskDataPager, pagerWrapper);
    } catch (BPMAdapterException | ReposException e) {
      throw new StepException(e);
    }
  }

  /**
   * When the request has no pager, a default Pager is created through the CS base types, looked up
   * by simple class name, so list always has a wrapper to work with.
   */
  private PagerWrapper getPagerWrapper(StepContext stepCtx, Pager pager) {
    if (pager == null) {
      pager = (Pager)
          stepCtx.getRepository().getCsBaseTypes().createObject(Pager.class.getSimpleName());
    }
    return new PagerWrapper(pager);
  }
}
