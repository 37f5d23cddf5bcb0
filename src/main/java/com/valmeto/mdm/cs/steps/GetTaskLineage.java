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

/**
 * 
 * This class provides implementation of a step
 * for getting task lineage from the BPM adapter.
 *
 */
public class GetTaskLineage extends AbstractTaskService{
	public static final String PAGER = "pager";
	public static final String TASK_FILTER = "taskFilter";
	public static final String PROCESS_FILTER = "processFilter";
	public static final String ORDER = "order";

	private StepContext stepContext;

	/**
	 * Default constructor without step context
	 * @deprecated
	 */
	@Deprecated
	public GetTaskLineage()
	{}
	
	/**
	 * Constructor that initializes step context
	 * @param stepContext a context to be used by constructed object
	 */
	public GetTaskLineage(StepContext stepContext)
	{
		this.stepContext = stepContext;
	}
	
	/**
	 * Retrieves task lineage for given parameters
	 * @param parameters parameters for task lineage request
	 * @return task data pager
	 */
	public TaskDataPager getLineage(GetTaskLineageParams parameters) throws StepException
	{
		// Each filter, sort and pager input is converted before the adapter call, so a conversion
		// failure stops the request before any BPM work is done.
		try {
			List<ITaskFilter> taskFilters = convertTaskFilters(parameters.getTaskFilter(), stepContext);
			List<ITaskFilter> processFilters = convertProcessFilters(parameters.getProcessFilter());
			List<ISortCriteria> sortCriteria = convertSortCriterias(parameters.getSortCriteria());
			// A null pager is replaced by a fresh repository Pager, so callers may leave paging
			// unset.
			PagerWrapper pager = getPagerWrapper(stepContext, parameters.getPager());
			ITaskDataPager taskDataPager = bpmAdapter(stepContext).getTaskLineage(newApplicationContext(stepContext, parameters.getApplicationContext()),
					taskFilters, processFilters, sortCriteria, pager.getRecordsToReturn());
			// The same PagerWrapper that limited the adapter query is passed here, so the returned
			// page matches the request.
			return getPagerObject(stepContext, taskDataPager, pager);
		} catch (BPMAdapterException | ReposException e) {
			throw new StepException(e);
		}
	}


	/**
	 * Same result as calling getPagerWrapper with params.getPager().
	 */
	private PagerWrapper getPager(StepContext stepCtx, GetTaskLineageParams params) throws StepException {

		Pager pager = params.getPager();
		return getPagerWrapper(stepCtx, pager);
	}


	private PagerWrapper getPagerWrapper(StepContext stepCtx, Pager pager) {
		if (pager == null)
			pager = (Pager) stepCtx.getRepository().getCsBaseTypes().createObject("Pager");
		return new PagerWrapper(pager);
	}

}
