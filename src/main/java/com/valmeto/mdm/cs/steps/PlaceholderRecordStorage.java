package com.valmeto.mdm.cs.steps;

import com.quanotro.sif.message.Record;

/**
 * Implementation of @see IRecordStorage that holds a single Record as a placeholder.
 */
public class PlaceholderRecordStorage extends RecordStorage
{

    /**
     * Holds one record only as a placeholder, using the RecordStorage behaviour unchanged.
     */
    public PlaceholderRecordStorage(Record record)
    {
        super(record);
    }
}
