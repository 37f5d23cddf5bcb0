package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustSetting;

import java.util.ArrayList;

/**
 * Response to a {@link GetSystemTrustSettingsRequest}: the trust settings, one a column.
 */
public class GetSystemTrustSettingsResponse extends QuanotroResponse {

    /**
     * Fixed at 1 to keep serialized responses compatible across compatible changes such as added
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /** The trust settings, in the order of the columns. */
    private ArrayList<TrustSetting> trustSettings = new ArrayList<TrustSetting>();

    /**
     * Creates an empty instance.
     */
    public GetSystemTrustSettingsResponse() {
    }

    /**
     * Returns the trust settings, in the order of the columns.
     *
     * @return the trust settings, in the order of the columns
     */
    public ArrayList<TrustSetting> getTrustSettings() {
        // Returns the list the response holds, not a copy.
        return trustSettings;
    }

    /**
     * Sets the trust settings, in the order of the columns.
     *
     * @param trustSettings
     *            the trust settings, in the order of the columns
     */
    public void setTrustSettings(ArrayList<TrustSetting> trustSettings) {
        // Stores the list as given. After setting null, addTrustSetting throws
        // NullPointerException.
        this.trustSettings = trustSettings;
    }

    /**
     * Adds the trust settings of a column.
     *
     * @param trustSetting
     *            the trust settings
     */
    public void addTrustSetting(TrustSetting trustSetting) {
        // Appends at the end, so settings must be added in column order to keep the order the
        // field describes.
        trustSettings.add(trustSetting);
    }
}
