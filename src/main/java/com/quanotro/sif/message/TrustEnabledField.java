package com.quanotro.sif.message;

/**
 * A field of a trust enabled column, with the trust score of its value and whether the value is
 * the one that survives in the best version of the truth.
 */
public class TrustEnabledField extends Field {

    /**
     * Changing this value makes fields serialized with the old value fail to read with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** The trust score of the value, or null when it was not computed. */
    private Float trustScore;

    /** Whether the value survives, or null when it is not known. */
    private Boolean survivor;

    /** The trust setting the value was computed with, or null when it is not known. */
    private TrustSetting trustSetting;

    /**
     * Creates a field without name and value.
     */
    public TrustEnabledField() {
    }

    /**
     * Returns the trust score of the value.
     *
     * @return the trust score, or null
     */
    public Float getTrustScore() {
        // A null score means none was computed; unboxing it with floatValue throws
        // NullPointerException, so check for null first.
        return trustScore;
    }

    /**
     * Sets the trust score of the value.
     *
     * @param trustScore
     *            the trust score
     */
    public void setTrustScore(Float trustScore) {
        this.trustScore = trustScore;
    }

    /**
     * Returns whether the value survives.
     *
     * @return true when it survives, null when it is not known
     */
    public Boolean getSurvivor() {
        // Three states: TRUE, FALSE and null for not known; Boolean.TRUE.equals(getSurvivor())
        // treats not known as not surviving.
        return survivor;
    }

    /**
     * Sets whether the value survives.
     *
     * @param survivor
     *            true when it survives
     */
    public void setSurvivor(Boolean survivor) {
        this.survivor = survivor;
    }

    /**
     * Returns the trust setting the value was computed with.
     *
     * @return the trust setting, or null
     */
    public TrustSetting getTrustSetting() {
        return trustSetting;
    }

    /**
     * Sets the trust setting the value was computed with.
     *
     * @param trustSetting
     *            the trust setting
     */
    public void setTrustSetting(TrustSetting trustSetting) {
        // The given settings object is kept, not copied; null means the setting is not known.
        this.trustSetting = trustSetting;
    }
}
