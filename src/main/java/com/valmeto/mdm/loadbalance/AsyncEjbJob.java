/*
 * Runs each worker of a job through the container's AsyncEjbController instead of local threads,
 * and waits on the returned futures. start looks up the controller once per worker and keeps every
 * Future in workerResults; waitForCompletion then drains that list, logging each worker's outcome.
 * start must run before waitForCompletion, or the list is empty and the wait returns at once.
 */
package com.valmeto.mdm.loadbalance;

import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.valmeto.mdm.batchcontroller.TaskInitialize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

public class AsyncEjbJob extends Job {

    private static Logger LOG = Logger.getLogger(AsyncEjbJob.class);
    /**
     * Filled by start, one Future per worker in worker order, and emptied by waitForCompletion.
     */
    List<Future<CallerResult>> workerResults = new ArrayList<Future<CallerResult>>();

    AsyncEjbJob(String name, TaskManager taskManager, List<Worker<?>> workers) {

        super(name, taskManager, workers);
    }

    @Override
    public void start(TaskInitialize taskInitialize) {

        for (int id = 0; id < getWorkers().size(); ++id) {
            Worker<?> worker = getWorkers().get(id);
            String name = getJobName() + "-" + id;

            // A new lookup is made for every worker, so each call goes to whatever instance the
            // container hands out.
            AsyncEjbController asyncEjb =
                LocalEjbLookupFactory.getEjbLookup().lookup("AsyncEjbControllerImpl",
                    AsyncEjbController.class);

            // The name is jobName-id, e.g. job "imp" with three workers gives imp-0, imp-1 and
            // imp-2.
            workerResults.add(asyncEjb.run(
                this,
                getTaskManager(),
                worker,
                taskInitialize,
                name,
                id));
        }

    }

    @Override
    public void startAsync(TaskInitialize taskInitialize) {

        // The EJB call already returns a Future, so start does not block and the async variant
        // needs nothing more.
        start(taskInitialize);
    }

    @Override
    public void waitForCompletion() {

        // Keeps sweeping the list until every future has been removed.
        while (!workerResults.isEmpty()) {
            Iterator<Future<CallerResult>> iter = workerResults.iterator();
            while (iter.hasNext()) {
                Future<CallerResult> future = iter.next();
                // Futures that are not done yet stay in the list for the next sweep.
                if (future.isDone()) {
                    try {
                        // A result that reports not completed is removed without any log line.
                        if (future.get().isCompleted()) {
                            if (future.get().getException() != null) {
                                LOG.info(
                                    future.get().getName() + " reported exception",
                                    future.get().getException());
                            }
                            else {
                                LOG.info(future.get().getName() + " completed execution ");
                            }
                        }
                    }
                    catch (InterruptedException e) {
                        LOG.error(e);
                    }
                    catch (ExecutionException e) {
                        LOG.error(e);
                    }
                    finally {
                        // Removal happens on success and on failure alike, so a failed future is
                        // never checked twice and the outer loop can end.
                        iter.remove();
                    }
                }
            }
        }

    }

}
