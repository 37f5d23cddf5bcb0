/*
 * Wraps a hierarchy element whose parent is a COConfig, and keeps a wrapper object for each of the
 * element's relationship entries. The wrappers are held in a map keyed by relationship name, while
 * the element keeps its own relationship list. setDataObject builds wrappers from the element's
 * list. The add and remove methods change the map, the parent link and the element's list
 * together, so the two views stay in step. The hierarchy's global uid is the parent's uid extended
 * with a "Hierarchies" segment and the trimmed name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.HierarchyElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.RelationshipElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

/**
 * Hierarchy.
 */
public class COHierarchy
        extends XmlObject<HierarchyElement, COConfig> {

    private static final long serialVersionUID = 3221386501116369866L;

    /**
     * Keyed by relationship name, and several relationships may share one name, so each value is a
     * list in the order the relationships arrived. LinkedHashMap keeps names in the order they
     * were first added.
     */
    private Map<String, List<COHierarchyRelationship>> coHierarchyRelationships = new LinkedHashMap<>();

    public COHierarchy() {
        this(new HierarchyElement());
    }

    public COHierarchy(HierarchyElement dataObject) {
        super(dataObject);
    }

    public Collection<COHierarchyRelationship> getCoHierarchyRelationships() {
        // Flattens the per-name lists into a new list, names in insertion order. For example,
        // {A:[r1,r2], B:[r3]} gives [r1,r2,r3]. Changes to the returned list do not reach the map.
        return coHierarchyRelationships.values().stream().flatMap(List::stream).collect(Collectors.toList());
    }

    /**
     * set data object with collection of child relationship objects
     *
     * @see com.quanotro.mrm.repository.beans.schema.XmlObject#setDataObject(java.io.Serializable)
     */
    @Override
    public void setDataObject(HierarchyElement dataObject) {
        // The superclass stores the element first; the loop below then reads the relationship list
        // from the argument.
        super.setDataObject(dataObject);

        // populate the child relationship objects
        List<RelationshipElement> relationshipElements = dataObject.getRelationship();

        // Each element gets a parented wrapper filed under its name. Wrappers are appended to
        // whatever the map already holds, and duplicate names share one list in element order.
        for (RelationshipElement relationshipElement : relationshipElements) {
            COHierarchyRelationship hierarchyRelationship = createCoHierarchyRelationship(relationshipElement);
            coHierarchyRelationships.computeIfAbsent(hierarchyRelationship.getName(), k -> new ArrayList<>())
                    .add(hierarchyRelationship);
        }
    }

    /**
     * Sets the parent link before the data object, so the wrapper belongs to this hierarchy while
     * its element is assigned.
     */
    private COHierarchyRelationship createCoHierarchyRelationship(RelationshipElement element) {
        COHierarchyRelationship coHierarchyRelationship = new COHierarchyRelationship();
        coHierarchyRelationship.setParent(this);
        coHierarchyRelationship.setDataObject(element);
        return coHierarchyRelationship;
    }

    /**
     * Adds hierarchy relationship object to the list
     *
     * @param coHierarchyRelationship hierarchy relationship to add
     */
    public void addCoHierarchyRelationship(COHierarchyRelationship coHierarchyRelationship) {
        // Nothing checks for duplicates: adding the same wrapper twice files it twice and appends
        // its element twice.
        coHierarchyRelationships.computeIfAbsent(coHierarchyRelationship.getName(), k -> new ArrayList<>())
                .add(coHierarchyRelationship);
        coHierarchyRelationship.setParent(this);
        getDataObject().getRelationship().add(coHierarchyRelationship.getDataObject());
    }

    /**
     * Removes hierarchy relationship object from list
     *
     * @param coHierarchyRelationship hierarchy relationship to remove
     */
    public void removeCoHierarchyRelationship(COHierarchyRelationship coHierarchyRelationship) {
        // Removes only the given relationship from the map and from the element list; other
        // relationships sharing its name stay. Nothing changes if it is not present.
        List<COHierarchyRelationship> sameName = coHierarchyRelationships.get(coHierarchyRelationship.getName());
        // removeIf compares by identity, so another wrapper with equal content under the same name
        // stays. The later steps run only when this exact object was found.
        if (sameName != null && sameName.removeIf(r -> r == coHierarchyRelationship)) {
            // Drops the emptied name so findHierarchyRelationship never meets a key with an empty
            // list, where get(0) would throw.
            if (sameName.isEmpty()) {
                coHierarchyRelationships.remove(coHierarchyRelationship.getName());
            }
            coHierarchyRelationship.setParent(null);
            // The element list's remove matches with the element's equals and removes only the
            // first match.
            getDataObject().getRelationship().remove(coHierarchyRelationship.getDataObject());
        }
    }

    @Override
    public Collection<Object> getChildObjects() {
        // The relationship half is the list getCoHierarchyRelationships builds at call time.
        // Relationships added later do not show in an already returned composite.
        return new CompositeCollection(
                new Collection[]{super.getChildObjects(), getCoHierarchyRelationships()});
    }

    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.beans.schema.BEObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository
     * )
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // A parent must be set, since its uid is the prefix. trimToEmpty turns a null name into an
        // empty segment.
        String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Hierarchies", StringUtils.trimToEmpty(getName()));
    }

    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.beans.schema.BEObject#getQuanotroObjectType(com.quanotro.mrm.repository.beans.schema
     * .MrmRepository)
     */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CO_HIERARCHY;
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public String getLabel() {
        return getDataObject().getLabel();
    }

    public String getRoot() {
        return getDataObject().getRoot();
    }

    public String getDescription() {
        return getDataObject().getDescription();
    }

    public String getSearchType() {
        // A search type must be set on the element. value() gives the enum constant's string form.
        return getDataObject().getSearchType().value();
    }

    public Optional<COHierarchyRelationship> findHierarchyRelationship(String name) {
        // Gives the first relationship filed under the name, in insertion order; later ones with
        // the same name are not reachable here. A name that is absent gives an empty Optional.
        return coHierarchyRelationships.containsKey(name)
                ? Optional.ofNullable(coHierarchyRelationships.get(name).get(0)) : Optional.empty();
    }

}
