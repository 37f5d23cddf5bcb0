package com.quanotro.sif.message.mrm;

/**
 * Response to a {@link CleansePutRequest}: the key of the record put and the action taken.
 */
public class CleansePutResponse extends PutResponse {

    /**
     * Adds nothing to PutResponse; the type alone marks a cleanse put.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public CleansePutResponse() {
    }
}
