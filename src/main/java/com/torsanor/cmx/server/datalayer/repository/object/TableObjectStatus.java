package com.torsanor.cmx.server.datalayer.repository.object;

import com.torsanor.util.I18N;

import java.io.Serializable;

/**
 * Stored procedure status. Indicates the running status of a batch stored
 * procedure.
 */
public class TableObjectStatus implements Serializable {

    // Used to indicate status of specific stored procedure.
    public static TableObjectStatus EXECUTING = new TableObjectStatus(
            I18N.string("bm_executing_procedure"), 1);
    /**
     * The display names are resolved through I18N once, when the class loads.
     */
    public static TableObjectStatus NOT_EXECUTING = new TableObjectStatus(
            I18N.string("bm_not_executing_procedure"), 0);
    public static TableObjectStatus NOT_AVAILABLE = new TableObjectStatus(
            I18N.string("bm_not_available_procedure"), -1);

    // Name to use to display the status.
    private String displayName;
    /**
     * Status ids: 1 means executing, 0 means not executing and -1 means not available.
     */
    private int statusId;

    /**
     * Serialization version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param displayName Name to use when displaying status.
     * @param statusId    status id used to identfy the status.
     */
    private TableObjectStatus(String displayName, int statusId) {
        this.displayName = displayName;
        this.statusId = statusId;
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        // Returns the localised display name; compare statuses by getId, not by this text.
        return displayName;
    }

    /**
     * Get the unique identifier of this status.
     *
     * @return status ID of this status.
     */
    public int getId() {
        return statusId;
    }

}
