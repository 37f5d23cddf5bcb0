package com.valmeto.mdm.loadbalance;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.valmeto.mdm.batchcontroller.TaskInitialize;

import java.util.concurrent.Future;

import javax.ejb.AsyncResult;
import javax.ejb.Asynchronous;
import javax.ejb.Stateless;

import org.apache.log4j.Logger;

/**
 * Runs the controller of one worker of an {@link AsyncEjbJob} on a container thread: the worker is
 * initialized and then fed tasks from the task manager until none are left, as
 * {@link ControllerThread} does on a thread of its own.
 */
@Stateless(name = "AsyncEjbControllerImpl")
public class AsyncEjbControllerImpl extends AbstractSipSessionBean implements AsyncEjbController {
    private static final Logger LOG = Logger.getLogger(AsyncEjbControllerImpl.class);

    /**
     * Runs the worker's controller and reports its end through the future; an exception that
     * escapes the controller is carried in the result.
     */
    @Override
    @Asynchronous
    public Future<CallerResult> run(AsyncEjbJob job, TaskManager taskManager, Worker<?> worker,
                                    TaskInitialize taskInitialize, String threadName, int id) {
        try {
            // run() is called directly rather than start(), so the controller works on this
            // container thread, which the @Asynchronous call provides.
            new ControllerThread(job, taskManager, worker, taskInitialize, threadName, id,
                    job.getWorkersInitializedSignal(), job.getWorkersDoneSignal()).run();
            return new AsyncResult<CallerResult>(new CallerResult(threadName, true, null));
        } catch (Exception e) {
            LOG.error("Controller " + threadName + " failed", e);
            // completed is true here too, so a failure shows only as a non-null exception.
            // Returning it instead of throwing means Future.get gives the result rather than an
            // ExecutionException.
            return new AsyncResult<CallerResult>(new CallerResult(threadName, true, e));
        }
    }
}
