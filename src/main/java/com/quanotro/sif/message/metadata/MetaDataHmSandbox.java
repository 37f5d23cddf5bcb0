package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a hierarchy sandbox.
 */
public class MetaDataHmSandbox extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Status of the sandbox. */
    private String status;

    /** Name of the parent sandbox. */
    private String parentSandbox;

    /** Promotable flag. */
    private boolean promotable;

    /** Names of the profiles using the sandbox. */
    private List<String> hmProfiles = new ArrayList<String>();

    /**
     * Creates an empty hierarchy sandbox metadata.
     */
    public MetaDataHmSandbox() {
    }

    /**
     * Returns the status of the sandbox.
     *
     * @return the status of the sandbox
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the status of the sandbox.
     *
     * @param status the status of the sandbox
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the name of the parent sandbox.
     *
     * @return the name of the parent sandbox
     */
    public String getParentSandbox() {
        return parentSandbox;
    }

    /**
     * Sets the name of the parent sandbox.
     *
     * @param parentSandbox the name of the parent sandbox
     */
    public void setParentSandbox(String parentSandbox) {
        this.parentSandbox = parentSandbox;
    }

    /**
     * Returns the promotable flag.
     *
     * @return the promotable flag
     */
    public boolean isPromotable() {
        return promotable;
    }

    /**
     * Sets the promotable flag.
     *
     * @param promotable the promotable flag
     */
    public void setPromotable(boolean promotable) {
        // The field is a primitive, so the flag reads false until it is set.
        this.promotable = promotable;
    }

    /**
     * Returns the names of the profiles using the sandbox.
     *
     * @return the names of the profiles using the sandbox
     */
    public List<String> getHmProfiles() {
        // Returns the live list, not a copy, so changes a caller makes through it change this
        // metadata.
        return hmProfiles;
    }

    /**
     * Sets the names of the profiles using the sandbox.
     *
     * @param hmProfiles the names of the profiles using the sandbox
     */
    public void setHmProfiles(List<String> hmProfiles) {
        // Keeps the given list itself, so later changes to it show through here. After null is
        // passed, addHmProfile throws NullPointerException.
        this.hmProfiles = hmProfiles;
    }

    /**
     * Adds a profile name to the names of the profiles using the sandbox.
     *
     * @param value the profile name to add
     */
    public void addHmProfile(String value) {
        // With the default ArrayList, duplicate and null names are kept in the order they were
        // added.
        hmProfiles.add(value);
    }
}
