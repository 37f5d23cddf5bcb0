package com.quanotro.sif.message.mrm;

/**
 * Request to run the batch job that generates the match tokens of a base object.
 */
public class ExecuteBatchGenerateMatchTokensRequest extends ExecuteBatchRequest {

    /**
     * The default 0 is not 1, so an unset request regenerates only the missing tokens.
     */
    private static final long serialVersionUID = 1L;

    /** Full restrip indicator: 1 regenerates all match tokens, any other value only the missing ones. */
    private int fullRestripInd;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchGenerateMatchTokensRequest() {
    }

    /**
     * Returns the full restrip indicator: 1 regenerates all match tokens, any other value only the missing ones.
     *
     * @return the full restrip indicator: 1 regenerates all match tokens, any other value only the missing ones
     */
    public int getFullRestripInd() {
        // For example 0, 2 and -1 all give the partial restrip; only exactly 1 gives the full one.
        return fullRestripInd;
    }

    /**
     * Sets the full restrip indicator: 1 regenerates all match tokens, any other value only the missing ones.
     *
     * @param fullRestripInd the full restrip indicator: 1 regenerates all match tokens, any other value only the missing ones
     */
    public void setFullRestripInd(int fullRestripInd) {
        this.fullRestripInd = fullRestripInd;
    }
}
