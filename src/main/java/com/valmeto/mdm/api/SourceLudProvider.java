/*
 * Chooses the last-update timestamp used for one column of an XREF. It takes the newest qualifying
 * control-row LUD that points at that XREF for the column, and otherwise falls back to the XREF's
 * source last update date. The control rows are fixed at construction.
 */
package com.valmeto.mdm.api;

import com.google.common.base.Optional;
import com.google.common.collect.Ordering;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.XrefRow;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SourceLudProvider {

    /**
     * Natural Timestamp order; a null timestamp makes compare throw.
     */
    public static final Ordering<Timestamp> LUD_ORDERING = new Ordering<Timestamp>() {

        @Override
        public int compare(Timestamp left, Timestamp right) {
            return left.compareTo(right);
        }
        
    };

    private final List<CtlRow> ctlRows;
    
    public SourceLudProvider() {
        ctlRows = Collections.emptyList();
    }
    
    public SourceLudProvider(Collection<CtlRow> ctlRows) {
        // Copies the rows into an unmodifiable list, so later changes to the caller's collection
        // have no effect; null becomes an empty list.
        this.ctlRows = ctlRows == null ? Collections.<CtlRow>emptyList() : Collections.unmodifiableList(new ArrayList<>(ctlRows));
    }

    public List<CtlRow> getCtlRows() {
        return ctlRows;
    }

    public Timestamp getSourceLud(String columnName, XrefRow xref) {
        Optional<Timestamp> lud = getLudFromPctlOrCtl(columnName, xref);
        if (lud.isPresent()) {
            return lud.get();
        } else {
            return xref.getSourceLastUpdateDate();
        }
    }

    private Optional<Timestamp> getLudFromPctlOrCtl(String columnName, XrefRow xref) {
        if (ctlRows == null || ctlRows.isEmpty()) {
            return Optional.absent();
        }

        // A control row matches when its XREF rowid for this column equals the XREF's rowid. Its
        // timestamp is read from the column name plus "_LUD", for example "NAME_LUD".
        Long rowidXref = xref.getRowidXrefAsLong();
        Set<Timestamp> luds = new HashSet<>();

        for (CtlRow ctl : ctlRows) {
            Long xrefRowidFromCtl = ctl.getXrefRowidAsLong(columnName);
            if (xrefRowidFromCtl != null && xrefRowidFromCtl.equals(rowidXref)) {

                Timestamp ctlTimestamp = ctl.getTimestamp(columnName + "_LUD");

                if (ctlTimestamp == null) {
                    continue;
                }

                /*
                 * The control LUD is used only if trust settings are overridden
                 * or it is newer than the XREF's source last update date.
                 */
                if (ctl.getOverrideTrustSettings(columnName) != null || ctlTimestamp.after(xref.getSourceLastUpdateDate())) {
                    luds.add(ctlTimestamp);
                }
            }
        }
        // Example: qualifying LUDs 10:00 and 11:00 give 11:00. With no qualifying LUD,
        // getSourceLud falls back to the XREF's own date.
        return luds.isEmpty() ? Optional.<Timestamp>absent() : Optional.of(LUD_ORDERING.max(luds));
    }

}
