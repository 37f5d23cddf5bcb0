package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.sdo.task.base.ProcessFilter;
import com.valmeto.mdm.sdo.task.base.SortCriteria;
import com.valmeto.mdm.sdo.task.base.TaskFilter;

/**
 * Class for parameters of GetTaskLineage step
 *
 */
public class GetTaskLineageParams extends AbstractTaskServiceParams{
	/**
	 * All four fields start null; GetTaskLineage turns a null pager into a default one, and the
	 * other fields go to its converters unchanged.
	 */
	private TaskFilter taskFilter;
	private ProcessFilter processFilter;
	private SortCriteria sortCriteria;
	private Pager pager;


	/**
	 * Returns filter used to filter related tasks
	 */
	public TaskFilter getTaskFilter() {
		return taskFilter;
	}


	/**
	 * Sets filter used to filter related tasks
	 */	
	public void setTaskFilter(TaskFilter taskFilter) {
		this.taskFilter = taskFilter;
	}

	/**
	 * Returns filter used to filter related processes
	 */	
	public ProcessFilter getProcessFilter() {
		return processFilter;
	}


	/**
	 * Sets filter used to filter related processes
	 */	
	public void setProcessFilter(ProcessFilter processFilter) {
		this.processFilter = processFilter;
	}


	/**
	 * Returns sort criteria used to order tasks
	 */	
	public SortCriteria getSortCriteria() {
		return sortCriteria;
	}


	/**
	 * Sets sort criteria used to order tasks
	 */	
	public void setSortCriteria(SortCriteria sortCriteria) {
		this.sortCriteria = sortCriteria;
	}


	/**
	 * Returns pager
	 */	
	public Pager getPager() {
		return pager;
	}


	/**
	 * Sets pager
	 */	
	public void setPager(Pager pager) {
		this.pager = pager;
	}

}
