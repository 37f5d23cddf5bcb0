/*
 * A relationship wrapper whose parent is a COHierarchy, which sets that link when it creates or
 * adds the wrapper. Its global uid is the hierarchy's uid plus a "Hierarchy Relationships" segment
 * and the trimmed element name, and it reports the hierarchy-relationship object type.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.RelationshipElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a Hierarchy Relationship.
 */
public class COHierarchyRelationship
        extends CORelationship<COHierarchy>
        implements BEObject {

    private static final long serialVersionUID = 8051524516978321074L;

    // constructors -------------------------------------------

    public COHierarchyRelationship() {
        this(new RelationshipElement());
    }

    public COHierarchyRelationship(RelationshipElement dataObject) {
        super(dataObject);
    }

    // methods ------------------------------------------------

    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.beans.schema.BEObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository
     * )
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // Needs the parent link, since the hierarchy's uid forms the prefix. The segment is taken
        // from the element's name directly, trimmed, and empty when null.
        String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Hierarchy Relationships", StringUtils.trimToEmpty(getDataObject().getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CO_HIERARCHY_RELATIONSHIP;
    }

    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        // The object name is the plain name, with no repository lookup.
        return getName();
    }

}
