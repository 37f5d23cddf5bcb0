/*
 * Mutable request holder for listing tasks: task filter, sort criteria, pager and a run-as-admin
 * flag, added to the inherited parameters. ListTasks.list reads the filter, sort criteria, pager
 * and application context. It accepts a null pager and substitutes a default one.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.sdo.task.base.SortCriteria;
import com.valmeto.mdm.sdo.task.base.TaskFilter;

public class ListTasksParams extends AbstractTaskServiceParams {
  private TaskFilter taskFilter;
  private SortCriteria sortCriteria;
  private Pager pager;
  private boolean runAsAdmin;

  public boolean isRunAsAdmin() {
    return runAsAdmin;
  }

  public void setRunAsAdmin(boolean runAsAdmin) {
    this.runAsAdmin = runAsAdmin;
  }

  public TaskFilter getTaskFilter() {
    return taskFilter;
  }

  public void setTaskFilter(TaskFilter taskFilter) {
    this.taskFilter = taskFilter;
  }

  public SortCriteria getSortCriteria() {
    return sortCriteria;
  }

  public void setSortCriteria(SortCriteria sortCriteria) {
    this.sortCriteria = sortCriteria;
  }

  public Pager getPager() {
    return pager;
  }

  public void setPager(Pager pager) {
    this.pager = pager;
  }
}
