/*
 * Base for CO elements that hold child elements as well as their own fields. It wraps each raw
 * child entry of the XML element in a matching bean (reference-one, child-one or child-many) and
 * keeps those beans in a list. Children are added and removed through addChild and removeChild,
 * which update the bean list, the child's parent and the element's raw list together. The bean
 * list feeds lookups by name, type, column or table. It also feeds the field and node views, where
 * reference-one children appear as lookup fields rather than as child nodes.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.CompositeElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ManyElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.OneElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ReferenceOneElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.SimpleElement;
import com.valmeto.mdm.cs.util.ForeignKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * CO element that, besides its own fields, contains child elements.
 * 
 */

public abstract class COComposite<ELEMENT extends CompositeElement, PARENT extends ObjectContainer>
        extends COSimple<ELEMENT, PARENT> {
    private static final long serialVersionUID = -3625850101695775693L;

    private static final Logger LOGGER = Logger.getLogger(COComposite.class);

    /**
     * Holds one bean per raw child entry of the element. It is kept in step with the element's
     * list only through addChild, removeChild and setDataObject.
     */
    protected final List<XmlObject<?, ?>> children = new ArrayList<XmlObject<?, ?>>();

    protected COComposite(ELEMENT dataObject) {
        super(dataObject);
    }

    @SuppressWarnings("unchecked")
    protected void addChildElement(Serializable o) {
        if (o instanceof ReferenceOneElement) {
            COReferenceOne coReferenceOne = new COReferenceOne();
            coReferenceOne.setParent(this);
            coReferenceOne.setDataObject((ReferenceOneElement) o);
            children.add(coReferenceOne);
        } else if (o instanceof OneElement) {
            COChildOne coChildOne = new COChildOne();
            coChildOne.setParent(this);
            coChildOne.setDataObject((OneElement) o);
            children.add(coChildOne);
        } else if (o instanceof ManyElement) {
            COChildMany coChildMany = new COChildMany();
            coChildMany.setParent(this);
            coChildMany.setDataObject((ManyElement) o);
            children.add(coChildMany);
        } else {
            LOGGER.warn("Unknown child element: " + o);
        }
    }

    @Override
    public void setDataObject(ELEMENT dataObject) {
        // Once the superclass has stored the element, one wrapper is built for each raw child
        // entry, in list order.
        super.setDataObject(dataObject);
        List<Serializable> oneAndManyAndReferenceOne = dataObject.getOneAndManyAndReferenceOne();
        for (Serializable elem : oneAndManyAndReferenceOne) {
            addChildElement(elem);
        }
    }

    public void addChild(XmlObject<?, COComposite<?, ?>> child) {
        // Parent and raw entry are updated only when the list add reports a change, so bean and
        // element stay paired.
        if (children.add(child)) {
            child.setParent(this);
            getDataObject().getOneAndManyAndReferenceOne().add(child.getDataObject());
        }
    }

    public void removeChild(XmlObject<?, COComposite<?, ?>> child) {
        // A child not in the list is ignored. Otherwise its parent is cleared and its raw entry
        // removed from the element.
        if (children.remove(child)) {
            child.setParent(null);
            getDataObject().getOneAndManyAndReferenceOne().remove(child.getDataObject());
        }
    }

    public List<XmlObject<?, ?>> getChildren() {
        // Returns the live list. Changes made directly to it do not reach the element's raw list
        // or the child's parent.
        return children;
    }

    public List<XmlObject<?, ?>> getChildren(Class<?> childType) {
        // Builds a new list using isInstance, so subclasses of childType match too. Example:
        // COChild.class selects both the one and the many children.
        List<XmlObject<?, ?>> xmlObjects = new ArrayList<XmlObject<?, ?>>();
        for (XmlObject<?, ?> child : children) {
            if (childType.isInstance(child)) {
                xmlObjects.add(child);
            }
        }
        return xmlObjects;
    }

    /**
     * A COChild matches by its own name, while a COReference matches by the name of the object it
     * references. The first match returns its constraint, and the result is null when nothing
     * matches.
     */
    public String getConstraintForChild(XmlObject<?, ?> node) {
        for (XmlObject<?, ?> child : children) {
            if (child instanceof COChild && child.getName().equals(node.getName())) {
                return ((COChild<?>) child).getConstraint();
            }
            if (child instanceof COReference) {
                COSimple<?, ?> simple = ((COReference<?>) child).getReferencedObject();
                if (simple.getName().equals(node.getName())) {
                    return ((COReference<?>) child).getConstraint();
                }
            }
        }
        return null;
    }

    @Override
    public Collection<Object> getChildObjects() {
        // A combined view of the inherited child objects followed by the child beans, built
        // without copying either list.
        return new CompositeCollection(new Collection[] { super.getChildObjects(), getChildren() });
    }

    public XmlObject<?, ?> findCoChild(String childName) {
        for (XmlObject<?, ?> child : children) {
            // StringUtils.equals is null-safe, so a null childName finds the first child whose
            // name is null.
            if (StringUtils.equals(childName, child.getName())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public List<? extends BEField> getFields(MrmRepository mrmRepository) {
        // Copies the inherited fields, then adds one COLookupField per reference-one child, in
        // child order.
        List<BEField> beFields = new ArrayList<BEField>(super.getFields(mrmRepository));
        for (XmlObject<?, ?> child : children) {
            if (child instanceof COReferenceOne) {
                COReferenceOne coReferenceOne = (COReferenceOne) child;
                beFields.add(new COLookupField(coReferenceOne));
            }
        }
        return beFields;
    }

    @Override
    public List<? extends BENode> getChildNodes() {
        List<BENode> list = new ArrayList<BENode>();
        for (XmlObject<?, ?> child : children) {
            // Reference-one children are skipped because getFields already shows them as lookup
            // fields. Every other child is cast to BENode.
            if (child instanceof COReferenceOne)
                continue;
            list.add((BENode) child);
        }
        return list;
    }

    public COReferenceOne findCoReferenceOneByColumnName(String columnName) {
        for (XmlObject<?, ?> child : children) {
            if (child instanceof COReferenceOne) {
                COReferenceOne coReferenceOne = (COReferenceOne) child;
                // The constraint string is parsed into a ForeignKey on each call. Its child column
                // is compared to columnName ignoring case, and the first match wins.
                ForeignKey foreignKey = new ForeignKey(coReferenceOne.getConstraint());
                if (StringUtils.equalsIgnoreCase(columnName, foreignKey.getChildColumn())) {
                    return coReferenceOne;
                }
            }
        }
        return null;
    }

    public Collection<COChild> findCoChildrenByTableName(String tableName) {
        Collection<COChild> coChildren = new ArrayList<COChild>();
        for (XmlObject<?, ?> xmlObject : children) {
            if (xmlObject instanceof COChild) {
                COChild<?> coChild = (COChild<?>) xmlObject;
                ForeignKey foreignKey = new ForeignKey(coChild.getConstraint());
                // A many child matches on the child table of its key and a one child on the parent
                // table. Example: a many child whose key has child table ADDRESS matches tableName
                // "address".
                String childTable = coChild.isMany() ? foreignKey.getChildTable() : foreignKey.getParentTable();
                if (StringUtils.equalsIgnoreCase(tableName, childTable)) {
                    coChildren.add(coChild);
                }
            }
        }
        return coChildren;
    }

    public String getExistsLabelFormat() {
        // Returns null when the element has no label format, as well as when the format has no
        // exists format.
        final SimpleElement.LabelFormat format = getDataObject().getLabelFormat();
        if (format != null) {
            return format.getExistsFormat();
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        COComposite<?, ?> that = (COComposite<?, ?>) o;
        return Objects.equals(getName(), that.getName()) &&
                Objects.equals(getName(), that.getName());
    }

    @Override
    public int hashCode() {
        // Hashes only the name, which matches the name-based equals.
        return Objects.hash(getName());
    }
}
