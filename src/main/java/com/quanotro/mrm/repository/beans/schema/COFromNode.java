/*
 * Wraps a FromElement as the "from" end of a relationship node, reporting no object type of its
 * own.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FromElement;
import com.quanotro.sif.message.QuanotroObjectType;

public class COFromNode extends CORelationshipNode<FromElement> {

    private static final long serialVersionUID = 2363028095416344171L;

    public COFromNode() {
        this(new FromElement());
    }

    public COFromNode(FromElement dataObject) {
        // The "from" tag is handed to the base node constructor.
        super(dataObject, "from");
    }

    @Override
    public FromElement getDataObject() {
        return (FromElement) super.getDataObject();
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return null;
    }

    @Override
    public MrmForeignKey findConstraint(MrmRepository repository) {
        // A null constraint yields null without consulting the base lookup.
        return getDataObject().getConstraint() == null ? null : super.findConstraint(repository);
    }
}
