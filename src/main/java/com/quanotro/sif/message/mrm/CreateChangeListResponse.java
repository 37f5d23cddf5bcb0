package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link CreateChangeListRequest}: the change list as XML.
 */
public class CreateChangeListResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** Change list as an XML string. */
    private String changeListXml;

    /**
     * Creates an empty instance.
     */
    public CreateChangeListResponse() {
    }

    /**
     * Returns the change list as an XML string.
     *
     * @return the change list as an XML string
     */
    public String getChangeListXml() {
        return changeListXml;
    }

    /**
     * Sets the change list as an XML string.
     *
     * @param changeListXml the change list as an XML string
     */
    public void setChangeListXml(String changeListXml) {
        // Kept as an unparsed XML string; null on an empty instance until the change list is set.
        this.changeListXml = changeListXml;
    }
}
