package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.RelDirection;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class represents a relationship as created using the Hierarchy Manager.
 */
public class HmRelationship extends HmDataObject {

    /** The log instance for this class. */
    private static final Logger log = Logger.getLogger(HmRelationship.class);

    /**
     * Stores the interaction id used to lock this relationship.
     */
    private String lockedByInteractionId = null;

    /**
     * Constructor for relationship objects.
     *
     * @param backingObject The backing bo / View_Only_* object for the data object.
     * @param relType The relationship type for the backing object.
     *
     * @throws DataAccessException If there was a problem instantiating the relationship.
     */
    public HmRelationship(ObjectDataObject backingObject, ReposRelationshipType relType) throws DataAccessException {
        super(backingObject, relType);
    }

    /**
     * Gets the associated repository class.
     *
     * @param reposHmConfig The HM configuration repository.
     *
     * @return The associated hierarchy class.
     */
    @Override
    public ReposHmClass getHmClass(ReposHmConfig reposHmConfig) {
        return reposHmConfig.getRelationshipType(getRowidHmClass());
    }

    /**
     * Gets the hierarchy this relationship belongs to (the hierarchy is identified using the display table / package).
     *
     * @param hmConfig The HM configuration repository.
     *
     * @return The hierarchy this relationship belongs to.
     *
     * @throws DataAccessException If there was a problem getting information about the relationship type from the repository.
     */
    public ReposHierarchy getHierarchyUsingDisplayPkg(ReposHmConfig hmConfig) throws DataAccessException {
        ReposRelationshipType relType = (ReposRelationshipType) getHmClass(hmConfig);

        // The hierarchy column can hold either a hierarchy code or an id, and the relationship
        // type decides which lookup below applies.
        String val = (String) getColumnValue(relType.getHierarchyColumnFromDisplayPkg());

        if (relType.usesCodeColumnForHierarchy()) {
            return hmConfig.getHierarchyByCode(val);
        } else {
            return hmConfig.getHierarchy(val);
        }
    }

    /**
     * Gets the relationship class for the object.
     *
     * @param relTypeMap An fast access map of rel types by rowid.
     *
     * @return The relationship type of the object.
     */
    public ReposRelationshipType getRelationshipType(Map relTypeMap) {
        return (ReposRelationshipType) relTypeMap.get(getRowidHmClass());
    }

    /**
     * Gets the direction of the relationship.
     *
     * @param reposHmConfig The HM configuration repository.
     *
     * @return The relationship's direction.
     */
    public RelDirection getRelDirection(ReposHmConfig reposHmConfig) {
        return ((ReposRelationshipType) getHmClass(reposHmConfig)).getRelDirection();
    }

    /**
     * Gets the entity that acts a parent for this relationship.
     *
     * @param reposHmConfig The HM configuration repository.
     *
     * @return The id / class pair of the parent entity for the relationship.
     *
     * @throws DataAccessException If there was a problem getting information about the relationship type from the repository.
     */
    public HmIdClassPair getParent(ReposHmConfig reposHmConfig) throws DataAccessException {
        RelDirection direction = getRelDirection(reposHmConfig);

        // For directed types the direction picks which business object is the parent; undirected
        // types always treat object 1 as parent and object 2 as child.
        if (direction.isDirected()) {
            if (RelDirection.REL_ID1_TO_ID2.equals(direction)) {
                return getIdClassPairBo1(reposHmConfig);
            } else {
                return getIdClassPairBo2(reposHmConfig);
            }
        } else {
            return getIdClassPairBo1(reposHmConfig);
        }
    }

    /**
     * Gets the entity that acts a child for this rel coordinate.
     *
     * @param reposHmConfig The HM configuration repository.
     *
     * @return The id / class pair of the child entity for the rel coordinate.
     *
     * @throws DataAccessException If there was a problem getting information about the relationship type from the repository.
     */
    public HmIdClassPair getChild(ReposHmConfig reposHmConfig) throws DataAccessException {
        RelDirection direction = getRelDirection(reposHmConfig);

        // Mirror of getParent: the child is always the business object that getParent did not
        // return.
        if (direction.isDirected()) {
            if (RelDirection.REL_ID1_TO_ID2.equals(direction)) {
                return getIdClassPairBo2(reposHmConfig);
            } else {
                return getIdClassPairBo1(reposHmConfig);
            }
        } else {
            return getIdClassPairBo2(reposHmConfig);
        }
    }

    /**
     * Gets the id / class pair of the relationship's Business Object 1.
     *
     * @param reposHmConfig The HM configuration repository.
     *
     * @return The id / class pair of the relationship's Business Object 1.
     *
     * @throws DataAccessException If there was a problem getting information about the relationship type from the repository.
     */
    public HmIdClassPair getIdClassPairBo1(ReposHmConfig reposHmConfig) throws DataAccessException {
        return getIdClassPairBo1((ReposRelationshipType) getHmClass(reposHmConfig));
    }

    /**
     * Gets the id / class pair of the relationship's Business Object 1.
     *
     * @param relTypeMap An fast access map of rel types by rowid.
     *
     * @return The id / class pair of the relationship's Business Object 1.
     *
     * @throws DataAccessException If there was a problem getting information about the relationship type from the repository.
     */
    HmIdClassPair getIdClassPairBo1(Map relTypeMap) throws DataAccessException {
        return getIdClassPairBo1(getRelationshipType(relTypeMap));
    }

    /**
     * Gets the id / class pair of the relationship's Business Object 1.
     *
     * @param relType The relationship type for this relationship.
     *
     * @return The id / class pair of the relationship's Business Object 1.
     *
     * @throws DataAccessException If there was a problem getting information about the relationship type from the repository.
     */
    private HmIdClassPair getIdClassPairBo1(ReposRelationshipType relType) throws DataAccessException {
        String rowidBo = (String) getColumnValue(relType.getNodeColumnFromDisplayPkg(1));
        String rowidBoClass = relType.getBoClass1().getPrimaryKey();

        return new HmIdClassPair(rowidBo, rowidBoClass, true);
    }

    /**
     * Gets the id / class pair of the relationship's Business Object 2.
     *
     * @param reposHmConfig The HM configuration repository.
     *
     * @return The id / class pair of the relationship's Business Object 2.
     *
     * @throws DataAccessException If there was a problem getting information about the relationship type from the repository.
     */
    public HmIdClassPair getIdClassPairBo2(ReposHmConfig reposHmConfig) throws DataAccessException {
        return getIdClassPairBo2((ReposRelationshipType) getHmClass(reposHmConfig));
    }

    /**
     * Gets the id / class pair of the relationship's Business Object 2.
     *
     * @param relTypeMap An fast access map of rel types by rowid.
     *
     * @return The id / class pair of the relationship's Business Object 2.
     *
     * @throws DataAccessException If there was a problem getting information about the relationship type from the repository.
     */
    HmIdClassPair getIdClassPairBo2(Map relTypeMap) throws DataAccessException {
        return getIdClassPairBo2(getRelationshipType(relTypeMap));
    }

    /**
     * Gets the id / class pair of the relationship's Business Object 2.
     *
     * @param relType The relationship type for this relationship.
     *
     * @return The id / class pair of the relationship's Business Object 2.
     *
     * @throws DataAccessException If there was a problem getting information about the relationship type from the repository.
     */
    private HmIdClassPair getIdClassPairBo2(ReposRelationshipType relType) throws DataAccessException {
        String rowidBo = (String) getColumnValue(relType.getNodeColumnFromDisplayPkg(2));
        String rowidBoClass = relType.getBoClass2().getPrimaryKey();

        return new HmIdClassPair(rowidBo, rowidBoClass, true);
    }

    /**
     * Gets the name of the icon file of this relationship.
     *
     * @param reposHmConfig The HM configuration repository.
     *
     * @return the icon filename of this relationship
     */
    @Override
    public String getIconFileName(ReposHmConfig reposHmConfig) {
        // Every directed relationship shares the forward icon here; the reverse icon is only
        // chosen in the overload that knows the left and right entities.
        if (getRelDirection(reposHmConfig).isDirected()) {
            return RelDirection.REL_ID1_TO_ID2.getIconFileName();

        } else {
            return getRelDirection(reposHmConfig).getIconFileName();
        }
    }

    /**
     * Returns the name of the enhanced icon filename denoting if it is an Forward or Reverse Relation. <br/>
     * If the relationship is bi-directional, the direction's default icon is returned.
     *
     * @param reposHmConfig The HM configuration repository.
     * @param leftEntity    The left entity id / class for the relationship, used to determine direction of the icon.
     * @param rightEntity   The right entity id / class for the relationship, used to determine direction of the icon.
     *
     * @return the icon file name
     */
    public String getIconFileName(ReposHmConfig reposHmConfig, HmIdClassPair leftEntity, HmIdClassPair rightEntity) throws DataAccessException {
        RelDirection direction = getRelDirection(reposHmConfig);
        if (direction.isDirected()) {
            // With neither side known there is nothing to compare against parent or child, so the
            // default icon is returned.
            if (leftEntity == null && rightEntity == null) {
                log.error("Both left and right entity ids are null. Returning the default icon.");
                return direction.getIconFileName();
            }

            HmIdClassPair parent = getParent(reposHmConfig);
            HmIdClassPair child = getChild(reposHmConfig);

            // returning the forward icon - if the left entity represents the parent of the relationship
            if (parent.areKeysSame(leftEntity) || child.areKeysSame(rightEntity)) {
                return direction.getIconFileName();
            }

            // returning the reverse icon - if the right entity represents the parent of the relationship
            if (parent.areKeysSame(rightEntity) || child.areKeysSame(leftEntity)) {
                return direction.getIconReverseFileName();
            } else {
                // If it does not match get the default icon and log an error message.
                log.error("Left / right entities did not match with parent / child. "
                    + "Left: " + leftEntity + ", Right: " + rightEntity + ", Relationship: " + this.toString()
                    + "Returning the default icon.");
                return direction.getIconFileName();
            }
        } else {
            return direction.getIconFileName();
        }
    }

    /**
     * Gets a property update list to reassign this relationship.
     * <p/>
     * This method should be used when re-assigning
     * (changing linked object, re-ranking) a relationship.
     *
     * @param hmConfig The HM configuration repository.
     * @param fromEntity The from id / idClass pair specifying the current node.
     * @param toEntity The to id / idClass pair specifying the new node.
     *
     * @return The list of updates needed to reassign the relationship.
     * @throws DataAccessException If the relationship type cannot be read.
     **/
    @SuppressWarnings("unchecked")
    public List getUpdateListForReassign(ReposHmConfig hmConfig, HmIdClassPair fromEntity, HmIdClassPair toEntity)
        throws DataAccessException {

        List updates = new ArrayList();
        ReposRelationshipType relType = (ReposRelationshipType) getHmClass(hmConfig);
        ReposPackage putPkg = relType.getSuperPackageForPut();

        // Both checks run independently, so a relationship linking the node to itself yields two
        // updates, one for each node column.
        if (fromEntity.areKeysSame(getIdClassPairBo1(hmConfig))) {
            // Business Object 1 is the node being reassigned
            ReposColumn col = putPkg.getColumnByPhysicalName(relType.getNodeColumnFromPutPkg(1));
            // Each entry is column, an unused null slot, then the new rowid; a fromEntity matching
            // neither side gives an empty list.
            Object[] entry = {col, null, toEntity.getRowidObject()};
            updates.add(entry);
        }

        if (fromEntity.areKeysSame(getIdClassPairBo2(hmConfig))) {
            // Business Object 2 is the node being reassigned
            ReposColumn col = putPkg.getColumnByPhysicalName(relType.getNodeColumnFromPutPkg(2));
            Object[] entry = {col, null, toEntity.getRowidObject()};
            updates.add(entry);
        }

        return updates;
    }

    /**
     * Filters the input relationships to find all relationships attached to the node.
     *
     * @param rels The relationships to filter.
     * @param entity The entity / node for which the relationships need to be filtered.
     * @param hmConfig The HM configuration repository.
     *
     * @return The filtered relationships.
     * @throws DataAccessException If the relationship information cannot be found.
     **/
    @SuppressWarnings("unchecked")
    public static List filterForEntity(Collection rels, HmIdClassPair entity, ReposHmConfig hmConfig)
        throws DataAccessException {

        // A null input gives the shared immutable empty list, so callers must not add to the
        // result in that case.
        if (rels == null) {
            return Collections.EMPTY_LIST;
        }

        List result = new ArrayList();

        for (Iterator relIt = rels.iterator(); relIt.hasNext();) {
            HmRelationship curRel = (HmRelationship) relIt.next();
            // A relationship is kept if the entity sits on either side, regardless of direction.
            if (entity.areKeysSame(curRel.getIdClassPairBo1(hmConfig))
                || entity.areKeysSame(curRel.getIdClassPairBo2(hmConfig))) {
                result.add(curRel);
            }
        }

        return result;
    }

    /**
     * Filters the input relationships to pick only those relationships that are active as on the current date.
     *
     * @param rels The relationships to filter.
     *
     * @return The filtered relationships.
     * @throws DataAccessException If the relationship information cannot be found.
     **/
    @SuppressWarnings("unchecked")
    public static Collection filterActiveRels(Collection rels) throws DataAccessException {
        Collection result = new ArrayList();

        // Returns a new mutable list even for null or empty input.
        if (rels == null || rels.isEmpty()) {
            return result;
        }

        // One timestamp is taken for the whole pass so every relationship is tested against the
        // same instant.
        Date curDate = new Date();

        for (Iterator relIt = rels.iterator(); relIt.hasNext();) {
            HmRelationship rel = (HmRelationship) relIt.next();

            if (rel.isActive(curDate)) {
                result.add(rel);
            }
        }

        return result;
    }

    /**
     * Gets the interaction id used to lock this relationship.
     *
     * @return interaction id used to lock this relationship
     */
    public String getLockedByInteractionId() {
        return lockedByInteractionId;
    }

    /**
     * Sets the interaction id used to lock this relationship.
     *
     * @param lockedByInteractionId interaction id used to lock this relationship
     */
    public void setLockedByInteractionId(String lockedByInteractionId) {
        this.lockedByInteractionId = lockedByInteractionId;
    }
}
