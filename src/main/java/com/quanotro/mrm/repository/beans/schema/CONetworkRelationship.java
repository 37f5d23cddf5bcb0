/*
 * A relationship wrapper whose parent is the COConfig itself. Its global uid is the config's uid
 * plus a "Relationships" segment and the trimmed element name, and it reports the plain
 * relationship object type.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.RelationshipElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a Relationship.
 */
public class CONetworkRelationship
        extends CORelationship<COConfig>
        implements BEObject {

    private static final long serialVersionUID = 6106879109704374611L;

    public CONetworkRelationship() {
        this(new RelationshipElement());
    }

    public CONetworkRelationship(RelationshipElement dataObject) {

        // All state lives in the wrapped element; this class adds only identity and type.
        super(dataObject);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.beans.schema.BEObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository
     * )
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // Uses the "Relationships" segment, while the hierarchy-owned relationship, built on the
        // same element type, uses "Hierarchy Relationships".
        return HubObject.appendGlobalUid(parentUid, "Relationships", StringUtils.trimToEmpty(getDataObject().getName()));
    }

    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.beans.schema.BEObject#getQuanotroObjectType(com.quanotro.mrm.repository.beans.schema
     * .MrmRepository)
     */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        // Reported as the plain relationship type, not the hierarchy-relationship type.
        return QuanotroObjectType.CO_RELATIONSHIP;
    }

}
