/*
 * The target end of a relationship. It wraps a ToElement, is always named "to", narrows the data
 * object type to ToElement, and reports a null object type.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ToElement;
import com.quanotro.sif.message.QuanotroObjectType;

public class COToNode extends CORelationshipNode<ToElement> {

    private static final long serialVersionUID = 275080814375347811L;

    public COToNode() {
        this(new ToElement());
    }

    public COToNode(ToElement dataObject) {
        super(dataObject, "to");
    }

    @Override
    public ToElement getDataObject() {
        return (ToElement) super.getDataObject();
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return null;
    }

}
