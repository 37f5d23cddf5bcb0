/*
 * Groups the Bo's xrefs by source system and source key so that deleting some versions can be
 * checked and compensated. init must run first. It builds one VersionPeriodList per key from the
 * survived xrefs and records keys that have no survivor. It also maps each deleted xref to a
 * survived xref with the same key, the same hub state and the same original object. checkGaps then
 * rejects a delete that would leave a break between the ACTIVE periods of a surviving key.
 * doRepoint uses the map to queue child foreign key repoints in the SQL cache.
 */
package com.valmeto.mdm.api.delete;

import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersionPeriodList;
import com.valmeto.mdm.versioning.XrefPeriodUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Responsible for some logic specifically important for versioned environment
 */
class DeleteVersioningProcessor {

    static Logger log = Logger.getLogger(UberUtil.getThisClass());

    /**
     * Identifies a version group by system rowid and source key. equals treats two null parts as
     * equal, so keys with a missing part still find each other in the maps.
     */
    static class VersionKey {
        String rowidSystem;
        String sourceKey;

        VersionKey(String aRowidSystem, String aSourceKey) {
            rowidSystem = aRowidSystem;
            sourceKey = aSourceKey;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Each part adds its hash, or 0 when null, to 31 times the running result: result =
            // 31*(31*1 + h(system)) + h(key). This keeps equal keys, including null parts, on
            // equal hashes.
            result = prime * result + ((rowidSystem == null) ? 0 : rowidSystem.hashCode());
            result = prime * result + ((sourceKey == null) ? 0 : sourceKey.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Because classes are compared exactly, an instance of a subclass never equals a
            // VersionKey.
            if (getClass() != obj.getClass())
                return false;
            VersionKey other = (VersionKey) obj;
            if (rowidSystem == null) {
                if (other.rowidSystem != null)
                    return false;
            } else if (!rowidSystem.equals(other.rowidSystem))
                return false;
            if (sourceKey == null) {
                if (other.sourceKey != null)
                    return false;
            } else if (!sourceKey.equals(other.sourceKey))
                return false;
            return true;
        }

    }

    /**
     * Filled only in init, with one entry per distinct key among the survived xrefs.
     */
    private Map<VersionKey, VersionPeriodList> surviversMap = new HashMap<>();

    private Set<VersionKey> deletedSet = new HashSet<>();

    /**
     * Keyed by the deleted ROWID_XREF, with the survived xref that replaces it as the value. When
     * several survivors match, the loop in setRepoint overwrites the entry, so the last match in
     * list order wins.
     */
    private Map<Long, XrefRow> repointMap = new HashMap<>();

    public void init(DeleteWorkspace ws) {

        log.debug("Initializing data structures for versioning support");

        Collection<XrefRow> survivedXrefs = ws.xrefsSurvived.values();

        for (XrefRow xref : survivedXrefs) {
            VersionKey versionKey = new VersionKey(xref.getRowidSystem(), (String) xref.getSourceKey());
            if (!surviversMap.containsKey(versionKey)) {
                // The list is built from a throwaway BaseObjectRow that carries every survived
                // xref, together with the key's system and source key. The containsKey check
                // ensures this happens once per key.
                BaseObjectRow dummyBo = new BaseObjectRow();
                dummyBo.setXrefRows(new ArrayList<>(survivedXrefs));
                VersionPeriodList xrefVersions = new VersionPeriodList(dummyBo, versionKey.rowidSystem, versionKey.sourceKey);
                surviversMap.put(versionKey, xrefVersions);
            }
        }

        // Survivors must be mapped before this loop, because setRepoint looks them up. A deleted
        // xref whose key has no survivor goes into deletedSet and gets no repoint target.
        for (XrefRow xref : ws.xrefsToDelete.values()) {
            VersionKey versionKey = new VersionKey(xref.getRowidSystem(), (String) xref.getSourceKey());
            if (!surviversMap.containsKey(versionKey)) {
                deletedSet.add(versionKey);
            }
            setRepoint(xref);
        }

    }

    /**
     * <ol>
     * <li> take survived xref versions per [SYSTEM_CODE, PKEY_SRC_OBJECT]
     * <li> find the non-ACTIVE intervals which are between ACTIVE intervals.
     * <li> if a gap is found, throw an exception
     * </ol>
     * 
     */
    public void checkGaps() {

        log.debug("Checking gaps in ACTIVE periods caused by version delete");

        for (VersionPeriodList xrefVersions : surviversMap.values()) {

            // Only ACTIVE versions are checked, and a key with no ACTIVE version or a single one
            // cannot have a gap.
            List<XrefRow> activeXrefList = xrefVersions.get(HubStateIndicator.ACTIVE);

            if ((activeXrefList != null) && (activeXrefList.size() > 1)) {
                // After sorting, each version is compared only with its neighbour: for three
                // ACTIVE versions the loop checks pairs (0,1) and (1,2).
                XrefPeriodUtil.sortXrefVersions(activeXrefList);

                for (int i = 0; i < activeXrefList.size() - 1; i++) {
                    if (XrefPeriodUtil.isGap(activeXrefList.get(i), activeXrefList.get(i + 1))) {
                        // The first gap found aborts the whole delete, and any remaining keys are
                        // not checked.
                        throw new SipRuntimeException("SIP-14413");
                    }
                }
            }
        }
    }

    /**
     * True only when setRepoint found a matching survived xref for this deleted xref during init.
     */
    public boolean isRepoinAllowed(XrefRow deletedXref) {
        return repointMap.containsKey(deletedXref.getRowidXrefAsLong());
    }

    private void setRepoint(XrefRow deletedXref) {

        VersionKey versionKey = new VersionKey(deletedXref.getRowidSystem(), (String) deletedXref.getSourceKey());

        VersionPeriodList xrefVersions = surviversMap.get(versionKey);

        if (xrefVersions != null) {
            // The deleted xref's hub state selects which survived versions can replace it, so a
            // deleted ACTIVE version is matched only against survived ACTIVE ones.
            HubStateIndicator hsi = MetaDataUtils.getHubStateIndicator(deletedXref.getHubStateIndicator());
            List<XrefRow> versionList = xrefVersions.get(hsi);

            if ((versionList != null) && !versionList.isEmpty()) {

                for (XrefRow survivedXref : versionList) {
                    if (survivedXref.getOrigRowidObject().equals(deletedXref.getOrigRowidObject())) {
                        repointMap.put(deletedXref.getRowidXrefAsLong(), survivedXref);
                    }
                }
            }
        }

    }

    /**
     * Compares the parent column value that each child foreign key refers to in the deleted xref
     * and in its target. For example, if the deleted version holds A and the target holds B,
     * children in that table are queued to move from A to B. Equal values, including two nulls,
     * queue nothing.
     */
    public void doRepoint(List<ForeignKey> childrenForeignKeys, Collection<XrefRow> xrefsToDelete, DeleteSqlCache sqlCache) {

        for (XrefRow xref : xrefsToDelete) {

            XrefRow repointTarget = repointMap.get(xref.getRowidXrefAsLong());

            if (repointTarget != null) {
                for (ForeignKey foreignKey : childrenForeignKeys) {

                    Object oldValue = xref.get(foreignKey.getParentXrefColumnName());
                    Object newValue = repointTarget.get(foreignKey.getParentXrefColumnName());

                    if (!UberUtil.safeEqual(oldValue, newValue)) {
                        log.debug("Add to sql cache. Repointing children to another xref version");
                        sqlCache.repointChildren.setRepoint(foreignKey.getChildBoTableName(), foreignKey.getChildColumnName(), oldValue,
                                newValue);
                    }

                }

            }
        }

    }

}
