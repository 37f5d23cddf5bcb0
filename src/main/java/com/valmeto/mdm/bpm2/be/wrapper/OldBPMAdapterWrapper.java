/*
 * Adapts the bpm2 IBPMAdapter interface onto a com.valmeto.mdm.bpm IBPMAdapter, converting
 * contexts, task data, filters, sort criteria, attachments and pagers in both directions. Each
 * operation that reaches the old adapter wraps its work in an anonymous OldAdapterCall and hands
 * it to callOldAdapter. callOldAdapter builds an IDDApplicationContext from the
 * BEApplicationContext, runs the call and rethrows old-adapter exceptions as the bpm2
 * BPMAdapterException. Inside each call, the target old adapter is looked up per context through
 * the BPMAdapterAccessor. setOldAdapter must run before initialize or any task call, because the
 * accessor it creates is the only route to the old adapter; the conversion helpers have defaults
 * and can be replaced through package-private setters.
 */
package com.valmeto.mdm.bpm2.be.wrapper;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.infa.mdm.quanotro.adapter.AssignableUserProvider;
import com.valmeto.mdm.bpm.idd.IDDApplicationContext;
import com.valmeto.mdm.bpm.idd.IDDTaskData;
import com.valmeto.mdm.bpm.interfaces.data.IPrivilege;
import com.valmeto.mdm.bpm.interfaces.taskdef.ITaskType;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.data.TaskDataPagerFromList;
import com.valmeto.mdm.bpm2.interfaces.IBPMAdapter;
import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;
import com.valmeto.mdm.bpm2.interfaces.data.IAttachment;
import com.valmeto.mdm.bpm2.interfaces.data.ISortCriteria;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskDataPager;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskFilter;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskActionType;
import com.valmeto.mdm.task.IDDTaskDefReader;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Also acts as an AssignableUserProvider, but that method answers without consulting the old
 * adapter.
 */
public class OldBPMAdapterWrapper implements IBPMAdapter, AssignableUserProvider {

	/**
	 * Default conversion helpers, created once per wrapper instance; each can be replaced through
	 * the matching setter below.
	 */
	private ApplicationContextUtils applicationContextUtils = new ApplicationContextUtils();
	private TaskDataUtils taskDataUtils = new TaskDataUtils();
	private TaskFilterUtils taskFilterUtils = new TaskFilterUtils();
	private SortCriteriaUtils sortCriteriaUtils = new SortCriteriaUtils();
	private PagerUtils pagerUtils = new PagerUtils();
	
	/**
	 * Null until setOldAdapter runs; initialize and getOld both dereference it, so calling either
	 * one earlier fails with a NullPointerException.
	 */
	private BPMAdapterAccessor adapterAccessor;
	
	/**
	 * Set the Old Adapter.
	 * @param oldAdapter Old Adapter.
	 * @throws BPMAdapterException
	 */
	public void setOldAdapter(com.valmeto.mdm.bpm.interfaces.IBPMAdapter oldAdapter) throws BPMAdapterException {
		// The task definition reader is fetched before assignment, so if fetching it fails the
		// previous accessor stays in place. A second call replaces the adapter used by all later
		// operations.
		adapterAccessor = new BPMAdapterAccessor(oldAdapter, getIDDTaskDefReader());
	}
	
	/**
	 * Construct the Task Def reader.
	 * @return Task Def reader.
	 * @throws BPMAdapterException
	 */
	protected IDDTaskDefReader getIDDTaskDefReader() throws BPMAdapterException {
		// IDDTaskDefReader.getInstance can throw the checked DataAccessException, which is wrapped
		// so that setOldAdapter only declares BPMAdapterException. The method is protected so a
		// subclass can supply another reader.
		try {
			return IDDTaskDefReader.getInstance();
		} catch (DataAccessException e) {
			throw new BPMAdapterException("Failed initialization of Adapter wrapper", e);
		}
	}
	
	/**
	 * Get Old Adapter from the Application Context.
	 * @param appContext Application context.
	 * @return Old Adapter.
	 * @throws com.valmeto.mdm.bpm.BPMAdapterException
	 */
	com.valmeto.mdm.bpm.interfaces.IBPMAdapter getOld(IApplicationContext appContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
		// The cast means only a BEApplicationContext is accepted, and any other
		// IApplicationContext implementation raises ClassCastException. The accessor chooses the
		// adapter from that context, so the lookup is repeated on every call rather than cached
		// here.
		return adapterAccessor.getAdapter((BEApplicationContext) appContext);
	}

	/**
	 * Set the Application Context Utilities.
	 * @param applicationContextUtils Application Context Utilities.
	 */
	void setApplicationContextUtils(ApplicationContextUtils applicationContextUtils) {
		this.applicationContextUtils = applicationContextUtils;
	}

	/**
	 * Set the Task Data Utilities.
	 * @param taskDataUtils Task Data Utilities.
	 */
	void setTaskDataUtils(TaskDataUtils taskDataUtils) {
		this.taskDataUtils = taskDataUtils;
	}

	/**
	 * Set the Task Filter Utilities.
	 * @param taskFilterUtils Task Filter Utilities.
	 */
	void setTaskFilterUtils(TaskFilterUtils taskFilterUtils) {
		this.taskFilterUtils = taskFilterUtils;
	}

	/**
	 * Set the Sort Criteria Utilities.
	 * @param sortCriteriaUtils Sort Criteria Utilities.
	 */
	void setSortCriteriaUtils(SortCriteriaUtils sortCriteriaUtils) {
		this.sortCriteriaUtils = sortCriteriaUtils;
	}

	/**
	 * Set the Pager Utilities.
	 * @param pagerUtils Pager Utilities.
	 */
	void setPagerUtils(PagerUtils pagerUtils) {
		this.pagerUtils = pagerUtils;
	}

	@Override
	public void initialize(final Properties properties) throws BPMAdapterException {
		// Passes a null application context, so callOldAdapter skips IDD context creation and the
		// callback receives null; it only uses the accessor, never getOld.
		callOldAdapter(null, new OldAdapterCall<Void>() {
			@Override
			public Void call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				adapterAccessor.initialize(properties);
				return null;
			}
		});
	}

	@Override
	public ITaskData getById(final IApplicationContext appContext, final String taskId) throws BPMAdapterException {
		return callOldAdapter(appContext, new OldAdapterCall<BETaskData>() {
			@Override
			public BETaskData call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				// The adapter is fetched once so that the same instance serves both the lookup and
				// the conversion to BE task data.
				com.valmeto.mdm.bpm.interfaces.IBPMAdapter oldBpm = getOld(appContext);
				IDDTaskData iddTaskData = (IDDTaskData) oldBpm.getById(iddContext, taskId);
				// A missing task yields null rather than an exception, and callOldAdapter passes
				// that null through unchanged.
				if (iddTaskData == null) {
					return null;
				}
				// Passes true as the last flag, whereas pager records are converted with false.
				return taskDataUtils.createBETaskData(iddContext, iddTaskData, oldBpm, true);
			}
		});
	}

	@Override
	public ITaskDataPager getTasks(final IApplicationContext appContext, final List<ITaskFilter> taskFilterList,
			final List<ISortCriteria> sortOrderList, final int recordsToReturn) throws BPMAdapterException {
		// The last argument is a fallback: if an UnsupportedFeatureException escapes the call, an
		// empty pager sized by recordsToReturn is returned instead of an error.
		return callOldAdapter(appContext, new OldAdapterCall<ITaskDataPager>() {
			@Override
			public ITaskDataPager call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				// Filters are converted using the ORS ID of the IDD context just built for this
				// request. getOld runs twice: once for the query and once to give the pager the
				// adapter it converts records with.
				return pagerUtils.createNewPager(iddContext, getOld(appContext).getTasks(iddContext,
						taskFilterUtils.createOldFilters(iddContext.getOrsId(), taskFilterList),
						sortCriteriaUtils.createOldSortCriteriaList(sortOrderList), recordsToReturn), getOld(appContext));
			}
		}, new TaskDataPagerFromList(Collections.<ITaskData>emptyList(), recordsToReturn));
	}

	@Override
	public String create(IApplicationContext appContext, final ITaskData taskData) throws BPMAdapterException {
		return callOldAdapter(appContext, new OldAdapterCall<String>() {
			@Override
			public String call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				// The cast means only BETaskData is accepted; other ITaskData implementations fail
				// with ClassCastException.
				BETaskData beTaskData = (BETaskData) taskData;
				// The subject area UID is copied into the IDD context first. The caller's BE
				// context is then given the IDD context's DSI name as its application name, which
				// stays visible after this method returns.
				applicationContextUtils.updateIDDContextSubjectAreaUid(iddContext, beTaskData);
				((BEApplicationContext) appContext).setApplicationName(iddContext.getDsiName());
				// XREFs are appended before conversion so that createIDDTaskData works on task
				// data that already includes them.
				taskDataUtils.appendXREFs(beTaskData);
				IDDTaskData iddTaskData = taskDataUtils.createIDDTaskData(beTaskData);
				// The interaction ID travels on the context rather than on the IDD task data, so
				// it is set before create is called.
				iddContext.setInteractionId(beTaskData.getInteractionId());
				getOld(appContext).create(iddContext, iddTaskData);
				// The ID returned to the caller is the process ID read from the IDD task data
				// after the old adapter's create has run on that object.
				return iddTaskData.getProcessId();
			}
		});
	}

	@Override
	public void update(IApplicationContext appContext, final ITaskData taskData) throws BPMAdapterException {
		callOldAdapter(appContext, new OldAdapterCall<Void>() {
			@Override
			public Void call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				BETaskData beTaskData = (BETaskData) taskData;
				applicationContextUtils.updateIDDContextSubjectAreaUid(iddContext, beTaskData);
				((BEApplicationContext) appContext).setApplicationName(iddContext.getDsiName());
				iddContext.setInteractionId(beTaskData.getInteractionId());
				// The task data is converted again on every call, and unlike create no XREFs are
				// appended first.
				getOld(appContext).update(iddContext, taskDataUtils.createIDDTaskData(beTaskData));
				return null;
			}
		});
	}

	@Override
	public void claimTask(IApplicationContext appContext, final ITaskData taskData) throws BPMAdapterException {
		callOldAdapter(appContext, new OldAdapterCall<Void>() {
			@Override
			public Void call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				BETaskData beTaskData = (BETaskData) taskData;
				applicationContextUtils.updateIDDContextSubjectAreaUid(iddContext, beTaskData);
				((BEApplicationContext) appContext).setApplicationName(iddContext.getDsiName());
				// Unlike update, executeAction and taskComplete, no interaction ID is set on the
				// context before claiming.
				getOld(appContext).claimTask(iddContext, taskDataUtils.createIDDTaskData(beTaskData));
				return null;
			}
		});
	}

	@Override
	public void executeAction(IApplicationContext appContext, final ITaskData taskData, final String taskAction)
			throws BPMAdapterException {
		callOldAdapter(appContext, new OldAdapterCall<Void>() {
			@Override
			public Void call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				BETaskData beTaskData = (BETaskData) taskData;
				applicationContextUtils.updateIDDContextSubjectAreaUid(iddContext, beTaskData);
				((BEApplicationContext) appContext).setApplicationName(iddContext.getDsiName());
				iddContext.setInteractionId(beTaskData.getInteractionId());
				// taskAction is passed to the old adapter unchanged.
				getOld(appContext).executeAction(iddContext, taskDataUtils.createIDDTaskData(beTaskData), taskAction);
				return null;
			}
		});
	}

	@Override
	public void taskComplete(IApplicationContext appContext, final ITaskData taskData) throws BPMAdapterException {
		callOldAdapter(appContext, new OldAdapterCall<Void>() {
			@Override
			public Void call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				BETaskData beTaskData = (BETaskData) taskData;
				applicationContextUtils.updateIDDContextSubjectAreaUid(iddContext, beTaskData);
				((BEApplicationContext) appContext).setApplicationName(iddContext.getDsiName());
				iddContext.setInteractionId(beTaskData.getInteractionId());
				// Task completion maps to the old adapter's mergeComplete.
				getOld(appContext).mergeComplete(iddContext, taskDataUtils.createIDDTaskData(beTaskData));
				return null;
			}
		});
	}

	/**
	 * Overload without a fallback: an UnsupportedFeatureException from the call always becomes a
	 * BPMAdapterException.
	 */
	private <T> T callOldAdapter(IApplicationContext appContext, OldAdapterCall<T> call) throws BPMAdapterException {
		return callOldAdapter(appContext, call, null);
	}

	private <T> T callOldAdapter(IApplicationContext appContext, OldAdapterCall<T> call, T defaultResult) throws BPMAdapterException {
		BEApplicationContext beContext = (BEApplicationContext) appContext;
		// A null application context is allowed and yields a null IDD context; a non-null one must
		// be a BEApplicationContext.
		IDDApplicationContext iddContext = beContext != null ? applicationContextUtils.createIDDContext(beContext) : null;
		T result;
		try {
			result = call.call(iddContext);
		} catch (UnsupportedFeatureException e) {
			// A null fallback means there is nothing to substitute, so the unsupported feature is
			// reported as an error with its message kept.
			if (defaultResult == null) {
				throw new BPMAdapterException(e.getMessage(), e);
			}
			result = defaultResult;
		} catch (com.valmeto.mdm.bpm.BPMAdapterException e) {
			// Old-adapter failures are always rethrown as the bpm2 type with the same message and
			// the original as cause; other runtime exceptions pass through untouched.
			throw new BPMAdapterException(e.getMessage(), e);
		}
		return result;
	}
	
	/**
	 * Callback run by callOldAdapter with the IDD context built for the request. It declares only
	 * the old BPMAdapterException, so the UnsupportedFeatureException caught above must be
	 * unchecked.
	 */
	private interface OldAdapterCall<T> {
		public T call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException;
	}

	@Override
	public boolean doesSupportLineage(IApplicationContext appContext) throws BPMAdapterException {
		// The answer is boxed through the callback and unwrapped with booleanValue after
		// callOldAdapter returns.
		return callOldAdapter(appContext, new OldAdapterCall<Boolean>() {
			@Override
			public Boolean call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				return getOld(appContext).doesSupportLineage(iddContext);
			}
		}).booleanValue();
	}

	@Override
	public boolean doesSupportAdministration(IApplicationContext appContext) throws BPMAdapterException {
		return callOldAdapter(appContext, new OldAdapterCall<Boolean>() {
			@Override
			public Boolean call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				return getOld(appContext).doesSupportAdministration(iddContext);
			}
		}).booleanValue();
	}

	@Override
	public ITaskDataPager getTaskLineage(final IApplicationContext appContext, final List<ITaskFilter> taskFilterList,
			final List<ITaskFilter> processFilterList, final List<ISortCriteria> sortOrderList, final int recordsToReturn)
			throws BPMAdapterException {
		// No fallback is passed, so unlike getTasks an unsupported feature here surfaces as a
		// BPMAdapterException.
		return callOldAdapter(appContext, new OldAdapterCall<ITaskDataPager>() {
			@Override
			public ITaskDataPager call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				// Task filters and process filters are converted separately, both with the same
				// ORS ID.
				return pagerUtils.createNewPager(iddContext, getOld(appContext).getTaskLineage(iddContext, 
						taskFilterUtils.createOldFilters(iddContext.getOrsId(), taskFilterList),
						taskFilterUtils.createOldFilters(iddContext.getOrsId(), processFilterList),
						sortCriteriaUtils.createOldSortCriteriaList(sortOrderList), recordsToReturn),
						getOld(appContext));
			}
		});
	}

	@Override
	public List<String> getAssignableTaskUsers(com.valmeto.mdm.bpm.interfaces.data.IApplicationContext context,
			ITaskType taskType, String subjectAreaUID) {
		// Returns an empty list for every context, task type and subject area, without reaching
		// the old adapter.
		return Collections.emptyList();
				
	}

	@Override
	public IPrivilege getTaskTypePrivilege(IApplicationContext appContext, final String taskType)
			throws BPMAdapterException {
		return callOldAdapter(appContext, new OldAdapterCall<IPrivilege>() {
			@Override
			public IPrivilege call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				// The task type name is passed as given, and the privilege object from the old
				// adapter is returned without conversion.
				return getOld(appContext).getTaskTypePrivilege(iddContext, taskType);
			}
		});
	}

	@Override
	public boolean doesSupportAttachments(IApplicationContext appContext) throws BPMAdapterException {
		return callOldAdapter(appContext, new OldAdapterCall<Boolean>() {
			@Override
			public Boolean call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				return getOld(appContext).doesSupportAttachments(iddContext);
			}
		}).booleanValue();
	}

	@Override
	public List<IAttachment> getAttachments(IApplicationContext appContext, final String taskId)
			throws BPMAdapterException {
		return callOldAdapter(appContext, new OldAdapterCall<List<IAttachment>>() {
			@Override
			public List<IAttachment> call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				List<com.valmeto.mdm.bpm.interfaces.data.IAttachment> iddAttachments = 
						getOld(appContext).getAttachments(iddContext, taskId);
				// The list from the old adapter is converted into bpm2 attachments by
				// taskDataUtils.
				return taskDataUtils.createBEAttachments(iddAttachments);
			}
		});
	}

	@Override
	public IAttachment getAttachment(IApplicationContext appContext, final String attachmentId) throws BPMAdapterException {
		return callOldAdapter(appContext, new OldAdapterCall<IAttachment>() {
			@Override
			public IAttachment call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				com.valmeto.mdm.bpm.interfaces.data.IAttachment attachment = getOld(appContext).getAttachment(iddContext, attachmentId);
				// A single attachment is converted the same way as the list in getAttachments.
				return taskDataUtils.createBEAttachment(attachment);
			}
		});
	}

	@Override
	public void addAttachment(IApplicationContext appContext, final String taskId, final IAttachment attachment)
			throws BPMAdapterException {
		callOldAdapter(appContext, new OldAdapterCall<Void>() {
			@Override
			public Void call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				// The bpm2 attachment is converted into the IDD form before the old adapter adds
				// it to the task.
				getOld(appContext).addAttachment(iddContext, taskId, taskDataUtils.createIDDAttachment(attachment));
				return null;
			}
		});
	}

	@Override
	public void releaseTask(IApplicationContext appContext, final String taskId) throws BPMAdapterException {
		callOldAdapter(appContext, new OldAdapterCall<Void>() {
			@Override
			public Void call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				// Operations that take only IDs skip the subject-area and application-name updates
				// and use the IDD context exactly as callOldAdapter built it.
				getOld(appContext).releaseTask(iddContext, taskId);
				return null;
			}
		});
	}

	@Override
	public void assignTask(IApplicationContext appContext, final String taskId, final String assignToUser)
			throws BPMAdapterException {
		callOldAdapter(appContext, new OldAdapterCall<Void>() {
			@Override
			public Void call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				getOld(appContext).assignTask(iddContext, taskId, assignToUser);
				return null;
			}
		});
	}

	@Override
	public List<String> potentialTaskOwners(IApplicationContext appContext, final String taskId)
			throws BPMAdapterException {
		return callOldAdapter(appContext, new OldAdapterCall<List<String>>() {
			@Override
			public List<String> call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				// The owner list from the old adapter is returned as is.
				return getOld(appContext).potentialTaskOwners(iddContext, taskId);
			}
		});
	}

	@Override
	public void updateTaskAttributes(IApplicationContext appContext, final String taskId,
			final Map<String, Object> params) throws BPMAdapterException {
		callOldAdapter(appContext, new OldAdapterCall<Void>() {
			@Override
			public Void call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				// The params map is handed to the old adapter unchanged.
				getOld(appContext).updateTaskAttributes(iddContext, taskId, params);
				return null;
			}
		});
	}

	@Override
	public List<ITaskActionType> getTaskActions(IApplicationContext appContext, final String taskId)
			throws BPMAdapterException {
		return callOldAdapter(appContext, new OldAdapterCall<List<ITaskActionType>>() {
			@Override
			public List<ITaskActionType> call(IDDApplicationContext iddContext) throws com.valmeto.mdm.bpm.BPMAdapterException {
				List<com.valmeto.mdm.bpm.interfaces.taskdef.ITaskActionType> iddTaskActions = getOld(appContext).getTaskActions(iddContext, taskId);
				// Conversion goes through the static TaskTypeUtils helper rather than a field, so
				// no setter can replace it.
				return TaskTypeUtils.createBETaskActionTypes(iddTaskActions);
			}
		});
	}
}
