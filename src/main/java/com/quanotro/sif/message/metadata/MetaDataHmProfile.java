package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a hierarchy profile.
 */
public class MetaDataHmProfile extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Names of the sandboxes of the profile. */
    private List<String> hmSandboxes = new ArrayList<String>();

    /**
     * Creates an empty hierarchy profile metadata.
     */
    public MetaDataHmProfile() {
    }

    /**
     * Returns the names of the sandboxes of the profile.
     *
     * @return the names of the sandboxes of the profile
     */
    public List<String> getHmSandboxes() {
        // Returns the live list of names in add order, with any duplicates.
        return hmSandboxes;
    }

    /**
     * Sets the names of the sandboxes of the profile.
     *
     * @param hmSandboxes the names of the sandboxes of the profile
     */
    public void setHmSandboxes(List<String> hmSandboxes) {
        // Keeps the given reference. After passing null, addHmSandbox throws NullPointerException.
        this.hmSandboxes = hmSandboxes;
    }

    /**
     * Adds a sandbox name to the names of the sandboxes of the profile.
     *
     * @param value the sandbox name to add
     */
    public void addHmSandbox(String value) {
        hmSandboxes.add(value);
    }
}
