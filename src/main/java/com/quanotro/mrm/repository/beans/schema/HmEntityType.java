/*
 * Wraps one hierarchy entity-type record (a ReposHmBoClassDataObject) as a repository bean and
 * derives its identity from that record. Name and code are both the record's code. The global UID
 * is built by asking the repository for the owning HmEntityObject, so the record must be set and
 * an entity object must exist for this type before either UID method runs. The bean keeps a list
 * of hierarchy nodes but holds no repository links, so attach and detach do nothing.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

/**
 * Hierarchy Entity Type - bean representation
 */
public class HmEntityType extends HubObject {
    static final long serialVersionUID = 1L;

    private ReposHmBoClassDataObject entityType;

    /**
     * Raw list with no element type; setHmNodes replaces it wholesale, so anyone holding the old
     * list will not see later changes.
     */
    private List hmNodes = new ArrayList();

    public ReposHmBoClassDataObject getEntityType() {
        return entityType;
    }

    public void setEntityType(ReposHmBoClassDataObject entityType) {
        this.entityType = entityType;
    }

    public DataObject getDataObject() {
        return entityType;
    }

    public void setDataObject(DataObject dataObject) {
        this.entityType = (ReposHmBoClassDataObject) dataObject;
    }

    public String getCode() {
        return this.entityType.getCode();
    }

    public String getRowid() {
        // A null rowid is returned as null rather than failing; any other value has its
        // surrounding padding trimmed.
        if (this.entityType.getRowid() != null) return this.entityType.getRowid().trim();
        return this.entityType.getRowid();
    }

    public String getName() {
        return this.entityType.getCode();
    }

    public String[] getGlobalUid(final MrmRepository repository) {
        HmEntityObject entityObject = repository.findHmEntityObjectByEntityType(this);
        // Builds a five-part path. For an entity object named E and code C the result is
        // Hierarchies / Entity Objects / E / Entity Types / C.
        return new String[] { "Hierarchies", "Entity Objects", 
                entityObject.getQuanotroObjectName(repository), "Entity Types", getName() };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(final MrmRepository repository) {
        return QuanotroObjectType.HM_ENTITY_TYPE;
    }

    public List getHmNodes() {
        return this.hmNodes;
    }

    public void setHmNodes(List hmNodes) {
        this.hmNodes = hmNodes;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getParentQuanotroObjectUid(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public String getParentQuanotroObjectUid(final MrmRepository repository) {
        String[] globalUid = getGlobalUid(repository);
        // The grandparent of that five-part path is expected to resolve to the owning entity
        // object. The cast throws ClassCastException if GlobalUidUtil returns any other kind of
        // bean.
        HmEntityObject entityObject = (HmEntityObject) GlobalUidUtil.getObject(repository, GlobalUidUtil
                .getGrandParent(globalUid));
        return entityObject.getQuanotroObjectUid(repository);
    }

    @Override
    protected void attach(final MrmRepository repos) {
        // nothing to do here
    }

    @Override
    protected void detach() {
        // nothing to do here
    }

}
