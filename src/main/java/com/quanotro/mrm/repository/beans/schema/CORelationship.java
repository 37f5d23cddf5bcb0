package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DirectionElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FromElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ReferenceOneElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.RelationshipElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ToElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * A relationship wrapper that keeps its optional from and to nodes in the shared children list
 * alongside any reference-one children.
 */
public abstract class CORelationship<PARENT extends ObjectContainer>
    extends COComposite<RelationshipElement, PARENT> {

    private static final Logger LOGGER = Logger.getLogger(CORelationship.class);

    private static final long serialVersionUID = -3226327552225261503L;
    private COFromNode from;
    private COToNode to;

    public CORelationship() {
        this(new RelationshipElement());
    }

    public CORelationship(RelationshipElement dataObject) {
        super(dataObject);
    }

    @Override
    protected void addChildElement(Serializable o) {
        // Only reference-one elements are kept as children; anything else is logged and dropped
        // instead of failing the load.
        if (o instanceof ReferenceOneElement) {
            super.addChildElement(o);
        } else {
            LOGGER.warn("Unsupported child element: " + o);
        }
    }

    /**
     * Returns a list of all the children of the node, without from or to node
     */
    public List<XmlObject<?, ?>> getChildrenWithoutNodes() {
        List<XmlObject<?, ?>> list = new ArrayList<>(getChildren());
        // The from and to nodes sit in the same children list, so they are taken out of a copy
        // here; the real list is left untouched.
        list.remove(this.from);
        list.remove(this.to);
        return list;
    }

    /**
     * Return a filtered list of children of the relationship, without from or to node, and only of the
     * expected type.
     */
    @SuppressWarnings("unchecked")
    public List<XmlObject<?, ?>> getChildrenWithoutNodes(Class<?> childType) {
        // Any child that is not an instance of childType is left out, and the result is a new
        // list, so callers may change it freely.
        List<XmlObject<?, ?>> list = getChildrenWithoutNodes();
        List<XmlObject<?, ?>> filteredList = new ArrayList<>();
        for (Object o : list) {
            if (childType.isInstance(o)) {
                filteredList.add((XmlObject<?, ?>) o);
            }

        }
        return filteredList;
    }

    /**
     * Set the data object
     * 
     * @param dataObject The data object to set
     */
    @Override
    public void setDataObject(RelationshipElement dataObject) {
        super.setDataObject(dataObject);

        // A missing from or to element leaves that node field as it was, so it is only built when
        // the element is present.
        FromElement fromElement = dataObject.getFrom();
        if (fromElement != null) {
            this.from = new COFromNode();
            this.from.setParent(this);
            this.from.setDataObject(fromElement);
            // The node is added to children here without clearing an earlier one, so calling this
            // twice on one instance adds the node again.
            this.children.add(this.from);
        }

        ToElement toElement = dataObject.getTo();
        if (toElement != null) {
            this.to = new COToNode();
            this.to.setParent(this);
            this.to.setDataObject(toElement);
            this.children.add(this.to);
        }
    }

    /**
     * @return The from node
     */
    public COFromNode getFrom() {
        return this.from;
    }

    /**
     * Attach the given relationship node as a child.
     * 
     * @param node The node to attach, cannot be null.
     * @throws IllegalArgumentException if the node is null or does not match either {@link COFromNode} or
     *             {@link COToNode} type
     */
    public void setNode(CORelationshipNode<?> node) {
        // Dispatch is by runtime type; null fails both instanceof tests and so throws
        // IllegalArgumentException.
        if (node instanceof COFromNode) {
            setFrom((COFromNode) node);
        } else if (node instanceof COToNode) {
            setTo((COToNode) node);
        } else {
            throw new IllegalArgumentException("Invaid relationship node : " + node);
        }
    }

    /**
     * Removes from or to node from the relationship
     * 
     * @param node The node to remove, cannot be null.
     * @throws IllegalArgumentException if the node is null or does not match either {@link COFromNode} or
     *             {@link COToNode} type
     */
    public void removeNode(CORelationshipNode<?> node) {
        // Only the node's type is checked, so passing any from node clears the current from node
        // even if it is a different instance.
        if (node instanceof COFromNode) {
            setFrom(null);
        } else if (node instanceof COToNode) {
            setTo(null);
        } else {
            throw new IllegalArgumentException("Invaid relationship node : " + node);
        }
    }

    /**
     * @param from The from to set
     */
    public void setFrom(COFromNode from) {
        // The old node is fully detached first (children, parent link, data object) so that
        // replacing, or passing null, never leaves two from nodes attached.
        if (this.from != null) {
            this.children.remove(this.from);
            this.from.setParent(null);
            getDataObject().setFrom(null);
            this.from = null;
        }
        if (from != null) {
            from.setParent(this);
            // The wrapper and the underlying RelationshipElement are kept in step, so the element
            // always holds the data object of the attached node.
            getDataObject().setFrom(from.getDataObject());
            this.from = from;
            this.children.add(from);
        }
    }

    /**
     * @return The to
     */
    public COToNode getTo() {
        return this.to;
    }

    /**
     * @param to The to to set
     */
    public void setTo(COToNode to) {
        // The same detach-then-attach order as setFrom keeps the to node and the element's to in
        // step.
        if (this.to != null) {
            this.to.setParent(null);
            this.children.remove(this.to);
            getDataObject().setTo(null);
            this.to = null;
        }
        if (to != null) {
            to.setParent(this);
            getDataObject().setTo(to.getDataObject());
            this.to = to;
            this.children.add(to);
        }
    }

    public boolean isStateManagementEnabled() {
        return getDataObject().isStateManagementEnabled();
    }

    public boolean isBidirectional() {
        return DirectionElement.BI_DIRECTIONAL.equals(getDataObject().getDirection());
    }

    /**
     * A direction is directed only for ENTITY_1_TO_ENTITY_2 or ENTITY_2_TO_ENTITY_1; bidirectional
     * and null both count as not directed.
     */
    public boolean isDirected() {
        return isDirected(getDataObject().getDirection());
    }

    public static boolean isDirected(DirectionElement directionElement) {
        return DirectionElement.ENTITY_1_TO_ENTITY_2.equals(directionElement)
                || DirectionElement.ENTITY_2_TO_ENTITY_1.equals(directionElement);
    }

    public void setStateManagementEnabled(boolean stateManagement) {
        getDataObject().setStateManagementEnabled(stateManagement);
    }

    /**
     * False maps to ENTITY_1_TO_ENTITY_2, so the reverse direction cannot be set through this
     * method.
     */
    @Deprecated
    public void setBidirectional(boolean bidirectional) {
        if (bidirectional) {
            getDataObject().setDirection(DirectionElement.BI_DIRECTIONAL);
        } else {
            getDataObject().setDirection(DirectionElement.ENTITY_1_TO_ENTITY_2);
        }
    }

    public void setDirection(DirectionElement type) {
        getDataObject().setDirection(type);
    }

    public void setDirection(String type) {
        // A null or blank string falls back to ENTITY_1_TO_ENTITY_2; any other value must be a
        // valid DirectionElement value or fromValue rejects it.
        getDataObject().setDirection(StringUtils.isBlank(type) ? DirectionElement.ENTITY_1_TO_ENTITY_2
                : DirectionElement.fromValue(type));
    }

    public DirectionElement getDirection() {
        return getDataObject().getDirection();
    }

    public String getColor() {
        return getDataObject().getColor();
    }

    public void setColor(String value) {
        getDataObject().setColor(value);
    }

    /**
     * Names are compared exactly, and the result is null when no field matches or no type field is
     * configured.
     */
    public BEField getRelTypeField(MrmRepository mrmRepository) {
        // first field whose name matches the configured relationship type field
        return getFields(mrmRepository).stream()
                .filter(f -> f.getName().equals(getDataObject().getRelTypeField()))
                .findFirst()
                .orElse(null);
    }
}
