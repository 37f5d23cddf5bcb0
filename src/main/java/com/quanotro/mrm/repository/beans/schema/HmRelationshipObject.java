/*
 * Wraps a hierarchy relationship-object record together with its list of foreign-key entries. The
 * readable name comes from the repository table the record points to. When the record's FK
 * indicator is set, it also includes the first column of the first listed foreign key. The global
 * UID is built from that readable name, so any UID call throws if the table rowid no longer
 * resolves. attach and detach do nothing.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

/**
 * Hierarchy Relationship Object - bean representation
 */
public class HmRelationshipObject extends HubObject {
    static final long serialVersionUID = 1L;

    private ReposHmRelationshipObjectDataObject relationshipObject;

    private List<ReposHmRelObjectFksDataObject> relObjectFks = new ArrayList<ReposHmRelObjectFksDataObject>();

    /**
     * Holds the last name built in the foreign-key branch of getQuanotroObjectName. That branch
     * returns it as-is when a later foreign-key lookup finds nothing. It starts as null.
     */
    private String name;

    public ReposHmRelationshipObjectDataObject getRelationshipObject() {
        return relationshipObject;
    }

    public void setRelationshipObject(ReposHmRelationshipObjectDataObject relationshipObject) {
        this.relationshipObject = relationshipObject;
    }

    @Override
    public DataObject getDataObject() {
        return relationshipObject;
    }

    @Override
    public void setDataObject(DataObject relationshipObject) {
        this.relationshipObject = (ReposHmRelationshipObjectDataObject) relationshipObject;
    }

    public String getRowid() {
        // A null rowid passes through; otherwise it is trimmed. The other rowid getters here
        // return the raw values untrimmed.
        if (this.relationshipObject.getRowid() != null)
            return this.relationshipObject.getRowid().trim();
        return this.relationshipObject.getRowid();
    }

    public String getRowidTable() {
        return this.relationshipObject.getRowidTable();
    }

    public String getRowidFkHierarchy() {
        return this.relationshipObject.getRowidFkHierarchy();
    }

    public String getRowidFkRelType() {
        return this.relationshipObject.getRowidFkRelType();
    }

    public boolean isFKRelationship() {
        return BooleanUtil.isTrue(this.relationshipObject.getFkRelIndicator());
    }

    public List<ReposHmRelObjectFksDataObject> getRelObjectFks() {
        return this.relObjectFks;
    }

    public void setRelObjectFks(List<ReposHmRelObjectFksDataObject> relObjectFks) {
        this.relObjectFks = relObjectFks;
    }

    ///////////////////////////////////////////////////////////////////
    // QuanotroObjectProvider and GlobalUidProvider support
    //////////////////////////////////////////////////////////////////////

    @Override
    public String getName() {
        // The name is the table rowid, not a readable name; the UID uses getQuanotroObjectName
        // instead.
        return this.relationshipObject.getRowidTable();
    }

    
    @Override
    public String[] getGlobalUid(final MrmRepository repository) {
        // For a simple object on table T the path is Hierarchies / Relationship Objects / T; the
        // foreign-key form gives Hierarchies / Relationship Objects / T(COL).
        return new String[] { "Hierarchies", "Relationship Objects", getQuanotroObjectName(repository) };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(final MrmRepository repository) {
        return QuanotroObjectType.HM_RELATIONSHIP_OBJECT;
    }

    @Override
    public String getQuanotroObjectName(final MrmRepository repository) {
        // findTableById throws SipRuntimeException SIP-19303 instead of returning null, so the
        // branches below can use table directly.
        MrmTable table = findTableById(repository, this.relationshipObject.getRowidTable());
        // simple
        if (!this.relationshipObject.getFkRelIndicator()) {
            return table.getName();
        }
        // complex
        else {
            // Only the first foreign-key entry is used, so the list must hold at least one entry
            // when the indicator is set; an empty list throws IndexOutOfBoundsException.
            final ReposHmRelObjectFksDataObject rowidRelObjectFk = this.getRelObjectFks().get(0);
            MrmForeignKey fk = repository.findForeignKeyById(rowidRelObjectFk.getRowidKeyConstraint());
            if (fk != null) {
                List<MrmColumn> columns = fk.getColumns(table, false);
                // For example, table ORDERS whose key's first column is CUST_ID gives
                // ORDERS(CUST_ID). The key must yield at least one column for this table.
                name = table.getName() + "(" + columns.get(0).getName() + ")";
                return name;
            }
            else {
                return name;
            }
        }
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
