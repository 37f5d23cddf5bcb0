package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link GetOrsMetadataRequest}: the metadata of the ORS.
 */
public class GetOrsMetadataResponse extends QuanotroResponse {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The metadata of the ORS as change list XML. */
    private String repositoryXml;

    /**
     * Creates an empty instance.
     */
    public GetOrsMetadataResponse() {
    }

    /**
     * Returns the metadata of the ORS as change list XML.
     *
     * @return the metadata of the ORS as change list XML
     */
    public String getRepositoryXml() {
        // Null until set. The XML is held as one string, unparsed.
        return repositoryXml;
    }

    /**
     * Sets the metadata of the ORS as change list XML.
     *
     * @param repositoryXml
     *            the metadata of the ORS as change list XML
     */
    public void setRepositoryXml(String repositoryXml) {
        this.repositoryXml = repositoryXml;
    }
}
