/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the engine's own task operations port. Only the operations the project calls are declared.
 */
package com.activevos.api.humantask;

import com.activevos.api.humantask.b4p.trt.TTaskInstance;
import com.activevos.api.humantask.b4p.tsst.GetTaskInstance;
import com.activevos.api.humantask.b4p.tsst.OrderBy;
import com.activevos.api.humantask.b4p.tsst.TAuthorizationType;
import com.activevos.api.humantask.wsht.htdt.GetMyTasks;
import com.activevos.api.humantask.wsht.htdt.GetMyTasksResponse;

import javax.xml.ws.Holder;

/**
 * The engine's task operations: reading task instances, listing tasks and checking access.
 */
public interface AeTaskOperations {

    /**
     * Reads a task instance.
     *
     * @param request names the task
     * @return the task instance
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalAccessFault if the user may not read it
     */
    TTaskInstance getInstance(GetTaskInstance request) throws IllegalArgumentFault, IllegalAccessFault;

    /**
     * Lists tasks.
     *
     * @param request which tasks to list
     * @param presentationParameters space-separated names of the presentation parameters to return
     * @param startIndex index of the first task to return
     * @param orderBy the sort order
     * @param search text to search for, empty for none
     * @param taskCount in: ignored; out: the number of tasks found
     * @param response out: the tasks
     * @throws IllegalArgumentFault if the request is wrong
     * @throws IllegalStateFault if the tasks cannot be listed now
     */
    void getTasks(GetMyTasks request, String presentationParameters, int startIndex, OrderBy orderBy, String search,
            Holder<Integer> taskCount, Holder<GetMyTasksResponse> response)
            throws IllegalArgumentFault, IllegalStateFault;

    /**
     * Checks that the calling user may use the service.
     *
     * @param request the authorization request
     * @throws IllegalAccessFault if the user is not authorized
     */
    void authorize(TAuthorizationType request) throws IllegalAccessFault;
}
