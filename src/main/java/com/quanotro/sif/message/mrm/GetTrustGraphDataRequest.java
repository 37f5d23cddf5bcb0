package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TrustSetting;

/**
 * Request for the points of the decay graph of trust settings.
 */
public class GetTrustGraphDataRequest extends QuanotroRequest {

    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** The trust settings to draw. */
    private TrustSetting trustSetting;

    /**
     * Creates an empty instance.
     */
    public GetTrustGraphDataRequest() {
    }

    /**
     * Returns the trust settings to draw.
     *
     * @return the trust settings to draw
     */
    public TrustSetting getTrustSetting() {
        return trustSetting;
    }

    /**
     * Sets the trust settings to draw.
     *
     * @param trustSetting
     *            the trust settings to draw
     */
    public void setTrustSetting(TrustSetting trustSetting) {
        // Stores the reference as given, so later changes to that setting object show in this
        // request.
        this.trustSetting = trustSetting;
    }
}
