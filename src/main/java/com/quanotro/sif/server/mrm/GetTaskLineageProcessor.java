package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentHistDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaTaskLineageByWorkflowId;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaTasksById;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaTasksByJoin;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaTasksInWorkflows;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.LogicalOperator;
import com.valmeto.mdm.datasource.RowidTempTable;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskPositionEnum;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TaskMetaData;
import com.quanotro.sif.message.mrm.GetTaskLineageRequest;
import com.quanotro.sif.message.mrm.GetTaskLineageResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * The GetTaskLineageProcessor takes in a request and returns the lineage of tasks
 * for a task or for the workflows a task owner/creator has been involved in.
 * 
 * @see GetTaskLineageResponse
 * @see GetTaskLineageRequest
 */
public class GetTaskLineageProcessor
    extends TaskProcessorAdaptor
{
    //Class logger
    public static final Logger log = Logger.getLogger(GetTasksProcessor.class);
    
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetTaskLineage");
    
    /** Sif request type */
    public static final String GET_TASK_LINEAGE_REQUEST = "GetTaskLineage";
    
	/**
	 * Constructor
	 */
	public GetTaskLineageProcessor() {
        super();
    } 
	
	@Override
	public PrivilegeType getPrivilegeType() {
		return PrivilegeType.READ;
	}
	/**
     * The method is the driver for processing the request
     * 
     * @param sipRequest
     * @return QuanotroResponse
     */	
	@Override
	public QuanotroResponse process(QuanotroRequest sipRequest) {
	    perfLog.start();
		if (!(sipRequest instanceof GetTaskLineageRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_TASK_LINEAGE_REQUEST, null, null);
        } 
                               
        GetTaskLineageRequest request = (GetTaskLineageRequest) sipRequest;

        GetTaskLineageResponse response = new GetTaskLineageResponse();

        dam = new DataAccessManager(getConnectionData());
        
        try {   
            List<ReposTaskAssignmentDataObject> tasks = null;            
            
            int numberOfRecordsToGet;
            
            // Use the requested number of records if it is within the search limit, otherwise the search limit.
            if( ((request.getRecordsToReturn() > 0) && (request.getRecordsToReturn() < getSearchLimit())) ) {
            	numberOfRecordsToGet = request.getRecordsToReturn();
            } else {
            	numberOfRecordsToGet = getSearchLimit();
            }
            
            // If there is a search token then retrieve the previous search result state and set required fields on request object.
            if (request.getSearchToken() != null) {
            	ReposSearchResultStateDataObject resultStateDO = SearchResultManager.getInstance().getDataObject(getConnectionData(), request.getSearchToken(),  getUsername());            	
            	// A token issued for another search type is rejected, so its query string is never
            	// parsed with this layout.
            	if (!resultStateDO.getSearchType().equals(GET_TASK_LINEAGE_REQUEST)) {
            		throw new SipRuntimeException("SIP-14360");
            	}            	            	
            	// The stored query is the pipe-joined string built when the token was issued:
            	// taskId|owner|creator|workflowStatus|taskPosition|dsiName|sortCriteria. Empty
            	// fields stay as empty positions, so indexes 0 to 5 are always present; the sort
            	// part may be absent, hence the length check below.
            	String[] queryParts = new String(resultStateDO.getQuery()).split("[|]", -1);
            	
            	// Get required task fields from query string and set on request object.
            	request.setTaskId(queryParts[0]);
            	request.setOwnerUid(queryParts[1]);
            	request.setCreatorUid(queryParts[2]);
            	request.setWorkflowStatus(queryParts[3]);
            	request.setTaskPosition(queryParts[4]);
            	request.setDsiName(queryParts[5]);
            	if(queryParts.length > 6 && !StringUtil.isEmpty(queryParts[6])) {
            	    request.setSortCriteria(queryParts[6]);
            	}
            }

            // Validate the request and set required database values.
            validateRequest(request);                        
           
            perfLog.debugLapTime("Validation");            
            perfLog.start();
            
            taskId = request.getTaskId();          
            if (!StringUtil.isEmpty(taskId)) {
            	// If taskMetaDataList has records then ignore as it is not supported.
            	if (request.getTaskMetaDataList().size() > 0) {
            		log.warn("Task lineage for a specific task cannot be filtered.  The TaskMetaData list provided in the request will be ignored.");
            	}

                // Use the WF ID of the task to load the tasks from the C_REPOS_TASK_ASSIGNMENT table.
            	setWorkflowProcessId();
            	
                QueryCriteria criteria = new QueryCriteriaTaskLineageByWorkflowId(workflowProcessId, request.getSortCriteria());
                // The count is taken before the record range is set, so it reflects all matching
                // rows, not one page.
                if (request.getReturnTotal()) {
                	response.setRecordCount(dam.getRowCount(DataObjectType.TASK_ASSIGNMENT, criteria));
                }
                criteria.setRecordRange(request.getFirstRecord(), numberOfRecordsToGet);
                
                tasks =
                    dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT, criteria);
            } else {
                // Query on the task history table            	
            	ReposUser taskOwner = null;
            	ReposUser taskCreator = null;
            	            	
            	if (!StringUtil.isEmpty(request.getOwnerUid())) {
            		String username = QuanotroObjectType.getQuanotroObjectName(request.getOwnerUid());
            		taskOwner = ReposUser.getUser(username, false);
            	}
            	if (!StringUtil.isEmpty(request.getCreatorUid())) {
            		String username = QuanotroObjectType.getQuanotroObjectName(request.getCreatorUid());
            		taskCreator = ReposUser.getUser(username, false);
            	}
            	
            	// Uids that resolve to no user leave both null; the request is rejected here
            	// because validateRequest only checks that the uids are non-empty.
            	if (taskOwner == null && taskCreator == null) {
            		throw new SipRuntimeException("SIP-14376");
            	}
            	            	
            	// We need to be able to filter the tasks by task owner.  This includes any hist and open tasks (just the creator field for vepnding tasks) and by creator not including subsequent owners.
            	// The task owner might have had previous tasks but we want to see those before they owned the task.  The creator field will only exist in the current task which must be
            	// used when the UI initially calls this or the searchToken function to get all the records.
	            QueryCriteriaSimple ownerCriteria = null;
	            QueryCriteriaSimple creatorCriteria = null;
	            QueryCriteriaSimple creatorCriteriaOpenTasks = null;
	            	            	
            	if (taskOwner != null) {
            		// ROWID_USER is stored padded to 14 characters, so the key must be padded the
            		// same way for the equality to match.
            		ownerCriteria = new QueryCriteriaSimple("ROWID_USER", ComparisonOperator.EQUALS, StringUtil.pad(taskOwner.getPrimaryKey(), 14));   // the rowid is padded to 14 characters
            		ownerCriteria.add(LogicalOperator.AND, "STATUS", ComparisonOperator.EQUALS, TaskStatusEnum.CLOSED.name());            		
            	}
            	    		
            	if (taskCreator != null) {            		
            		creatorCriteria = new QueryCriteriaSimple("CREATOR", ComparisonOperator.EQUALS, taskCreator.getUserName());
            		// A separate criteria object is kept for open tasks because it must not carry
            		// the CLOSED status filter added to creatorCriteria.
            		creatorCriteriaOpenTasks = new QueryCriteriaSimple("CREATOR", ComparisonOperator.EQUALS, taskCreator.getUserName()); 
            		creatorCriteria.add(LogicalOperator.AND, "STATUS", ComparisonOperator.EQUALS, TaskStatusEnum.CLOSED.name());            		 
        		}            		
	            
	            if (!StringUtil.isEmpty(request.getDsiName())) {	                       		       		                      		                
	        		List<ReposSubjectAreaDataObject> subjectAreas = ReposFactory.getSubjectAreas(connectionData, request.getDsiName());	                    		
	        		// An unknown or empty subject-area name fails the request rather than running
	        		// the query unfiltered.
	        		if (subjectAreas != null && subjectAreas.size() > 0) {
	        			List<String> saRowids = new ArrayList<String>();
	        			for (ReposSubjectAreaDataObject saObject : subjectAreas)	{
	        				saRowids.add(saObject.getRowId());
	        			}

	            		if (taskOwner != null) {	            			  	            		
	                		ownerCriteria.add(LogicalOperator.AND,
	                            			  new InComparison("ROWID_SUBJECT_AREA", saRowids, true));
	            		}
	            		
		    			if (taskCreator != null) {		    	        		                		 
		    				creatorCriteria.add(LogicalOperator.AND,
	                    			new InComparison("ROWID_SUBJECT_AREA",saRowids, true));
		    				creatorCriteriaOpenTasks.add(LogicalOperator.AND, new InComparison("ROWID_SUBJECT_AREA", saRowids, true));
	        			}
	        		} else {
	        			// no results so throw the exception
                        throw new SipRuntimeException("SIP-14365", (Object) request.getDsiName(), (Object) null);	                        		
	        		}     	                		
	            }	            	                                      
	           
                QueryCriteria finalCriteria = null;
                if ((taskOwner != null) && (taskCreator != null)) {
                	finalCriteria =
                        new QueryCriteriaCompound(LogicalOperator.OR, ownerCriteria,
                                                  creatorCriteria);
                } else if (taskOwner != null) {
                    finalCriteria = ownerCriteria;
                } else {
                    finalCriteria = creatorCriteria;
                }                
               
                // Query the task tables                
                List<ReposTaskAssignmentHistDataObject> closedTasks =
                    dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT_HIST, finalCriteria);
                
                List<ReposTaskAssignmentDataObject> createdTasks = null;
                
                // Also load the open tasks created by the creator from the task table
                if (taskCreator != null) {
                	createdTasks =
                        dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT, creatorCriteriaOpenTasks);
                }
                                                                                          
                // If we received any records (created or closed task) then retrieve them in memory from the task table            	
                if (((closedTasks != null) && (!closedTasks.isEmpty())) || 
                	((createdTasks != null) && (!createdTasks.isEmpty()))) {                	                
                                        
                	// This is to store the task that this owner/creator has been involved in, either past or current.                	
                	Map<String, DataObject> userTaskMap = new HashMap<String, DataObject>();

                	if(closedTasks != null && !closedTasks.isEmpty()) {
	                    for (ReposTaskAssignmentHistDataObject taskDO : closedTasks) {
	                    	userTaskMap.put(taskDO.getRowidWorkflowProcess(), taskDO);
	                    }
                	}
                	
                	if(createdTasks != null && !createdTasks.isEmpty()) {
	                    for (ReposTaskAssignmentDataObject taskDO : createdTasks) {
	                        userTaskMap.put(taskDO.getRowidWorkflowProcess(), taskDO);
	                    }
                	}
                    
                    // pass the wf id's in to be loaded from the task table                    	             	            	      
                	tasks = loadTasks(userTaskMap.keySet().toArray(new String[0]), request.getWorkflowStatusEnum());
           
                	// If we got a list of tasks then do further filtering of them
                	if(tasks != null && !tasks.isEmpty()) {
                		Set<String> taskIds = new HashSet<String>();
                        for (ReposTaskAssignmentDataObject taskDO : tasks) {	                        	
                        	// If we are looking for closed tasks where the selected user is the previous then
                        	// the task id needs to be set to most recent task where the selected user was there.
                        	// This is done by associating the wf id to a more current task id associated
                        	// to the wf id stored in the userTaskMap object.  Otherwise, we should load all tasks with the same id.
                        	if (TaskPositionEnum.USER.equals(request.getTaskPositionEnum())) {                            	                        		
                        		taskIds.add((userTaskMap.get(taskDO.getRowidWorkflowProcess())).getPrimaryKey());	                        		
                        	} else {                        		                       		                        	
	                            taskIds.add(taskDO.getPrimaryKey());	                        	
                        	}
                        }                       
                        
                        // Must run before loadTasksById because the filters are compared against
                        // database rowids, not uids. It changes the request's metadata objects in
                        // place.
                        prepTaskMetaDataForQuery(request.getTaskMetaDataList());                      
                        
                        tasks = loadTasksById(request, response, numberOfRecordsToGet, taskIds);                        
                	}                	                	
                }            	                                                    
            }

            // At this point tasks will be all the tasks we would like to add to the response
            if (tasks != null && !tasks.isEmpty()) {
                log.debug(tasks.size() + " task(s) found.");

                for (ReposTaskAssignmentDataObject taskAssignmentDO : tasks) {
                    response.addTask(getTaskMetaDataFromDataObject(taskAssignmentDO, true));
                }
            } 
            
            // Save filter parameters in search result state table so later pages can be requested
            // with the search token.
            if (request.getSearchToken() == null && !request.getDisablePaging()){
            	// The field order here must match the indexes read back when a search token is
            	// replayed; changing one without the other shifts every field.
            	String queryString = (StringUtil.isEmpty(request.getTaskId()) ? "" : request.getTaskId()) + "|" +
            						  (StringUtil.isEmpty(request.getOwnerUid()) ? "" : request.getOwnerUid()) + "|" + 
            						  (StringUtil.isEmpty(request.getCreatorUid()) ? "" : request.getCreatorUid()) + "|" + 
            						  request.getWorkflowStatusEnum().name() + "|" +            						  
            						  request.getTaskPositionEnum().name() + "|" + 
            						  (StringUtil.isEmpty(request.getDsiName()) ? "" : request.getDsiName()) + "|" +
                                      (StringUtil.isEmpty(request.getSortCriteria()) ? "" : request.getSortCriteria());
            	
            	String token = SearchResultManager.getInstance().addStateForGetTaskLineage(getConnectionData(), queryString, getUsername());
            	response.setSearchToken(token);
            }
            perfLog.debugLapTime("Data");

            response.setMessage(GET_TASK_LINEAGE_REQUEST + " was executed successfully");
        } catch (SipException e) {
            // Checked data-access failures are wrapped so callers see only runtime exceptions.
            throw new SipRuntimeException("SIP-14159", GET_TASK_LINEAGE_REQUEST, sipRequest, e);
        }

        perfLog.debugTotalTime();
        return response;

    }

    /**
     * Loads the tasks with the given task ids, filtered by the task metadata of the request.
     * On SQL Server a temporary table is used when there are too many ids for bind variables.
     * 
     * @param request containing the filter criteria and sort criteria
     * @param response receives the total record count if requested
     * @param numberOfRecordsToGet
     * @param taskIds ids of the tasks to load
     * @return List of tasks that match the request filter criteria.
     * @throws DataAccessException
     */
    private List<ReposTaskAssignmentDataObject> loadTasksById(GetTaskLineageRequest request, GetTaskLineageResponse response, int numberOfRecordsToGet, Set<String> taskIds) throws DataAccessException {
        RowidTempTable tempTable = null;
        try {
            QueryCriteria tasksByIdCriteria = null;
            List<TaskMetaData> taskMetadataList = request.getTaskMetaDataList();
            
            // The temp-table path and the id-list path must yield the same rows; only the way ids
            // reach the database differs.
            if (useTempTable(taskIds, taskMetadataList)) {
                ReposTableDataObject baseDAO = ReposFactory.getReposTableDataObject(connectionData, "C_REPOS_TASK_ASSIGNMENT");

                tempTable = new RowidTempTable("ROWID_TASK", baseDAO.getDataSpaceName(), baseDAO.getIndexSpaceName(), getConnectionData());
                // A TreeSet is passed, so rowids are inserted in sorted order.
                tempTable.insertRowids(new TreeSet<String>(taskIds));

                // create the query criteria - this has the simplest query
                tasksByIdCriteria = new QueryCriteriaTasksByJoin(tempTable.getName(), request.getSortCriteria(), taskMetadataList);
            } else {
                tasksByIdCriteria = new QueryCriteriaTasksById(taskIds.toArray(new String[0]), request.getSortCriteria(), taskMetadataList);
            }
            
            // As above, the total is counted before paging is applied to the criteria.
            if (request.getReturnTotal()) {
                response.setRecordCount(dam.getRowCount(DataObjectType.TASK_ASSIGNMENT, tasksByIdCriteria));
            }
            tasksByIdCriteria.setRecordRange(request.getFirstRecord(), numberOfRecordsToGet);
            return dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT, tasksByIdCriteria);
        } finally {
            if (tempTable != null) {
                tempTable.drop();
            }
        }        
    }

    private boolean useTempTable(Set<String> taskIds, List<TaskMetaData> taskMetadataList) {
        if (DatabaseType.SQLSERVER.isSameDatabase(getConnectionData().getDatabaseType())) {
            if (taskMetadataList != null && taskMetadataList.size() > 0) {
                // On SQL Server a query holds at most 2100 bind variables, and each task-metadata
                // filter repeats the id list, so the id budget is divided by the filter count.
                // Example: with 3 filters, more than 700 ids switches to the temp table.
                return taskIds.size() > (2100 / taskMetadataList.size());
            } else {
                // just be safe - there has to be a user id in the query - ever if it's null.
                return taskIds.size() > 2100;
            }
        }
        
        return false;
    }

    private List<ReposTaskAssignmentDataObject> loadTasks(String[] taskIds, TaskStatusEnum workflowStatusEnum) throws DataAccessException {
        // There is a hard limit to SQL-Server that the max number of bind variables 
        // in a query is 2100 so depending on the status parameter set, we need to 
        // limit the number of taskId that we pass in
        int limit = 1050;
        if (DatabaseType.SQLSERVER.isSameDatabase(dam.getConnectionData().getDatabaseType()) && taskIds.length > limit) {
            List<ReposTaskAssignmentDataObject> taskList = new ArrayList<ReposTaskAssignmentDataObject>();
            // Ids are queried in chunks of at most 1050 and the results concatenated. Example:
            // 2500 ids give chunks of 1050, 1050 and 400. No duplicates arise between chunks
            // because the ids come from a map key set.
            for (int i=0; i < taskIds.length; i+=limit) {
                String[] taskChunk = new String[Math.min(limit, taskIds.length - i)];
                System.arraycopy(taskIds, i, taskChunk, 0, taskChunk.length);
                QueryCriteria criteria = new QueryCriteriaTasksInWorkflows(taskChunk, workflowStatusEnum);
                taskList.addAll(dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT, criteria));
            }
            
            return taskList;
        } else {
            QueryCriteria criteria = new QueryCriteriaTasksInWorkflows(taskIds, workflowStatusEnum);
            return dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT, criteria);
        }             
    }

    private void validateRequest(GetTaskLineageRequest request) {
    	// The request must contain the owner user name or the task id or the creator user name.        	      
        if(StringUtil.isEmpty(request.getTaskId()) && 
        StringUtil.isEmpty(request.getOwnerUid()) &&
        StringUtil.isEmpty(request.getCreatorUid())) {
        	throw new SipRuntimeException("SIP-14362");
        }                
    }
    
	/**
	 * Replaces the uids in the task metadata filters with the rowids stored in the database.
	 * 
	 * @param taskMetaDataList
	 */
	private void prepTaskMetaDataForQuery(List<TaskMetaData> taskMetaDataList) {	        	
    	for (TaskMetaData task : taskMetaDataList) {
    		String uid = task.getOwnerUid();
    		if (!StringUtil.isEmpty(uid)) {
	    		// Each uid is resolved to its database rowid and written back into the same
	    		// metadata object.
	    		ReposUserInDatabaseDataObject user = ReposFactory.getUser(getConnectionData(), uid);
	    		task.setOwnerUid(user.getRowId());
    		}
    		uid = task.getPreviousOwnerUid();
    		if (!StringUtil.isEmpty(uid)) {
	    		ReposUserInDatabaseDataObject user = ReposFactory.getUser(getConnectionData(), uid);
	    		task.setPreviousOwnerUid(user.getRowId());
    		}
    		uid = task.getSubjectAreaUid();
    		if (!StringUtil.isEmpty(uid)) {
                ReposSubjectAreaDataObject subjectArea =
                    ReposFactory.getSubjectArea(getConnectionData(), uid);
                task.setSubjectAreaUid(subjectArea.getRowId());
    		}
    	}	    					
	}
}
