/*
 * Local EJB contract that runs one worker of a job under a thread name and id, returning a Future
 * of its CallerResult.
 */
package com.valmeto.mdm.loadbalance;

import com.valmeto.mdm.batchcontroller.TaskInitialize;

import java.util.concurrent.Future;

import javax.ejb.Local;

@Local
public interface AsyncEjbController {

    public Future<CallerResult> run(
        AsyncEjbJob job,
        TaskManager taskManager,
        Worker<?> worker,
        TaskInitialize taskInitialize,
        String threadName,
        int id);

}
