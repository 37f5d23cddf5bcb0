/*
 * Identifies one cross-reference row by its rowid xref, the system id and source key held in
 * XrefSourceId, and a hub state. Equality and hash code cover all four values.
 */
package com.valmeto.mdm.cs.xref;

import com.quanotro.sif.message.HubStateIndicator;

import java.util.Objects;

public class XrefId extends XrefSourceId {
    private final String rowidXref;
    private final HubStateIndicator hsi;

    public XrefId(String rowidXref) {
        this(rowidXref, null, null, (HubStateIndicator) null);
    }

    public XrefId(String rowidXref, String systemId, String sourceKey, HubStateIndicator hsi) {
        super(systemId, sourceKey);
        this.rowidXref = rowidXref;
        // Re-resolves the state through getState of its value, so the stored instance is the one
        // getState returns for that value.
        this.hsi = hsi == null ? null : HubStateIndicator.getState(hsi.getValue());
    }

    public XrefId(String rowidXref, String systemId, String sourceKey, Integer hsi) {
        // Converts the integer state through getState, while null stays null.
        this(rowidXref, systemId, sourceKey, hsi == null ? null : HubStateIndicator.getState(hsi));
    }

    public String getRowidXref() {
        return rowidXref;
    }

    public HubStateIndicator getHsi() {
        return hsi;
    }

    @Override
    public String getSystemId() {
        return super.getSystemId();
    }

    @Override
    public String getSourceKey() {
        return super.getSourceKey();
    }

    public XrefSourceId getXrefSourceId() {
        // Builds a new XrefSourceId from the two inherited parts only, dropping the rowid and the
        // state.
        return new XrefSourceId(super.getSystemId(), super.getSourceKey());
    }

    @Override
    public int hashCode() {
        return Objects.hash(rowidXref, super.hashCode(), hsi);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Exact class comparison means an XrefId never equals a plain XrefSourceId or a subclass.
        if (o == null || getClass() != o.getClass())
            return false;
        XrefId xrefId = (XrefId) o;
        return Objects.equals(rowidXref, xrefId.rowidXref)
                && Objects.equals(getSystemId(), xrefId.getSystemId())
                && Objects.equals(getSourceKey(), xrefId.getSourceKey()) && Objects.equals(hsi, xrefId.hsi);
    }
}
