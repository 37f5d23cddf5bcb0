package com.quanotro.mrm.cleanse.api.tools;

import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseFunction;

import java.io.File;
import java.util.Map;

/**
 * A cleanse function that can also cleanse a whole file of records at once instead of one
 * record per call.
 */
public interface CleanseBatchFunction extends CleanseFunction {

    /**
     * Cleanses every record of a file.
     *
     * @param context the invocation context
     * @param fileWithDataToClean the file holding the records to cleanse
     * @param fileWithCleanData the file to which the cleansed records are written
     * @param fileWithRejectedData the file to which the rejected records are written
     * @throws CleanseException if the records cannot be cleansed
     */
    void cleanseBatch(Map context, File fileWithDataToClean, File fileWithCleanData, File fileWithRejectedData)
            throws CleanseException;
}
