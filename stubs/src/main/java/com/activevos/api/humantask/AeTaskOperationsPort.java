/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the port behind AeB4PTaskClientAeTaskOperations. It reads and lists the tasks of the stand-in
 * engine (AeTaskEngine) at its endpoint address; authorization is refused with
 * IllegalAccessFault because the engine has no identity service to check a user against.
 */
package com.activevos.api.humantask;

import com.activevos.api.humantask.b4p.trt.TTaskInstance;
import com.activevos.api.humantask.b4p.tsst.GetTaskInstance;
import com.activevos.api.humantask.b4p.tsst.OrderBy;
import com.activevos.api.humantask.b4p.tsst.TAuthorizationType;
import com.activevos.api.humantask.wsht.htda.TTaskAbstract;
import com.activevos.api.humantask.wsht.htdt.GetMyTasks;
import com.activevos.api.humantask.wsht.htdt.GetMyTasksResponse;

import java.util.List;

import javax.xml.ws.Holder;

/**
 * Task operations port of the engine: reading task instances and listing tasks.
 */
class AeTaskOperationsPort extends AePort implements AeTaskOperations {

    /**
     * Reads the task the request names.
     */
    @Override
    public TTaskInstance getInstance(GetTaskInstance request) throws IllegalArgumentFault, IllegalAccessFault {
        // Any user may read any task; the IllegalAccessFault the interface declares is never
        // thrown here.
        return engine().instance(request == null ? null : request.getIdentifier());
    }

    /**
     * Lists the tasks in the statuses the request names (all when it names none) and of the
     * process its where clause names, from the start index on, at most the request's maximum; the
     * count is the number of all tasks found.
     */
    @Override
    public void getTasks(GetMyTasks request, String presentationParameters, int startIndex, OrderBy orderBy,
            String search, Holder<Integer> taskCount, Holder<GetMyTasksResponse> response)
            throws IllegalArgumentFault, IllegalStateFault {
        if (request == null) {
            throw new IllegalArgumentFault("No task list request", "No task list request given");
        }
        if (startIndex < 0) {
            throw new IllegalArgumentFault("Negative start index", "Start index " + startIndex + " is negative");
        }
        // Sort order, search text and presentation parameters are ignored here; tasks come oldest
        // first.
        List<TTaskAbstract> found = engine().list(request.getStatus(), request.getWhereClause());
        int end = request.getMaxTasks() == null ? found.size()
                : (int) Math.min(found.size(), (long) startIndex + request.getMaxTasks().intValue());
        GetMyTasksResponse tasks = new GetMyTasksResponse();
        if (startIndex < end) {
            tasks.getTaskAbstract().addAll(found.subList(startIndex, end));
        }
        if (taskCount != null) {
            taskCount.value = Integer.valueOf(found.size());
        }
        if (response != null) {
            response.value = tasks;
        }
    }

    /**
     * Refuses: the engine has no identity service to authenticate or authorize a user with.
     */
    @Override
    public void authorize(TAuthorizationType request) throws IllegalAccessFault {
        Object user = getRequestContext().get(USERNAME_PROPERTY);
        throw new IllegalAccessFault("User " + user + " not authorized",
                "No identity service at " + endpoint() + " to authorize user " + user);
    }
}
