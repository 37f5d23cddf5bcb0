package com.valmeto.mdm.batch.unmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.valmeto.mdm.batchcontroller.TaskResult;

/**
 * Merges the results of the worker tasks of a batch unmerge into the job's overall result.
 */
class BatchUnmergeTest {

    @Test
    void resultsOfTwoBlocksAreAddedUp() {
        // No connection is given, since adding up task results needs none.
        BatchUnmerge job = new BatchUnmerge(null, "C_PARTY", "C_PARTY_UNMERGE", false);
        TaskResult first = new TaskResult();
        first.put(1L, 3L);
        TaskResult second = new TaskResult();
        second.put(1L, 4L);

        job.handleTaskResult(first);
        job.handleTaskResult(second);

        // Both results count under key 1, and their counts add up: 3 + 4 = 7.
        assertEquals(7L, job.getNumberOfProcessedXrefs());
    }
}
