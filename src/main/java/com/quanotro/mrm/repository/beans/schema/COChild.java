/*
 * Shared base for the Child One and Child Many CO elements, which belong to a composite CO. It
 * reads and writes the element's constraint name and resolves it to a foreign key through the
 * repository. It also exposes the element's logical constraints as a map from data-change event to
 * enforcement action, per constraint type. A child acts as its own constrained object.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ChildElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DataChangeEventElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.EnforcementActionElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LogicalConstraintElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LogicalConstraintTypeElement;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Represents <b>Child One</b> or <b>Child Many</b> element of the COs according to N tier transformations model. Placed
 * in {@link COComposite}. This is abstract class made for children with Foreign keys for root table.
 * 
 */

public abstract class COChild<T extends ChildElement>
        extends COComposite<T, COComposite<?, ?>>implements COConstrained {

    private static final long serialVersionUID = -2229799676512255616L;

    protected COChild(T dataObject) {
        super(dataObject);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // This segment uses the element's name directly, trimmed, under "Children". The mapping
        // classes use getName() instead.
        return HubObject.appendGlobalUid(parentUid, "Children", StringUtils.trimToEmpty(getDataObject().getName()));
    }

    @Override
    public MrmForeignKey findConstraint(MrmRepository repository) {
        // The stored constraint is a name, so the key object is looked up in the repository on
        // each call rather than cached.
        return repository.findForeignKeyByQuanotroObjectName(getDataObject().getConstraint());
    }

    @Override
    public String getConstraint() {
        return getDataObject().getConstraint();
    }

    public void setConstraint(String value) {
        getDataObject().setConstraint(value);
    }

    public Map<DataChangeEventElement, EnforcementActionElement> getLogicalConstraints(
            LogicalConstraintTypeElement constraintType) {
        // COUtil picks the entries of the given constraint type out of the element's logical
        // constraint list and returns them as event-to-action pairs.
        return COUtil.readConstraints(constraintType, getDataObject().getLogicalConstraint());
    }

    public void setLogicalConstraints(LogicalConstraintTypeElement constraintType,
            Map<DataChangeEventElement, EnforcementActionElement> values) {
        // The list is taken straight from the element and no setter is called afterwards, so
        // COUtil's changes reach the element only through this list.
        List<LogicalConstraintElement> logicalConstraint = getDataObject().getLogicalConstraint();
        COUtil.updateConstraints(logicalConstraint, constraintType, values);
    }

    @Override
    public COSimple<?, ?> getConstrainedObject() {
        // A child is constrained by its own foreign key, so it returns itself.
        return this;
    }
}
