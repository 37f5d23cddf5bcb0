package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.SystemProvider;

import java.util.ArrayList;

/**
 * Request for the trust settings of columns for a source system.
 */
public class GetSystemTrustSettingsRequest extends QuanotroRequest implements SystemProvider {

    /**
     * Fixed at 1 to keep serialized requests compatible across compatible changes such as added
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /** The name or UID of the system; empty means the default system. */
    private String systemName;

    /** The UIDs of the columns. */
    private ArrayList<String> columnUids = new ArrayList<String>();

    /**
     * Creates an empty instance.
     */
    public GetSystemTrustSettingsRequest() {
    }

    /**
     * Returns the name or UID of the system; empty means the default system.
     *
     * @return the name or UID of the system; empty means the default system
     */
    public String getSystemName() {
        // Null until set. Only an empty value is described as meaning the default system, and
        // nothing here turns null into empty.
        return systemName;
    }

    /**
     * Sets the name or UID of the system; empty means the default system.
     *
     * @param systemName
     *            the name or UID of the system; empty means the default system
     */
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * Returns the UIDs of the columns.
     *
     * @return the UIDs of the columns
     */
    public ArrayList<String> getColumnUids() {
        // Returns the list the request holds, not a copy.
        return columnUids;
    }

    /**
     * Sets the UIDs of the columns.
     *
     * @param columnUids
     *            the UIDs of the columns
     */
    public void setColumnUids(ArrayList<String> columnUids) {
        // Stores the list as given; null is not refused.
        this.columnUids = columnUids;
    }
}
