/*
 * Wraps a hierarchy relationship-type record plus a list of relationship records. Name and code
 * are both the record's code. The global UID nests the type under the relationship object the
 * repository finds for it. The parent UID is recovered by resolving that path's grandparent back
 * to the HmRelationshipObject. Both UID methods therefore need the repository to know a
 * relationship object for this type; attach and detach do nothing.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

/**
 * Hierarchy RelationshipType - bean representation
 */
public class HmRelationshipType extends HubObject {
    static final long serialVersionUID = 1L;

    private ReposHmRelationshipTypeDataObject relType;

    /**
     * No setter exists; getRelationships hands out this live list, so changes made through it land
     * here.
     */
    private ArrayList<ReposHmRelationshipDataObject> relationships = new ArrayList<ReposHmRelationshipDataObject>();

    public ReposHmRelationshipTypeDataObject getRelationshipType() {
        return relType;
    }

    public void setRelationshipType(ReposHmRelationshipTypeDataObject relType) {
        this.relType = relType;
    }

    @Override
    public DataObject getDataObject() {
        return relType;
    }

    @Override
    public void setDataObject(DataObject relType) {
        this.relType = (ReposHmRelationshipTypeDataObject) relType;
    }

    public String getCode() {
        return this.relType.getCode();
    }

    public String getRowid() {
        // A null rowid passes through; otherwise surrounding padding is trimmed.
        if (this.relType.getRowid() != null)
            return this.relType.getRowid().trim();
        return this.relType.getRowid();
    }

    public boolean isFkRelType() {
        return BooleanUtil.isTrue(this.relType.getForeignKeyRelIndicator());
    }

    //////////////////////////////////////////////////////////////////////
    // QuanotroObjectProvider and GlobalUidProvider support
    //////////////////////////////////////////////////////////////////////
    @Override
    public String getName() {
        return this.relType.getCode();
    }

    @Override
    public String[] getGlobalUid(final MrmRepository repository) {
        // If the repository finds no relationship object for this type, the next line throws
        // NullPointerException.
        HmRelationshipObject relObject = repository.findHmRelationshipObjectByRelType(this);
        // For example, a relationship object named ORDERS(CUST_ID) and code C give Hierarchies /
        // Relationship Objects / ORDERS(CUST_ID) / Relationship Types / C.
        return new String[] { "Hierarchies", "Relationship Objects", relObject.getQuanotroObjectName(repository),
                "Relationship Types", getName() };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(final MrmRepository repository) {
        return QuanotroObjectType.HM_RELATIONSHIP_TYPE;
    }

    //////////////////////////////////////////////////////////////////////
    // Other methods
    //////////////////////////////////////////////////////////////////////

    public List<ReposHmRelationshipDataObject> getRelationships() {
        return this.relationships;
    }

    @Override
    public String getParentQuanotroObjectUid(final MrmRepository repository) {
        String[] globalUid = getGlobalUid(repository);
        // The grandparent of that five-part path should resolve to the relationship object. The
        // cast throws ClassCastException if GlobalUidUtil returns another kind of bean.
        HmRelationshipObject relObject = (HmRelationshipObject) GlobalUidUtil.getObject(repository, GlobalUidUtil
                .getGrandParent(globalUid));
        return relObject.getQuanotroObjectUid(repository);
    }

    //////////////////////////////////////////////////////////////////////
    // Attach and detach methods
    //////////////////////////////////////////////////////////////////////
    
    @Override
    protected void attach(final MrmRepository repos) {
    }

    @Override
    protected void detach() {
    }
}
