package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a cleanse function.
 */
public class MetaDataCleanseFunction extends MetaDataBase {

    /**
     * The parameter lists are raw, so nothing checks that their elements are MetaDataParameter. A
     * wrong element shows up only as a ClassCastException where a caller casts it.
     */
    private static final long serialVersionUID = 1L;

    /** Uid of the cleanse library. */
    private String libraryUid;

    /** Input parameters ({@link MetaDataParameter}). */
    private List inputParameters = new ArrayList();

    /** Output parameters ({@link MetaDataParameter}). */
    private List outputParameters = new ArrayList();

    /**
     * Creates an empty cleanse function metadata.
     */
    public MetaDataCleanseFunction() {
    }

    /**
     * Returns the uid of the cleanse library.
     *
     * @return the uid of the cleanse library
     */
    public String getLibraryUid() {
        return libraryUid;
    }

    /**
     * Sets the uid of the cleanse library.
     *
     * @param libraryUid the uid of the cleanse library
     */
    public void setLibraryUid(String libraryUid) {
        this.libraryUid = libraryUid;
    }

    /**
     * Returns the input parameters ({@link MetaDataParameter}).
     *
     * @return the input parameters ({@link MetaDataParameter})
     */
    public List getInputParameters() {
        // Returns the live list, and callers must cast each element.
        return inputParameters;
    }

    /**
     * Sets the input parameters ({@link MetaDataParameter}).
     *
     * @param inputParameters the input parameters ({@link MetaDataParameter})
     */
    public void setInputParameters(List inputParameters) {
        // Stores the reference as given. A null list, or a list shared with the caller, stays that
        // way here.
        this.inputParameters = inputParameters;
    }

    /**
     * Returns the output parameters ({@link MetaDataParameter}).
     *
     * @return the output parameters ({@link MetaDataParameter})
     */
    public List getOutputParameters() {
        return outputParameters;
    }

    /**
     * Sets the output parameters ({@link MetaDataParameter}).
     *
     * @param outputParameters the output parameters ({@link MetaDataParameter})
     */
    public void setOutputParameters(List outputParameters) {
        this.outputParameters = outputParameters;
    }
}
