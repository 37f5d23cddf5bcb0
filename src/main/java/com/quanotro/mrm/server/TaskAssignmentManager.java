/*
 * Runs a background thread that, after a start delay and then on a fixed interval, visits every
 * non-master database it can connect to and assigns workflow tasks there. When the hub's own
 * workflow engine is configured, one of three paths assigns open tasks: an Oracle stored
 * procedure, a Java assign-tasks user exit, or a default Java routine that gives each unassigned
 * task to the first eligible user under a per-user limit. When a BPM adapter is configured, a
 * separate branch creates merge tasks from pending match records through the BPM helper, within
 * batch and total limits. getInstance reads all settings into static fields, so it must run before
 * startDaemon can see a nonzero interval. In the default routine, one per-run map of user rowid to
 * task count is shared by canAssign, assignTask, updateCurrentAssignments and
 * ifUsersTaskLimitReached.
 */
package com.quanotro.mrm.server;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.SipTaskUtility;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.valmeto.mdm.task.ReposTaskAssignmentRow;
import com.valmeto.mdm.userexit.AssignTasksUserExit;
import com.valmeto.mdm.userexit.GetAssignableUsersForTaskUserExit;
import com.valmeto.mdm.userexit.UserExitContext;
import com.valmeto.mdm.userexit.UserExitHelper;
import com.valmeto.mdm.userexit.UserExitInitException;
import com.valmeto.mdm.userexit.UserExitManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.DSDataSecurityFilter;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmUser;
import com.quanotro.mrm.util.IdGenerator;
import com.quanotro.mrm.workflow.BpmAdapterName;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;
import com.quanotro.sif.server.RequestRouter;
import com.quanotro.sif.server.UserExitThreadLocal;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Task assignment manager that runs the task assignment daemon.
 */
public class TaskAssignmentManager {
	
	/**
	 * Configured in minutes (default 10) and converted to milliseconds by getInstance, so 10
	 * becomes 600000; the daemon sleeps this long once, before its first run.
	 */
	private static long startDelay;
	/**
	 * Milliseconds between runs, converted from minutes (5 becomes 300000); the default of zero
	 * keeps startDaemon from creating the thread at all.
	 */
	private static long MONITORING_INTERVAL; 
	/**
	 * Per-user cap on open tasks; canAssign requires count < MAX_TASKS, so with 25 a user holding
	 * 24 tasks can take one more and a user holding 25 cannot. It is also passed to the stored
	 * procedure and the Java user exit.
	 */
	private static int MAX_TASKS; 
	/**
	 * Number of merge tasks created for one business entity in a single run before its
	 * match-record loop stops; the remaining records wait for the next run.
	 */
	private static int  BATCH_SIZE;
	/**
	 * Once an entity's assigned match-record count reaches this value (e.g. 50 of 50), no new
	 * merge tasks are created for that entity in this run.
	 */
	private static int CREATION_MAXIMUM;
	/**
	 * Has effect only on Oracle databases, where updateCurrentAssignments orders users from fewest
	 * to most tasks; otherwise the configured user order is used.
	 */
	private static boolean BALANCED_ASSIGNMENT;
	/**
	 * Evaluated once at class load; isWorkflowLicensed returns it for the two adapter types that
	 * depend on this feature.
	 */
	private static final boolean ACTIVEVOS_ENABLED = LicenseManager.getInstance().isFeatureEnabled("informatica.mdm.bpm");

	private static final Logger LOGGER = Logger.getLogger(TaskAssignmentManager.class);
	
	/**
	 * Used both in the SQL strings and as the table whose unassigned rows are locked during
	 * default assignment.
	 */
	private static final String REPOS_TASK_ASSIGNMENT_TABLE = "C_REPOS_TASK_ASSIGNMENT";
	/**
	 * Package tried first; when a call through it fails with a message containing ORA-06550, the
	 * call is repeated with PKG_NAME_CMXTASK.
	 */
	private static final String PKG_NAME_CMXUE = "cmxue";
	private static final String PKG_NAME_CMXTASK = "cmxtask";
	
	/**
	 * loadTaskData compares the task type with this value: merge tasks read their records from the
	 * entity's _MTCH table, all other types read them from C_REPOS_TASK_DATA.
	 */
	private static final String MERGE_TASK_TYPE = "Merge";
	
	private static final String GROUP_TASK_BY_RULE_ID =
	    "cmx.server.task.grouppotentialmergebyruleid";
    
	/**
	 * When true (the default), one merge task covers a target record and all of its source
	 * records; when false, one task is created for each source-target pair.
	 */
	private static final boolean grouppotentialmergebyruleid =
        AppProperties.getInstance().getBooleanProperty(GROUP_TASK_BY_RULE_ID, true);
	
	/**
	 * Replaced with a new manager on every check or call of the Java assign-tasks user exit; it
	 * holds only the most recently created one.
	 */
	private UserExitManager<AssignTasksUserExit> ueAssignTaskManager;
    
    /**
     * This manager, the context and the exit below are rebuilt on each getAssignableUsers call
     * that reaches the Java path, so they hold only the values from the latest call.
     */
    private UserExitManager<GetAssignableUsersForTaskUserExit> ueGetUsersManager;
    
    private UserExitContext ueGetUsersContext;
    
    private GetAssignableUsersForTaskUserExit getAssignableUsersForTaskUE;

	
	/**
	 * Set by startDaemon and cleared by stopDaemon; while it is non-null, startDaemon does not
	 * create another thread.
	 */
	private TaskAssignmentDaemon daemonThread = null;
	
	private static TaskAssignmentManager taskAssignmentManager = null;

	/**
	 * Return singleton instance of the manager
	 */
	public static TaskAssignmentManager getInstance() {
		// The first call creates the instance and loads every setting into the static fields;
		// later calls return the same instance without rereading, so property changes made
		// afterwards are not picked up.
		if (taskAssignmentManager == null) {
			taskAssignmentManager = new TaskAssignmentManager();
			
			startDelay = AppProperties.getInstance().getIntProperty("sip.task.assignment.start.delay", 10);
			// The 60L and 1000L literals make the multiplication long, so large minute values do
			// not overflow int.
			startDelay = startDelay*60L*1000L;
			
			MONITORING_INTERVAL = AppProperties.getInstance().getIntProperty("sip.task.assignment.interval", 0); // 0 means don't run the task assignment
			// Minutes to milliseconds; a configured 0 stays 0 and disables the daemon.
			MONITORING_INTERVAL = MONITORING_INTERVAL * 60L * 1000L;
			
			MAX_TASKS = AppProperties.getInstance().getIntProperty("sip.task.maximum.assignment", 25);                       
			
			BATCH_SIZE =  AppProperties.getInstance().getIntProperty("task.creation.batch.size", 1000);                
			
			CREATION_MAXIMUM = AppProperties.getInstance().getIntProperty("task.creation.maximum", 50);
			
			BALANCED_ASSIGNMENT = AppProperties.getInstance().getBooleanProperty("sip.task.assignment.balanced", false);
		}
			
		
		return taskAssignmentManager;
	}
	/**
	 * Ensures singleton usage; clients rely on getInstance()
	 */
	private TaskAssignmentManager() {
	}

	/**
	 * Starts the daemon thread if a monitoring interval is configured.
	 */
	public synchronized void startDaemon() {
		LOGGER.debug("Starting task assignment daemon.");
		// Does nothing when a thread is already running or when the interval is zero.
		if (daemonThread == null && MONITORING_INTERVAL != 0) {
			daemonThread = new TaskAssignmentDaemon();
			daemonThread.start();
			LOGGER.info("Task Assignment Daemon Started.  Monitoring Interval = "
					+ (MONITORING_INTERVAL / 60000) + " minutes.");
		}
	}

	/**
	 * Stops the daemon
	 */
	public synchronized void stopDaemon() {
		LOGGER.debug("Stopping Task Assignment Daemon.");
		if (daemonThread != null) {
			// stopMonitoring only clears the loop flag; the old thread is neither interrupted nor
			// joined and leaves its loop only after its current sleep or run ends.
			daemonThread.stopMonitoring();
			daemonThread = null;
			LOGGER.info("Task Assignment Daemon Stopped");
		}
	}

	/**
	 * Restarts the daemon.
	 */
	public synchronized void startStopDaemon() throws ReposException {
		// stopDaemon must run first so that the field is null when startDaemon checks it; both
		// methods synchronize on the manager, so their calls do not interleave.
		stopDaemon();
		startDaemon();
	}

	/**
	 * Gets string property, returns the default if null
	 */
	public String getStringProperty(String propertyName, String defaultValue) {
		// A missing property yields the default; an empty string is returned as it is.
		String string = AppProperties.getInstance().getProperty(propertyName);
		if (string == null) {
			return defaultValue;
		} else {
			return string;
		}
	}

	/**
	 * Daemon thread that periodically assigns tasks for all ORS databases.
	 */
	private class TaskAssignmentDaemon extends Thread {

		/**
		 * Read at the top of each loop pass; stopMonitoring sets it false.
		 */
		private boolean continueMonitoring = true;

		public TaskAssignmentDaemon() {
		}

		/**
		 * Run method for Daemon
		 */
		@Override
		public void run() {
			try {
				// The start delay is applied only once, before the first run.
				sleep(startDelay);
				while (continueMonitoring) {
					try {
						LOGGER.debug("BEGIN - TaskAssignmentDaemon.run");
						
						// Any Throwable from a run is caught below and logged, so one failing
						// database or run does not end the loop.
						assignTasks();
						
						LOGGER.debug("END - TaskAssignmentDaemon.run");
					} catch (Throwable t) {
						LOGGER.error("", t);  
					}
					// The interval sleep follows every run, including failed ones.
					sleep(MONITORING_INTERVAL);
				}
			} catch (InterruptedException e) {
				// An interrupt during either sleep ends the thread for good; the manager still
				// holds a reference to it, so startDaemon will not create a new thread until
				// stopDaemon has cleared the field.
				LOGGER.fatal(
								"There was an interrupt exception when running the task assignment daemon.  Thread aborting.",
								e);
			}
		}

		/**
		 * Stops the monitoring loop
		 */
		public void stopMonitoring() {
			continueMonitoring = false;
		}
		
		@SuppressWarnings("unchecked")
        private void assignTasks() throws Exception
		{
			// Each run starts with the cmxue package; cmxtask is reached only through the
			// ORA-06550 fallbacks further down.
			assignTasks(PKG_NAME_CMXUE);
		}
        @SuppressWarnings("unchecked")
		private void assignTasks(String dbPackage) throws Exception
		{
			// Each database in the map is visited once per run.
			Map<String, ReposDatabase> allDatabases = ReposDatabase.getAllDatabases();
			Iterator<ReposDatabase> databasesIterator = allDatabases.values()
											.iterator();
			while (databasesIterator.hasNext()) {
				ReposDatabase database = databasesIterator.next();
				// The master database and any database that cannot be reached are skipped.
				if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
					ReposWorkflowEngine workflowEngine = database.getWorkflowEngine(); 
					// Without a workflow engine there is nothing to assign in this database.
					if(workflowEngine == null){
						LOGGER.debug("Skipping task assginment for database " + database.getDatabaseId() + " because no workflow engine is configured.");
						continue;
					}
					LOGGER.debug("Workflow engine configured is " + workflowEngine.getWorkflowEngineType() + ".");
					
					// The three paths are tried in order: Oracle stored procedure when that flag
					// is set, then the Java user exit when it can be processed, then the default
					// Java routine.
					if (database.isWorkflowEngineQuanotro()) {
						if(UserExitHelper.DB_ASSIGN_TASK_UE && DatabaseType.ORACLE.equals(database.getDatabaseType())){
							 processHubTasksDbUe(dbPackage, database);
						}else if(canJavaAssignTaskUeBeProcessed(database.getDatabaseId())){
							processHubTasksJavaUe(database);
						} else {
							processHubTasksJavaDefault(database);
						}
					}
					// This branch is independent of the hub branch above, so both can run for the
					// same database.
					if (workflowEngine.getBpmAdapterRowId()!= null){
					    String orsId = database.getDatabaseId();
					    // An unlicensed engine skips the rest of this database, including the
					    // thread-local reset below.
					    if(!isWorkflowLicensed(workflowEngine.getWorkflowEngineType())){
					        String message = "Cannot execute automatic task assignment. BPM engine unlicensed for %s";
					        message = String.format(message, orsId);
					        LOGGER.warn(message);
					        continue;
					    }
					    MrmRepository repos = MetaDataUtils.getMrmRepository(orsId);
                        COConfig coConfig = repos.getCOConfig();
					    if (coConfig == null) {
					        String message = "No CO configuration for %s. Skipping automatic task assignment.";
                            message = String.format(message, orsId);
                            LOGGER.warn(message);
                            continue;
					    }
					    Collection<CORoot> coRoots = coConfig.getCoRoots();
					    TaskAssignmentSQLHelper sqlHelper = new TaskAssignmentSQLHelper(database);
					    TaskAssignmentBPMHelper bpmHelper = new TaskAssignmentBPMHelper(orsId);
					    
					    // Each business entity root is processed on its own, with its own task
					    // count.
					    for (CORoot coRoot : coRoots) {
					        List<ReposSubjectAreaDataObject> subjectAreas =
					                sqlHelper.getActiveSubjectAreas(coRoot);
					        if (subjectAreas.isEmpty()) {
					            LOGGER.info(String.format("No SA configuration for BE %s.", coRoot.getName()));
					        }
                            // When no subject area exists, appName stays null and is still passed
                            // to the BPM call; when several exist, the first one is used.
                            int expectedSubjectAreaLimit = 1;
                            if (subjectAreas.size() > expectedSubjectAreaLimit) {
                                LOGGER.warn(String.format("More than 1 SA configuration for BE %s.", coRoot.getName()));
                            }
                            String appName = subjectAreas.isEmpty() ? null : subjectAreas.get(0).getDSIName();
                            int noOfAssignedMatchRecords = sqlHelper.getNoOfAssignedMatchRecords(coRoot);
                            // Skips the whole entity once its assigned count reaches the cap.
                            if (noOfAssignedMatchRecords >= CREATION_MAXIMUM) {
                                String message = "CO %s has %d merge task. The maximum is %d.";
                                int maxAllowed = CREATION_MAXIMUM;
                                message = String.format(message, coRoot.getName(),
                                        noOfAssignedMatchRecords, maxAllowed);
                                LOGGER.info(message);
                                continue;
                            }
                            // Counts created tasks for this entity: one per target in grouped
                            // mode, one per source-target pair otherwise. In grouped mode it grows
                            // even when the BPM call returns no id.
                            int count = 0;
                            String boName = coRoot.getHubObject();
                            List<ObjectDataObject> matchRecords = sqlHelper.getMatchRecordsToAssign(coRoot);
                                for (ObjectDataObject matchRecord : matchRecords) {
                                    // Rowids are trimmed before they are used as lookup keys.
                                    String tgtId = ((String) matchRecord.getColumnObject("ROWID_OBJECT_MATCHED")).trim();
                                    // A target that already belongs to any task is skipped
                                    // entirely.
                                    if (sqlHelper.getExistingTasks(boName, tgtId) > 0) {
                                        continue; //already has task
                                    }
                                    String ruleId = ((String) matchRecord.getColumnObject("ROWID_MATCH_RULE")).trim();
                                    // The sources matched to this target under the same match
                                    // rule; these make up one grouped task.
                                    List<String> srcIds = sqlHelper.getSourceIds(boName, tgtId, ruleId);
                                    boolean sourceAlreadyAssignedToTask = false;
                                    // The labelled block lets the inner loop leave as soon as one
                                    // source is found in an existing task. In ungrouped mode this
                                    // check is skipped and each pair is checked on its own below.
                                    sourceCheck:
                                    if (grouppotentialmergebyruleid) {
                                        for (String srcId : srcIds) {
                                            if (sqlHelper.getExistingTasks(boName, srcId) > 0) {
                                                sourceAlreadyAssignedToTask = true;
                                                break sourceCheck;
                                            }
                                        }
                                    }
                                    if (sourceAlreadyAssignedToTask) {
                                        continue;
                                    }

                                    if (grouppotentialmergebyruleid) {
                                        // Every created task gets a fresh interaction id from the
                                        // generator.
                                        long id = IdGenerator.getInstance().nextId(database.getConnection());
                                        String interactionId = Long.toString(id);

                                        String bpmId = bpmHelper.callCreateMergeTask(appName, coRoot, interactionId, tgtId, srcIds);
                                        // The match records are updated only when the BPM call
                                        // returned an id.
                                        if (bpmId != null) {
                                            for (String srcId : srcIds) {
                                                sqlHelper.updateMatchRecord(boName, bpmId, interactionId, tgtId, srcId);
                                            }
                                        }
                                        count++;
                                    } else {
                                        for (String srcId : srcIds) {
                                            // A pair already held by a task is skipped; every
                                            // other source gets its own task with a one-element
                                            // source list, and the returned id is written even
                                            // when it is null.
                                            if (sqlHelper.getExistingTasks(boName, srcId, tgtId) < 1) {
                                                long id = IdGenerator.getInstance().nextId(database.getConnection());
                                                String interactionId = Long.toString(id);
                                                List<String> temp = new ArrayList<String>();
                                                temp.add(srcId);
                                                String bpmId = bpmHelper.callCreateMergeTask(appName, coRoot, interactionId, tgtId, temp);
                                                sqlHelper.updateMatchRecord(boName, bpmId, interactionId, tgtId, srcId);
                                                count++;
                                            }
                                        }
                                    }
                                    // The limit is checked after each match record, so in
                                    // ungrouped mode one record can push the count past it: with
                                    // BATCH_SIZE 1000 and a count of 999, a record with three new
                                    // pairs leaves the count at 1002.
                                    if (count >= BATCH_SIZE) {
                                        logBatchLimitReached(coRoot, matchRecords);
                                        break;
                                    }
                                }
                            }
                    // Thread-local state is reset once per database after the BPM branch finishes.
                    SAManager.resetThreadLocals();
					} 				
					else {
					    // Reached whenever the workflow engine has no BPM adapter row id,
					    // including after one of the hub paths above has run.
					    LOGGER.warn("Unrecognized workflow engine type configured. Task assignment daemon will skip ORS " + database.getDisplayName() + ".");
					}
				}
			}
			
		
		}

        private void logBatchLimitReached(CORoot coRoot,
                List<ObjectDataObject> matchRecords) {
            // The figure left over is the record count minus BATCH_SIZE, e.g. 1500 records with a
            // batch of 1000 reports 500; it does not count the records actually visited.
            LOGGER.info("BE " + coRoot.getName() + " has " + matchRecords.size()
                    + " match records to process tasks and the batch size is "
                    + BATCH_SIZE + ". " + (matchRecords.size() - BATCH_SIZE)
                    + " records were not be processed in this batch and will be processed"
                    + " the next time the task assignment daemon runs in " + (MONITORING_INTERVAL / 60000)
                    + " minutes.");
        }
        
        private List<String> getAssignableUsers(MrmRepository repos, ConnectionData connectionData, Deala deala, String rowidSA,
                String taskType, Map<String, List<String>> assignableUsersMap) throws UserExitInitException, SQLException{
            // The cache key joins the subject area rowid and the task type, so "SA1" and "Merge"
            // give "SA1Merge".
            String mapKey = rowidSA + taskType;
            // On Oracle with the database flag set, the stored procedure is tried first; it
            // returns null after an error it only logged, and that null falls through to the Java
            // path below.
            if(UserExitHelper.DB_GET_ASSIGNABLE_USER_FOR_TASK_UE && DatabaseType.ORACLE.equals(connectionData.getDatabaseType())){
                List<String> assignableUsers = getAssignableUsersForTaskDbUe(PKG_NAME_CMXUE, connectionData, deala, rowidSA, taskType);
                if(assignableUsers != null){
                    return assignableUsers;
                }
            }
            
            // The manager and the context are rebuilt on each call, using the Deala's connection.
            ueGetUsersManager = new UserExitManager<GetAssignableUsersForTaskUserExit>(
                    (connectionData).getDatabaseId(),
                    GetAssignableUsersForTaskUserExit.class);
            ueGetUsersContext = new UserExitContext(null,
                    deala.getConnection());
            getAssignableUsersForTaskUE =  ueGetUsersManager.getUserExit();

            List<String> assignableUsers = null;
            // Results from the user exit are not cached, and a null result becomes an empty list;
            // with no users, ifUsersTaskLimitReached returns true and the task stays unassigned.
            if (ueGetUsersManager.canProcessUserExit()) {
                assignableUsers = getAssignableUsersForTaskUE.processGetAssignableUsersForTask(ueGetUsersContext,taskType, rowidSA);
                if(assignableUsers == null){
                    assignableUsers = Collections.emptyList();
                }
            } else {
                // Without a user exit, the configured users are loaded once per key and run, then
                // reused for later tasks with the same key.
                assignableUsers = assignableUsersMap.get(mapKey);
                if(assignableUsers == null){
                    assignableUsers = SipTaskUtility.loadAssignableUsers(repos, deala, rowidSA, taskType);    
                }
                assignableUsersMap.put(mapKey, assignableUsers);
            }
            return assignableUsers;
        }
        

		private void processHubTasksJavaUe(ReposDatabase database) throws Exception{
			// The connection is released in the finally block even when the exit throws; this
			// method itself neither commits nor rolls back.
			ConnectionData connectionData = database.getConnection();
            Connection connection = connectionData.getDatabaseConnection();
            try {
                MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
                Deala deala = new Deala(connection, repos);
                // The user exit receives the same per-user limit as the other paths.
                callJavaAssignTaskUE(deala, MAX_TASKS);
            } finally {
                connectionData.endDatabaseConnectionQuietly(connection);
            }
		}
		
		private List<String> updateCurrentAssignments(Deala deala, String rowidSA, String taskType, List<String> assignableUsers, 
                Map<String, Long> currentAssignment, Map<String, List<String>> orderedAssignableUsersMap) throws SQLException, ReposException{
		    String mapKey = rowidSA+taskType;
		    List<String> orderedAssignableUsers = orderedAssignableUsersMap.get(mapKey);
		    // The count query runs only the first time a key is seen and only when there are
		    // users, because an empty IN list could not be built. The order below is rebuilt on
		    // every call, so it reflects assignments made earlier in this run.
		    if(orderedAssignableUsers==null && !assignableUsers.isEmpty()){
		        StringBuilder usersSql = new StringBuilder();
		        int i=0;
		        for(String user : assignableUsers){
		            // user names are embedded as SQL literals, so quotes are doubled
		            if(i==0){
		                usersSql.append("'"+user.trim().replace("'", "''")+"'");
		            }else{
		                usersSql.append(",'"+user.trim().replace("'", "''")+"'");
		            }
		            i++;
		        }
		        // The first half counts every assignment row of each listed user, whatever its
		        // status; the union adds a zero row for each listed user, so users without tasks
		        // still appear. For example, A with 3 rows and B with none give rows (3,A), (0,A),
		        // (0,B), which sum to A=3 and B=0.
		        String sql = "SELECT SUM(TASK_COUNT) AS SUM_TASK_COUNT, USER_NAME, ROWID_USER FROM ( " +
                "SELECT COUNT (*) AS TASK_COUNT, USER_NAME, U.ROWID_USER FROM " + REPOS_TASK_ASSIGNMENT_TABLE + " TA, C_REPOS_USER U " +
                "WHERE TA.ROWID_USER = U.ROWID_USER AND U.USER_NAME IN ( " +       
                 usersSql + " ) GROUP BY USER_NAME, U.ROWID_USER " +
                "UNION " + 
                "SELECT 0 AS TASK_COUNT, USER_NAME, U.ROWID_USER FROM C_REPOS_USER U WHERE U.USER_NAME IN ( " + 
                 usersSql + " ) ) GROUP BY USER_NAME, ROWID_USER ORDER BY SUM_TASK_COUNT ASC"; 

                List<Row> list = deala.query(null, sql);
                for (Row row : list) {
                    // A count already cached by canAssign for the same user is kept, since it
                    // already holds the user's tasks. Only users not yet cached take the query total.
                    if(currentAssignment.get(row.getString("ROWID_USER").trim()) == null){
                        currentAssignment.put(row.getString("ROWID_USER").trim(),row.getLong("SUM_TASK_COUNT"));
                    }
                }
            }
		    // The TreeMap keeps counts in ascending order, and the MultiValueMap keeps all users
		    // with the same count under one key, so values() yields users from fewest tasks to
		    // most. For example, {A:3, B:0, C:3} gives B first, then A and C.
		    Map<Long,String> taskCountMap = new TreeMap<Long,String>();
		    MultiValueMap taskCountMVMap = MultiValueMap.decorate(taskCountMap); 
		    // The order is built only from the users held in currentAssignment who are
		    // assignable for this subject area and task type.
		    List<String> assignableUserNames = new ArrayList<String>();
		    for(String user : assignableUsers){
		        assignableUserNames.add(user.trim());
		    }
		    for(Map.Entry<String,Long> entry : currentAssignment.entrySet()){
		        // Every rowid in the map is resolved to a user name and kept only if that name is
		        // assignable for this key; users counted earlier for other subject areas are left
		        // out.
		        if(assignableUserNames.contains(ReposUser.getUserByRowId(entry.getKey()).getUserName().trim())){
		            taskCountMVMap.put(entry.getValue(), entry.getKey());
		        }
		    }
		    Iterator it;
		    // The rebuilt list replaces the cached one for this key.
		    orderedAssignableUsers = new ArrayList<String>(taskCountMVMap.size());
		    for(it = taskCountMVMap.values().iterator(); it.hasNext(); ){
                orderedAssignableUsers.add(ReposUser.getUserByRowId((String) it.next()).getUserName());
            }
		    orderedAssignableUsersMap.put(mapKey, orderedAssignableUsers);
            return orderedAssignableUsers;
		}
		
		private void processHubTasksJavaDefault(ReposDatabase database)
				throws Exception {
            // Per-run tally of user rowid to task count. It is filled lazily by canAssign or by
            // the balanced query and incremented by assignTask, so the per-user limit also covers
            // assignments made in this run.
            Map<String, Long> currentAssignment = new HashMap<String, Long>();
			
			ConnectionData connectionData = database.getConnection();
            Connection connection = null;
			try {
                connection = connectionData.getDatabaseConnection();
				
				// we need to make sure we commit or rollback the changes we are
				// making
				((AbstractConnectionData) connectionData)
						.startSingleTransaction();
        
				MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
				// Data security filters of the repository; they are looked up per subject area and
				// user below.
				DataSecurityFilters allFilters = new DataSecurityFilters(repos);

				Deala deala = new Deala(connection, repos);
        
				// Unassigned tasks in active subject areas only, ordered by task type.
				String unassignedSql = "SELECT "+
                    "TA.ROWID_TASK AS ROWID_TASK, "+
                    "TA.TASK_TYPE AS TASK_TYPE, "+
                    "TA.ROWID_SUBJECT_AREA AS ROWID_SUBJECT_AREA "+
                    "FROM "+
                    "C_REPOS_TASK_ASSIGNMENT TA, "+
                    "C_REPOS_SUBJECT_AREA SA "+
                    "WHERE "+
                    "TA.ROWID_USER IS NULL "+
                    "AND "+
                    "TA.ROWID_SUBJECT_AREA = SA.ROWID_SUBJECT_AREA "+
                    "AND "+
                    "SA.ACTIVE_IND = 1 "+
                    "ORDER BY TA.TASK_TYPE";
                    List<Row> unassigned = deala.query(null, unassignedSql);
        
				// The lock is taken only when there is work, and it covers just the rows whose
				// ROWID_USER is null, under this class's name.
				if (!unassigned.isEmpty()) {
					String taskTableRowid = repos.findTableByName(REPOS_TASK_ASSIGNMENT_TABLE).getRowid();
					RowsLocker rowsLocker = new RowsLocker(REPOS_TASK_ASSIGNMENT_TABLE);
					rowsLocker.setFilter("ROWID_USER IS NULL");
					deala.lock(taskTableRowid, this.getClass().getName(), null, rowsLocker);
				}
        
                // Per-run caches keyed by subject area plus task type: configured users, and
                // ordered users for balanced assignment.
                Map<String, List<String>> assignableUsersMap = new HashMap<String, List<String>>();
                
                Map<String, List<String>> orderedAssignableUsersMap = new HashMap<String, List<String>>();
                
				for (Row row : unassigned) {
					String rowidSA = (String) row.get("ROWID_SUBJECT_AREA");
					rowidSA = rowidSA.trim();
        
					String taskType = (String) row.get("TASK_TYPE");
					taskType = taskType.trim();
					
					String rowidTask = (String) row.get("ROWID_TASK");
					rowidTask = rowidTask.trim();

                    List<String> assignableUsers = getAssignableUsers(repos, connectionData, deala, rowidSA, taskType,assignableUsersMap);
                    
                    List<String> orderedAssignableUsers = new ArrayList<String>();
                    // Balanced ordering applies only on Oracle; otherwise the configured list is
                    // used, which may be the cached list itself.
                    if(BALANCED_ASSIGNMENT && DatabaseType.ORACLE.equals(database.getDatabaseType())){
                        orderedAssignableUsers = updateCurrentAssignments(deala, rowidSA, taskType, assignableUsers,currentAssignment,orderedAssignableUsersMap);
                    }else{
                        orderedAssignableUsers = assignableUsers;
                    }
                    
                    // Users who are already at MAX_TASKS are removed from this list in place. A task
                    // whose list holds no user who can take it (or only unknown user names) stays
                    // unassigned, and the loop goes on with the next task.
                    if(ifUsersTaskLimitReached(orderedAssignableUsers, deala,  repos, currentAssignment)){
                        LOGGER.debug("Skipping rowidTask: "+rowidTask+" since all its users have reached the limit");
                        continue;
                    }
                    
                    // The first user who passes the security and limit checks gets the task and
                    // the loop breaks; users that fail are passed over in order.
                    for(String userName : orderedAssignableUsers){
                        MrmUser user = repos.findUserByName(userName);
                        if(user == null){
                            logUserDoesNotExistButUsedInTaskConfiguration(userName);
                            continue;
                        }else{
                            // A user with no filters for this subject area needs only the limit
                            // check.
                            List<DSDataSecurityFilter> userFilters = allFilters.getFilters(rowidSA, user);
                            if (userFilters.isEmpty()) {
                                if (canAssign(deala, user, currentAssignment)) {
                                    if(LOGGER.isDebugEnabled()){
                                        LOGGER.debug("Assigning rowidTask: "+rowidTask+" to: "+user.getName()+" (no filter limit)");
                                    }
                                    assignTask(deala, rowidTask, user, currentAssignment);
                                    break;
                                }
                            } else {
                                // The task's records are loaded again for each filtered user that
                                // is tried.
                                List<Row> correspondingData = loadTaskData(deala, taskType, rowidTask);
        
                                // The user must be able to see every record of the task before the
                                // limit is checked.
                                if (checkSecurity(repos, user, userFilters, correspondingData, database.getDatabaseId(), connectionData)) {
                                    if (canAssign(deala, user, currentAssignment)) {
                                        if(LOGGER.isDebugEnabled()){
                                            LOGGER.debug("Assigning rowidTask: "+rowidTask+" to: "+user.getName());
                                        }
                                        assignTask(deala, rowidTask, user, currentAssignment);
                                        break;
                                    }
                                }
                            }
                        }
                        // Reached only when this user did not get the task, because a successful
                        // assignment breaks out of the loop first.
                        if(LOGGER.isDebugEnabled()){
                            LOGGER.debug("Going to next user as rowidTask: "+rowidTask+" can't be assigned to: "+user.getName());
                        }
                    }
				}
        
				// Writes the queued row updates before the commit below.
				deala.flush();
        
                connectionData.getDatabaseConnection().commit();
        
				((AbstractConnectionData) connectionData).endSingleTransaction();
			} catch (Exception e) {
                // On any failure the changes are rolled back, the single transaction is ended and
                // the exception is rethrown to the daemon loop, which logs it.
                connectionData.getDatabaseConnection().rollback();
				((AbstractConnectionData) connectionData).rollbackSingleTransaction();
				((AbstractConnectionData) connectionData).endSingleTransaction();
				throw e;
			}
            finally {
                // The connection is released whether the run succeeded or failed.
                connectionData.endDatabaseConnectionQuietly(connection);
            }

		}
        
        private void logUserDoesNotExistButUsedInTaskConfiguration(String userName){
            String msg = "User %s is used in task configuration but does not exists in repository.";
            LOGGER.warn(String.format(msg, userName));
        }
        
        private boolean ifUsersTaskLimitReached(List<String> assignableUsers, Deala deala, MrmRepository repos, Map currentAssignment) throws SQLException{
            // Starts true and becomes false only when some known user can still take tasks;
            // unknown names stay in the list but never clear the flag. When balanced assignment is
            // off, removals also change the list cached in assignableUsersMap, so users at the
            // limit stay out for later tasks with the same key in this run.
            boolean flag = true;
            for(Iterator it = assignableUsers.iterator();it.hasNext();){
                String userName = (String) it.next();
                MrmUser user = repos.findUserByName(userName);
                if(user == null){
                    LOGGER.warn("User " + userName
                            + " is used in task configuration but does not exists in repository.");
                }else{              
                    if(canAssign(deala, user, currentAssignment)){
                        flag = false;
                    }else{
                        it.remove();
                    }
                }
            }
            return flag;
        }

        private boolean canJavaAssignTaskUeBeProcessed(String databaseId) throws UserExitInitException{
            // Stores the new manager in the field, replacing any earlier one.
            ueAssignTaskManager = new UserExitManager<AssignTasksUserExit>(databaseId, AssignTasksUserExit.class);
            return ueAssignTaskManager.canProcessUserExit();
        }
        
        private void callJavaAssignTaskUE(Deala deala, int maxTasks) throws Exception{
            ueAssignTaskManager = new UserExitManager<AssignTasksUserExit>(
                    deala.getDatabaseId(),
                    AssignTasksUserExit.class);
            // Returns without doing anything when the exit cannot be processed.
            if (!ueAssignTaskManager.canProcessUserExit()) {
                return;
            }
            if(LOGGER.isDebugEnabled()){
                LOGGER.debug("Calling UserExitThreadLocal.setThreadLocals in callJavaAssignTaskUE()");
            }
            // Thread locals are set before the exit runs, so the exit sees this database and user.
            UserExitThreadLocal.setThreadLocals(deala.getDatabaseId(), deala.getUserName());
            UserExitContext ueAssignTaskContext = new UserExitContext(null,
                    deala.getConnection());
            AssignTasksUserExit assignTasksUE =  ueAssignTaskManager.getUserExit();
            assignTasksUE.processAssignTasks(ueAssignTaskContext, maxTasks);
        }
        
        /**
         * A user not yet counted starts at 1; otherwise the count grows by one, e.g. 4 becomes 5.
         */
        public void increaseTaskCount(Map<String, Long> currentAssignment, String userRowid) {
            Long num = currentAssignment.get(userRowid);
            if (num == null) {
                currentAssignment.put(userRowid, 1l);
            } else {
                currentAssignment.put(userRowid, num+1);
            }
        }
        
        private boolean checkSecurity(MrmRepository repos, MrmUser user, List<DSDataSecurityFilter> userFilters, List<Row> taskData, String databaseId, ConnectionData connectionData) throws SQLException, QuanotroRequestException, ReposException {
        	// One search is run as the user for each task record; the first record with no result
        	// makes the check fail, so the user must see every record. An empty record list
        	// passes.
        	for (Row row : taskData) {
        		String tableName = (String) row.get("TABLE_NAME");
        		String rowidObject = (String) row.get("ROWID_OBJECT");
        
        		SearchQueryRequest req = new SearchQueryRequest();
        		req.setOrsId(databaseId);
        		req.setUsername(user.getName());
        		
        		req.addRecordState(HubStateIndicator.PENDING);
        		req.addRecordState(HubStateIndicator.ACTIVE);
        		
        		req.setPassword(new Password("no_password"));
        		req.setQuanotroObjectUid(tableName);
        
        		ArrayList<Parameter> filterParameters = new ArrayList<Parameter>();
        
        		StringBuilder filterCriteria = new StringBuilder();
        		// The record rowid is bound as a parameter; the filter values below are written
        		// into the criteria text.
        		filterCriteria.append(tableName + ".ROWID_OBJECT = ? ");
        		filterParameters.add(new Parameter(rowidObject));
        
        		Map<String, List<String>> filterMap = new HashMap<String, List<String>>();
        		for (DSDataSecurityFilter filter : userFilters) {
        			MrmColumn column = repos.findColumnById(filter.getDataSecurityFilterDataObject().getRowidColumn());
        
        			String rowid = filter.getDataSecurityFilterDataObject().getRowidMatchPathComponent();
        			ReposTable primaryTable = ReposTable.getTableByRowId(connectionData, repos.findSubjectAreaById(filter.getDataSecurityFilterDataObject().getRowidSubjectArea()).getRowidTable());
        
        			String filterColumnStr = null;
        			// The plain column name is used when the filter has no match path component,
        			// or has an empty one and the record's table is the subject area's primary
        			// table; otherwise the column is qualified by the match path component's name.
        			if (rowid == null || (rowid.trim().length() == 0 && primaryTable.getPhysicalName().equals(tableName))) {
        				filterColumnStr = column.getName();
        			} else {
        				MrmMatchPathComponent matchPath = repos.findMatchPathComponentById(rowid);
        				filterColumnStr = "MATCH_PATH_COMPONENT." + matchPath.getName() + "|" + column.getName();
        			}
        
        			if (filterColumnStr != null) {
        				// Filter values are grouped per column string, so several values for one
        				// column end up in one clause.
        				List<String> list = filterMap.get(filterColumnStr);
        				if (list == null) {
        					list = new ArrayList<String>();
        					filterMap.put(filterColumnStr, list);
        				}
        				list.add(filter.getDataSecurityFilterDataObject().getFilterValue());
        			}
        		}
        
        		for (Map.Entry<String, List<String>> entry : filterMap.entrySet()) {
        			String matchPathStr = entry.getKey();
        			List<String> values = entry.getValue();
        
        			// Values of one column are joined with OR and each column adds its own AND
        			// clause, e.g. "T.ROWID_OBJECT = ? AND ( CITY='A' OR CITY='B' ) AND (
        			// STATE='X' )".
        			filterCriteria.append(" AND ( ");
        			int idx = 1;
        			for (String value : values) {
        				filterCriteria.append(matchPathStr).append("='");
        				filterCriteria.append(value).append("' ");
        				// idx runs from 1, so OR is written between values but not after the last
        				// one.
        				if (idx++ != values.size()) {
        					filterCriteria.append(" OR ");
        				}
        			}
        			filterCriteria.append(") ");
        		}
        		req.setFilterCriteria(filterCriteria.toString());
        		req.setFilterParameters(filterParameters);
        
        		SearchQueryResponse res = (SearchQueryResponse) RequestRouter.getInstance().process(req,false, true);
        		
        		// A null or empty result means the user cannot see this record.
        		if (res.getRecords() == null || res.getRecords().size() == 0) {
        			return false;
        		}
        	}
        
        	return true;
        }
        
        private List<Row> loadTaskData(Deala deala, String taskType, String rowidTask) throws SQLException {
        	Row rec;
        	String sql;
        	if (!taskType.equals(MERGE_TASK_TYPE)) {
        		// "work" tasks
        		sql="SELECT "+
        		"C.ROWID_TABLE AS ROWID_TABLE, "+
        		"C.ROWID_OBJECT AS ROWID_OBJECT, "+
        		"T.TABLE_NAME AS TABLE_NAME, "+
        		"NULL "+
        		"FROM "+
        		"C_REPOS_TASK_DATA C "+
        		"JOIN C_REPOS_TABLE T ON (C.ROWID_TABLE = T.ROWID_TABLE) "+
        		"WHERE ROWID_TASK = ? "+
        		"ORDER BY CAST(C.ROWID_TASK_DATA AS NUMERIC(14))";
        		// The task rowid is right-padded to 14 characters for the comparison, and records
        		// come back in numeric order of their task data rowid.
        		return deala.query(null, sql, StringUtils.rightPad(rowidTask, 14));
        	} else {
        		//merge tasks
        		sql="SELECT "+
        		"RT.ROWID_TABLE AS ROWID_TABLE, "+
        		"RT.TABLE_NAME AS TABLE_NAME "+
        		"FROM "+
        		REPOS_TASK_ASSIGNMENT_TABLE+" TA "+
        		"JOIN C_REPOS_SUBJECT_AREA    SA ON (TA.ROWID_SUBJECT_AREA = SA.ROWID_SUBJECT_AREA) "+
        		"JOIN C_REPOS_TABLE           RT ON (SA.ROWID_TABLE        = RT.ROWID_TABLE) "+
        		"WHERE TA.ROWID_TASK = ?";
				// A single row is expected: the base table of the task's subject area.
				rec = deala.querySingleRow(null, sql, StringUtils.rightPad(rowidTask, 14));
        		String rowidTable = (String) rec.get("ROWID_TABLE");
        		String tableName = (String) rec.get("TABLE_NAME");
        		// Both sides of each match pair linked to the task are selected; UNION removes
        		// duplicates, and the column is named ROWID_OBJECT after the first select.
        		sql="SELECT "+
        		"ROWID_OBJECT AS ROWID_OBJECT "+
        		"FROM "+tableName+"_MTCH "+
        		"WHERE ROWID_TASK = ?  "+
        		"UNION "+
        		"SELECT "+
        		"ROWID_OBJECT_MATCHED "+
        		"FROM "+tableName+"_MTCH "+
        		"WHERE ROWID_TASK  = ? ";
        		// The task id is bound twice, once for each half of the union.
        		List<Row> rows = deala.query(null, sql, rowidTask, rowidTask);
        		for (Row row : rows) {
        			// Each row gets the table rowid and name, because checkSecurity reads
        			// TABLE_NAME from every row.
        			row.set("ROWID_TABLE", rowidTable);
        			row.set("TABLE_NAME", tableName);				
        		}
        		return rows;
        	}
        }
        
        private boolean canAssign(Deala deala, MrmUser user, Map<String, Long> currentAssignment) throws SQLException {
        	// The trimmed rowid is the key of the per-run tally.
        	String userRowid = user.getUserInfo().getRowId().trim();
        
        	Long tasksNum = currentAssignment.get(userRowid);
        	// The database is queried at most once per user per run; after that the cached count,
        	// which assignTask keeps raising, is used.
        	if (tasksNum == null) {
        		tasksNum = loadCurrentAssignedTasks(deala, userRowid);
        		currentAssignment.put(userRowid, tasksNum);
        	}
        
        	return tasksNum < MAX_TASKS;
        }
        
        private void assignTask(Deala deala, String rowidTask, MrmUser user, Map<String, Long> currentAssignment) throws Exception {
            // Reads the task row with the padded key and locks it for update.
            ReposTaskAssignmentRow taskRow = deala.querySingleForUpdate(null, ReposTaskAssignmentRow.class, REPOS_TASK_ASSIGNMENT_TABLE, "ROWID_TASK=?", StringUtils.rightPad(rowidTask, 14));
            String userRowid = user.getUserInfo().getRowId().trim();
            taskRow.setRowidUser(userRowid);
            // The update is only queued; processHubTasksJavaDefault writes it with flush and then
            // commits.
            deala.toUpdate(taskRow);
            increaseTaskCount(currentAssignment, userRowid);
            
        }
        
        private long loadCurrentAssignedTasks(Deala deala, String rowidUser) throws SQLException {
        	// Counts only OPEN tasks in active subject areas, unlike the balanced query, which
        	// counts every assignment row.
        	String sql= "SELECT "+ 
        	"COUNT(1) AS COUNT "+ 
        	"FROM "+ 
        	"C_REPOS_TASK_ASSIGNMENT TA, "+ 
        	"C_REPOS_SUBJECT_AREA SA "+ 
        	"WHERE "+ 
        	"TA.ROWID_USER = ? "+ 
        	"AND "+ 
        	"TA.ROWID_SUBJECT_AREA = SA.ROWID_SUBJECT_AREA "+ 
        	"AND "+ 
        	"TA.STATUS = '"+TaskStatusEnum.OPEN.name()+"' "+ 
        	"AND "+ 
        	"SA.ACTIVE_IND = 1 ";
        
        	Row row = deala.querySingleRow(null, sql, StringUtils.rightPad(rowidUser, 14));
            return row.getInteger("COUNT");
        }
        
        private void processHubTasksDbUe(String dbPackage, ReposDatabase database) throws Exception {
            AbstractConnectionData connectionData = (AbstractConnectionData)database.getConnection();
        	try {
            	// Try-with-resources closes the statement and the connection when the block ends,
            	// also on error.
            	try (
                	Connection conn = connectionData.getDatabaseConnection();
                	CallableStatement assignTasksStatement = conn.prepareCall("{call " + dbPackage + ".assign_tasks(?,?,?,?,?)}");

        		) {

                	// Parameter 1 carries the per-user limit; parameters 2 to 5 are outputs, read
                	// after execution.
                	assignTasksStatement.setInt(1, MAX_TASKS);
                	// parameter index, value (register out value)
                	assignTasksStatement.registerOutParameter(2, Types.INTEGER); // left_to_process
                	assignTasksStatement.registerOutParameter(3, Types.INTEGER); // assigned_tasks
                	assignTasksStatement.registerOutParameter(4, Types.VARCHAR); // audit_level
                	assignTasksStatement.registerOutParameter(5, Types.INTEGER); // audit_message_level

                	assignTasksStatement.executeQuery();
                	
                	// Parameter 3 gives the number of tasks assigned and parameter 2 the number
                	// left unassigned.
                	LOGGER.debug("Assigned "+assignTasksStatement.getInt(3)+" tasks");
                	LOGGER.debug(""+assignTasksStatement.getInt(2)+" tasks remained unassigned.");
            	}
        	}
        	catch (SQLException e) {
        		// On ORA-06550 with cmxue, assignTasks is called with cmxtask, which runs the
        		// whole database loop again with that package; with cmxtask already, only a
        		// warning is logged. Any other SQL error is logged and swallowed, so the remaining
        		// databases are still processed.
        		if ( e.getMessage().contains("ORA-06550") ) {
        			if (dbPackage.equals(PKG_NAME_CMXUE)) {
        				assignTasks(PKG_NAME_CMXTASK);	// try with old package name
        			 
        			} else {
        				LOGGER.warn("Warning: ORS "+database.getDisplayName()+" is probably pre XU-SP2 and does not support tasks.");	
        			}
        			
                } else {
                	// Print error but do not force user to shut down. Just print error. 
    				// Task_assignment demon will try again in next monitoring run. 
                	LOGGER.error("Error assigning task for database '"+database.getDisplayName()+"'", e);  			   				
                }
        	}
        }
        
        private List<String> getAssignableUsersForTaskDbUe(String dbPackage, ConnectionData connectionData, Deala deala, String rowidSA, String taskType) throws SQLException{
            // Both start as null so the finally block can tell what was opened.
            CallableStatement procGetAssignableUsersForTask = null;
            Connection conn = null;
            List<String> userNameList = null;
            try{
                // Uses the Deala's connection and ends it through connectionData in the finally
                // block.
                conn = deala.getConnection();
                procGetAssignableUsersForTask = conn.prepareCall(
                "{call "
                        + dbPackage
                        + ".get_assignable_users_for_task(?,?,?,?,?)}");
                // task_type, rowid_subject_area, user_names, audit_level,
                // audit_message_level
                procGetAssignableUsersForTask.setString(1, taskType);
                // Parameters 1 and 2 carry the task type and the subject area rowid.
                procGetAssignableUsersForTask.setString(2, rowidSA);
                procGetAssignableUsersForTask.registerOutParameter(3, Types.VARCHAR); // user_names
                procGetAssignableUsersForTask.registerOutParameter(4, Types.VARCHAR); // audit_level
                procGetAssignableUsersForTask.registerOutParameter(5, Types.INTEGER); // audit_message_level
                procGetAssignableUsersForTask.executeQuery();
                String userNames = procGetAssignableUsersForTask.getString(3);
                // The procedure returns user names joined with "~". A null result gives an empty
                // list.
                userNameList = userNames == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(userNames.split("~")));
                if(LOGGER.isDebugEnabled()){
                    LOGGER.debug("Loaded "+userNameList.size()+" users for tasks");
                }
            } catch (SQLException e) {
                // The fallback recurses at most once, because the second call already uses
                // cmxtask. Otherwise the list stays null, and the caller then takes the Java path.
                if (e.getMessage().contains("ORA-06550")) {
                    if (dbPackage.equals(PKG_NAME_CMXUE)) {
                        userNameList = getAssignableUsersForTaskDbUe(PKG_NAME_CMXTASK,connectionData,deala,rowidSA,taskType);// try with old package name
                    } else {
                        LOGGER.warn("Warning: ORS "
                                + deala.getDatabaseId()
                                + " is probably pre XU-SP2 and does not support tasks.");
                    }
                } else {
                    // Print error but do not force user to shut down.
                    // Just print error.
                    // Task_assignment demon will try again in next monitoring
                    // run.
                    LOGGER.error("Error assigning task for database '"
                            + deala.getDatabaseId() + "'", e);
                }
            } finally {
                // The statement is closed quietly; a failure while ending the connection is only
                // logged.
                DBUtil.closeQuietly(procGetAssignableUsersForTask);
                if(conn !=null){
                    try{
                        connectionData.endDatabaseConnection(conn);
                    }catch(SQLException e){
                        LOGGER.warn("An error happened at the attempt to close DB connection : ",e);
                    }
                }
            }
          // Returns null after any logged error, and the parsed list otherwise.
          return userNameList;  
       }

		   
	}

    /**
     * The two adapter types checked here depend on the feature flag read at class load; every
     * other adapter type counts as licensed.
     */
    public boolean isWorkflowLicensed(BpmAdapterName type) {
        if (type.equals(BpmAdapterName.ACTIVEVOS) || type.equals(BpmAdapterName.BE_ACTIVEVOS)) {
            return ACTIVEVOS_ENABLED;
        }
        return true;
    }

}
