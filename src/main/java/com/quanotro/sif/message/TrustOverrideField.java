package com.quanotro.sif.message;

/**
 * A field whose value is put with trust settings of its own, overriding the trust settings of the
 * source system for this cell.
 */
public class TrustOverrideField extends Field {

    private static final long serialVersionUID = 1L;

    /** The trust settings that override the system's settings. */
    private TrustSetting trustOverride;

    /**
     * Creates a field without name, value and trust settings.
     */
    public TrustOverrideField() {
    }

    /**
     * Creates a field without trust settings.
     *
     * @param name
     *            the field name
     * @param value
     *            the value
     */
    public TrustOverrideField(String name, Object value) {
        // The trust settings stay null until setTrustOverride is called.
        super(name, value);
    }

    /**
     * Returns the overriding trust settings.
     *
     * @return the trust settings, or null
     */
    public TrustSetting getTrustOverride() {
        return trustOverride;
    }

    /**
     * Sets the overriding trust settings.
     *
     * @param trustOverride
     *            the trust settings
     */
    public void setTrustOverride(TrustSetting trustOverride) {
        // The given settings object is kept, not copied; null leaves the field without overriding
        // settings.
        this.trustOverride = trustOverride;
    }
}
