package com.valmeto.mdm.batch.sql;

import com.quanotro.mrm.repository.util.UberUtil;

/**
 * Per-worker running totals of elapsed milliseconds, affected records and processed blocks,
 * formatted for logging together with an average time per block.
 */
class SqlWorkerResult {

    private long elapsedTime = 0L;
    private long noOfRecordsAffected = 0L;
    private long noOfBlocksProcessed = 0L;

    /**
     * Only this counter is read back; the manager sums it across all workers.
     */
    protected long getNoOfRecordsAffected() {
        return noOfRecordsAffected;
    }

    protected void incrementElapsedTime(long aElapsedTime) {
        elapsedTime += aElapsedTime;
    }

    protected void incrementNoOfRecordsAffected(long aNoOfRecordsAffected) {
        noOfRecordsAffected += aNoOfRecordsAffected;
    }

    protected void incrementNoOfBlocksProcessed(long aNoOfBlocksProcessed) {
        noOfBlocksProcessed += aNoOfBlocksProcessed;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("elapsedTime=").append(UberUtil.toElapsedTime(elapsedTime));
        result.append(", noOfRecordsAffected=").append(noOfRecordsAffected);
        result.append(", noOfBlocksProcessed=").append(noOfBlocksProcessed);
        result.append(", averageTimePerBlock=").append(UberUtil.toElapsedTime(getAverageTimePerBlock()));
        return result.toString();
    }

    /**
     * Uses integer division, so 1000 ms over 3 blocks gives 333; with zero blocks it returns 0
     * rather than dividing by zero.
     */
    private long getAverageTimePerBlock() {
        long averageTimePerBlock;
        if (noOfBlocksProcessed > 0L) {
            averageTimePerBlock = elapsedTime / noOfBlocksProcessed;
        } else {
            averageTimePerBlock = 0L;
        }
        return averageTimePerBlock;
    }
}
