/*
 * Handles a request for task assignments. It checks the request, then either builds query criteria
 * from the single task filter, the owner, the subject areas and the sort order, or reloads the SQL
 * stored under a search token. It can count every matching row, loads one page of rows and turns
 * each row into a task on the response. process drives the flow, and createQueryCriteria uses
 * getUserIds, getUserDO and addCriteria to resolve owners and join filters with AND. A new search
 * with paging on stores its SQL under a token, so later calls can page through the same result.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAfterDate;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaBeforeDate;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaByDate;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaFromSqlStatement;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaOrderByClause;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaIsNull;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaAssignedTasks;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskPriority;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TaskMetaData;
import com.quanotro.sif.message.mrm.GetTasksRequest;
import com.quanotro.sif.message.mrm.GetTasksResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

@SuppressWarnings("all")
public class GetTasksProcessor extends TaskProcessorAdaptor {
    public static final Logger log = Logger.getLogger(GetTasksProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Link");
    public static final String GET_TASKS_REQUEST =                   "GetTasks";
    /**
     * Filled in process with trimmed row ids as keys; being instance state, entries from earlier
     * calls on the same instance remain and are overwritten by key.
     */
    private Map<String, ReposSubjectAreaDataObject> subjectAreaMap = new HashMap<String, ReposSubjectAreaDataObject>();
    /**
     * One sort term: a name starting with a letter or underscore, then letters, digits,
     * underscore, dollar, hash or dots, optionally followed by whitespace and ASC or DESC.
     */
    private static final String SORT_ITEM = "[A-Za-z_][A-Za-z0-9_$#.]*(\\s+(ASC|DESC))?";
    /**
     * Used with matches(), so the whole string must be a comma-separated list of sort terms:
     * "TITLE desc, CREATE_DATE" passes, while "TITLE; X" or "CAST(ROWID_TASK ...)" fails.
     */
    private static final Pattern SORT_CRITERIA_PATTERN = Pattern.compile(
                    "\\s*" + SORT_ITEM + "\\s*(,\\s*" + SORT_ITEM + "\\s*)*", Pattern.CASE_INSENSITIVE);

    
    /**
     * Fetching tasks only needs read access.
     */
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * Runs the whole request. It validates, resolves the criteria (new or from a token), applies
     * the page range, renders the SQL when it is needed, optionally sets the total count, loads
     * the rows, issues a token for new paged searches and converts the rows into tasks.
     */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        if (!(request instanceof GetTasksRequest)) {
            // Any other request type is rejected before a data access manager is created.
            throw new SipRuntimeException("SIP-14123", GET_TASKS_REQUEST, null, null);
        }
        GetTasksRequest getTasksRequest = (GetTasksRequest) request;
        GetTasksResponse response = new GetTasksResponse();
        dam = new DataAccessManager(getConnectionData());
        // Runs before any query, so a request with more than one task filter or a start record
        // below 1 never reaches the database.
        validateRequest(getTasksRequest);
        perfLog.debugLapTime("Validation");
        try {
            perfLog.start();
            // This local manager, not the field assigned above, serves every load and count in the
            // try block.
            DataAccessManager dam = new DataAccessManager(this.getConnectionData());
            List<ReposSubjectAreaDataObject> subjectAreas = dam.loadDataObjects(DataObjectType.SUBJECT_AREA);
            for (ReposSubjectAreaDataObject subjectArea:subjectAreas) {
                // Subject-area row ids are trimmed before they become keys.
                subjectAreaMap.put(subjectArea.getRowId().trim(), subjectArea);
            }
            log.debug("GetTaskRequest:");
            log.debug("interactionId:" + getTasksRequest.getInteractionId());
            log.debug("username:" + this.getUsername());
            log.debug("getTaskMetadataList().size():" + getTasksRequest.getTaskMetaData().size());
            // Null entries in the filter list are skipped here.
            for (TaskMetaData taskMetaData:getTasksRequest.getTaskMetaData()) {
                if (taskMetaData != null) {
                    log.debug(taskMetaData.getTaskId());
                    log.debug(taskMetaData.getTaskType());
                    log.debug(taskMetaData.getOwnerUid());
                    log.debug(taskMetaData.getPreviousOwnerUid());
                    log.debug(taskMetaData.getPreviousTaskId());
                    log.debug(taskMetaData.getStatusEnum().name());
                    log.debug(taskMetaData.getPriorityEnum().getName());
                    log.debug(taskMetaData.getSubjectAreaUid());
                    log.debug(taskMetaData.getTitle());
                    log.debug(taskMetaData.getCreator());
                    log.debug(taskMetaData.getLastUpdatedBy());
                    log.debug(taskMetaData.getLastUpdateDate());
                    log.debug(taskMetaData.getCreateDate());
                    log.debug(taskMetaData.getLastUpdateDate());
                }
            }
            log.debug("disablePaging:" + getTasksRequest.getDisablePaging());
            log.debug("overdueOnly:" + getTasksRequest.getOverdueOnly());
            log.debug("summaryOnly:" + getTasksRequest.getSummaryOnly());
            log.debug("unassigned:" + getTasksRequest.getUnassigned());
            log.debug("canBeAssignedToUser:" + getTasksRequest.getCanBeAssignedToUser());
            List<ReposTaskAssignmentDataObject> tasks = null;
            // The page size is capped by the search limit: with a limit of 500, a request for 50
            // gets 50, while a request for 0, a negative number, 500 or 800 gets 500.
            int numberOfRecordsToGet = getTasksRequest.getRecordsToReturn() > 0 &&
                            getTasksRequest.getRecordsToReturn() < getSearchLimit() ?
                            getTasksRequest.getRecordsToReturn() : getSearchLimit();
            QueryCriteriaAdapter criteria; 
            String sql = null;
            // Without a token the criteria are built from the request; with a token the stored SQL
            // is reused and the request's filters are ignored.
            if (getTasksRequest.getSearchToken() == null) {
                criteria = createQueryCriteria(getTasksRequest);
            } else {
                // The stored state is looked up by connection, token and the current user name.
                ReposSearchResultStateDataObject resultStateDO = SearchResultManager.getInstance().getDataObject(getConnectionData(),
                                getTasksRequest.getSearchToken(), getUsername());
                // A token issued by another kind of search is refused with SIP-14360.
                if (!resultStateDO.getSearchType().equals(GET_TASKS_REQUEST)) {
                    throw new SipRuntimeException("SIP-14360");
                }
                sql = new String(resultStateDO.getQuery());
                criteria = new QueryCriteriaFromSqlStatement(sql);
            }
            // The range is set on both kinds of criteria, so calls that share a token still page
            // by their own first record.
            criteria.setRecordRange(getTasksRequest.getFirstRecord(), numberOfRecordsToGet);
                            
            // SQL is rendered only when there is no token and paging is on or a total is asked
            // for. Only the SQL of a paged search is stored under a new token, and the count step
            // below needs the SQL as well.
            if (getTasksRequest.getSearchToken() == null && (! getTasksRequest.getDisablePaging()
                            || getTasksRequest.getReturnTotal())) {                            
                SelectStatementBuilder selectStatementBuilder;
                // The SQL dialect comes from the connection, which is cast to
                // ConnectionDataDetails; the criteria cast below holds because createQueryCriteria
                // returns a QueryCriteriaBuilderForDatabase.
                selectStatementBuilder = ((ConnectionDataDetails) getConnectionData()).getSqlBuilderFactory().createSelectStatementBuilder();
                ((QueryCriteriaBuilderForDatabase) criteria).constructQuery(selectStatementBuilder);
                sql = selectStatementBuilder.getSqlStatement();
                log.debug("Get tasks sql: " + sql);
            }
            // count the rows of the query without its ORDER BY clause
            if (getTasksRequest.getReturnTotal()) {
                // Everything from the first ORDER BY, in any case, to the end of the string is
                // removed, so an ORDER BY inside a subquery would also cut off the text that
                // follows it.
                Pattern findOrderBy = Pattern.compile("(ORDER\\s+BY\\s+)(.*)", Pattern.CASE_INSENSITIVE);
                // Here sql is either the stored statement of a token or the one rendered above,
                // which is always rendered when a total is asked for.
                String query = sql;
                Matcher matcher = findOrderBy.matcher(query);
                // For "SELECT ... WHERE A=1 ORDER BY CAST(ROWID_TASK AS NUMERIC(14))" the query
                // becomes "SELECT ... WHERE A=1 ", since sorting does not change the count.
                if (matcher.find()) {
                    query = matcher.replaceAll("");
                }
                QueryCriteriaAdapter countCriteria = new QueryCriteriaFromSqlStatement(query);
                // The count runs on the unpaged statement, so it reports all matching rows, not
                // just the current page.
                response.setRecordCount(dam.getRowCount(DataObjectType.TASK_ASSIGNMENT, countCriteria));
            }
            // Loads only the page that the range set earlier selects.
            tasks = dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT,
                                criteria);
            // Only a new search with paging on gets a token; its sql was rendered above because
            // paging was on.
            if (getTasksRequest.getSearchToken() == null && ! getTasksRequest.getDisablePaging()) {
                String token =  SearchResultManager.getInstance().addStateForGetTask(getConnectionData(),
                                sql, getUsername());
                response.setSearchToken(token);
            }
            if (tasks != null && !tasks.isEmpty()) {
                log.debug(tasks.size() + " task(s) found.");
                for (ReposTaskAssignmentDataObject taskAssignmentDO: tasks) {
                    // Task type "merge", in any case, goes through the merge converter and every
                    // other type through the general one; both receive the summary-only flag.
                    if (taskAssignmentDO.getTaskType().equalsIgnoreCase("merge")) {
                        response.addTask(convertTaskDOToTaskForMerge(taskAssignmentDO, getTasksRequest.getSummaryOnly()));
                    } else {
                        response.addTask(convertTaskDOToTask(taskAssignmentDO, getTasksRequest.getSummaryOnly()));
                    }
                }
            }
            perfLog.debugLapTime("Data");
            response.setMessage("GetTasks was executed successfully");
        } catch (SipException e) {
            // Checked data-layer errors are rethrown unchecked, with the request attached.
            throw new SipRuntimeException("SIP-14159", GET_TASKS_REQUEST, request, e);
        }
        perfLog.debugTotalTime();
        return response;
    }

    /**
     * An empty filter list is allowed, and record numbers start at 1, so a first record of 0 is
     * rejected.
     */
    private void validateRequest(GetTasksRequest request) {
        if (request.getTaskMetaData().size() > 1) {
            throw new SipRuntimeException("SIP-14359");
        }
        if (request.getFirstRecord() < 1) {
            throw new SipRuntimeException("SIP-14163", GET_TASKS_REQUEST, null, null);
        }
        
    }
    
    /**
     * Builds the filter tree. A lookup by task id returns the base criteria at once; otherwise
     * each filter field that is set adds an AND condition, then the data-source subject areas are
     * added and the whole tree is wrapped in an ORDER BY.
     */
    private QueryCriteriaAdapter createQueryCriteria(GetTasksRequest request) {
        // Only the first filter entry is read; validateRequest has already limited the list to
        // one.
        TaskMetaData taskMetaData = request.getTaskMetaData().isEmpty() ? null : request.getTaskMetaData().get(0);
        
        HashSet<String> userRowids = getUserIds(request);

        String userRowId = null;

        // A single resolved user is passed as a lone row id and the set is dropped; a role with
        // several users keeps the set; with no owner the set stays empty.
        if (userRowids.size() == 1) {
            userRowId = userRowids.iterator().next();
            userRowids = null;
        }

        // With no single owner, "can be assigned to user" falls back to the requesting user's row
        // id; if the owner was one user, that user is used instead.
        if (userRowId == null && request.getCanBeAssignedToUser()) {
            userRowId = getUserDO(QuanotroObjectType.USER.makeUid(request.getUsername())).getRowId();
        }

        String taskRowid = null;
        if (taskMetaData != null) {
            taskRowid = taskMetaData.getTaskId();
        }

        QueryCriteriaBuilderForDatabase criteria = new QueryCriteriaAssignedTasks(taskRowid, userRowId,
                        userRowids, request.getCanBeAssignedToUser(), request.getUnassigned());
        // A task id lookup skips all other filters, the data-source filter and the sort clause.
        if (!StringUtil.isEmpty(taskRowid)) {
            return (QueryCriteriaAdapter) criteria;
        }
        
        
        
        if (taskMetaData != null) {
            if (taskMetaData.getTaskType() != null) {
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple("TASK_TYPE",
                                ComparisonOperator.EQUALS, taskMetaData.getTaskType());
                criteria = addCriteria(criteria, newCriteria);
            }
            if (taskMetaData.getCreator() != null) {
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple("CREATOR",
                                ComparisonOperator.EQUALS, taskMetaData.getCreator());
                criteria = addCriteria(criteria, newCriteria);
            }
            if (taskMetaData.getCreateDate() != null) {
                // Matches tasks created on or after the given date.
                QueryCriteriaCompound newCriteria = new QueryCriteriaCompound(LogicalOperator.OR,
                                new QueryCriteriaByDate("CREATE_DATE", taskMetaData.getCreateDate()),
                                new QueryCriteriaAfterDate("CREATE_DATE", taskMetaData.getCreateDate()));
                criteria = addCriteria(criteria, newCriteria);
            }
            if (taskMetaData.getDueDate() != null) {
                QueryCriteriaBuilderForDatabase newCriteria; 
                // The overdue flag only has an effect when a due date is given: it then keeps
                // tasks due before that date; otherwise it keeps tasks due on or after it, plus
                // tasks with no due date.
                if (request.getOverdueOnly()) {
                    newCriteria = new QueryCriteriaBeforeDate("DUE_DATE",
                                    taskMetaData.getDueDate());

                } else {
                    newCriteria = new QueryCriteriaCompound(
                                    LogicalOperator.OR,
                                    new QueryCriteriaByDate("DUE_DATE", taskMetaData
                                                    .getDueDate()),
                                    new QueryCriteriaAfterDate("DUE_DATE",
                                                    taskMetaData.getDueDate()));
                    newCriteria = new QueryCriteriaCompound(LogicalOperator.OR, newCriteria,
                                    new QueryCriteriaIsNull("DUE_DATE"));
                }
                criteria = addCriteria(criteria, newCriteria);
            }
            if (taskMetaData.getPreviousOwnerUid() != null) {
                // An unknown previous owner fails with SIP-14344; the row id is padded before it
                // is compared with the column.
                String previousUserRowId = getUserDO(taskMetaData.getPreviousOwnerUid()).getRowId();
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple("ROWID_PREVIOUS_USER",
                                ComparisonOperator.EQUALS, StringUtil.padRowid(previousUserRowId));
                criteria = addCriteria(criteria, newCriteria);
            }
            if (taskMetaData.getPreviousTaskId() != null) {
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple("ROWID_PREVIOUS_TASK",
                                ComparisonOperator.EQUALS, StringUtil.padRowid(taskMetaData.getPreviousTaskId()));
                criteria = addCriteria(criteria, newCriteria);
            }
            // ANY means no status filter; status is compared by its enum name, priority by its
            // value.
            if (!taskMetaData.getStatusEnum().equals(TaskStatusEnum.ANY)) {
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple("STATUS",
                                ComparisonOperator.EQUALS, taskMetaData.getStatusEnum().name());
                criteria = addCriteria(criteria, newCriteria);
            }
            if (!taskMetaData.getPriorityEnum().equals(TaskPriority.ANY)) {
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple("PRIORITY",
                                ComparisonOperator.EQUALS, taskMetaData.getPriorityEnum().getValue());
                criteria = addCriteria(criteria, newCriteria);
            }
            if (taskMetaData.getSubjectAreaUid() != null) {
                // The subject-area filter is a comma-separated list; pieces are not trimmed, and
                // any piece with no matching subject area is dropped without an error.
                String[] saFilter = taskMetaData.getSubjectAreaUid().split(",");
                List<String> saRowids = new ArrayList<String>();
                for (String sa: saFilter) {
                    List<ReposSubjectAreaDataObject> rsaDO = getSubjectArea(connectionData, sa);
                    if (!rsaDO.isEmpty()) {
                        saRowids.add(rsaDO.get(0).getRowId());
                    }
                }
                criteria = addCriteria(criteria, new QueryCriteriaSimple(new InComparison(
                                "ROWID_SUBJECT_AREA", saRowids, true)));
            }
            if (taskMetaData.getTitle() != null) {
                QueryCriteriaSimple newCriteria = new QueryCriteriaSimple("TITLE",
                                ComparisonOperator.LIKE, taskMetaData.getTitle());
                criteria = addCriteria(criteria, newCriteria);
            }
        }
        // This filter is independent of the task filter; when both name subject areas, both IN
        // conditions are joined by AND.
        if (!StringUtil.isEmpty(request.getDsiName())) {
            List<ReposSubjectAreaDataObject> saObjects = ReposFactory.getSubjectAreas(
                            connectionData, request.getDsiName());

            // A data source with no subject areas fails with SIP-14365 instead of producing an
            // empty IN list.
            if (saObjects == null || saObjects.size() <= 0) {
                    throw new SipRuntimeException("SIP-14365", (Object) request.getDsiName(), (Object) null);
            }

            List<String> saRowids = new ArrayList<String>();
            for (ReposSubjectAreaDataObject saObject: saObjects) {
                saRowids.add(saObject.getRowId());
            }
            criteria = addCriteria(criteria, new QueryCriteriaSimple(
                            new InComparison("ROWID_SUBJECT_AREA", saRowids, true)));
        }
        // The default sort orders task row ids as numbers, so 9 comes before 10; it is set here
        // and so bypasses the pattern, which would reject its parentheses.
        String sortCriteria = request.getSortCriteria();
        if (StringUtil.isEmpty(sortCriteria)) {
                sortCriteria = "CAST(ROWID_TASK AS NUMERIC(14))";
        } else if (!SORT_CRITERIA_PATTERN.matcher(sortCriteria).matches()) {
                throw new IllegalArgumentException("Invalid sort criteria: " + sortCriteria);
        }
        // The ORDER BY wraps the whole tree, so it ends up at the end of the rendered SQL, where
        // the count step removes it.
        criteria = new QueryCriteriaOrderByClause(criteria, sortCriteria);
        return (QueryCriteriaAdapter) criteria;
    }
    
    /**
     * Resolves the trimmed owner uid of the first filter entry into user row ids: all users of a
     * role, the single user of a user uid, or an empty set when there is no owner. A role together
     * with "can be assigned to user" fails with SIP-14355, a role with no users with SIP-14340,
     * and any other uid type with SIP-14339.
     */
    private HashSet<String> getUserIds(GetTasksRequest request) {
        // if user is not null, that means we are asking for tasks assigned
        // either to a given user
        String ownerUid = null;
        if (!request.getTaskMetaData().isEmpty() && !StringUtil.isEmpty(request.getTaskMetaData().get(0).getOwnerUid())) {
                ownerUid = request.getTaskMetaData().get(0).getOwnerUid().trim();
        }
        HashSet<String> userRowids = new HashSet<String>();
        // or to the users of a given role
        if (ownerUid != null) {
            if (QuanotroObjectType.ROLE.equals(QuanotroObjectType.getQuanotroObjectType(ownerUid))) {
                if (request.getCanBeAssignedToUser()) {
                    throw new SipRuntimeException("SIP-14355");
                }
                List<ReposUserInDatabaseDataObject> userDOList = getUsersDO(ownerUid);
                if (userDOList == null || userDOList.size() <= 0) {
                    throw new SipRuntimeException("SIP-14340", (Object) ownerUid, (Object) null);
                }
                for (ReposUserInDatabaseDataObject userDONext : userDOList) {
                    userRowids.add(userDONext.getRowId());
                }
            } else if (QuanotroObjectType.USER.equals(QuanotroObjectType.getQuanotroObjectType(ownerUid))) {
                String userRowId = getUserDO(ownerUid).getRowId();
                userRowids.add(userRowId);
            } else {
                throw new SipRuntimeException("SIP-14339", (Object) ownerUid, (Object) null);
            }
        }
        return userRowids;
     }
    
    /**
     * Joins conditions left-deep, so adding a, then b, then c gives ((a AND b) AND c); a null base
     * simply takes the new condition.
     */
    private QueryCriteriaBuilderForDatabase addCriteria(QueryCriteriaBuilderForDatabase criteria,
            QueryCriteriaBuilderForDatabase newCriteria) {
        if (criteria == null) {
                return newCriteria;
        }
        return new QueryCriteriaCompound(LogicalOperator.AND, criteria, newCriteria);
    }

    /**
     * Normalises the uid before the lookup and throws SIP-14344 rather than returning null, so
     * callers can call getRowId directly.
     */
    private ReposUserInDatabaseDataObject getUserDO(String userUid) {
        ReposUserInDatabaseDataObject userDO = ReposFactory.getUser(this.connectionData, ReposFactory.makeUserUid(userUid));

        if (userDO == null) {
            throw new SipRuntimeException("SIP-14344", (Object) userUid, (Object) null);
        }
        return userDO;
    }
    
    /**
     * May return null or an empty list; getUserIds checks for both.
     */
    private List<ReposUserInDatabaseDataObject> getUsersDO(String roleUid) {
        return ReposFactory.getUsers(this.connectionData, roleUid);
    }
}
