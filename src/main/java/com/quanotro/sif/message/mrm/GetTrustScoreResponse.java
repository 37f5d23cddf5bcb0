package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link GetTrustScoreRequest}: the trust score.
 */
public class GetTrustScoreResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** The trust score of the column. */
    private float trustScore;

    /**
     * Creates an empty instance.
     */
    public GetTrustScoreResponse() {
    }

    /**
     * Returns the trust score of the column.
     *
     * @return the trust score of the column
     */
    public float getTrustScore() {
        return trustScore;
    }

    /**
     * Sets the trust score of the column.
     *
     * @param trustScore
     *            the trust score of the column
     */
    public void setTrustScore(float trustScore) {
        // A float, so scores keep fractions. It stays 0.0 until set, which alone does not mark a
        // score as computed.
        this.trustScore = trustScore;
    }
}
