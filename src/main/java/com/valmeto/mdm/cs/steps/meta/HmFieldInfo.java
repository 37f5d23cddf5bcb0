/*
 * Works out once, in the constructor, whether a COField's column is the relationship-type key, the
 * hierarchy key or the entity-type key of the hub table named by its parent COSimple. It does this
 * by comparing column rowids taken from MrmRepository metadata. For each role that matches, it
 * gathers the HmRelationshipType, HmHierarchy or HmEntityType records, narrowed by the field's
 * filter values, and builds a LookupInfo marked virtual. init() does all the repository lookups;
 * the getters only read what it set, so any list it did not reach stays null.
 */
package com.valmeto.mdm.cs.steps.meta;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.LookupInfo;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.ProxyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class HmFieldInfo {
    private final MrmRepository mrmRepository;
    private final COField coField;

    /**
     * The rel-type and hierarchy flags can only become true when the hub table has a non-FK
     * HmRelationshipObject, and the entity-type flag only when it has an HmEntityObject.
     */
    private boolean isEntityType = false;
    private boolean isRelType = false;
    private boolean isHierarchy = false;

    /**
     * The last assignment wins: an entity-type lookup replaces a hierarchy lookup, which in turn
     * replaces a rel-type lookup.
     */
    private LookupInfo lookupInfo;
    private List<HmEntityType> hmEntityTypes;
    private List<HmRelationshipType> hmRelationshipTypes;
    private List<HmHierarchy> hmHierarchies;

    public HmFieldInfo(MrmRepository mrmRepository, COField coField) {
        this.mrmRepository = mrmRepository;
        this.coField = coField;
        init();
    }

    private void init() {
        List<String> filterValues = coField.getFilterValues();

        // The cast requires the parent to be a COSimple; its hub object is the table name used for
        // both the relationship lookup and the entity lookup.
        COSimple<?, ?> coSimple = (COSimple) coField.getParent();
        HmRelationshipObject hmRelationshipObject = mrmRepository.findHmRelationshipObjectByTableName(coSimple.
                getHubObject());
        // Only relationship objects that are not FK relationships are searched for the
        // relationship-type and hierarchy foreign keys read below.
        if (hmRelationshipObject != null && !hmRelationshipObject.isFKRelationship()) {
            MrmColumn mrmColumn = coField.getColumn(mrmRepository);

            MrmForeignKey relTypeForeignKey = mrmRepository.findForeignKeyById(hmRelationshipObject.
                    getRowidFkRelType());
            MrmColumn relTypeColumn = mrmRepository.findColumnById(relTypeForeignKey.getFirstColumn().
                    getConstraintColumnRowId());

            MrmForeignKey hierarchyForeignKey = mrmRepository.findForeignKeyById(hmRelationshipObject.
                    getRowidFkHierarchy());
            MrmColumn hierarchyColumn = mrmRepository.findColumnById(hierarchyForeignKey.getFirstColumn().
                    getConstraintColumnRowId());

            // Each flag is true only if the field's column has the same rowid as the first column
            // of that foreign key.
            isRelType = isSameColumn(mrmColumn, relTypeColumn);
            isHierarchy = isSameColumn(mrmColumn, hierarchyColumn);

            if (isRelType || isHierarchy) {
                // Whether a key references a rowid decides if the filter values are matched
                // against trimmed rowids or against codes.
                boolean isRelTypeFkToRowid = ProxyHelper.isFkToRowid(relTypeForeignKey, relTypeColumn.getName(), mrmRepository);
                boolean isHierarchyFkToRowid = ProxyHelper.isFkToRowid(hierarchyForeignKey, hierarchyColumn.getName(), mrmRepository);

                // Keying by hierarchy rowid keeps a hierarchy that several relationships use only
                // once; the resulting list follows HashMap order.
                Map<String, HmHierarchy> hmHierarchyMap = new HashMap<>();
                hmRelationshipTypes = new ArrayList<>();

                // This local list shadows the field, so the filtered types are added through this.
                List<HmRelationshipType> hmRelationshipTypes = mrmRepository.findHmRelationshipTypesByRelationshipObject(hmRelationshipObject);
                for (HmRelationshipType hmRelationshipType : hmRelationshipTypes) {
                    String rtValue = isRelTypeFkToRowid ? hmRelationshipType.getRowid().trim() : hmRelationshipType.getCode();
                    // An empty filter list keeps every type; with filters ["A"] and a code-based
                    // key, only the type whose code is A is added.
                    if (filterValues.isEmpty() || filterValues.contains(rtValue)) {
                        this.hmRelationshipTypes.add(hmRelationshipType);
                    }
                    List<ReposHmRelationshipDataObject> relationships = hmRelationshipType.
                            getRelationships();
                    // Hierarchies are collected from every relationship type, including types the
                    // filter left out, and are tested against the same filter values.
                    for (ReposHmRelationshipDataObject relationship : relationships) {
                        HmHierarchy hmHierarchy = mrmRepository.findHmHierarchyById(relationship.
                                getRowidHierarchy());
                        String hValue = isHierarchyFkToRowid ? relationship.getRowidHierarchy().trim() : hmHierarchy.getCode();
                        if (filterValues.isEmpty() || filterValues.contains(hValue)) {
                            hmHierarchyMap.put(hmHierarchy.getRowid(), hmHierarchy);
                        }
                    }
                }

                hmHierarchies = new ArrayList<>(hmHierarchyMap.values());
                if (isRelType) {
                    lookupInfo = new LookupInfo("RboRelType", isRelTypeFkToRowid ? "rowidObject" : "relTypeCode", "displayName", mrmColumn.
                            getQuanotroObjectUid(mrmRepository));
                }
                if (isHierarchy) {
                    lookupInfo = new LookupInfo("RboHierarchy", isHierarchyFkToRowid ? "rowidObject" : "hierarchyCode", "displayName", mrmColumn.
                            getQuanotroObjectUid(mrmRepository));
                }
            }
        }

        // This runs whatever the relationship checks found, and a match here overrides any
        // lookupInfo set above.
        HmEntityObject hmEntityObject = mrmRepository.findHmEntityObjectByTableName(coSimple.getHubObject());
        if (hmEntityObject != null) {
            MrmColumn mrmColumn = coField.getColumn(mrmRepository);
            MrmForeignKey mrmForeignKey = mrmRepository.findForeignKeyById(
                    hmEntityObject.getRowidKeyConstraint());
            MrmColumn typeColumn = mrmRepository.findColumnById(mrmForeignKey.getFirstColumn().
                    getConstraintColumnRowId());

            isEntityType = isSameColumn(mrmColumn, typeColumn);
            if (isEntityType) {
                boolean isFkToRowid = ProxyHelper.isFkToRowid(mrmForeignKey, typeColumn.getName(), mrmRepository);

                hmEntityTypes = new ArrayList<>();
                List<HmEntityType> hmEntityTypes = mrmRepository.findHmEntityTypesByEntityObject(
                        hmEntityObject);
                for (HmEntityType hmEntityType : hmEntityTypes) {
                    String etValue = isFkToRowid ? hmEntityType.getRowid().trim() : hmEntityType.getCode();
                    if (filterValues.isEmpty() || filterValues.contains(etValue)) {
                        this.hmEntityTypes.add(hmEntityType);
                    }
                }
                lookupInfo = new LookupInfo("RboBoClass", isFkToRowid ? "rowidObject" : "boClassCode", "displayName", mrmColumn.
                        getQuanotroObjectUid(mrmRepository));
            }
        }

        // Only a role match creates a lookup, so a plain field leaves lookupInfo null.
        if (lookupInfo != null) {
            lookupInfo.setVirtualLookup(true);
        }
    }

    /**
     * Returns false when either column is null; otherwise the columns count as the same when their
     * rowids are equal, including when both rowids are null.
     */
    private boolean isSameColumn(MrmColumn oneColumn, MrmColumn anotherColumn) {
        return oneColumn != null && anotherColumn != null && Objects.equals(oneColumn.getRowid(), anotherColumn.getRowid());
    }

    public LookupInfo getLookupInfo() {
        return lookupInfo;
    }

    public boolean isRelType() {
        return isRelType;
    }

    public boolean isHierarchy() {
        return isHierarchy;
    }

    public boolean isEntityType() {
        return isEntityType;
    }

    public List<HmEntityType> getHmEntityTypes() {
        return hmEntityTypes;
    }

    public List<HmRelationshipType> getHmRelationshipTypes() {
        return hmRelationshipTypes;
    }

    public List<HmHierarchy> getHmHierarchies() {
        return hmHierarchies;
    }
}
