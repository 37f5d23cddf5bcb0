package com.quanotro.sif.message.metadata;

/**
 * Metadata of the primary workflow engine of an ORS, with the secondary engine configured next to it.
 */
public class MetaDataPrimaryWorkflowEngine extends MetaDataWorkflowEngine {

    private static final long serialVersionUID = 1L;

    /** Secondary workflow engine, or null when none is configured. */
    private MetaDataWorkflowEngine secondaryMetaDataWorkflowEngine;

    /**
     * Creates an empty primary workflow engine metadata.
     */
    public MetaDataPrimaryWorkflowEngine() {
    }

    /**
     * Returns the secondary workflow engine, or null when none is configured.
     *
     * @return the secondary workflow engine, or null when none is configured
     */
    public MetaDataWorkflowEngine getSecondaryMetaDataWorkflowEngine() {
        // Returns null when no secondary engine is configured, so the result must be checked
        // before use.
        return secondaryMetaDataWorkflowEngine;
    }

    /**
     * Sets the secondary workflow engine, or null when none is configured.
     *
     * @param secondaryMetaDataWorkflowEngine the secondary workflow engine, or null when none is configured
     */
    public void setSecondaryMetaDataWorkflowEngine(MetaDataWorkflowEngine secondaryMetaDataWorkflowEngine) {
        // The engine is stored as given, not copied. Passing null clears it.
        this.secondaryMetaDataWorkflowEngine = secondaryMetaDataWorkflowEngine;
    }
}
