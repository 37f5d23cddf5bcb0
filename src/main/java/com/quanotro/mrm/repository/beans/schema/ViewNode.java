/*
 * Base class for view nodes that mirror a view-node element's field and child lists as beans and
 * expose them as business-entity nodes. setDataObject builds ViewField beans and ViewChildOne or
 * ViewChildMany beans from the element. After every add or remove, reorderFields or
 * reorderChildren rebuilds the element's list from the bean list, so bean order is the order
 * written to the element. getFields caches this node's field list, adds implicit row-id system
 * fields on group roots, and rebuilds the list when the repository reports it stale.
 * ViewField.setIndex relies on the index-based add and remove methods.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewFieldElement;
import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewManyElement;
import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewNodeElement;
import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewOneElement;
import com.quanotro.mrm.repository.util.BEViewNodeSystemFields;
import com.quanotro.mrm.repository.util.ViewTransformUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.log4j.Logger;

/**
 * View Node definition
 * 
 */
public abstract class ViewNode<ELEMENT extends ViewNodeElement, PARENT extends ObjectContainer>
        extends XmlObject<ELEMENT, PARENT> implements BENode {

    private static final Logger LOGGER = Logger.getLogger(ViewNode.class);
    private static final long serialVersionUID = -279860049725056253L;

    // collections
    private List<ViewField> viewFields = new ArrayList<ViewField>();
    /**
     * Child view nodes in element order; each entry's parent is this node.
     */
    private List<ViewChild> viewChildren = new ArrayList<ViewChild>();
    /**
     * Cache for getFields; being transient, it is null after deserialization and is recreated
     * there.
     */
    private transient List<BEField> nodeFields = new ArrayList<BEField>();

    protected ViewNode(ELEMENT dataObject) {
        super(dataObject);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setDataObject(ELEMENT dataObject) {
        super.setDataObject(dataObject);

        // field children
        List<ViewFieldElement> fieldElements = dataObject.getField();
        // Appends one ViewField per field element, each parented to this node.
        for (ViewFieldElement fieldElement : fieldElements) {
            viewFields.add(createViewField(fieldElement));
        }

        // view node children
        List<ViewNodeElement> viewOneAndViewMany = dataObject.getViewOneAndViewMany();
        for (ViewNodeElement nodeElement : viewOneAndViewMany) {
            // One-elements become ViewChildOne and many-elements ViewChildMany; an element of
            // neither type is skipped.
            if (nodeElement instanceof ViewOneElement) {
                ViewChildOne viewChildOne = new ViewChildOne();
                viewChildOne.setParent(this);
                viewChildOne.setDataObject((ViewOneElement) nodeElement);
                viewChildren.add(viewChildOne);
            }
            if (nodeElement instanceof ViewManyElement) {
                ViewChildMany viewChildMany = new ViewChildMany();
                viewChildMany.setParent(this);
                viewChildMany.setDataObject((ViewManyElement) nodeElement);
                viewChildren.add(viewChildMany);
            }
        }
    }

    private ViewField createViewField(ViewFieldElement fieldElement) {
        ViewField coField = new ViewField();
        coField.setParent(this);
        coField.setDataObject(fieldElement);
        return coField;
    }

    /**
     * Appends the bean and its element; reorderFields then rebuilds the element list to match bean
     * order.
     */
    public void addViewField(ViewField viewField) {
        if (viewFields.add(viewField)) {
            viewField.setParent(this);
            this.getDataObject().getField().add(viewField.getDataObject());
            reorderFields();
        }
    }

    /**
     * Package-private insert used by ViewField.setIndex. The element list is rebuilt by
     * reorderFields from the new bean order, and index must lie between 0 and the current size.
     */
    void addViewField(final int index,
                      ViewField viewField) {
        viewFields.add(index, viewField);
        viewField.setParent(this);
        reorderFields();
    }

    public void removeViewField(ViewField viewField) {
        if (viewFields.remove(viewField)) {
            viewField.setParent(null);
            this.getDataObject().getField().remove(viewField.getDataObject());
            reorderFields();
        }
    }

    public ViewField removeViewField(final int index) {
        // Throws when index is out of range; the removed field's element leaves the element list
        // through reorderFields.
        ViewField result = viewFields.remove(index);
        result.setParent(null);
        reorderFields();
        return result;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void addViewChild(ViewChild<?> viewChild) {
        if (viewChildren.add(viewChild)) {
            viewChild.setParent(this);
            ((List) this.getDataObject().getViewOneAndViewMany()).add(viewChild.getDataObject());
            reorderChildren();
        }
    }

    /**
     * Index-based counterpart of addViewChild; the element list is rebuilt by reorderChildren.
     */
    void addViewChild(final int index,
                      ViewChild<?> viewChild) {
        viewChildren.add(index, viewChild);
        viewChild.setParent(this);
        reorderChildren();
    }

    public void removeViewChild(ViewChild<?> viewChild) {
        if (viewChildren.remove(viewChild)) {
            viewChild.setParent(null);
            this.getDataObject().getViewOneAndViewMany().remove(viewChild.getDataObject());
            reorderChildren();
        }
    }

    public ViewChild<?> removeViewChild(final int index) {
        ViewChild<?> result = viewChildren.remove(index);
        result.setParent(null);
        reorderChildren();
        return result;
    }

    /**
     * @return String
     */
    @Override
    public String getName() {
        return this.getDataObject().getName();
    }

    public void setName(String value) {
        this.getDataObject().setName(value);
    }

    /**
     * getViewFields definition
     * 
     * @return List<ViewField> returned
     */
    public List<ViewField> getViewFields() {
        // Read-only view: changes must go through the add and remove methods so that the element
        // stays in step.
        return Collections.unmodifiableList(viewFields);
    }

    /**
     * getViewChildren definition
     * 
     * @return List<ViewChild> returned
     */
    public List<ViewChild> getViewChildren() {
        return Collections.unmodifiableList(viewChildren);
    }

    /**
     * getChildObjects definition
     * 
     * @return view fields followed by view children
     */
    @Override
    public Collection<Object> getChildObjects() {
        // Live view over both internal lists, fields first and then children, with no copy.
        CompositeCollection compositeCollection = new CompositeCollection(
            new Collection[] { viewFields, viewChildren });
        return compositeCollection;
    }

    /**
     * getLabel definition
     * 
     * @return String returned
     */
    @Override
    public String getLabel() {
        return this.getDataObject().getLabel();
    }

    /**
     * setLabel definition
     */
    public void setLabel(String label) {
        this.getDataObject().setLabel(label);
    }

    @Override
    public List<? extends BEField> getFields(MrmRepository mrmRepository) {
        // The transient cache is null after deserialization, so it is recreated here.
        if (nodeFields == null) {
            nodeFields = new ArrayList<BEField>();
        }
        // An empty cache also triggers a rebuild, so a node with no fields recomputes on every
        // call.
        if (nodeFields.isEmpty() || !isUpToDate(mrmRepository)) {
            nodeFields.clear();
            List<BEField> nodeFields = getNodeFields(mrmRepository);
            this.nodeFields.addAll(nodeFields);
            updateVersion(mrmRepository);
        }
        // Read-only view of the cache, which later rebuilds refill in place.
        return Collections.unmodifiableList(nodeFields);
    }

    /**
     * Returns BENode fields
     * 
     * @param mrmRepository
     * @return
     */
    private List<BEField> getNodeFields(MrmRepository mrmRepository) {
        // Names of the explicit view fields, passed to the system-field helper when it picks
        // implicit row-id fields.
        Collection<String> fieldNames = new HashSet<String>();
        List<BEField> beFields = new ArrayList<BEField>();
        // Add view fields
        for (ViewField viewField : viewFields) {
            fieldNames.add(viewField.getName());
            beFields.add(viewField);
        }
        // Only a group root with a C2V group targeting it gets implicit row-id fields, appended
        // after the view fields.
        if (ViewTransformUtil.isGroupRoot(this)) {
            // implicit system fields
            AbstractCVGroup<?, ?> cvGroup = ViewTransformUtil.getC2VGroupForTarget(mrmRepository, this);
            if (cvGroup != null) {
                BEViewNodeSystemFields systemFields = new BEViewNodeSystemFields(
                    mrmRepository, cvGroup);
                List<BEField> implicitRowIdFields = systemFields.getImplicitRowIdFields(fieldNames);
                for (BEField implicitRowIdField : implicitRowIdFields) {
                    beFields.add(implicitRowIdField);
                }
            }
        }
        return beFields;
    }

    @Override
    public List<? extends BENode> getChildNodes() {
        return Collections.unmodifiableList(viewChildren);
    }

    @Override
    public boolean isMany() {
        return false;
    }

    /**
     * getViewFieldByName definition
     * 
     * @param name
     * @return ViewField returned
     */
    public ViewField getViewFieldByName(String name) {
        // Returns the first field whose name equals name, or null when none does.
        for (ViewField beField : getViewFields()) {
            if (beField.getName().equals(name))
                return beField;
        }
        return null;
    }

    /**
     * getViewChildByName definition
     * 
     * @param name
     * @return ViewChild returned
     */
    public ViewChild<?> getViewChildByName(String name) {
        for (ViewChild<?> beNode : getViewChildren()) {
            if (beNode.getName().equals(name))
                return beNode;
        }
        return null;
    }

    public int indexOfField(ViewField viewField) {
        // Uses equals matching and returns -1 when the field is absent.
        return viewFields.indexOf(viewField);
    }

    public int indexOfChild(ViewChild<?> viewChild) {
        return viewChildren.indexOf(viewChild);
    }
    
    private void reorderFields() {
        // Clears the element's field list and refills it in bean order, so the element matches
        // viewFields after any change.
        this.getDataObject().getField().clear(); 
        for (ViewField field : viewFields) {
            this.getDataObject().getField().add(field.getDataObject());
        }

    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void reorderChildren() {
        // Clears the element's child list and refills it in bean order.
        this.getDataObject().getViewOneAndViewMany().clear(); 

        for (ViewChild<?> child : viewChildren) {
            ((List) this.getDataObject().getViewOneAndViewMany()).add(child.getDataObject());
        }

    }

    
    /**
     * Collects descendants depth-first in pre-order: for children A (which has child A1) and B,
     * the result is A, A1, B.
     */
    public List<ViewNode<?, ?>> getDescendantNodes(){
        List<ViewNode<?, ?>> viewNodes=new ArrayList<ViewNode<?, ?>>();
        for (ViewNode<?, ?> node : this.viewChildren) {
            viewNodes.add(node);
            viewNodes.addAll(node.getDescendantNodes());
        }        
        return viewNodes;
        
    }

    @Override
    public BENode getParentNode() {
        PARENT parent = getParent();
        // A missing parent, or one that is not a BENode, yields null.
        return (parent instanceof BENode ? (BENode) parent : null);
    }

}
