package com.quanotro.sif.message;

/**
 * Implemented by the requests and responses that name one record by its key. Requests that
 * implement it depend on the system named in the key.
 */
public interface RecordKeyProvider {

    /**
     * Returns the key of the record.
     *
     * @return the record key
     */
    RecordKey getRecordKey();
}
