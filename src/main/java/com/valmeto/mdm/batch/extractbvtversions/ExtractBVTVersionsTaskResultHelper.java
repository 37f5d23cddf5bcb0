/*
 * A block's outcome is carried only by which key a TaskResult holds; add checks keys alone, so the
 * stored value plays no part in the counts.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import com.valmeto.mdm.batchcontroller.TaskResult;

/**
 * Counts successful and failed blocks from the received task results,
 * and creates the task results that mark a block as successful or failed.
 */
class ExtractBVTVersionsTaskResultHelper {

    private static final Long DUMMY_VALUE = 1L;
    private static final Long FAILED_KEY = 100L;
    private static final Long SUCCESS_KEY = 200L;

    private long successfulBlockCount = 0L;
    private long failedBlockCount = 0L;

    /**
     * A result holding SUCCESS_KEY counts as successful even if FAILED_KEY is also present,
     * because that key is checked first; a result holding neither key throws
     * IllegalArgumentException and changes no count.
     */
    void add(TaskResult taskResult) {
        if (taskResult.containsKey(SUCCESS_KEY)) {
            successfulBlockCount++;
        } else if (taskResult.containsKey(FAILED_KEY)) {
            failedBlockCount++;
        } else {
            throw new IllegalArgumentException("Received task result does not contain any of the expected keys");
        }
    }

    boolean hasSuccessfulBlocks() {
        return successfulBlockCount > 0L;
    }

    boolean hasFailedBlocks() {
        return failedBlockCount > 0L;
    }

    static class Factory {

        /**
         * Factory has only static methods; the throwing private constructor stops instances being
         * made, even through reflection.
         */
        private Factory() {
            throw new UnsupportedOperationException();
        }

        static TaskResult createSuccessfulTaskResult() {
            TaskResult taskResult = new TaskResult();
            taskResult.put(SUCCESS_KEY, DUMMY_VALUE);
            return taskResult;
        }

        static TaskResult createFailedTaskResult() {
            TaskResult taskResult = new TaskResult();
            taskResult.put(FAILED_KEY, DUMMY_VALUE);
            return taskResult;
        }

    }

}
