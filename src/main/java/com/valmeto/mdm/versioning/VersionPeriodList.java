package com.valmeto.mdm.versioning;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The versions (cross-references) of one source record of a base object, that is of one source
 * system and source key, grouped by hub state.
 */
public class VersionPeriodList {

    /**
     * EnumMap keeps the states in declaration order and rejects a null key, so every matching
     * cross-reference needs a hub state.
     */
    private final Map<HubStateIndicator, List<XrefRow>> versions =
            new EnumMap<HubStateIndicator, List<XrefRow>>(HubStateIndicator.class);

    /**
     * Collects the cross-references of a base object row that belong to a source record. System
     * and source key are compared without surrounding blanks.
     *
     * @param bo
     *            the base object row with its cross-references
     * @param rowidSystem
     *            the rowid of the source system
     * @param sourceKey
     *            the source key
     */
    public VersionPeriodList(BaseObjectRow bo, String rowidSystem, String sourceKey) {
        for (XrefRow xref : bo.getXrefRows()) {
            // The source key may be of any type; it is compared through its string form, and a
            // null key is compared as null.
            Object xrefSourceKey = xref.getSourceKey();
            if (UberUtil.equalsTrimmed(rowidSystem, xref.getRowidSystem())
                    && UberUtil.equalsTrimmed(sourceKey, xrefSourceKey == null ? null : xrefSourceKey.toString())) {
                HubStateIndicator state = xref.hubStateIndicator();
                List<XrefRow> list = versions.get(state);
                // Lists exist only for states that occur, so get returns null, never an empty
                // list, for the other states.
                if (list == null) {
                    list = new ArrayList<XrefRow>();
                    versions.put(state, list);
                }
                list.add(xref);
            }
        }
    }

    /**
     * Returns the versions in a hub state.
     *
     * @param state
     *            the hub state
     * @return the versions, or null when there is none in that state
     */
    public List<XrefRow> get(HubStateIndicator state) {
        return versions.get(state);
    }
}
