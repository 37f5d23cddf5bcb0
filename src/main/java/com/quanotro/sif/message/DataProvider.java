package com.quanotro.sif.message;

import java.util.List;

/**
 * Implemented by the requests that carry record data to write.
 */
public interface DataProvider {

    /**
     * Returns the records the request writes.
     *
     * @return the records
     */
    List<Record> getData();
}
