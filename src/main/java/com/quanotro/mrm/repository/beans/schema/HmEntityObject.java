package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * HmEntityObject.java
 *
 * Wrapper for a hierarchy entity object.
 */
public class HmEntityObject extends HubObject {
    static final long serialVersionUID = 1;

    private ReposHmNodeObjectDataObject entityObject;
    
    /**
     * Returns a ReposHmNodeObjectDataObject.
     * 
     * @return entityObject ReposHmNodeObjectDataObject
     */
    public ReposHmNodeObjectDataObject getEntityObject() {
        return entityObject;
    }
    
    /**
     * Sets the entityObject.
     * 
     * @param entityObject ReposHmNodeObjectDataObject
     */
    public void setEntityObject(ReposHmNodeObjectDataObject entityObject) {
        this.entityObject=entityObject;
    }
    
    @Override
    public DataObject getDataObject() {
        return entityObject;
    }

    @Override
    public void setDataObject(DataObject entityObject) {
        this.entityObject=(ReposHmNodeObjectDataObject)entityObject;
    }


    /**
     * Returns the primary key of the row in the repository.
     */
    public String getRowid() {
        // Null rowid is passed through rather than trimmed, unlike getRowidTable, which throws on
        // null.
        if (entityObject.getRowid() != null) {
            return(entityObject.getRowid().trim());
        } else {
            return entityObject.getRowid();
        }
    }

    /**
     * Returns the rowid of the MrmTable of this entity object
     * 
     * @return ROWID_TABLE String
     */
    public String getRowidTable() {
        return entityObject.getRowidTable().trim();
    }

    
    /**
     * Returns the rowid of the key constraint, or null if there is none
     * 
     * @return ROWID_KEY_CONSTRAINT String
     */
    public String getRowidKeyConstraint() {
        if (entityObject.getRowidKeyConstraint() != null) {
            return(entityObject.getRowidKeyConstraint().trim());
        } else {
            return null;
        }
    }

    /**
     * Because we use the TableName, we return the rowid
     */
    public String getName() {
        // Returns the table rowid untrimmed; getQuanotroObjectName resolves it to the table name.
        return entityObject.getRowidTable();
    }

    @Override
    public String[] getGlobalUid(MrmRepository mrmRepos) {
        // Resolving the UID needs the repository to find the table, so it fails if the table is
        // missing.
        return new String[] { "Hierarchies", "Entity Objects", getQuanotroObjectName(mrmRepos) };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.HM_ENTITY_OBJECT;
    }
    
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        // Passes the untrimmed rowid; findTableById is expected to cope with padding. A missing
        // table makes the next line throw.
        MrmTable table = findTableById(repository, entityObject.getRowidTable());
        return table.getName();
    }

    @Override
    protected void attach(MrmRepository mrmRepos) {
        // Intentionally empty; this wrapper keeps no repository links.
        ; 
    }
    
    protected void detach() {
        ;
    }
    
}
