/*
 * Immutable value that records, for one column, a trust setting together with the cross-reference
 * rowid and system rowid it belongs to; all three are fixed by the constructor.
 */
package com.valmeto.mdm.api.merge;

import com.quanotro.sif.message.TrustSetting;

public class ColumnTrustSetting {

    private final String rowidXref;
    private final String rowidSystem;
    private final TrustSetting trustSetting;

    public ColumnTrustSetting(String rowidXref, String rowidSystem, TrustSetting trustSetting) {
        this.rowidXref = rowidXref;
        this.rowidSystem = rowidSystem;
        this.trustSetting = trustSetting;
    }

    public String getRowidXref() {
        return rowidXref;
    }

    public String getRowidSystem() {
        return rowidSystem;
    }

    public TrustSetting getTrustSetting() {
        return trustSetting;
    }
}
