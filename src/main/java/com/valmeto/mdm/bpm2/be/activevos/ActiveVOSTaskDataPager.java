package com.valmeto.mdm.bpm2.be.activevos;

import com.activevos.api.humantask.AeTaskOperations;
import com.activevos.api.humantask.IllegalAccessFault;
import com.activevos.api.humantask.IllegalArgumentFault;
import com.activevos.api.humantask.IllegalStateFault;
import com.activevos.api.humantask.b4p.tsst.OrderBy;
import com.activevos.api.humantask.wsht.htda.TGenericHumanRoleType;
import com.activevos.api.humantask.wsht.htda.TStatus;
import com.activevos.api.humantask.wsht.htda.TTaskAbstract;
import com.activevos.api.humantask.wsht.htdt.GetMyTasks;
import com.activevos.api.humantask.wsht.htdt.GetMyTasksResponse;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.bpm.activevos.ActiveVOSClient;
import com.valmeto.mdm.bpm.activevos.ActiveVOSOperations;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.be.BETaskRecord;
import com.valmeto.mdm.bpm2.data.DatePeriod;
import com.valmeto.mdm.bpm2.enumeration.ParameterEnum;
import com.valmeto.mdm.bpm2.enumeration.PriorityEnum;
import com.valmeto.mdm.bpm2.enumeration.SortOrderEnum;
import com.valmeto.mdm.bpm2.enumeration.StatusEnum;
import com.valmeto.mdm.bpm2.interfaces.data.ISortCriteria;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskDataPager;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskFilter;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskRecord;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.ws.Holder;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The tasks of one query against the workflow engine, paged in memory. The engine is asked for
 * the tasks the calling user may own, in the statuses the STATUS filter names (OPEN when there is
 * none) and of the process the PROCESS_ID filter names; each listed task is read in full, and the
 * other filters and the sort criteria are then applied here. At most "sip.task.view.limit" tasks
 * (1000 by default) are listed.
 */
class ActiveVOSTaskDataPager implements ITaskDataPager {

    private static final Logger LOG = Logger.getLogger(ActiveVOSTaskDataPager.class);

    /**
     * Used when "sip.task.view.limit" is not set.
     */
    private static final int DEFAULT_VIEW_LIMIT = 1000;
    /**
     * The listing is fetched in requests of at most this many tasks, so a limit of 1000 takes at
     * most 10 requests.
     */
    private static final int ENGINE_PAGE_SIZE = 100;
    private static final String TASK_TYPE_TASKS = "TASKS";

    private final int pageSize;
    private final List<ITaskData> tasks;

    /**
     * Queries the engine and keeps the filtered, sorted tasks.
     *
     * @param client the engine client
     * @param context the caller's context
     * @param recordsToReturn the page size
     * @param isIncludeUnassigned whether tasks without owner are included beside the user's own
     * @param taskFilterList the filters
     * @param sortOrderList the sort criteria, in order of precedence
     * @param taskUtils the task conversions
     * @param runAsAdmin whether the tasks of all owners are included
     * @throws BPMAdapterException if the engine refuses the query
     */
    ActiveVOSTaskDataPager(ActiveVOSClient client, BEApplicationContext context, int recordsToReturn,
            boolean isIncludeUnassigned, List<ITaskFilter> taskFilterList, List<ISortCriteria> sortOrderList,
            ActiveVOSTaskUtils taskUtils, boolean runAsAdmin) throws BPMAdapterException {
        this.pageSize = recordsToReturn;
        // A null filter list counts as no filters, so later loops and lookups need no null check.
        List<ITaskFilter> filters = taskFilterList == null ? Collections.<ITaskFilter>emptyList() : taskFilterList;
        // The engine port is opened under the name built from the ORS id and user name, and the
        // listing below is for that identity.
        String runAs = OrsAndName.toOrsName(context.getOrsId(), context.getUserName());
        AeTaskOperations aeTaskOperations = client.getAeWshtServicePort(runAs);
        List<ITaskData> found = new ArrayList<>();
        // Each listed id costs one more engine call to read the task in full, so up to "limit"
        // reads per query.
        for (String taskId : listTaskIds(aeTaskOperations, filters)) {
            BETaskData task;
            try {
                task = taskUtils.createBETaskData(ActiveVOSOperations.readTask(aeTaskOperations, taskId), context);
            } catch (IllegalArgumentFault | IllegalAccessFault e) {
                // A task that was completed or withdrawn since it was listed is left out.
                LOG.debug("Task " + taskId + " could not be read: " + e.getMessage());
                continue;
            }
            // Ownership is checked before the filters, and a task that converts to null is
            // dropped.
            if (task != null && isOwnedAsRequested(task, context, isIncludeUnassigned, runAsAdmin)
                    && matches(task, filters)) {
                found.add(task);
            }
        }
        // Without criteria the listing order is kept. Collections.sort is stable, so tasks that
        // compare equal also keep their listing order.
        if (sortOrderList != null && !sortOrderList.isEmpty()) {
            Collections.sort(found, comparator(sortOrderList));
        }
        // All matching tasks are held; pages are views on this list.
        this.tasks = found;
    }

    @Override
    public List<ITaskData> getRecordsByIndex(int pageIndex) throws IndexOutOfBoundsException {
        // A page size of zero or less means one page with every task, so only page 0 is valid.
        if (pageSize <= 0) {
            if (pageIndex != 0) {
                throw new IndexOutOfBoundsException("Page " + pageIndex + " of a single page");
            }
            return Collections.unmodifiableList(tasks);
        }
        // For example, a page size of 25 and page 2 give tasks 50 to 74.
        int fromIndex = pageIndex * pageSize;
        // Page 0 is always valid and may be empty; a later page must start inside the list. With
        // 50 tasks and a page size of 25, page 1 holds tasks 25 to 49 and page 2 throws.
        if (pageIndex < 0 || (pageIndex > 0 && fromIndex >= tasks.size())) {
            throw new IndexOutOfBoundsException("Page " + pageIndex + " of " + tasks.size() + " tasks");
        }
        // The page is a view on the held list; wrapping it keeps callers from changing the list.
        return Collections.unmodifiableList(tasks.subList(fromIndex, Math.min(fromIndex + pageSize, tasks.size())));
    }

    @Override
    public int getPerPageRecordsSize() {
        return pageSize;
    }

    @Override
    public int getTotalRecords() {
        return tasks.size();
    }

    /**
     * True, since all tasks of the query are held.
     *
     * @return true
     */
    @Override
    public boolean isCompleteRecordCount() {
        return true;
    }

    private static List<String> listTaskIds(AeTaskOperations aeTaskOperations, List<ITaskFilter> filters)
            throws BPMAdapterException {
        // The limit is read again for every query.
        int limit = AppProperties.getInstance().getIntProperty("sip.task.view.limit", DEFAULT_VIEW_LIMIT);
        GetMyTasks request = new GetMyTasks();
        request.setTaskType(TASK_TYPE_TASKS);
        // This lists the tasks the user could own; the actual owner is checked after each task is
        // read.
        request.setGenericHumanRole(TGenericHumanRoleType.POTENTIAL_OWNERS);
        request.getStatus().addAll(toTStatuses(filters));
        Object processId = filterValue(filters, ParameterEnum.PROCESS_ID);
        // Only the process filter is passed to the engine; the other filters are applied after
        // reading.
        if (processId != null) {
            // quotes in the process id are doubled so it stays a single literal
            request.setWhereClause(String.format("Task.PaProcessId = '%s'",
                    StringUtils.replace(processId.toString(), "'", "''")));
        }
        List<String> taskIds = new ArrayList<>();
        int startIndex = 0;
        while (taskIds.size() < limit) {
            // The last request asks only for what is left. With a limit of 250 and 200 ids already
            // held, 50 are asked for.
            int chunk = Math.min(ENGINE_PAGE_SIZE, limit - taskIds.size());
            request.setMaxTasks(chunk);
            // The count starts at 0, so a count the engine leaves unset ends the loop after this
            // request.
            Holder<Integer> taskCount = new Holder<>(Integer.valueOf(0));
            Holder<GetMyTasksResponse> response = new Holder<>();
            try {
                aeTaskOperations.getTasks(request, ActiveVOSPropertyValues.getPresentationParameters(), startIndex,
                        new OrderBy(), "", taskCount, response);
            } catch (IllegalArgumentFault | IllegalStateFault e) {
                throw new BPMAdapterException("SIP-50263", e, e.getMessage());
            }
            // A missing response counts as no tasks, and that ends the loop because 0 is below the
            // chunk.
            List<TTaskAbstract> listed = response.value == null ? Collections.<TTaskAbstract>emptyList()
                    : response.value.getTaskAbstract();
            for (TTaskAbstract task : listed) {
                taskIds.add(task.getId());
            }
            // The next request starts after the tasks actually returned, not after the number
            // asked for.
            startIndex += listed.size();
            int total = taskCount.value == null ? 0 : taskCount.value.intValue();
            // Stop when the engine returned fewer tasks than asked for or reported no more beyond
            // this point.
            if (listed.size() < chunk || startIndex >= total) {
                break;
            }
        }
        return taskIds;
    }

    /**
     * The engine statuses of the STATUS filter, whose value is a status name or a collection of
     * names; OPEN when there is no such filter. An unknown name is rejected.
     */
    private static Set<TStatus> toTStatuses(List<ITaskFilter> filters) throws BPMAdapterException {
        Object value = filterValue(filters, ParameterEnum.STATUS);
        // A collection is taken as is, a single value is wrapped, and no value means OPEN.
        Collection<?> names = value instanceof Collection ? (Collection<?>) value
                : value == null ? Collections.singletonList(StatusEnum.OPEN.name()) : Collections.singletonList(value);
        // Several names may map to the same engine status; the set keeps each status once, in
        // first-seen order.
        Set<TStatus> statuses = new LinkedHashSet<>();
        for (Object name : names) {
            StatusEnum status;
            try {
                // Names are trimmed and upper-cased first, so " open " gives OPEN.
                status = StatusEnum.valueOf(name.toString().trim().toUpperCase());
            } catch (IllegalArgumentException e) {
                throw new BPMAdapterException("Unknown task status " + name, e);
            }
            Set<TStatus> mapped = EnumUtils.toTStatusSet(status);
            // A status without an engine mapping adds nothing.
            if (mapped != null) {
                statuses.addAll(mapped);
            }
        }
        return statuses;
    }

    private static boolean isOwnedAsRequested(BETaskData task, BEApplicationContext context,
            boolean includeUnassigned, boolean runAsAdmin) {
        // Admin runs keep tasks of every owner, and also unassigned tasks whatever
        // includeUnassigned says.
        if (runAsAdmin) {
            return true;
        }
        String owner = task.getOwner();
        // A blank owner means the task is unassigned.
        if (StringUtils.isBlank(owner)) {
            return includeUnassigned;
        }
        // The owner must equal the user name exactly, case included.
        return StringUtils.equals(owner, context.getUserName());
    }

    /**
     * Applies the filters the engine query does not cover. Filters without a value, and the
     * ownership, process and status filters handled elsewhere, accept every task.
     */
    private static boolean matches(BETaskData task, List<ITaskFilter> filters) {
        // Every filter must accept the task, and an empty filter list accepts all tasks.
        for (ITaskFilter filter : filters) {
            Object value = filter.getTaskFilterValue();
            if (value == null || filter.getTaskParameterEnum() == null) {
                continue;
            }
            if (!matches(task, filter.getTaskParameterEnum(), value)) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(BETaskData task, ParameterEnum parameter, Object value) {
        // STATUS, PROCESS_ID and any parameter without a case fall to the default and accept the
        // task.
        switch (parameter) {
        case TASK_ID:
            return StringUtils.equals(task.getTaskId(), value.toString());
        case TASK_TYPE:
            return task.getTaskType() != null && StringUtils.equals(task.getTaskType().getName(), value.toString());
        case TITLE:
            // the title filter matches a part of the title, ignoring case
            return StringUtils.containsIgnoreCase(task.getTitle(), value.toString());
        case OWNER:
            return StringUtils.equals(task.getOwner(), value.toString());
        case CREATOR:
            return StringUtils.equals(task.getCreator(), value.toString());
        case PRIORITY:
            // ANY accepts every task. Otherwise the priority constant name must equal the value
            // exactly, and a task without priority fails.
            return PriorityEnum.ANY.name().equals(value.toString())
                    || (task.getPriority() != null && task.getPriority().name().equals(value.toString()));
        case CREATE_DATE:
            // A value that is not a DatePeriod accepts every task.
            return !(value instanceof DatePeriod) || ((DatePeriod) value).contains(task.getCreateDate());
        case DUE_DATE:
            return !(value instanceof DatePeriod) || ((DatePeriod) value).contains(task.getDueDate());
        case OVERDUE_ONLY:
            // Only the value "1" turns this on. A task without a due date is never overdue, and
            // the due date is compared with the time of filtering.
            return !"1".equals(value.toString()) || (task.getDueDate() != null && task.getDueDate().before(new Date()));
        case UNCLAIMED:
            // Only Boolean.TRUE turns this on; the text "true" does not.
            return !Boolean.TRUE.equals(value) || StringUtils.isBlank(task.getOwner());
        case BUSINESS_ENTITY:
        case HIERARCHIES:
            // Both parameters compare the task's business entity with the given names. "A, B"
            // gives {A, B}.
            return namesOf(value).contains(task.getBusinessEntity());
        case TASK_RECORD_KEY:
            // The key and the record row ids are both trimmed before comparing.
            return rowIdsOf(task).contains(value.toString().trim());
        case TASK_RECORD_ROWIDS:
            // A value that is not a collection accepts every task; an empty collection rejects
            // every task.
            return matchesAnyKey(task, value);
        default:
            return true;
        }
    }

    /**
     * Names given comma separated, or as a collection of such texts.
     */
    private static Set<String> namesOf(Object value) {
        Set<String> names = new HashSet<>();
        Collection<?> texts = value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value);
        for (Object text : texts) {
            // Empty pieces such as those in "A,,B" add an empty name.
            for (String name : text.toString().split(",")) {
                names.add(name.trim());
            }
        }
        return names;
    }

    private static Set<String> rowIdsOf(BETaskData task) {
        Set<String> rowIds = new HashSet<>();
        for (ITaskRecord record : task.getTaskRecords()) {
            // Only records of type BETaskRecord that have a row id count.
            if (record instanceof BETaskRecord && ((BETaskRecord) record).getRowId() != null) {
                rowIds.add(((BETaskRecord) record).getRowId().trim());
            }
        }
        return rowIds;
    }

    /**
     * True when a record of the task has the row id of one of the business entity keys.
     */
    private static boolean matchesAnyKey(BETaskData task, Object value) {
        if (!(value instanceof Collection)) {
            return true;
        }
        Set<String> rowIds = rowIdsOf(task);
        for (Object key : (Collection<?>) value) {
            if (key instanceof BusinessEntityKey) {
                BusinessEntityKey beKey = (BusinessEntityKey) key;
                if (beKey.getKey() != null && beKey.getKey().getRowid() != null
                        && rowIds.contains(beKey.getKey().getRowid().trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Criteria apply in order; missing values sort first.
     */
    private static Comparator<ITaskData> comparator(final List<ISortCriteria> sortOrderList) {
        return new Comparator<ITaskData>() {
            @Override
            public int compare(ITaskData t1, ITaskData t2) {
                for (ISortCriteria criteria : sortOrderList) {
                    Comparable<Object> v1 = ActiveVOSTaskUtils.getComparableValue(t1, criteria.getTaskParameterEnum());
                    Comparable<Object> v2 = ActiveVOSTaskUtils.getComparableValue(t2, criteria.getTaskParameterEnum());
                    // A missing value sorts first here. The DESC negation below turns that around,
                    // so missing values come last in descending order.
                    int result = v1 == null ? (v2 == null ? 0 : -1) : (v2 == null ? 1 : v1.compareTo(v2));
                    if (SortOrderEnum.DESC.equals(criteria.getSortOrderEnum())) {
                        result = -result;
                    }
                    // The first criterion on which the two tasks differ decides.
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            }
        };
    }

    private static Object filterValue(List<ITaskFilter> filters, ParameterEnum parameter) {
        for (ITaskFilter filter : filters) {
            // Only the first filter for the parameter is used here.
            if (parameter.equals(filter.getTaskParameterEnum())) {
                return filter.getTaskFilterValue();
            }
        }
        return null;
    }
}
