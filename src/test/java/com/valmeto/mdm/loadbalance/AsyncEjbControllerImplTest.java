/*
 * Drives AsyncEjbControllerImpl.run with an in-memory task manager fed from a deque and a worker
 * that only records events, then waits on the returned future. The shared events list records, in
 * order, the initialization, each run, each completion callback and the final release, and the
 * test compares that order as a whole. It also checks that the job's done signal has counted down
 * to zero by the time the future completes.
 */
package com.valmeto.mdm.loadbalance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import com.valmeto.mdm.batchcontroller.Task;
import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;

/**
 * The asynchronous controller of a load-balanced job initializes its worker, runs every task the
 * task manager hands out and reports the worker's end in its future.
 */
class AsyncEjbControllerImplTest {

    /** What happened, in order. */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Test
    void workerRunsTasksUntilNoneAreLeft() throws Exception {
        // There are two tasks, for blocks 1 and 2. poll takes them in insertion order, which fixes
        // the expected order of events.
        Deque<Task> tasks = new ArrayDeque<Task>(Arrays.asList(new Task(1, 0), new Task(2, 0)));
        TaskManager taskManager = new TaskManager() {
            public boolean hasMoreTask() {
                return !tasks.isEmpty();
            }

            public Task getNextTask(int threadIndex) {
                // An empty queue gives a new blank Task instead of null.
                return tasks.isEmpty() ? new Task() : tasks.poll();
            }

            public void addTask(int threadIndex, Task task) {
                tasks.add(task);
            }

            // Records the completion callback, which the expected list shows right after each run.
            public void handleTaskCompletion(int threadIndex, TaskProcess request, TaskResult result) {
                events.add("done " + request.getBlock());
            }

            public void handleTaskFailure(Task task, Exception e) {
                events.add("failed " + task.getBlock());
            }
        };
        Worker<TaskInitialize> worker = new Worker<TaskInitialize>() {
            public void initialize(TaskInitialize request) {
                events.add("init");
            }

            public TaskResult check(TaskCheck request) {
                return new TaskResult();
            }

            public TaskResult run(TaskProcess request) {
                events.add("run " + request.getBlock());
                return new TaskResult();
            }

            // Expected exactly once, after the last task.
            public void forceRelease() {
                events.add("release");
            }
        };
        // The job holds this single worker, and its done signal is checked after the run.
        AsyncEjbJob job = new AsyncEjbJob("load", taskManager, Collections.<Worker<?>>singletonList(worker));

        Future<CallerResult> future = new AsyncEjbControllerImpl().run(job, taskManager, worker,
                new TaskInitialize(), "load-0", 0);

        // get blocks until the worker's run ends, so the events list is complete when it is
        // compared.
        CallerResult result = future.get();
        assertEquals("load-0", result.getName());
        assertTrue(result.isCompleted());
        assertNull(result.getException());
        assertEquals(Arrays.asList("init", "run 1", "done 1", "run 2", "done 2", "release"), events);
        assertEquals(0, job.getWorkersDoneSignal().getCount());
    }
}
