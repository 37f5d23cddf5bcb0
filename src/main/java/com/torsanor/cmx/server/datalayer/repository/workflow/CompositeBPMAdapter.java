/*
 * Presents a primary adapter and an optional secondary adapter as one IBPMAdapter. Calls about a
 * single task, attachment or owner pick an adapter with TaskDataUtils.isUsePrimary on the id and
 * pass the id or task on through the unwrap helpers. Creation, privileges, attachment support and
 * process-id lookup go to the primary adapter only. When a secondary adapter is present, task
 * lists and lineage query both adapters for up to the configured view limit, and
 * CompositeTaskDataPager then merges, sorts, truncates and pages the result in memory.
 */
package com.torsanor.cmx.server.datalayer.repository.workflow;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.bpm.interfaces.data.IPrivilege;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.enumeration.SortOrderEnum;
import com.valmeto.mdm.bpm2.enumeration.StatusEnum;
import com.valmeto.mdm.bpm2.interfaces.IBPMAdapter;
import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;
import com.valmeto.mdm.bpm2.interfaces.data.IAttachment;
import com.valmeto.mdm.bpm2.interfaces.data.ISortCriteria;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskDataPager;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskFilter;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskActionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class CompositeBPMAdapter implements IBPMAdapter {
	
    /**
     * Used when sip.task.view.limit is not set.
     */
    private static final int DEFAULT_VIEW_LIMIT = 1000;

	final IBPMAdapter primaryAdapter;
    final IBPMAdapter secondaryAdapter;

	private final int taskLimit;
    
	public CompositeBPMAdapter(IBPMAdapter primaryAdapter, IBPMAdapter secondaryAdapter) {
        if ( primaryAdapter == null ) {
            throw new IllegalArgumentException( "primaryAdapter can't be null" );
        }
        this.primaryAdapter = primaryAdapter;
        this.secondaryAdapter = secondaryAdapter; // can be null
		// The limit is read once, so changing the property later does not affect this instance.
		this.taskLimit = getTaskViewLimit();
    }

	/**
	 * Does nothing, because BPMAdapterFactory initialises each inner adapter before building this
	 * composite.
	 */
	@Override
	public void initialize(Properties properties) throws BPMAdapterException {
		// nothing to do here
	}

	@Override
	public ITaskData getById(IApplicationContext appContext, String taskId) throws BPMAdapterException {
		// The id is unwrapped for the inner call, and the returned task is then passed through
		// TaskDataUtils.wrapTaskDataIfNeeded together with the id as given.
		return TaskDataUtils.wrapTaskDataIfNeeded(taskId, getAdapterByTaskId( taskId ).getById(appContext, TaskDataUtils.unwrapStringIfNeeded( taskId ) ) );
	}

	@Override
	public ITaskDataPager getTasks(IApplicationContext appContext, List<ITaskFilter> filterList,
			List<ISortCriteria> sortOrderList, int recordsToReturn) throws BPMAdapterException {
		// With no secondary adapter, the primary's pager is returned as is and pages by
		// recordsToReturn.
		if ( secondaryAdapter == null ) {
			return primaryAdapter.getTasks( appContext, filterList, sortOrderList, recordsToReturn );
		}
		// Each source is asked for up to taskLimit records rather than recordsToReturn, because
		// the merged list is sorted and paged here. For example, a page size of 25 with a limit of
		// 1000 fetches up to 1000 records from each adapter.
		ITaskDataPager primaryPager = primaryAdapter.getTasks(appContext, filterList, sortOrderList, taskLimit );
		ITaskDataPager secondaryPager = secondaryAdapter.getTasks(appContext, filterList, sortOrderList, taskLimit );
		return new CompositeTaskDataPager( primaryPager, secondaryPager, filterList, sortOrderList, recordsToReturn, taskLimit );
	}

	@Override
	public String create(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException {
		// new tasks are always created by the primary adapter
		return primaryAdapter.create(appContext, taskData);
	}

	@Override
	public void update(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException {
		// Routing uses the task's own id, while the inner adapter receives the unwrapped task.
		getAdapterByTask(taskData ).update(appContext, TaskDataUtils.unwrapTaskDataIfNeeded( taskData ) );
	}

	@Override
	public void claimTask(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException {
		getAdapterByTask(taskData ).claimTask(appContext, TaskDataUtils.unwrapTaskDataIfNeeded( taskData ) );
	}

	@Override
	public void executeAction(IApplicationContext appContext, ITaskData taskData, String taskAction)
			throws BPMAdapterException {
		getAdapterByTask(taskData ).executeAction( appContext, TaskDataUtils.unwrapTaskDataIfNeeded( taskData ), taskAction );
	}

	@Override
	public void taskComplete(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException {
		getAdapterByTask(taskData ).taskComplete( appContext, TaskDataUtils.unwrapTaskDataIfNeeded( taskData ) );
	}

	private IBPMAdapter getAdapterByTaskId(String taskId) {
	    // Returns null for a non-primary id when no secondary adapter exists.
	    return TaskDataUtils.isUsePrimary( taskId) ? primaryAdapter : secondaryAdapter;
	}
    private IBPMAdapter getAdapterByTask(ITaskData taskData) {
        return getAdapterByTaskId( taskData.getTaskId( ) );
    }
	
	int getTaskViewLimit() {
	    // Package-private and non-final, and called from the constructor, so a subclass in this
	    // package can supply a different limit.
	    return AppProperties.getInstance().getIntProperty("sip.task.view.limit", DEFAULT_VIEW_LIMIT);
	}
	
    /**
     * Holds a fully built list that is sorted and truncated at construction, so each accessor is
     * only a view or a size over that list.
     */
    private static class CompositeTaskDataPager implements ITaskDataPager {

        private final int pageSize;
        private final List<ITaskData> taskDataList;

        public CompositeTaskDataPager(
                ITaskDataPager primaryPager, 
                ITaskDataPager secondaryPager, 
                List<ITaskFilter> filterList,
                List<ISortCriteria> sortOrderList,
                int pageSize,
                int taskViewLimit) {
            this.pageSize = pageSize;
            final List<ISortCriteria> sortOrders = sortOrderList;
            // Capacity is sized from both totals, but only page 0 of each source pager is merged.
            List<ITaskData>  combinedTasks = new ArrayList<>( primaryPager.getTotalRecords() + secondaryPager.getTotalRecords() );
            combinedTasks.addAll( primaryPager.getRecordsByIndex( 0 ) );
            List<ITaskData> secondaryRecords = secondaryPager.getRecordsByIndex( 0 );
            // Only secondary records go through TaskDataUtils.wrapTaskData before merging; primary
            // records are added as returned.
            for (ITaskData iTaskData : secondaryRecords) {
                TaskDataUtils.wrapTaskData( iTaskData );
            }
            combinedTasks.addAll( secondaryRecords );
            // The sort and the truncation below modify this copy in place. For example, 700
            // primary and 600 secondary tasks with a limit of 1000 keep the first 1000 tasks in
            // sort order.
            taskDataList = new ArrayList<>( combinedTasks );
            // sorting
            Collections.sort( taskDataList,
                    new Comparator<ITaskData>() {
                        @Override
                        public int compare(ITaskData t1, ITaskData t2) {
                            // Criteria apply in list order, and a later criterion is consulted
                            // only when all earlier ones tie; DESC negates the result. With
                            // [priority DESC, dueDate ASC], two priority-5 tasks are ordered by
                            // the earlier due date. An empty criteria list makes every pair equal,
                            // and the stable Collections.sort then keeps the merged order.
                            for ( ISortCriteria sortOrder : sortOrders ) {
                                Comparable<Object> v1 = TaskDataUtils.getComparableValue (t1, sortOrder.getTaskParameterEnum( ) );
                                Comparable<Object> v2 = TaskDataUtils.getComparableValue( t2, sortOrder.getTaskParameterEnum( ) );
                                int compareTo = v1.compareTo( v2 );
                                if ( sortOrder.getSortOrderEnum( ).equals( SortOrderEnum.DESC ) ) {
                                    compareTo = -compareTo;
                                }
                                if ( compareTo != 0 ) {
                                    return compareTo;
                                }
                            }
                            return 0;
                        }
    
                    });
            // keep no more than taskViewLimit tasks
            taskDataList.subList( Math.min( taskDataList.size(), taskViewLimit ), taskDataList.size() ).clear();
        }

        @Override
        public List<ITaskData> getRecordsByIndex(int pageIndex) throws IndexOutOfBoundsException {
            // Page n covers indices from n*pageSize up to min((n+1)*pageSize, size). For example,
            // pageSize 25 with 60 tasks gives indices 50 to 59 on page 2. A fromIndex beyond the
            // size makes subList throw IndexOutOfBoundsException, and a pageSize of 0 yields empty
            // pages.
            int fromIndex =  this.pageSize * pageIndex;
            int toIndex = Math.min( (this.pageSize * (pageIndex + 1) ), this.taskDataList.size( ) );
            // The returned list cannot be modified, but it is backed by the pager's own list.
            return Collections.unmodifiableList( this.taskDataList.subList( fromIndex, toIndex) );
        }

        @Override
        public int getPerPageRecordsSize() {
            return this.pageSize;
        }

        @Override
        public int getTotalRecords() {
            return this.taskDataList.size( );
        }

        public boolean isCompleteRecordCount() {
            // True because the whole merged list is held here.
            return true;
        }
        
    }

	@Override
	public boolean doesSupportLineage(IApplicationContext appContext) throws BPMAdapterException {
	    // Supported if either adapter supports lineage; the secondary adapter is asked only when
	    // the primary returns false.
	    return primaryAdapter.doesSupportLineage(appContext) || (secondaryAdapter != null && secondaryAdapter.doesSupportLineage(appContext));
	}

	@Override
	public boolean doesSupportAdministration(IApplicationContext appContext) throws BPMAdapterException {
        // Same either-adapter rule as lineage support.
        return primaryAdapter.doesSupportAdministration(appContext) || ( secondaryAdapter != null && secondaryAdapter.doesSupportAdministration(appContext) );
	}

	@Override
	public ITaskDataPager getTaskLineage(IApplicationContext appContext, List<ITaskFilter> taskFilterList,
			List<ITaskFilter> processFilterList, List<ISortCriteria> sortOrderList, int recordsToReturn)
			throws BPMAdapterException {
        if ( secondaryAdapter == null ) {
            return primaryAdapter.getTaskLineage( appContext, taskFilterList, processFilterList, sortOrderList, recordsToReturn );
        }
        // Same fetch, merge and paging as getTasks, with taskFilterList handed to the pager as its
        // filter list.
        ITaskDataPager primaryPager = primaryAdapter.getTaskLineage( appContext, taskFilterList, processFilterList, sortOrderList, taskLimit );
        ITaskDataPager secondaryPager = secondaryAdapter.getTaskLineage(appContext, taskFilterList, processFilterList, sortOrderList, taskLimit );
        return new CompositeTaskDataPager( primaryPager, secondaryPager, taskFilterList, sortOrderList, recordsToReturn, taskLimit );
	}

	@Override
	public IPrivilege getTaskTypePrivilege(IApplicationContext appContext, String taskType) throws BPMAdapterException {
        // Privileges come from the primary adapter for every task type.
        return primaryAdapter.getTaskTypePrivilege(appContext, taskType );
	}

	@Override
	public boolean doesSupportAttachments(IApplicationContext appContext) throws BPMAdapterException {
        // Attachment support is reported by the primary adapter alone.
        return primaryAdapter.doesSupportAttachments(appContext);
	}

	@Override
	public List<IAttachment> getAttachments(IApplicationContext appContext, String taskId) throws BPMAdapterException {
	    final IBPMAdapter bpmAdapter = getAdapterByTaskId( taskId );
		return bpmAdapter.getAttachments(appContext, TaskDataUtils.unwrapStringIfNeeded( taskId ) );
	}

	@Override
	public IAttachment getAttachment(IApplicationContext appContext, String attachmentId) throws BPMAdapterException {
	    // Attachment ids are routed with the same isUsePrimary test that task ids use.
	    final IBPMAdapter bpmAdapter = getAdapterByTaskId( attachmentId );
		return bpmAdapter.getAttachment(appContext, TaskDataUtils.unwrapStringIfNeeded( attachmentId ) );
	}

	@Override
	public void addAttachment(IApplicationContext appContext, String taskId, IAttachment attachment) throws BPMAdapterException {
        final IBPMAdapter bpmAdapter = getAdapterByTaskId( taskId );
        // Only the task id is unwrapped; the attachment object is passed through unchanged.
        bpmAdapter.addAttachment(appContext, TaskDataUtils.unwrapStringIfNeeded( taskId ), attachment );
	}

	@Override
	public void releaseTask(IApplicationContext appContext, String taskId) throws BPMAdapterException {
		getAdapterByTaskId( taskId ).releaseTask(appContext, TaskDataUtils.unwrapStringIfNeeded( taskId ) );
	}

	@Override
	public void assignTask(IApplicationContext appContext, String taskId, String assignToUser)
			throws BPMAdapterException {
		getAdapterByTaskId( taskId ).assignTask(appContext, TaskDataUtils.unwrapStringIfNeeded( taskId ), assignToUser );
	}

	@Override
	public List<String> potentialTaskOwners(IApplicationContext appContext, String taskId) throws BPMAdapterException {
		return getAdapterByTaskId( taskId ).potentialTaskOwners(appContext, TaskDataUtils.unwrapStringIfNeeded( taskId ) );
	}

	@Override
	public void updateTaskAttributes(IApplicationContext appContext, String taskId, Map<String, Object> params)
			throws BPMAdapterException {
		getAdapterByTaskId( taskId ).updateTaskAttributes(appContext, TaskDataUtils.unwrapStringIfNeeded( taskId ), params );
	}

	@Override
	public List<ITaskActionType> getTaskActions(IApplicationContext appContext, String taskId) throws BPMAdapterException {
		return getAdapterByTaskId( taskId ).getTaskActions(appContext, TaskDataUtils.unwrapStringIfNeeded( taskId ) );
	}

	@Override
	public String getTaskIdByProcessId(IApplicationContext appContext, String processId, StatusEnum state)
			throws BPMAdapterException {
		// The secondary adapter is never consulted for process-id lookup.
		return primaryAdapter.getTaskIdByProcessId( appContext, processId, state );
	}

}
