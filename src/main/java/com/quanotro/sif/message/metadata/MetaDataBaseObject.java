package com.quanotro.sif.message.metadata;

/**
 * Metadata of a base object.
 */
public class MetaDataBaseObject extends MetaDataTable {

    /**
     * The identifier is fixed, so Java serialization does not derive one from the class shape. A
     * stream written before a compatible field change still reads, and fields missing from the
     * stream take their defaults (false or null).
     */
    private static final long serialVersionUID = 1L;

    /** History flag. */
    private boolean historyEnabled;

    /** Trust flag. */
    private boolean trustEnabled;

    /** State management indicator. */
    private Boolean stateManagementEnabled;

    /** Lookup indicator. */
    private Boolean lookupIndicator;

    /** Versioning indicator. */
    private Boolean versioningEnabled;

    /** Non-contiguous timeline indicator. */
    private Integer nonContiguousIndicator;

    /**
     * Creates an empty base object metadata.
     */
    public MetaDataBaseObject() {
    }

    /**
     * Returns the history flag.
     *
     * @return the history flag
     */
    public boolean isHistoryEnabled() {
        // This is a primitive flag, so an unset history flag reads as false and cannot be told
        // apart from one set to false. The trust flag behaves the same way.
        return historyEnabled;
    }

    /**
     * Sets the history flag.
     *
     * @param historyEnabled the history flag
     */
    public void setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    /**
     * Returns the trust flag.
     *
     * @return the trust flag
     */
    public boolean isTrustEnabled() {
        return trustEnabled;
    }

    /**
     * Sets the trust flag.
     *
     * @param trustEnabled the trust flag
     */
    public void setTrustEnabled(boolean trustEnabled) {
        this.trustEnabled = trustEnabled;
    }

    /**
     * Returns the state management indicator.
     *
     * @return the state management indicator
     */
    public Boolean getStateManagementEnabled() {
        // Unlike the history and trust flags, this indicator is boxed, so null means not set.
        // Unboxing a null into a boolean throws NullPointerException.
        return stateManagementEnabled;
    }

    /**
     * Sets the state management indicator.
     *
     * @param stateManagementEnabled the state management indicator
     */
    public void setStateManagementEnabled(Boolean stateManagementEnabled) {
        this.stateManagementEnabled = stateManagementEnabled;
    }

    /**
     * Returns the lookup indicator.
     *
     * @return the lookup indicator
     */
    public Boolean getLookupIndicator() {
        return lookupIndicator;
    }

    /**
     * Sets the lookup indicator.
     *
     * @param lookupIndicator the lookup indicator
     */
    public void setLookupIndicator(Boolean lookupIndicator) {
        this.lookupIndicator = lookupIndicator;
    }

    /**
     * Returns the versioning indicator.
     *
     * @return the versioning indicator
     */
    public Boolean getVersioningEnabled() {
        return versioningEnabled;
    }

    /**
     * Sets the versioning indicator.
     *
     * @param versioningEnabled the versioning indicator
     */
    public void setVersioningEnabled(Boolean versioningEnabled) {
        this.versioningEnabled = versioningEnabled;
    }

    /**
     * Returns the non-contiguous timeline indicator.
     *
     * @return the non-contiguous timeline indicator
     */
    public Integer getNonContiguousIndicator() {
        // Returns null when no indicator was set, and unboxing that null to int throws.
        return nonContiguousIndicator;
    }

    /**
     * Sets the non-contiguous timeline indicator.
     *
     * @param nonContiguousIndicator the non-contiguous timeline indicator
     */
    public void setNonContiguousIndicator(Integer nonContiguousIndicator) {
        this.nonContiguousIndicator = nonContiguousIndicator;
    }
}
