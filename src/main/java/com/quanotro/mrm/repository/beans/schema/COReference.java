package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DataChangeEventElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.EnforcementActionElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LogicalConstraintElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LogicalConstraintTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ReferenceElement;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a Reference for a parent to one or many object.  COReference stores a simple pointer
 * to a CO object, whose definition is stored elsewhere in the CO and is resolved by name.
 */
public abstract class COReference<T extends ReferenceElement>
        extends XmlObject<T, COComposite<?, ?>>
        implements BENode, COConstrained {

    private static final long serialVersionUID = -3805555336750031529L;

    protected COReference(T dataObject) {
        super(dataObject);
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public void setName(String value) {
        getDataObject().setName(value);
    }

    public String getObject() {
        return getDataObject().getObject();
    }

    public void setObject(String value) {
        getDataObject().setObject(value);
    }

    @Override
    public String getConstraint() {
        return getDataObject().getConstraint();
    }

    public void setConstraint(String value) {
        getDataObject().setConstraint(value);
    }

    public Map<DataChangeEventElement, EnforcementActionElement> getLogicalConstraints(LogicalConstraintTypeElement constraintType) {
        return COUtil.readConstraints(constraintType, getDataObject().getLogicalConstraint());
    }

    public void setLogicalConstraints(LogicalConstraintTypeElement constraintType,
                                      Map<DataChangeEventElement, EnforcementActionElement> values) {
        List<LogicalConstraintElement> logicalConstraint = getDataObject().getLogicalConstraint();
        COUtil.updateConstraints(logicalConstraint, constraintType, values);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.quanotro.mrm.repository.beans.schema.BEObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository
     * )
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // References sit under the parent's uid in a "References" group, keyed by trimmed name.
        return HubObject.appendGlobalUid(parentUid, "References", StringUtils.trimToEmpty(getName()));
    }

    // utility methods --------------------------------------------------------

    // get the referenced COSimple (resolve based on name)
    public COSimple<?, ?> getReferencedObject() {
        // The target is found by name from the root container each time, so renaming the target
        // breaks the link; the cast fails if the node is not a COSimple.
        ObjectContainer root = COUtil.getRoot(this);
        String object = getDataObject().getObject();
        return (COSimple<?, ?>) COUtil.getNode(root, object);
    }

    @Override
    public MrmForeignKey findConstraint(MrmRepository repository) {
        // A blank constraint name is treated the same as no constraint.
        if (StringUtils.isNotBlank(getDataObject().getConstraint())) {
            return repository.findForeignKeyByQuanotroObjectName(getDataObject().getConstraint());
        }
        return null;
    }

    @Override
    public boolean isMany() {
        // Single references are never many; subclasses for many-references must override this.
        return false;
    }

    @Override
    public String getLabel() {
        return getDataObject().getLabel();
    }

    public void setLabel(String label) {
        getDataObject().setLabel(label);
    }

    /**
     * Returns list of fields represented by {@link com.quanotro.mrm.repository.beans.schema.BEField} interface
     *
     * @return list of fields
     */
    @Override
    public List<? extends BEField> getFields(MrmRepository mrmRepository) {
        // Fields and child nodes come from the referenced object, so the reference must resolve or
        // these calls throw.
        return getReferencedObject().getFields(mrmRepository);
    }

    /**
     * Returns list of child reference objects, implementing {@link com.quanotro.mrm.repository.beans.schema.BENode}
     *
     * @return list of child reference nodes
     */
    @Override
    public List<? extends BENode> getChildNodes() {
        return getReferencedObject().getChildNodes();
    }

    @Override
    public COSimple<?, ?> getConstrainedObject() {
        return getReferencedObject();
    }

    /**
     * Returns parent node of the node, or null in case if node is a root node
     *
     * @return parent node or null for root nodes
     */
    @Override
    public BENode getParentNode() {
        // The cast assumes the parent composite also implements BENode.
        return (BENode) getParent();
    }

    /**
     * Tells if BENode represents required object
     *
     * @return true if required
     */
    public Boolean isRequired() {
        // Boxed value, so the result can be null when the element leaves it unset.
        return getDataObject().isRequired();
    }

    public void setRequired(Boolean required) {
        getDataObject().setRequired(required);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getName() + " --> " + getObject();
    }

}
