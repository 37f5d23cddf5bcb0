package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request to make the change list that turns the metadata of the ORS of the request into
 * that of a source repository, given by its database id or as XML.
 */
public class CreateChangeListRequest extends QuanotroRequest {

    private static final long serialVersionUID = 1L;

    /** Database id of the source repository. */
    private String sourceRepositoryId;

    /** Source repository as an XML string. */
    private String sourceRepositoryXml;

    /**
     * Creates an empty instance.
     */
    public CreateChangeListRequest() {
    }

    /**
     * Returns the database id of the source repository.
     *
     * @return the database id of the source repository
     */
    public String getSourceRepositoryId() {
        return sourceRepositoryId;
    }

    /**
     * Sets the database id of the source repository.
     *
     * @param sourceRepositoryId the database id of the source repository
     */
    public void setSourceRepositoryId(String sourceRepositoryId) {
        // The id and the XML are two ways to give the source; both are kept, and nothing here
        // makes them exclusive or requires either.
        this.sourceRepositoryId = sourceRepositoryId;
    }

    /**
     * Returns the source repository as an XML string.
     *
     * @return the source repository as an XML string
     */
    public String getSourceRepositoryXml() {
        return sourceRepositoryXml;
    }

    /**
     * Sets the source repository as an XML string.
     *
     * @param sourceRepositoryXml the source repository as an XML string
     */
    public void setSourceRepositoryXml(String sourceRepositoryXml) {
        // Stored as an unparsed string, so its size and validity are not checked here.
        this.sourceRepositoryXml = sourceRepositoryXml;
    }
}
